/*
 * Shows the splash screen with the version text and an animated logo, then opens MainActivity.
 * With a network, a background task loads the remote version; when it is newer than the installed
 * one, an update dialog appears, and closing it leads on after 100 ms. Otherwise the main screen
 * opens after 1500 ms, or after 2000 ms when there is no network. The main screen receives the
 * splash intent's extras, and the splash then finishes itself.
 */
package com.garvenex.radio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvenex.radio.config.ConfigRepository;
import com.garvenex.radio.data.model.AppVersion;
import com.garvenex.radio.format.AppUtils;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.ColorRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.dialog.UpdateDialog;

import lib.util.log.Logger;

/**
 *
 * Splash Activity
 *
 */
public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Points at the most recently created splash screen; set at the start of onCreate, cleared
     * when that screen is destroyed.
     */
    public static SplashActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            instance = this;

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(
                        this, ColorRes.statusBar));
            }

            setContentView(LayoutRes.activitySplash);

            // Joins the version label and the installed version name with one space.
            String versionText = getString(StringRes.version) + " " +
                    AppUtils.getVersionName(this);
            ((TextView) findViewById(ViewIds.versionText)).setText(
                    versionText);

            showLogo();
            // The network check only decides whether the remote version is requested; nothing
            // waits for or retries it.
            if (AppUtils.isNetworkAvailable(this)) {
                // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing
                // it on the default serial executor.
                new UpdateCheckTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                goAppScreenAfter(
                        2000L);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreate", e);
        }
    }

    /**
     * Loads the remote app version and offers an update when it is newer.
     */
    private class UpdateCheckTask extends AsyncTask<Void, Void, AppVersion> {

        @Override
        protected AppVersion doInBackground(Void... params) {
            // Any failure leaves this null, which onPostExecute treats as no update.
            AppVersion appConfig = null;

            try {
                appConfig = ConfigRepository.getInstance(SplashActivity.this).getConfig();
            } catch (Exception e) {
                Logger.error(TAG, "doInBackground", e);
            }

            return appConfig;
        }

        @Override
        protected void onPostExecute(AppVersion appVersion) {
            super.onPostExecute(appVersion);

            try {
                boolean showUpdate = false;

                if (appVersion != null) {
                    String versionName = AppUtils.getVersionName(SplashActivity.this);
                    // Without a local version name, the comparison is skipped and the main screen
                    // follows after 1500 ms.
                    if (versionName != null && !versionName.isEmpty()) {
                        // Compared part by part as numbers, so "1.10" is newer than "1.9". A
                        // missing part counts as 0 and a part's non-digits are ignored.
                        String[] remote = appVersion.version.split("\\.");
                        String[] local = versionName.split("\\.");
                        int order = 0;
                        // The loop stops at the first unequal part. Example: remote "2.1" and
                        // local "2.0.5" compare 2 with 2, then 1 with 0, giving 1, so the update
                        // is offered. Remote "1.9" and local "1.10" give -1.
                        for (int i = 0; order == 0 && i < Math.max(remote.length, local.length); i++) {
                            String r = i < remote.length ? remote[i].replaceAll("\\D", "") : "";
                            String l = i < local.length ? local[i].replaceAll("\\D", "") : "";
                            order = Long.compare(r.isEmpty() ? 0 : Long.parseLong(r), l.isEmpty() ? 0 : Long.parseLong(l));
                        }
                        if (order > 0) {
                            showUpdate = true;
                        }
                    }
                }

                if (showUpdate) {
                    final UpdateDialog updateDialog =
                            new UpdateDialog(SplashActivity.this);
                    updateDialog.setAppVersion(appVersion);
                    updateDialog.setDismissListener(new UpdateDialog.UpdateDismissListener() {
                        @Override
                        public void onUpdateDismissed() {
                            super.onUpdateDismissed();

                            // The short 100 ms delay applies only after the update dialog closes.
                            goAppScreenAfter(100);
                        }
                    });
                    updateDialog.show();
                }
                else {
                    goAppScreenAfter(
                            1500L);
                }
            } catch (Exception e) {
                Logger.error(TAG, "onPostExecute", e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the static reference, so the finished splash and its views can be collected.
        if (instance == this) {
            instance = null;
        }
    }

    private void goAppScreenAfter(
            final long millis) {
        try {
            // new Handler() uses the calling thread's looper; both callers, onCreate and
            // onPostExecute, run on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The user left the splash (Back) while this waited: nothing opens.
                        if (isFinishing()) {
                            return;
                        }

                        Bundle bundle = null;

                        if (getIntent() != null) {
                            // Extras that launched the splash are passed on unchanged to the main
                            // screen.
                            bundle = getIntent().getExtras();
                        }
                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        if (bundle != null) {
                            mainIntent.putExtras(bundle);
                        }
                        startActivity(mainIntent);

                        // Finishing removes the splash from the back stack, so Back from the main
                        // screen does not return here.
                        finish();
                    } catch (Exception e) {
                        Logger.error(TAG, "goAppScreenAfter", e);
                    }
                }
            }, millis);
        } catch (Exception e) {
            Logger.error(TAG, "goAppScreenAfter", e);
        }
    }

    private void showLogo() {
        try {
            // The logo appears 200 ms after onCreate, separately from the navigation delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        View logoView = findViewById(ViewIds.logo);
                        View googlePlayLogo = findViewById(ViewIds.googlePlayLogo);

                        // The second logo is hidden only when the package name is exactly
                        // "com.garvenex.radio".
                        if (getPackageName().equals("com.garvenex.radio"))  {
                            googlePlayLogo.setVisibility(View.INVISIBLE);
                        } else {
                            googlePlayLogo.setVisibility(View.VISIBLE);
                        }

                        Animation inFromRightAnimation = AnimationUtils.loadAnimation(
                                SplashActivity.this, AnimRes.inFromRight);
                        logoView.startAnimation(inFromRightAnimation);
                        // Made visible along with the animation start, so the logo slides in
                        // rather than appearing before the animation.
                        logoView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger.error(TAG, "visibleLogo", e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            Logger.error(TAG, "visibleLogo", e);
        }
    }
}
