// Stand-in for Google Play services' GoogleSignInApi (sign-in service, not rebuilt). The
// sign-in intent starts the stand-in sign-in activity; its result carries the account, read back by getSignInResultFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public void signOut(GoogleApiClient client) {
        // Nothing is kept signed in here: the next sign-in asks the stand-in activity again.
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        // Without an id the result holds no account and carries no status code, unlike the SDK.
        if (data != null && data.getStringExtra(SignInHubActivity.EXTRA_ID) != null) {
            String photo = data.getStringExtra(SignInHubActivity.EXTRA_PHOTO);
            account = new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID),
                    data.getStringExtra(SignInHubActivity.EXTRA_NAME),
                    photo == null ? null : Uri.parse(photo));
        }
        return new GoogleSignInResult(account);
    }
}
