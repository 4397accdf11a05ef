/*
 * Shows the app's policy page: on first creation it inflates a layout, loads a bundled HTML file
 * into a WebView and sets up a toolbar with a back arrow and title. The back arrow and the
 * WelvoVik view's dismiss callback both pop the top entry of the activity's fragment back stack.
 * Swipe is enabled or disabled by API level on every creation of the view.
 */
package com.garvenex.radio.browse;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welvovik.WelvoVik;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

public class PolicyFragment extends Fragment {
    private View rootView = null;
    private WebView webView = null;
    private AppCompatActivity activity = null;
    private Toolbar toolbar = null;
    private WelvoVik swipeLayout = null;
    private static final String policyLogTag = PolicyFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                // Inflated once and cached; a recreated view reuses the same WebView, so the page
                // is not loaded again.
                rootView = inflater.inflate(LayoutRes.policy, null);

                swipeLayout = rootView.findViewById(ViewIds.swipeLayout);
                // Swipe-dismiss and the back arrow both pop the back stack. activity
                // is assigned below, which works because the callback only runs after a swipe.
                swipeLayout.setSwipeCallBack(new WelvoVik.SwipeCallback() {
                    @Override
                    public void onDismiss() {
                        try {
                            activity.getSupportFragmentManager().popBackStack();
                        } catch (Exception ex) {
                            Logger.logError(policyLogTag, "onSwiped", ex);
                        }
                    }
                });

                activity = (AppCompatActivity) getActivity();

                toolbar = rootView.findViewById(ViewIds.toolbar);
                toolbar.setNavigationIcon(DrawableRes.backArrow);
                // Unlike the tab screen, this toolbar is not installed as the support action bar,
                // so its title and icon are set on it directly.
                toolbar.setTitle(StringRes.policyTitle);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            activity.getSupportFragmentManager().popBackStack();
                        } catch (Exception ex) {
                            Logger.logError(policyLogTag, "onClick", ex);
                        }
                    }
                });

                webView = rootView.findViewById(ViewIds.webView);

                webView.loadUrl("file:///android_asset/policy-en.html");
            }

            // This check sits outside the first-time block, so each onCreateView call sets swipe
            // again: enabled on KitKat (API 19) and newer, disabled on older releases. If
            // inflation failed earlier, swipeLayout is null and the error is logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                swipeLayout.setEnableSwipe(true);
            } else {
                swipeLayout.setEnableSwipe(false);
            }
        } catch (Exception ex) {
            Logger.logError(policyLogTag, "onCreateView", ex);
        }

        return rootView;
    }
}
