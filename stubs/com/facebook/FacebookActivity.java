// Stand-in for the Facebook SDK's login activity (sign-in service, not rebuilt). It answers at once:
// cancelled, unless a test has named the user who signs in with setTestProfile.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    private static Profile testProfile = null;

    public static void setTestProfile(Profile profile) {
        testProfile = profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (testProfile == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, testProfile.getId())
                    .putExtra(EXTRA_NAME, testProfile.getName()));
        }
        finish();
    }
}
