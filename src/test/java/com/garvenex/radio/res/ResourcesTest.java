package com.garvenex.radio.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvenex.radio.R;
import com.google.android.material.tabs.TabLayout;
import com.welvovik.WelvoVik;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Resources need no app start: a plain Application keeps PlayerService and the ads out.
@Config(application = Application.class)
public class ResourcesTest {

    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Inflates the layout and checks each id finds a view of the type its code casts it to. */
    private View views(int layout, Object... idsAndTypes) {
        View root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.findViewById((Integer) idsAndTypes[i]);
            assertTrue(context.getResources().getResourceEntryName((Integer) idsAndTypes[i]),
                    ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
        return root;
    }

    @Test
    public void screensAndRowsHoldTheirViewsInTheCastTypes() {
        Class<?> tv = TextView.class, iv = ImageView.class, v = View.class, rv = RecyclerView.class;
        views(LayoutRes.activityPlayer, ViewIds.playerTitle, tv, ViewIds.playerInfo, tv, ViewIds.playerStatus, tv,
                ViewIds.playPauseButton, iv, ViewIds.favouriteButton, iv, ViewIds.channelImage, iv,
                ViewIds.statusBarSpace, v, ViewIds.previousButton, v, ViewIds.nextButton, v,
                ViewIds.channelMenuButton, v, ViewIds.backButton, v, ViewIds.sleepTimerButton, v);
        views(LayoutRes.activitySplash, ViewIds.versionText, tv, ViewIds.logo, v, ViewIds.googlePlayLogo, v);
        // One shared list screen answers to the names of all four fragments that use it.
        views(R.layout.fragment_list, R.id.list_header, v, ViewIds.toolbar, Toolbar.class,
                ViewIds.searchEdit, EditText.class, ViewIds.recycler, rv, ViewIds.loading, v,
                ViewIds.empty, v, ViewIds.errorView, v);
        views(LayoutRes.actionBarFilter, ViewIds.filter, EditText.class);
        views(R.layout.fragment_search, R.id.search_toolbar, Toolbar.class, R.id.search_input, EditText.class,
                R.id.search_clear, ImageButton.class, R.id.search_header, tv, R.id.top_search_recycler, rv,
                R.id.recycler_view, rv, R.id.loading_view, v, R.id.empty_view, v);
        views(LayoutRes.fragmentFavorites, ViewIds.headerView, v, ViewIds.channelList, rv);
        views(LayoutRes.fragmentStations, ViewIds.stationListTab, v, ViewIds.favoritesTab, v,
                ViewIds.stationsContainer, v);
        views(LayoutRes.fragmentPlayer, ViewIds.topTab, v, ViewIds.countryTab, v, ViewIds.searchTab, v,
                ViewIds.playerContainer, v);
        views(LayoutRes.fragment_tabs, ViewIds.tab_stations, v, ViewIds.tab_local, v, ViewIds.tabs, v,
                ViewIds.tab_container, v);
        views(LayoutRes.mainTabs, ViewIds.toolbar, Toolbar.class, ViewIds.viewPager, ViewPager.class,
                ViewIds.tabLayout, TabLayout.class);
        views(LayoutRes.browseTabs, ViewIds.swipeLayout, WelvoVik.class, ViewIds.toolbar, Toolbar.class,
                ViewIds.countryTab, v, ViewIds.stateTab, v, ViewIds.tabContainer, v, ViewIds.tabContent, v);
        views(LayoutRes.policy, ViewIds.swipeLayout, WelvoVik.class, ViewIds.webView, WebView.class);
        views(LayoutRes.stationList, ViewIds.swipeLayout, WelvoVik.class, ViewIds.recyclerView, rv,
                ViewIds.progressView, v, ViewIds.emptyView, v);
        views(LayoutRes.itemChannel, ViewIds.channelContainer, v, ViewIds.channelLogo, iv, ViewIds.channelTitle, tv,
                ViewIds.channelLocation, tv, ViewIds.channelLanguage, tv, ViewIds.channelBitrate, tv,
                ViewIds.channelFavourite, iv, ViewIds.adContainer, RelativeLayout.class);
        views(LayoutRes.listItem, ViewIds.itemClickArea, v, ViewIds.itemImage, iv, ViewIds.itemName, tv,
                ViewIds.itemCount, tv, ViewIds.adContainer, RelativeLayout.class);
        views(LayoutRes.stationItem, ViewIds.itemClickArea, v, ViewIds.itemIcon, iv,
                ViewIds.itemTotalLabelParent, tv, ViewIds.itemTotal, tv, ViewIds.itemAdContainer, RelativeLayout.class);
        views(LayoutRes.searchItem, ViewIds.searchText, tv);
        views(LayoutRes.itemNativeAd, ViewIds.adCover, iv, ViewIds.adLogo, iv, ViewIds.adHeader, tv,
                ViewIds.adDescription, tv, ViewIds.adButton, tv);
        views(LayoutRes.nativeAdLayout, ViewIds.adImage, iv, ViewIds.adIcon, iv, ViewIds.adHeadline, tv,
                ViewIds.adBody, tv, ViewIds.adCallToAction, tv);
    }

    @Test
    public void dialogsHoldTheirViewsInTheCastTypes() {
        Class<?> tv = TextView.class, iv = ImageView.class, v = View.class;
        views(LayoutRes.dialogProgress);
        views(LayoutRes.sleepTimerDialog, ViewIds.sleepTimeLabel, tv, ViewIds.sleepCloseAppCheck, CheckBox.class,
                ViewIds.sleep15Min, v, ViewIds.sleep30Min, v, ViewIds.sleep1Hour, v, ViewIds.sleep2Hours, v,
                ViewIds.sleepLastPreset, v, ViewIds.sleepCustom, v);
        // The seek bar counts minutes up to the two-hour preset.
        SeekBar seekBar = views(LayoutRes.sleepTimerDialog).findViewById(ViewIds.sleepSeekBar);
        assertEquals(120, seekBar.getMax());
        views(LayoutRes.confirmDialog, ViewIds.confirmButton, v, ViewIds.cancelButton, v);
        views(LayoutRes.dialogChannel, ViewIds.addFavouriteButton, v, ViewIds.removeFavouriteButton, v,
                ViewIds.addShortcutButton, v, ViewIds.channelLogo, iv, ViewIds.channelName, tv,
                ViewIds.channelZone, tv, ViewIds.channelLocation, tv, ViewIds.channelBitrate, tv,
                ViewIds.favouriteIcon, iv);
        views(LayoutRes.dialogUpdate, ViewIds.updateLaterButton, v, ViewIds.updateExitButton, v,
                ViewIds.updateNowButton, v, ViewIds.updateMessage, tv);
        views(LayoutRes.appPromoDialog, ViewIds.firstLanguageRow, v, ViewIds.firstLanguageFlag, iv,
                ViewIds.firstLanguageName, tv, ViewIds.firstLanguageCheck, v, ViewIds.secondLanguageRow, v,
                ViewIds.secondLanguageFlag, iv, ViewIds.secondLanguageName, tv, ViewIds.secondLanguageCheck, v);
    }

    @Test
    public void notificationsApplyAsRemoteViews() {
        // apply() refuses any widget RemoteViews may not hold.
        int[] ids = {R.id.playButton, R.id.nextButton, R.id.prevButton, R.id.closeButton, R.id.coverImage,
                R.id.titleText, R.id.subtitleText};
        View small = new RemoteViews(context.getPackageName(), R.layout.notificationPlayer).apply(context, null);
        View large = new RemoteViews(context.getPackageName(), R.layout.notificationPlayerLarge).apply(context, null);
        for (int id : ids) {
            assertNotNull(small.findViewById(id));
            assertNotNull(large.findViewById(id));
        }
        assertTrue(large.findViewById(R.id.favouriteButton) instanceof ImageView);
        View initial = new RemoteViews(context.getPackageName(), R.layout.notificationInitial).apply(context, null);
        assertNotNull(initial.findViewById(R.id.closeButton));
    }

    @Test
    public void namedResourcesLoad() throws Exception {
        for (Field f : DrawableRes.class.getFields()) {
            assertNotNull(f.getName(), context.getDrawable(f.getInt(null)));
        }
        for (Field f : AnimRes.class.getFields()) {
            assertNotNull(f.getName(), AnimationUtils.loadAnimation(context, f.getInt(null)));
        }
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(MenuRes.browseMenu, menu);
        new MenuInflater(context).inflate(MenuRes.menu_tabs, menu);
        assertNotNull(menu.findItem(ViewIds.menuFilter));
        assertNotNull(menu.findItem(ViewIds.country));
        assertNotNull(menu.findItem(ViewIds.filter));
        // The formats the code fills in.
        assertEquals("Jazz FM added to favourites",
                String.format(context.getString(StringRes.favouriteAdded), "Jazz FM"));
        assertEquals("Version 2.1 is available", String.format(context.getString(StringRes.updateAvailable), "2.1"));
        assertTrue(context.getString(StringRes.sleepTimerLabel).contains("#time"));
        // ColorIds.colorId is handed on as the shortcut icon.
        assertEquals("mipmap", context.getResources().getResourceTypeName(ColorIds.colorId));
        assertTrue(context.getAssets().open("policy-en.html").available() > 0);
    }
}
