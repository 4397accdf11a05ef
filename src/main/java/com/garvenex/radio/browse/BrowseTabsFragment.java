/*
 * Shows a country's content as two tabs, a station list and a state list, swapped into one content
 * area. The first onCreateView call inflates the layout, makes the toolbar arrow and a swipe
 * dismiss pop the activity's back stack, reads the country from the arguments, builds both child
 * fragments and shows the station tab. Tab clicks go through onClick to setTabEnable. The cached
 * root view means later onCreateView calls reuse the same views and child fragments.
 */
package com.garvenex.radio.browse;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvovik.WelvoVik;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

import org.json.JSONObject;

public class BrowseTabsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BrowseTabsFragment.class.getSimpleName();

    /**
     * Non-null once setup has run; onCreateView then skips all setup and returns this same view.
     */
    private View rootView = null;
    private ChannelListFragment stationsFragment = null;
    private StateListFragment regionFragment = null;

    private View countryTab = null;
    private View stateTab = null;
    private View tabContainer = null;
    private AppCompatActivity activity = null;
    private Toolbar toolbar = null;
    private WelvoVik swipeLayout = null;

    /**
     * Id 1 shows stations and 2 shows states; any other id matches no case and does nothing. The
     * disabled tab view marks the tab on screen. Failures are logged, not thrown.
     */
    private void setTabEnable(int tabId){

        try{

            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = null;
            // case 1 falls through to case 2 only to commit its transaction
            switch (tabId)
            {
                case 1:
                    countryTab.setEnabled(false);
                    stateTab.setEnabled(true);
                    transaction = manager.beginTransaction();
                    transaction.replace(ViewIds.tabContent, stationsFragment);
                case 2:
                    // A null transaction means entry was straight at case 2. With tabId 1 the
                    // transaction was already built in case 1, so this block is skipped and only
                    // the commit runs.
                    if(transaction == null){
                        countryTab.setEnabled(true);
                        stateTab.setEnabled(false);
                        transaction = manager.beginTransaction();
                        transaction.replace(ViewIds.tabContent, regionFragment);
                    }
                    // The replacement is not added to the back stack, so switching tabs adds no
                    // back entries.
                    transaction.commit();
            }

        }catch (Exception e){
            Logger.error(TAG, "setTabEnable", e);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setTabVisibility(int v){
        try{
            tabContainer.setVisibility(v);
        }catch (Exception e){
            Logger.error(TAG, "setTabVisibility", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try{

            if(rootView == null) {

                rootView = inflater.inflate(LayoutRes.browseTabs, null);
                swipeLayout = rootView.findViewById(ViewIds.swipeLayout);
                swipeLayout.setSwipeCallBack(new WelvoVik.SwipeCallback() {

                    @Override
                    public void onDismiss() {
                        // Reads the activity field when the swipe happens, by which time it has
                        // been assigned below.
                        activity.getSupportFragmentManager().popBackStack();
                    }

                });

                activity = (AppCompatActivity) getActivity();
                toolbar = rootView.findViewById(ViewIds.toolbar);
                toolbar.setNavigationIcon(DrawableRes.backArrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                });

                countryTab = rootView.findViewById(ViewIds.countryTab);
                countryTab.setOnClickListener(this);

                stateTab = rootView.findViewById(ViewIds.stateTab);
                stateTab.setOnClickListener(this);

                tabContainer = rootView.findViewById(ViewIds.tabContainer);

                String source = null;
                String serializedCountry = null;
                Country country = null;

                // Only a SOURCE of "COUNTRY" loads a country; otherwise the title and tab
                // visibility stay as the layout set them, and the children get a null COUNTRY.
                if(getArguments()!=null){
                    source = getArguments().getString("SOURCE");
                    if(source!=null && source.equals("COUNTRY")){
                        serializedCountry = getArguments().getString("COUNTRY");
                        // A malformed string throws JSONException, which the outer catch logs, so
                        // the rest of setup is skipped and the child fragments are never created.
                        country = Country.deserialize(new JSONObject(serializedCountry));
                        if(country!=null) {
                            toolbar.setTitle(country.name);
                            // The tab bar is shown only when the country's state flag is true.
                            if(country.state) setTabVisibility(View.VISIBLE);
                            else setTabVisibility(View.GONE);
                        }
                    }
                }

                // Both children get this same bundle, so they read the same source and country.
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "COUNTRY");
                bundle.putBoolean("TOOLBAR", false);
                bundle.putString("COUNTRY", serializedCountry);

                stationsFragment = new ChannelListFragment(false);
                stationsFragment.setArguments(bundle);

                regionFragment = new StateListFragment();
                regionFragment.setArguments(bundle);

                // The station tab is the one shown first.
                setTabEnable(1);
            }

            // Runs on every call, even when the view is reused, so swiping is on only from KitKat
            // onward.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                swipeLayout.setEnableSwipe(true);
            else
                swipeLayout.setEnableSwipe(false);

        }catch (Exception e){
            Logger.error(TAG, "onCreateView", e);
        }

        // This can be null if the inflation failed, or a partly set up view if a later step threw.
        return rootView;
    }

    @Override
    public void onClick(View view) {
        try{

            int viewId = view.getId();
            if(viewId == ViewIds.countryTab)
            {
                setTabEnable(1);
            }
            else if(viewId == ViewIds.stateTab)
            {
                setTabEnable(2);
            }

        }catch (Exception e){
            Logger.error(TAG, "onClick", e);
        }
    }

}
