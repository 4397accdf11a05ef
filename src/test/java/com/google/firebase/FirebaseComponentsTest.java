package com.google.firebase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.firebase.components.m;
import com.google.firebase.p.f_2;
import com.google.firebase.p.g;
import com.google.firebase.s.i;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: MainApplication (the manifest's) does not compile yet and is not what is tested.
@Config(application = Application.class)
public class FirebaseComponentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // Our own container: the app context, and the given set for any set dependency.
    private m.Container container(Set<?> set) {
        return new m.Container() {
            @Override
            public <T> T a(Class<T> type) {
                return type.cast(context);
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> d(Class<T> type) {
                return (Set<T>) set;
            }
        };
    }

    private f_2 heartbeat() {
        return com.google.firebase.p.d_2.b().d().create(container(new LinkedHashSet<>()));
    }

    @Test
    public void heartbeatIsDueOncePerDayPerTagAndGlobally() {
        f_2 heartbeat = heartbeat();
        assertEquals(f_2.a_2.COMBINED, heartbeat.a("fire-a"));
        assertEquals(f_2.a_2.NONE, heartbeat.a("fire-a"));
        // The global heartbeat went with fire-a's: a new tag today is due on its own only.
        assertEquals(f_2.a_2.SDK, heartbeat().a("fire-b"));
    }

    @Test
    public void heartbeatIsGlobalOnlyForATagAlreadySentToday() {
        g.a(context).d("fire-a", System.currentTimeMillis());
        assertEquals(f_2.a_2.GLOBAL, heartbeat().a("fire-a"));
    }

    @Test
    public void userAgentListsComponentVersionsThenRegisteredOnes() {
        com.google.firebase.s.e_2.a().c(new com.google.firebase.s.g("kotlin", "1.9"));
        Set<com.google.firebase.s.g> versions = new LinkedHashSet<>(Arrays.asList(
                new com.google.firebase.s.g("fire-core", "19.3.0"), new com.google.firebase.s.g("fire-android", "35")));

        i userAgent = com.google.firebase.s.d_2.b().d().create(container(versions));

        assertEquals("fire-core/19.3.0 fire-android/35 kotlin/1.9", userAgent.a());
    }
}
