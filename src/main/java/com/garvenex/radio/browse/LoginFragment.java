/*
 * Runs the account and settings screen: it shows the stored login in the header, lets the user
 * sign in with Facebook or Google, and exposes playback toggles, language choice, cache size,
 * store, policy and contact links. onCreateView inflates the layout once and keeps view references
 * in fields, but on every call builds a new Facebook callback manager, profile tracker and Google
 * API client. onResume then refreshes the header and settings from UserRepository and
 * PlaybackSettings. Sign-in results arrive in onActivityResult and end in handleFacebookLogin or
 * handleGoogleLogin, which store a Host and start SyncUserTask. A failed sign-in, a logout or a
 * missing stored login goes through handleLoginFailed, which resets the header and signs out of
 * both providers.
 */
package com.garvenex.radio.browse;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garvenex.radio.MainApplication;
import com.garvenex.radio.data.model.ChannelGroup;
import com.garvenex.radio.data.model.Host;
import com.garvenex.radio.e.setting.PlaybackSettings;
import com.garvenex.radio.data.user.UserRepository;
import com.garvenex.radio.format.AppUtils;
import com.garvenex.radio.format.DateFormatter;
import com.garvenex.radio.res.AnimRes;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;
import com.garvenex.radio.ui.control.CircularImageView;
import com.garvenex.radio.dialog.LanguageDialog;
import com.garvenex.radio.dialog.ConfirmDialog;
import com.garvenex.radio.dialog.ProgressDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import lib.util.log.Logger;

import java.util.Arrays;

/**
 * Handles its own clicks in onClick by switching on the view id, so each view given this listener
 * in onCreateView needs a matching branch there.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by every catch block in this class, which logs and carries on instead of
     * rethrowing.
     */
    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Kept across view recreations: onCreateView inflates and binds views only while this is null,
     * so a later call reuses the same tree and the same field references.
     */
    private View rootView = null;
    /**
     * Replaced on every onCreateView; onActivityResult forwards each non-Google result to
     * whichever manager is current, which then calls the Facebook callback registered with it.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * A new dialog is built on each login click; the field holds only the most recent one.
     */
    private ConfirmDialog loginChoiceDialog = null;
    private LanguageDialog languageDialog = null;
    /**
     * The top and bottom login and logout buttons are always switched as pairs: when the login
     * pair is visible the logout pair is gone, and the reverse.
     */
    private View loginButtonTop = null;
    private View logoutButtonTop = null;
    private View loginButtonBottom = null;
    private View logoutButtonBottom = null;
    /**
     * Shows the Facebook or Google badge for the signed-in provider; it is made INVISIBLE, keeping
     * its space, when logged out or when the provider is neither.
     */
    private ImageView providerBadge = null;
    /**
     * Written by the Google client's connection callbacks; handleLoginFailed signs out of Google
     * only while this is true.
     */
    private boolean googleConnected = false;
    private GoogleApiClient googleApiClient = null;
    // request code of the Google sign-in activity
    private int googleSignInRequestCode = 1000;

    private CircularImageView avatarView = null;
    private TextView nameView = null;
    /**
     * Refresh control, visible only while a login is shown; a click forces a user sync.
     */
    private View refreshView = null;
    /**
     * Bound to the balanceText view id; shows the formatted modified time of the last synced
     * ChannelGroup.
     */
    private TextView lastSyncView = null;
    /**
     * Shown before a sign-in or sync starts and dismissed by the login handlers, onActivityResult
     * and SyncUserTask; created in onCreateView and again by the login choice callbacks if still
     * null.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Set on first inflation and used for UserRepository access in the login handlers and the
     * background sync.
     */
    private AppCompatActivity activity = null;

    private ToggleButton resumeLastChannelToggle = null;
    private ToggleButton pushNotificationToggle = null;
    private ImageView languageIcon  = null;
    private TextView cacheSizeView = null;

    /**
     * Rebuilds the header from the login stored in UserRepository, without contacting either
     * provider. With no stored Host it falls back to handleLoginFailed, which also signs out of
     * both providers; otherwise it shows the stored avatar, name and badge.
     */
    private void updateLoginState() {
        try {
            Host host = UserRepository.getInstance(getContext()).getLogin();
            if (host == null) {
                handleLoginFailed();

            } else {
                // The default avatar is shown as a placeholder while Picasso loads the stored
                // avatar URL into the circular view.
                RequestCreator requestCreator = Picasso.with(getContext()).load(host.avatar);
                requestCreator.placeholder(DrawableRes.defaultAvatar);
                requestCreator.into(avatarView);

                nameView.setText(host.name);
                refreshView.setVisibility(View.VISIBLE);

                loginButtonTop.setVisibility(View.GONE);
                loginButtonBottom.setVisibility(View.GONE);

                logoutButtonTop.setVisibility(View.VISIBLE);
                logoutButtonBottom.setVisibility(View.VISIBLE);

                providerBadge.setVisibility(View.VISIBLE);

                // The social value is the one written by the login handlers below, "facebook" or
                // "google"; any other value hides the badge.
                if (host.social.equals("facebook")) {
                    providerBadge.setImageResource(DrawableRes.facebookBadge);
                } else if (host.social.equals("google")) {
                    providerBadge.setImageResource(DrawableRes.googleBadge);
                } else {
                    providerBadge.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "checkLoginOrNot", ex);
        }
    }

    private void openAppStore() {
        try {
            AppUtils.openAppStore(getContext());

        } catch (Exception ex) {
            Logger.error(TAG, "openAppStore", ex);
        }
    }

    /**
     * Reads the current token and profile from the Facebook SDK instead of taking them as
     * arguments, so the same method serves the login success and cancel callbacks and the profile
     * tracker. Both must be present; if either is null the screen goes to the logged-out state and
     * the stored login is cleared.
     */
    private void handleFacebookLogin() {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Profile profile = Profile.getCurrentProfile();

            boolean isLoggedIn = accessToken != null;
            if (!isLoggedIn || profile == null) {
                handleLoginFailed();

            } else {
                // The avatar URL is derived from the Facebook profile id by UserRepository rather
                // than taken from the profile.
                String avatar = UserRepository.facebookAvatarUrl(profile.getId());
                RequestCreator requestCreator = Picasso.with(getContext()).load(avatar);
                requestCreator.placeholder(DrawableRes.defaultAvatar);
                requestCreator.into(avatarView);

                nameView.setText(profile.getName());
                refreshView.setVisibility(View.VISIBLE);

                providerBadge.setVisibility(View.VISIBLE);
                providerBadge.setImageResource(DrawableRes.facebookBadge);

                Host host = new Host();
                // The "f-" prefix keeps Facebook ids apart from Google ids, which get "g-"; for
                // profile id 123 the stored id is f-123.
                host.id = "f-" + profile.getId();
                host.name = profile.getName();
                host.avatar = avatar;
                host.social = "facebook";
                // Stored before the sync starts, because SyncUserTask checks isLoggedIn in the
                // background and returns null when nothing is stored.
                UserRepository.getInstance(activity).login(host);

                // false asks for an unforced sync; only the refresh button passes true.
                new SyncUserTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                String userInfo = String.format("NAME=%s; ID=%s", profile.getName(), profile.getId());
                Logger.debug(TAG, userInfo);

                loginButtonTop.setVisibility(View.GONE);
                loginButtonBottom.setVisibility(View.GONE);

                logoutButtonTop.setVisibility(View.VISIBLE);
                logoutButtonBottom.setVisibility(View.VISIBLE);
            }

            // Closes the spinner opened by the login choice, after either branch.
            progressDialog.dismiss();

        } catch (Exception ex) {
            Logger.error(TAG, "receiveFacebookLoginSuccess", ex);
        }
    }

    /**
     * Builds a Host from a signed-in Google account. A missing photo URL is replaced by a fixed
     * default image URL; an empty or null id, name or avatar sends the screen to the logged-out
     * state instead of storing a login.
     */
    private void handleGoogleLogin(GoogleSignInAccount account) {
        try {
            String avatar;
            Uri image = account.getPhotoUrl();
            if (image == null) {
                avatar = "https://static.example/avatar_256x256.png";
            } else {
                avatar = image.toString();
            }

            String name = account.getDisplayName();
            String id = account.getId();
            // All three values must be non-null and non-empty; for example an account with a
            // display name but a null id counts as a failed login.
            if (id == null || id.length() == 0 || name == null || name.length() == 0
                    || avatar == null || avatar.length() == 0) {
                handleLoginFailed();

            } else {
                RequestCreator requestCreator = Picasso.with(getContext()).load(avatar);
                requestCreator.placeholder(DrawableRes.defaultAvatar);
                requestCreator.into(avatarView);

                nameView.setText(name);
                refreshView.setVisibility(View.VISIBLE);

                providerBadge.setVisibility(View.VISIBLE);
                providerBadge.setImageResource(DrawableRes.googleBadge);

                Host host = new Host();
                // Prefixed with "g-" so it cannot match a Facebook id; account id 42 is stored as
                // g-42.
                host.id = "g-" + id;
                host.name = name;
                host.avatar = avatar;
                host.social = "google";

                UserRepository.getInstance(activity).login(host);

                // Same unforced sync as after a Facebook login.
                new SyncUserTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                loginButtonTop.setVisibility(View.GONE);
                loginButtonBottom.setVisibility(View.GONE);

                logoutButtonTop.setVisibility(View.VISIBLE);
                logoutButtonBottom.setVisibility(View.VISIBLE);
            }

            progressDialog.dismiss();

        } catch (Exception ex) {
            Logger.error(TAG, "receiveGoogleLoginSuccess", ex);
        }
    }

    /**
     * Shared by logout, failed or cancelled sign-in and a missing stored login: it resets the
     * header to the sign-in prompt, clears the stored login, then signs out of the providers.
     */
    private void handleLoginFailed() {
        try {
            loginButtonTop.setVisibility(View.VISIBLE);
            loginButtonBottom.setVisibility(View.VISIBLE);

            logoutButtonTop.setVisibility(View.GONE);
            logoutButtonBottom.setVisibility(View.GONE);

            providerBadge.setVisibility(View.INVISIBLE);

            avatarView.setImageResource(DrawableRes.defaultAvatar);
            nameView.setText(StringRes.loginPrompt);
            refreshView.setVisibility(View.GONE);

            // Clearing the repository makes the next onResume show the logged-out state as well.
            UserRepository.getInstance(activity).logout();

            // Provider sign-out has its own try, so a failure there is logged after the screen and
            // stored login have already been reset.
            try {
                // Google sign-out is attempted only over a connected client; without one only the
                // Facebook session is logged out.
                if (googleConnected) {
                    Auth.GoogleSignInApi.signOut(googleApiClient);
                }
                LoginManager.getInstance().logOut();

            } catch (Exception ex) {
                Logger.error(TAG, "receiveSocialLoginFailed", ex);
            }

        } catch (Exception ex) {
            Logger.error(TAG, "receiveSocialLoginFailed", ex);
        }
    }

    /**
     * Saves the push notification choice to PlaybackSettings; onResume reads it back to set the
     * toggle.
     */
    private void applyPushNotification(boolean allow) {
        try {
            PlaybackSettings.getInstance(getContext()).setAllowPushNotification(allow);

        } catch (Exception ex) {
            Logger.error(TAG, "setAllowPushNotification", ex);
        }
    }

    /**
     * Saves the resume-last-channel choice to PlaybackSettings; onResume reads it back to set the
     * toggle.
     */
    private void applyResumeLastChannel(boolean resume) {
        try {
            PlaybackSettings.getInstance(getContext()).setResumeLastChannel(resume);

        } catch (Exception ex) {
            Logger.error(TAG, "setResumeLastChannel", ex);
        }
    }

    /**
     * Refreshes everything that may have changed while the screen was away: the login header,
     * language icon, both toggles and the cache size text.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            updateLoginState();

            // The chosen language comes as an array whose third element is used as the icon
            // resource id; null or fewer than three elements hides the icon.
            Object[] lang = MainApplication.getChooseLanguage();
            if (lang == null || lang.length < 3) {
                languageIcon.setVisibility(View.INVISIBLE);
            } else {
                // The element is unboxed from Object; a value that is not an Integer throws, and
                // the catch below logs it, leaving the toggles and cache size for this resume
                // unset.
                int iconRes = (int) lang[2];
                languageIcon.setImageResource(iconRes);
                languageIcon.setVisibility(View.VISIBLE);
            }

            PlaybackSettings preferences = PlaybackSettings.getInstance(getContext());
            // With no settings object the toggles keep whatever checked state they already had.
            if (preferences != null) {
                if (preferences.isResumeLastChannel()) {
                    resumeLastChannelToggle.setChecked(true);
                } else {
                    resumeLastChannelToggle.setChecked(false);
                }

                if (preferences.isAllowPushNotification()) {
                    pushNotificationToggle.setChecked(true);
                } else {
                    pushNotificationToggle.setChecked(false);
                }
            }

            // The cache size comes back from AppUtils already as display text.
            String size = AppUtils.getCacheSize(getContext());
            cacheSizeView.setText(size);

        } catch (Exception ex) {
            Logger.error(TAG, "onResume", ex);
        }
    }

    /**
     * Receives the results of both sign-in flows: the Google sign-in activity started with
     * googleSignInRequestCode, and the Facebook login started with this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Closes the spinner shown when sign-in began, whichever provider returns.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (requestCode == googleSignInRequestCode) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Any unsuccessful Google result, including the user backing out, goes to the
                // logged-out state.
                if (result.isSuccess()) {
                    GoogleSignInAccount account = result.getSignInAccount();
                    handleGoogleLogin(account);

                } else {
                    handleLoginFailed();
                }

            } else {
                // Every other request code goes to the Facebook callback manager, which then calls
                // the callback registered in onCreateView.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception ex) {
            Logger.error(TAG, "onActivityResult", ex);
        }
    }

    /**
     * Inflates and binds the view only once but sets up the sign-in objects on every call, so the
     * Facebook callback, profile tracker and Google client always belong to the latest call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                rootView = inflater.inflate(LayoutRes.fragmentLogin, container, false);
                activity = (AppCompatActivity) getActivity();

                loginButtonTop = rootView.findViewById(ViewIds.loginButtonTop);
                loginButtonTop.setOnClickListener(this);

                logoutButtonTop = rootView.findViewById(ViewIds.logoutButtonTop);
                logoutButtonTop.setOnClickListener(this);

                loginButtonBottom = rootView.findViewById(ViewIds.loginButtonBottom);
                loginButtonBottom.setOnClickListener(this);

                logoutButtonBottom = rootView.findViewById(ViewIds.logoutButtonBottom);
                logoutButtonBottom.setOnClickListener(this);

                providerBadge = rootView.findViewById(ViewIds.providerBadge);
                refreshView = rootView.findViewById(ViewIds.refreshButton);
                refreshView.setOnClickListener(this);

                // The language row shows only when the package name differs from the one checked
                // here and the number of configured languages is not one; a single configured
                // language hides it.
                if (getContext().getPackageName().equals(
                        "com.garvenex.radio")) {
                    View root = rootView.findViewById(
                            ViewIds.languageRow);
                    root.setVisibility(View.GONE);
                } else if (MainApplication.currentLanguages.length != 1) {
                    rootView.findViewById(ViewIds.languageRow).setVisibility(View.VISIBLE);
                } else {
                    View root = rootView.findViewById(
                            ViewIds.languageRow);
                    root.setVisibility(View.GONE);
                }
                languageIcon = rootView.findViewById(ViewIds.languageIcon);
                // The listener is set even while the row is hidden; a hidden row receives no
                // clicks.
                rootView.findViewById(ViewIds.languageRow).setOnClickListener(this);

                rootView.findViewById(ViewIds.openStoreButton).setOnClickListener(this);
                rootView.findViewById(ViewIds.openStoreLink).setOnClickListener(this);

                rootView.findViewById(ViewIds.policyButton).setOnClickListener(this);

                rootView.findViewById(ViewIds.contactButton).setOnClickListener(this);

                avatarView = rootView.findViewById(ViewIds.avatarImage);
                nameView = rootView.findViewById(ViewIds.nameText);

                resumeLastChannelToggle = rootView.findViewById(ViewIds.resumeLastChannelToggle);
                resumeLastChannelToggle.setOnClickListener(this);

                pushNotificationToggle = rootView.findViewById(ViewIds.pushNotificationToggle);
                pushNotificationToggle.setOnClickListener(this);

                // The last sync text lives in the view with the balanceText id.
                lastSyncView = rootView.findViewById(ViewIds.balanceText);
                cacheSizeView = rootView.findViewById(ViewIds.cacheSizeText);
            }

            // A new manager on each call, with the callback below registered against it.
            callbackManager = CallbackManager.Factory.create();

            // Success and cancel both defer to handleFacebookLogin, which decides from the SDK's
            // current token and profile: a cancel with no session ends logged out, while a cancel
            // with an existing session keeps it. An error always logs out.
            LoginManager.getInstance().registerCallback(
                    callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            try {
                                handleFacebookLogin();

                            } catch (Exception ex) {
                                Logger.error(TAG, "onSuccess", ex);
                            }
                        }

                        @Override
                        public void onCancel() {
                            try {
                                handleFacebookLogin();

                            } catch (Exception ex) {
                                Logger.error(TAG, "onCancel", ex);
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            try {
                                handleLoginFailed();

                            } catch (Exception ex) {
                                Logger.error(TAG, "onError", ex);
                            }
                        }
                    }
            );

            // Any Facebook profile change re-runs the same login handling, including a change to
            // no profile. A view made again (back from the policy screen) replaces the tracker and
            // the Google client, so the old ones stop first.
            if (profileTracker != null) {
                profileTracker.stopTracking();
            }
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                    try {
                        handleFacebookLogin();

                    } catch (Exception ex) {
                        Logger.error(TAG, "onCurrentProfileChanged", ex);
                    }
                }
            };

            // Asks only for the account id and basic profile, which cover what handleGoogleLogin
            // reads: id, display name and photo URL.
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder()
                    .requestId().requestProfile().build();

            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());

            builder.addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions);
            // These callbacks keep googleConnected in step with the client, so logout knows
            // whether Google sign-out can be attempted.
            builder.addConnectionCallbacks(
                    new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            googleConnected = true;
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            googleConnected = false;
                        }
                    });

            builder.addOnConnectionFailedListener(
                    new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            googleConnected = false;
                        }
                    });

            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            googleApiClient = builder.build();
            // Connected so that googleConnected can turn true and logout also signs out of Google.
            googleApiClient.connect();
            // A new dialog per call replaces any from an earlier view.
            progressDialog = new ProgressDialog(getActivity());

        } catch (Exception ex) {
            Logger.error(TAG, "onCreateView", ex);
        }

        // Returned even if setup above threw; it is null only when no view has been inflated yet.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the tracker and disconnects the client from the most recent onCreateView.
        super.onDestroy();

        try {
            if (profileTracker != null) {
                profileTracker.stopTracking();
            }
            // Pairs the connect in onCreateView.
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
        } catch (Exception ex) {
            Logger.error(TAG, "onDestroy", ex);
        }
    }

    /**
     * Dispatches on the clicked view's id; top and bottom copies of the login and logout buttons
     * share a branch.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == ViewIds.loginButtonTop || id == ViewIds.loginButtonBottom) {
                // The dialog's confirm choice starts Facebook login and its cancel choice starts
                // Google sign-in; both show the progress dialog first, which the result handling
                // later dismisses.
                loginChoiceDialog = new ConfirmDialog(getContext());
                loginChoiceDialog.setListener(
                        new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    if (progressDialog == null) {
                                        progressDialog = new ProgressDialog(getContext());
                                    }
                                    progressDialog.show();
                                    // Passing the fragment routes the Facebook result back to this
                                    // fragment's onActivityResult, and from there to the callback
                                    // manager.
                                    LoginManager.getInstance().logInWithReadPermissions(
                                            LoginFragment.this, Arrays.asList("public_profile"));

                                } catch (Exception ex) {
                                    Logger.error(TAG, "onLoginFacebook", ex);
                                }
                            }

                            @Override
                            public void onCancel() {
                                try {
                                    if (progressDialog == null) {
                                        progressDialog = new ProgressDialog(getContext());
                                    }
                                    progressDialog.show();

                                    // Started for a result with googleSignInRequestCode so
                                    // onActivityResult can tell it apart from the Facebook login.
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                                    startActivityForResult(signInIntent, googleSignInRequestCode);

                                } catch (Exception ex) {
                                    Logger.error(TAG, "onLoginGoogle", ex);
                                }
                            }
                        }
                );
                loginChoiceDialog.show();

            } else if (id == ViewIds.openStoreButton
                    || id == ViewIds.openStoreLink) {
                openAppStore();

            } else if (id == ViewIds.languageRow) {
                // Open switches to the alternate language, later switches to the default one, and
                // empty shows an error toast.
                languageDialog = new LanguageDialog(getContext());
                languageDialog.setListener(
                        new LanguageDialog.Listener() {
                            @Override
                            public void onOpen() {
                                try {
                                    MainApplication.switchToAlternateLanguage();

                                } catch (Exception ex) {
                                    Logger.error(TAG, "onLanguageOther", ex);
                                }
                            }

                            @Override
                            public void onEmpty() {
                                try {
                                    Toast.makeText(getContext(), StringRes.languageError,
                                            Toast.LENGTH_SHORT).show();

                                } catch (Exception ex) {
                                    Logger.error(TAG, "onLanguageError", ex);
                                }
                            }

                            @Override
                            public void onLater() {
                                try {
                                    MainApplication.switchToDefaultLanguage();

                                } catch (Exception ex) {
                                    Logger.error(TAG, "onLanguageDefault", ex);
                                }
                            }
                        }
                );
                languageDialog.show();

            } else if (id == ViewIds.resumeLastChannelToggle) {
                // By the time onClick runs the toggle has already flipped, so its new checked
                // state is what gets saved.
                if (resumeLastChannelToggle.isChecked()) {
                    applyResumeLastChannel(true);
                } else {
                    applyResumeLastChannel(false);
                }

            } else if (id == ViewIds.pushNotificationToggle) {
                if (pushNotificationToggle.isChecked()) {
                    applyPushNotification(true);
                } else {
                    applyPushNotification(false);
                }

            } else if (id == ViewIds.policyButton) {
                // Adds the policy screen over this one in the shared container, with enter, exit
                // and pop animations, and pushes it on the back stack under "POLICY" so Back
                // removes it.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                PolicyFragment fragment = new PolicyFragment();
                ft.setCustomAnimations(
                        AnimRes.enterAnim,
                        AnimRes.exitAnim,
                        AnimRes.popEnterAnim,
                        AnimRes.popExitAnim
                );

                ft.add(ViewIds.fragmentContainer, fragment, fragment.getClass().getSimpleName());
                ft.addToBackStack("POLICY");
                ft.commit();

            } else if (id == ViewIds.logoutButtonTop || id == ViewIds.logoutButtonBottom) {
                // Logout uses the same path as a failed sign-in.
                handleLoginFailed();

            } else if (id == ViewIds.refreshButton) {
                // true forces the sync; the task shows the progress dialog while it runs.
                new SyncUserTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (id == ViewIds.contactButton) {
                // Hands a fixed contact address to AppUtils to start an email.
                AppUtils.sendEmail(getActivity(), "contact@mail.example");
            }

        } catch (Exception ex) {
            Logger.error(TAG, "onClick", ex);
        }
    }

    /**
     * Syncs the logged-in user's data off the main thread and shows its last modified time.
     * onPreExecute shows progressDialog, doInBackground calls syncUser only when a login is
     * stored, and onPostExecute dismisses the dialog and updates lastSyncView.
     */
    private class SyncUserTask extends AsyncTask<Void, Void, ChannelGroup> {
        /**
         * Passed straight to syncUser: true from the refresh button, false after a new login.
         */
        private boolean forceRefresh = false;

        public SyncUserTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected ChannelGroup doInBackground(Void... voids) {
            try {
                // With no stored login nothing is synced and the task returns null.
                if (UserRepository.getInstance(activity).isLoggedIn()) {
                    return UserRepository.getInstance(activity).syncUser(forceRefresh);
                }

            } catch (Exception ex) {
                Logger.error(TAG, "doInBackground", ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ChannelGroup favorite) {
            try {
                // Dismissed before the result is read, so the dialog closes even if showing the
                // result fails.
                progressDialog.dismiss();

                // A modified value of 0 hides the text; any other value is formatted by
                // DateFormatter and shown.
                if (favorite.modified == 0) {
                    lastSyncView.setVisibility(View.INVISIBLE);

                } else {
                    String lastSyncText = DateFormatter.formatTimestamp(favorite.modified);
                    lastSyncView.setText(String.valueOf(lastSyncText));
                    lastSyncView.setVisibility(View.VISIBLE);
                }

            } catch (Exception ex) {
                Logger.error(TAG, "onPostExecute", ex);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the main thread before the background work starts.
                progressDialog.show();

            } catch (Exception ex) {
                Logger.error(TAG, "onPreExecute", ex);
            }
        }
    }
}
