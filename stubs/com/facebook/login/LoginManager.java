// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in service, not rebuilt).
// Login starts the (stand-in) login activity for a result; the result comes back through the
// fragment's onActivityResult and the CallbackManager to the registered callback, as in the SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    // The SDK's login request code (0xface offset).
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManager.ResultHandler() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // Any result other than OK with an id counts as a cancel. onError is never
                        // called here, unlike a failed SDK login.
                        if (resultCode == Activity.RESULT_OK && data != null
                                && data.getStringExtra(FacebookActivity.EXTRA_ID) != null) {
                            Profile profile = new Profile(data.getStringExtra(FacebookActivity.EXTRA_ID),
                                    data.getStringExtra(FacebookActivity.EXTRA_NAME));
                            AccessToken token = new AccessToken(profile.getId());
                            AccessToken.setCurrentAccessToken(token);
                            Profile.setCurrentProfile(profile);
                            callback.onSuccess(new LoginResult(token));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(fragment.getContext(), FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
