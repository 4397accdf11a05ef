// Stand-in for Google Play services' sign-in activity (sign-in service, not rebuilt). It answers at
// once: cancelled, unless a test has named the account that signs in with setTestAccount.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PHOTO = "photo";

    private static GoogleSignInAccount testAccount = null;

    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (testAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent().putExtra(EXTRA_ID, testAccount.getId())
                    .putExtra(EXTRA_NAME, testAccount.getDisplayName());
            if (testAccount.getPhotoUrl() != null) {
                data.putExtra(EXTRA_PHOTO, testAccount.getPhotoUrl().toString());
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
