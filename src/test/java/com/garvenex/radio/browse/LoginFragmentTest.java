/*
 * Tests LoginFragment on its own, hosted in a bare AppCompatActivity under a plain Application.
 * signIn clicks the login button, picks a provider in the dialog, builds the sign-in activity that
 * was asked for and feeds its result back to the host. The test profile on FacebookActivity and
 * the test account on SignInHubActivity decide what that activity hands back. After sign-in,
 * awaitSync waits for the AsyncTask pool to drain and then idles the main looper before the
 * checks. setUp starts the server and the Picasso set-up before each test, and tearDown destroys
 * the host, stops the server and clears the test profile and account.
 */
package com.garvenex.radio.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.garvenex.radio.TestHost;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.user.UserRepository;
import com.garvenex.radio.e.setting.PlaybackSettings;
import com.garvenex.radio.res.ViewIds;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFragmentTest {

    /**
     * The application context, which reaches the same singleton repositories the fragment uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private RadioApiServer server;
    private ActivityController<AppCompatActivity> host;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        // Picasso.setSingletonInstance throws IllegalStateException once a singleton is set, so
        // only the first test in a run installs it.
        try {
            // Avatars (graph.facebook.com and the like) come from the replacement server instead.
            Picasso.setSingletonInstance(new Picasso.Builder(app).requestTransformer(new Picasso.RequestTransformer() {
                @Override
                public Request transformRequest(Request request) {
                    // Every image request, whatever its URI, is rewritten to the cover path on the
                    // server. The property is read on each request, so the current test's server
                    // is used.
                    return request.buildUpon().setUri(Uri.parse(System.getProperty("radio.api.server") + "/cover/a.png")).build();
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test; it reads the server address per request
        }
        // setup takes the activity through create, start and resume before the container and
        // fragment are added.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
        FrameLayout container = new FrameLayout(activity);
        // The container takes the id the fragment transaction below targets.
        container.setId(ViewIds.fragmentContainer);
        activity.setContentView(container);
        // commitNow makes the fragment's views exist before any test clicks them.
        activity.getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, new LoginFragment()).commitNow();
    }

    @After
    public void tearDown() {
        host.destroy();
        server.stop();
        // Clearing the static profile and account stops one test's user from signing in during the
        // next.
        FacebookActivity.setTestProfile(null);
        SignInHubActivity.setTestAccount(null);
    }

    private void idle() {
        // Runs every task queued on the main looper so far, posted UI updates included.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Picks a provider in the login dialog, then lets the started sign-in activity answer.
    private void signIn(int dialogButton) throws Exception {
        activity.findViewById(ViewIds.loginButtonTop).performClick();
        // dialogButton picks the provider: the tests use confirmButton for Facebook and
        // cancelButton for Google.
        ShadowDialog.getLatestDialog().findViewById(dialogButton).performClick();
        // The fragment started the sign-in for a result, and this intent names the activity class
        // to build.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only create is run, and its result code and intent are read straight after.
        Activity signIn = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).create().get();
        // Hands the result back to the host as though the sign-in activity had finished, then
        // idles so the fragment handles it.
        shadowOf(activity).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
    }

    // The syncs after sign-in run on AsyncTask's pool, then show the date on the main thread.
    private TextView awaitSync() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 25 ms for at most 400 rounds, about 10 s, until the pool has no running or
        // queued task. It gives up at the limit without failing.
        for (int i = 0; i < 400 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(25);
        }
        // The idle then runs the main-thread posts that show the date.
        idle();
        return activity.findViewById(ViewIds.balanceText);
    }

    @Test
    public void facebookSignInStoresLoginAndSyncUploadsFavourites() throws Exception {
        Channel local = new Channel();
        local.id = "3";
        // A favourite saved before sign-in, which the sync must upload.
        FavouriteManager.getInstance(app).putChannel(local, false);
        // As a sync with no date leaves it.
        activity.findViewById(ViewIds.balanceText).setVisibility(View.INVISIBLE);
        FacebookActivity.setTestProfile(new Profile("42", "Ann"));

        signIn(ViewIds.confirmButton);

        // Profile id 42 becomes login id "f-42".
        assertEquals("f-42", UserRepository.getInstance(app).getLogin().id);
        TextView date = awaitSync();
        assertEquals(View.VISIBLE, date.getVisibility());
        assertTrue(date.getText().length() > 0);
        // Reads the user straight from the server to check that channel 3 was uploaded. On failure
        // the body becomes the assertion message.
        String user = new String(new URL(server.getBaseUrl() + "/user?method=getUser&id=f-42").openStream().readAllBytes());
        assertTrue(user, user.contains("\"id\":\"3\""));
        assertEquals("Ann", ((TextView) activity.findViewById(ViewIds.nameText)).getText().toString());
    }

    @Test
    public void googleSignInStoresLogin() throws Exception {
        SignInHubActivity.setTestAccount(new GoogleSignInAccount("7", "Bo", null));

        signIn(ViewIds.cancelButton);

        // Account "7" becomes login id "g-7" with social "google".
        assertEquals("g-7", UserRepository.getInstance(app).getLogin().id);
        assertEquals("google", UserRepository.getInstance(app).getLogin().social);
        // Waits for the sync so its work does not run into teardown.
        awaitSync();
    }

    @Test
    public void signOutClearsUserAndProvider() throws Exception {
        FacebookActivity.setTestProfile(new Profile("42", "Ann"));
        signIn(ViewIds.confirmButton);
        awaitSync();

        activity.findViewById(ViewIds.logoutButtonTop).performClick();

        assertFalse(UserRepository.getInstance(app).isLoggedIn());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.loginButtonTop).getVisibility());
    }

    @Test
    public void cancelledSignInLeavesUserSignedOut() throws Exception {
        // No test profile is set here, so this sign-in counts as cancelled.
        signIn(ViewIds.confirmButton);

        assertFalse(UserRepository.getInstance(app).isLoggedIn());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.loginButtonTop).getVisibility());
    }

    @Test
    public void policyButtonOpensPolicyAndBackArrowClosesIt() {
        activity.findViewById(ViewIds.policyButton).performClick();
        idle();

        Fragment policy = activity.getSupportFragmentManager().findFragmentByTag("PolicyFragment");
        WebView page = policy.getView().findViewById(ViewIds.webView);
        // The policy is loaded from the app's assets, in English.
        assertEquals("file:///android_asset/policy-en.html", shadowOf(page).getLastLoadedUrl());
        ViewGroup toolbar = policy.getView().findViewById(ViewIds.toolbar);
        // The toolbar's navigation button is found as its ImageButton child. The idle after the
        // click lets the fragment pop finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PolicyFragment"));
    }

    @Test
    public void resumeToggleIsSaved() {
        View toggle = activity.findViewById(ViewIds.resumeLastChannelToggle);
        // The current value is read first, and the test checks only that the click flips it.
        boolean before = PlaybackSettings.getInstance(app).isResumeLastChannel();

        toggle.performClick();

        assertEquals(!before, PlaybackSettings.getInstance(app).isResumeLastChannel());
    }
}
