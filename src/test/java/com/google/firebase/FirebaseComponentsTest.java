/*
 * Builds Firebase's heartbeat and user-agent components through their own component factories,
 * using a hand-made ComponentContainer, then checks which heartbeat codes are due per tag and per
 * day and what user-agent string is produced. Each HeartBeatInfo is fresh, so what carries from
 * one call to the next within a test is the state in HeartBeatInfoStorage for the app context, not
 * the object.
 */
package com.google.firebase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the components need nothing of the app's start-up.
@Config(application = Application.class)
public class FirebaseComponentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // Our own container: the app context, and the given set for any set dependency.
    private ComponentContainer container(Set<?> set) {
        return new ComponentContainer() {
            @Override
            public <T> T get(Class<T> type) {
                // Every get returns the app context cast to the requested type; Class.cast throws
                // ClassCastException if a factory asks for anything that context is not.
                return type.cast(context);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> setOf(Class<T> type) {
                // Unchecked: the same set is returned whatever element type is asked for.
                return (Set<T>) set;
            }
        };
    }

    private HeartBeatInfo heartbeat() {
        // An empty set answers any set dependency the heartbeat factory may request.
        return DefaultHeartBeatInfo.component().getFactory().create(container(new LinkedHashSet<>()));
    }

    @Test
    public void heartbeatIsDueOncePerDayPerTagAndGlobally() {
        HeartBeatInfo heartbeat = heartbeat();
        // First call of the day for a new tag: both the tag's heartbeat and the global one are
        // due, so COMBINED; repeating the call finds neither due, so NONE.
        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, heartbeat.getHeartBeatCode("fire-a"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, heartbeat.getHeartBeatCode("fire-a"));
        // The global heartbeat went with fire-a's: a new tag today is due on its own only.
        assertEquals(HeartBeatInfo.HeartBeat.SDK, heartbeat().getHeartBeatCode("fire-b"));
    }

    @Test
    public void heartbeatIsGlobalOnlyForATagAlreadySentToday() {
        // Marks fire-a as sent today directly in storage, before any HeartBeatInfo exists, so only
        // the global heartbeat is left due.
        HeartBeatInfoStorage.getInstance(context)
                .shouldSendSdkHeartBeat("fire-a", System.currentTimeMillis());
        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, heartbeat().getHeartBeatCode("fire-a"));
    }

    @Test
    public void userAgentListsComponentVersionsThenRegisteredOnes() {
        // Registered in the process-wide registrar; the expected string puts it after the versions
        // from the component's set.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion(new LibraryVersion("kotlin", "1.9"));
        // LinkedHashSet keeps insertion order, and the expected string depends on that order.
        Set<LibraryVersion> versions = new LinkedHashSet<>(Arrays.asList(
                new LibraryVersion("fire-core", "19.3.0"), new LibraryVersion("fire-android", "35")));

        UserAgentPublisher userAgent =
                DefaultUserAgentPublisher.component().getFactory().create(container(versions));

        // Each entry is name/version, and entries are joined by single spaces.
        assertEquals("fire-core/19.3.0 fire-android/35 kotlin/1.9", userAgent.getUserAgent());
    }
}
