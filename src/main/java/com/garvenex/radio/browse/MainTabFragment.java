/*
 * Hosts a four-page tab screen: it inflates a layout once, installs its toolbar as the activity's
 * action bar, and fills a ViewPager through an inner adapter whose addFragment call also appends
 * to this fragment's titles list, so page positions and title indices line up. A TabLayout is then
 * bound to the pager and given icons by position. On each page change and on resume, the selected
 * page's title becomes the activity title. Page changes also call clearing or hiding methods on
 * the page fragments.
 */
package com.garvenex.radio.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;

import lib.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends Fragment {
    private View rootView = null;
    private Toolbar toolbar = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private TabPagerAdapter pagerAdapter = null;
    private AppCompatActivity activity = null;
    /**
     * Filled only through TabPagerAdapter.addFragment, so entry i is the title of pager page i; it
     * feeds the activity title, not the tab labels.
     */
    private List<String> titles = new ArrayList<>();
    private static final String tabLogTag = MainTabFragment.class.getSimpleName();

    /**
     * The icon order must match the addFragment order in setupViewPager. This runs after
     * setupWithViewPager, since the tabs exist only then; if fewer than four tabs exist, getTabAt
     * returns null, the exception is logged and the remaining icons are skipped.
     */
    private void setupTabIcons() {
        try {
            tabLayout.getTabAt(0).setIcon(DrawableRes.tabsIcon);
            tabLayout.getTabAt(1).setIcon(DrawableRes.playerIcon);
            tabLayout.getTabAt(2).setIcon(DrawableRes.stationsIcon);
            tabLayout.getTabAt(3).setIcon(DrawableRes.loginIcon);
        } catch (Exception ex) {
            Logger.logError(tabLogTag, "setupTabIcons", ex);
        }
    }

    /**
     * The order of these four calls fixes each page's position (0 tabs, 1 browse, 2 stations, 3
     * login), which setupTabIcons and both title lookups rely on. The adapter is built on the
     * activity's support fragment manager.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager());
            pagerAdapter.addFragment(new TabsFragment(), getString(StringRes.tabsTitle));
            pagerAdapter.addFragment(new BrowseFragment(), getString(StringRes.playerTitle));
            pagerAdapter.addFragment(new StationsFragment(), getString(StringRes.stationsTitle));
            pagerAdapter.addFragment(new LoginFragment(), getString(StringRes.loginTitle));

            viewPager.setAdapter(pagerAdapter);
        } catch (Exception ex) {
            Logger.logError(tabLogTag, "setupViewPager", ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The selected tab position indexes titles directly; if onCreateView failed and
            // tabLayout is null, the exception is only logged and the title stays unchanged.
            String title = titles.get(tabLayout.getSelectedTabPosition());
            activity.setTitle(title);
        } catch (Exception ex) {
            Logger.logError(tabLogTag, "onResume", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view is built only on the first call; later calls return the cached view with
            // its pager and listeners already in place. If building throws partway, the fields set
            // so far are kept.
            if (rootView == null) {
                rootView = inflater.inflate(LayoutRes.mainTabs, null);

                // Cast to AppCompatActivity so the toolbar can become its support action bar.
                activity = (AppCompatActivity) getActivity();
                toolbar = rootView.findViewById(ViewIds.toolbar);
                activity.setSupportActionBar(toolbar);

                viewPager = rootView.findViewById(ViewIds.viewPager);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            // The position matches both titles and the adapter's list, since
                            // addFragment appends to both.
                            String title = titles.get(position);
                            activity.setTitle(title);

                            // getItem returns the stored instance, or null after logging if the
                            // position is out of range, hence the null check below.
                            Fragment fragment = pagerAdapter.getItem(position);

                            if (fragment != null) {

                                // Selecting the stations page calls clearSelection on that page's
                                // own fragment.
                                if (fragment instanceof StationsFragment) {
                                    StationsFragment stationsFragment = (StationsFragment) fragment;
                                    stationsFragment.clearSelection();
                                }

                                // Leaving any page except the player hides the filter of the current
                                // BrowseFragment. Leaving any page except TabsFragment hides its
                                // filter.
                                if (fragment instanceof BrowseFragment == false) {
                                    if (BrowseFragment.instance != null) {
                                        BrowseFragment.instance.hideFilterMenu();
                                    }
                                }

                                if (fragment instanceof TabsFragment == false) {
                                    if (TabsFragment.current != null) {
                                        TabsFragment.current.hideFilter();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Logger.logError(tabLogTag, "onPageSelected", ex);
                        }
                    }
                });
                // A limit of 4 exceeds the three neighbours any of the four pages can have, so
                // every page's fragment stays created while the pager exists.
                viewPager.setOffscreenPageLimit(4);
                setupViewPager(viewPager);

                tabLayout = rootView.findViewById(ViewIds.tabLayout);
                // Tabs are generated from the adapter, so this must follow setupViewPager; because
                // getPageTitle returns null, the tabs carry no text and show only the icons set
                // next.
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();
            }
        } catch (Exception ex) {
            Logger.logError(tabLogTag, "onCreateView", ex);
        }

        return rootView;
    }

    /**
     * Holds the page fragments in insertion order; they are created eagerly in setupViewPager, and
     * getItem only hands back those stored instances.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int count = 0;

            try {
                count = fragments.size();
            } catch (Exception ex) {
                Logger.logError(tabLogTag, "getCount", ex);
            }

            return count;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            
            try {
                fragment = fragments.get(pos);
            } catch (Exception ex) {
                Logger.logError(tabLogTag, "getItem", ex);
            }
            
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * Appends to this adapter's list and to the outer fragment's titles together, keeping
         * their indices equal; all pages are added before the adapter is set on the pager.
         */
        public void addFragment(Fragment fragment, String title) {
            try {
                fragments.add(fragment);
                titles.add(title);
            } catch (Exception ex) {
                Logger.logError(tabLogTag, "addFragment", ex);
            }
        }
    }
}
