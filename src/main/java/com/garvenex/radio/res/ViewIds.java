/*
 * Supplies int view ids under fixed names and holds no state or methods. The first 130 fields are
 * literal numbers: two per letter in the upper* set and three per letter in the lower* set, in
 * five bands whose ranges never overlap. The later fields read their values from R.id. The
 * literals are not tied to R, so if aapt assigns other ids after the resources change they keep
 * these numbers, while the R.id fields follow each build.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/**
 * Every field is a compile-time constant inlined into callers, so a changed value reaches them
 * only after they are recompiled. No two of the letter fields share a value.
 */
public final class ViewIds {
    /**
     * The plain upper group ascends from A at 0x7f09006b to Z at 0x7f090086, starting one above
     * lowerResIdZ (0x7f09006a). Its values are not one apart, so subtracting upperResIdA from a
     * value does not give the letter's position.
     */
    public static final int upperResIdA = 0x7f09006b;
    /**
     * Each upper Alt value is above its plain partner, here 0x7f0900ab against 0x7f09006b. The
     * upper Alt values ascend A to Z from 0x7f0900ab to 0x7f09021d, above all lower Alt values and
     * below all Alt2 values.
     */
    public static final int upperResIdAAlt = 0x7f0900ab;
    public static final int upperResIdB = 0x7f09006c;
    public static final int upperResIdBAlt = 0x7f0900ac;
    public static final int upperResIdC = 0x7f09006d;
    public static final int upperResIdCAlt = 0x7f0900b0;
    public static final int upperResIdD = 0x7f09006e;
    public static final int upperResIdDAlt = 0x7f0900b1;
    public static final int upperResIdE = 0x7f09006f;
    public static final int upperResIdEAlt = 0x7f0900b2;
    public static final int upperResIdF = 0x7f090070;
    public static final int upperResIdFAlt = 0x7f0900b6;
    public static final int upperResIdG = 0x7f090071;
    public static final int upperResIdGAlt = 0x7f0900b7;
    public static final int upperResIdH = 0x7f090072;
    public static final int upperResIdHAlt = 0x7f0900b8;
    public static final int upperResIdI = 0x7f090073;
    public static final int upperResIdIAlt = 0x7f0900ba;
    /**
     * Worked case: upperResIdJ minus upperResIdA is 0x75 - 0x6b = 10 rather than 9, because no
     * letter field takes 0x7f090074; 0x7f090078 is likewise skipped between L and M.
     */
    public static final int upperResIdJ = 0x7f090075;
    public static final int upperResIdJAlt = 0x7f0900bc;
    public static final int upperResIdK = 0x7f090076;
    public static final int upperResIdKAlt = 0x7f0900bd;
    public static final int upperResIdL = 0x7f090077;
    public static final int upperResIdLAlt = 0x7f0900be;
    public static final int upperResIdM = 0x7f090079;
    public static final int upperResIdMAlt = 0x7f0900bf;
    public static final int upperResIdN = 0x7f09007a;
    public static final int upperResIdNAlt = 0x7f0900c0;
    public static final int upperResIdO = 0x7f09007b;
    public static final int upperResIdOAlt = 0x7f0900c1;
    public static final int upperResIdP = 0x7f09007c;
    public static final int upperResIdPAlt = 0x7f0900c2;
    public static final int upperResIdQ = 0x7f09007d;
    public static final int upperResIdQAlt = 0x7f0900c3;
    public static final int upperResIdR = 0x7f09007e;
    public static final int upperResIdRAlt = 0x7f0900c4;
    public static final int upperResIdS = 0x7f09007f;
    public static final int upperResIdSAlt = 0x7f0900c5;
    /**
     * From T on the Alt values leap: 0x7f09015b, 0x7f0901d5, then 0x7f090218. A range test from
     * upperResIdAAlt to upperResIdZAlt covers 371 numbers, yet only 26 letter fields fall inside
     * it.
     */
    public static final int upperResIdT = 0x7f090080;
    public static final int upperResIdTAlt = 0x7f09015b;
    public static final int upperResIdU = 0x7f090081;
    public static final int upperResIdUAlt = 0x7f0901d5;
    public static final int upperResIdV = 0x7f090082;
    public static final int upperResIdVAlt = 0x7f090218;
    public static final int upperResIdW = 0x7f090083;
    public static final int upperResIdWAlt = 0x7f090219;
    public static final int upperResIdX = 0x7f090084;
    public static final int upperResIdXAlt = 0x7f09021a;
    public static final int upperResIdY = 0x7f090085;
    public static final int upperResIdYAlt = 0x7f09021c;
    /**
     * upperResIdZ at 0x7f090086 sits one below lowerResIdAAlt (0x7f090087), and upperResIdZAlt at
     * 0x7f09021d one below lowerResIdAAlt2 (0x7f09021e), so neighbouring bands touch with no
     * number between them.
     */
    public static final int upperResIdZ = 0x7f090086;
    public static final int upperResIdZAlt = 0x7f09021d;
    /**
     * The plain lower group is the lowest band, ascending A to Z from 0x7f09004d to 0x7f09006a. No
     * letter field takes 0x7f090054, 0x7f090061, 0x7f090066 or 0x7f090067, which are the gaps
     * after G, S and W.
     */
    public static final int lowerResIdA = 0x7f09004d;
    /**
     * The lower Alt band runs from 0x7f090087 to 0x7f0900a8, between the plain upper and the upper
     * Alt bands. Sorting all 130 letter values gives plain lower, plain upper, lower Alt, upper
     * Alt, then lower Alt2.
     */
    public static final int lowerResIdAAlt = 0x7f090087;
    /**
     * The Alt2 band is the highest, 0x7f09021e to 0x7f090281. Each lower letter keeps plain < Alt
     * < Alt2, as in 0x7f09004d < 0x7f090087 < 0x7f09021e for A.
     */
    public static final int lowerResIdAAlt2 = 0x7f09021e;
    public static final int lowerResIdB = 0x7f09004e;
    public static final int lowerResIdBAlt = 0x7f090088;
    public static final int lowerResIdBAlt2 = 0x7f09021f;
    public static final int lowerResIdC = 0x7f09004f;
    public static final int lowerResIdCAlt = 0x7f090089;
    public static final int lowerResIdCAlt2 = 0x7f090220;
    public static final int lowerResIdD = 0x7f090050;
    public static final int lowerResIdDAlt = 0x7f09008a;
    public static final int lowerResIdDAlt2 = 0x7f090227;
    public static final int lowerResIdE = 0x7f090051;
    public static final int lowerResIdEAlt = 0x7f09008c;
    public static final int lowerResIdEAlt2 = 0x7f09024a;
    public static final int lowerResIdF = 0x7f090052;
    public static final int lowerResIdFAlt = 0x7f09008d;
    public static final int lowerResIdFAlt2 = 0x7f09025d;
    public static final int lowerResIdG = 0x7f090053;
    public static final int lowerResIdGAlt = 0x7f090090;
    public static final int lowerResIdGAlt2 = 0x7f090266;
    public static final int lowerResIdH = 0x7f090055;
    public static final int lowerResIdHAlt = 0x7f090092;
    public static final int lowerResIdHAlt2 = 0x7f090267;
    public static final int lowerResIdI = 0x7f090056;
    public static final int lowerResIdIAlt = 0x7f090093;
    public static final int lowerResIdIAlt2 = 0x7f090268;
    public static final int lowerResIdJ = 0x7f090057;
    public static final int lowerResIdJAlt = 0x7f090094;
    public static final int lowerResIdJAlt2 = 0x7f090269;
    public static final int lowerResIdK = 0x7f090058;
    public static final int lowerResIdKAlt = 0x7f090095;
    public static final int lowerResIdKAlt2 = 0x7f09026a;
    public static final int lowerResIdL = 0x7f090059;
    public static final int lowerResIdLAlt = 0x7f090096;
    public static final int lowerResIdLAlt2 = 0x7f09026b;
    public static final int lowerResIdM = 0x7f09005a;
    public static final int lowerResIdMAlt = 0x7f090097;
    public static final int lowerResIdMAlt2 = 0x7f09026c;
    public static final int lowerResIdN = 0x7f09005b;
    public static final int lowerResIdNAlt = 0x7f09009a;
    public static final int lowerResIdNAlt2 = 0x7f09026d;
    public static final int lowerResIdO = 0x7f09005c;
    public static final int lowerResIdOAlt = 0x7f09009b;
    public static final int lowerResIdOAlt2 = 0x7f09026e;
    public static final int lowerResIdP = 0x7f09005d;
    public static final int lowerResIdPAlt = 0x7f09009c;
    public static final int lowerResIdPAlt2 = 0x7f090272;
    public static final int lowerResIdQ = 0x7f09005e;
    public static final int lowerResIdQAlt = 0x7f09009d;
    public static final int lowerResIdQAlt2 = 0x7f090275;
    public static final int lowerResIdR = 0x7f09005f;
    public static final int lowerResIdRAlt = 0x7f09009e;
    public static final int lowerResIdRAlt2 = 0x7f090276;
    public static final int lowerResIdS = 0x7f090060;
    public static final int lowerResIdSAlt = 0x7f09009f;
    public static final int lowerResIdSAlt2 = 0x7f090277;
    public static final int lowerResIdT = 0x7f090062;
    public static final int lowerResIdTAlt = 0x7f0900a0;
    public static final int lowerResIdTAlt2 = 0x7f090278;
    public static final int lowerResIdU = 0x7f090063;
    public static final int lowerResIdUAlt = 0x7f0900a1;
    public static final int lowerResIdUAlt2 = 0x7f090279;
    public static final int lowerResIdV = 0x7f090064;
    public static final int lowerResIdVAlt = 0x7f0900a3;
    public static final int lowerResIdVAlt2 = 0x7f09027a;
    public static final int lowerResIdW = 0x7f090065;
    public static final int lowerResIdWAlt = 0x7f0900a4;
    public static final int lowerResIdWAlt2 = 0x7f09027b;
    /**
     * Worked case: lowerResIdX minus lowerResIdA is 0x68 - 0x4d = 27, four more than X's position
     * 23, because all four gaps of the plain lower band lie before it.
     */
    public static final int lowerResIdX = 0x7f090068;
    public static final int lowerResIdXAlt = 0x7f0900a6;
    public static final int lowerResIdXAlt2 = 0x7f09027c;
    public static final int lowerResIdY = 0x7f090069;
    public static final int lowerResIdYAlt = 0x7f0900a7;
    public static final int lowerResIdYAlt2 = 0x7f090280;
    public static final int lowerResIdZ = 0x7f09006a;
    public static final int lowerResIdZAlt = 0x7f0900a8;
    /**
     * lowerResIdZAlt2, at 0x7f090281, is the largest letter value and lowerResIdA, at 0x7f09004d,
     * the smallest, so every letter field lies between the two inclusive.
     */
    public static final int lowerResIdZAlt2 = 0x7f090281;

    /**
     * The ids of the app's views, each = the aapt-made R.id. Names the code uses for one view in
     * several places share its id: the activity's fragment container, and the shared list
     * layout's recycler, loading and empty views and filter field.
     */
    public static final int adBody = R.id.adBody;
    /**
     * adBody through adLogo take eleven different R.id names, and aapt gives each id name its own
     * value. So adButton and adCallToAction never match the same view id, nor do adImage, adIcon,
     * adCover and adLogo.
     */
    public static final int adButton = R.id.adButton;
    public static final int adCallToAction = R.id.adCallToAction;
    public static final int adContainer = R.id.adContainer;
    public static final int adCover = R.id.adCover;
    public static final int adDescription = R.id.adDescription;
    public static final int adHeader = R.id.adHeader;
    public static final int adHeadline = R.id.adHeadline;
    public static final int adIcon = R.id.adIcon;
    public static final int adImage = R.id.adImage;
    public static final int adLogo = R.id.adLogo;
    /**
     * addFavouriteButton, removeFavouriteButton, favouriteButton, favourite, favouriteIcon and
     * channelFavourite are six separate id names, so a match on one says nothing about the others.
     */
    public static final int addFavouriteButton = R.id.addFavouriteButton;
    public static final int addShortcutButton = R.id.addShortcutButton;
    public static final int avatarImage = R.id.avatarImage;
    public static final int backButton = R.id.backButton;
    public static final int balanceText = R.id.balanceText;
    public static final int cacheSizeText = R.id.cacheSizeText;
    public static final int cancelButton = R.id.cancelButton;
    /**
     * The thirteen channel* fields each have their own R.id name; channelName and channelTitle are
     * two ids despite the close names, as are channelImage and channelLogo.
     */
    public static final int channelBitrate = R.id.channelBitrate;
    public static final int channelContainer = R.id.channelContainer;
    public static final int channelDesc = R.id.channelDesc;
    public static final int channelFavourite = R.id.channelFavourite;
    public static final int channelImage = R.id.channelImage;
    public static final int channelLanguage = R.id.channelLanguage;
    public static final int channelList = R.id.channelList;
    public static final int channelLocation = R.id.channelLocation;
    public static final int channelLogo = R.id.channelLogo;
    public static final int channelMenuButton = R.id.channelMenuButton;
    public static final int channelName = R.id.channelName;
    public static final int channelTitle = R.id.channelTitle;
    public static final int channelZone = R.id.channelZone;
    public static final int confirmButton = R.id.confirmButton;
    public static final int contactButton = R.id.contactButton;
    /**
     * container, fragmentContainer and main_container all read R.id.fragment_container, so they
     * hold one value. Renaming that resource means updating all three, and testing a view id
     * against any of them gives the same answer.
     */
    public static final int container = R.id.fragment_container;
    public static final int country = R.id.country;
    public static final int countryTab = R.id.countryTab;
    public static final int disc = R.id.disc;
    /**
     * empty and emptyView both read R.id.empty_view, so either name matches the same view.
     */
    public static final int empty = R.id.empty_view;
    public static final int emptyView = R.id.empty_view;
    public static final int errorMessage = R.id.errorMessage;
    public static final int errorView = R.id.errorView;
    public static final int favoritesTab = R.id.favoritesTab;
    public static final int favourite = R.id.favourite;
    public static final int favouriteButton = R.id.favouriteButton;
    public static final int favouriteIcon = R.id.favouriteIcon;
    /**
     * filter and filterEdit both read R.id.filter_input. menuFilter has its own id, so it does not
     * match the filter field.
     */
    public static final int filter = R.id.filter_input;
    public static final int filterEdit = R.id.filter_input;
    /**
     * The four firstLanguage* fields mirror the four secondLanguage* fields below. All eight are
     * separate ids, so each row's check, flag and name need their own lookup.
     */
    public static final int firstLanguageCheck = R.id.firstLanguageCheck;
    public static final int firstLanguageFlag = R.id.firstLanguageFlag;
    public static final int firstLanguageName = R.id.firstLanguageName;
    public static final int firstLanguageRow = R.id.firstLanguageRow;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int googlePlayLogo = R.id.googlePlayLogo;
    /**
     * headerView and list_header are different id names and so hold two different values.
     */
    public static final int headerView = R.id.headerView;
    public static final int info = R.id.info;
    public static final int itemAdContainer = R.id.itemAdContainer;
    public static final int itemClickArea = R.id.itemClickArea;
    public static final int itemCount = R.id.itemCount;
    public static final int itemIcon = R.id.itemIcon;
    public static final int itemImage = R.id.itemImage;
    public static final int itemName = R.id.itemName;
    public static final int itemTotal = R.id.itemTotal;
    public static final int itemTotalLabelParent = R.id.itemTotalLabelParent;
    public static final int languageIcon = R.id.languageIcon;
    public static final int languageRow = R.id.languageRow;
    public static final int list_header = R.id.list_header;
    /**
     * loading, loadingView and progressView all read R.id.loading_view. loadingProgress and
     * progressBar, despite their names, read their own resources and hold other values.
     */
    public static final int loading = R.id.loading_view;
    public static final int loadingProgress = R.id.loadingProgress;
    public static final int loadingView = R.id.loading_view;
    /**
     * Login and logout each come in Top and Bottom forms with four separate ids, so code meant for
     * either login button has to check both loginButtonTop and loginButtonBottom.
     */
    public static final int loginButtonBottom = R.id.loginButtonBottom;
    public static final int loginButtonTop = R.id.loginButtonTop;
    public static final int logo = R.id.logo;
    public static final int logoutButtonBottom = R.id.logoutButtonBottom;
    public static final int logoutButtonTop = R.id.logoutButtonTop;
    public static final int main_container = R.id.fragment_container;
    public static final int menuFilter = R.id.menuFilter;
    public static final int nameText = R.id.nameText;
    public static final int nextButton = R.id.nextButton;
    public static final int openStoreButton = R.id.openStoreButton;
    public static final int openStoreLink = R.id.openStoreLink;
    public static final int openingMessage = R.id.openingMessage;
    /**
     * playPause and playPauseButton read different resources, so they are two ids, not one under
     * two names.
     */
    public static final int playPause = R.id.playPause;
    public static final int playPauseButton = R.id.playPauseButton;
    public static final int playerContainer = R.id.playerContainer;
    public static final int playerInfo = R.id.playerInfo;
    public static final int playerStatus = R.id.playerStatus;
    public static final int playerTitle = R.id.playerTitle;
    public static final int policyButton = R.id.policyButton;
    public static final int previousButton = R.id.previousButton;
    public static final int progressBar = R.id.progressBar;
    public static final int progressView = R.id.loading_view;
    public static final int providerBadge = R.id.providerBadge;
    public static final int pushNotificationToggle = R.id.pushNotificationToggle;
    /**
     * recycler and recyclerView both read R.id.recycler_view and so hold one value.
     */
    public static final int recycler = R.id.recycler_view;
    public static final int recyclerView = R.id.recycler_view;
    public static final int refreshButton = R.id.refreshButton;
    public static final int removeFavouriteButton = R.id.removeFavouriteButton;
    public static final int resumeLastChannelToggle = R.id.resumeLastChannelToggle;
    /**
     * searchEdit, searchTab and searchText are three separate ids. Only the alias groups for the
     * container, empty, filter, loading and recycler views share values.
     */
    public static final int searchEdit = R.id.searchEdit;
    public static final int searchTab = R.id.searchTab;
    public static final int searchText = R.id.searchText;
    public static final int secondLanguageCheck = R.id.secondLanguageCheck;
    public static final int secondLanguageFlag = R.id.secondLanguageFlag;
    public static final int secondLanguageName = R.id.secondLanguageName;
    public static final int secondLanguageRow = R.id.secondLanguageRow;
    public static final int skip = R.id.skip;
    /**
     * The sleep* durations live only in the names; each value is a plain view id, so code needing
     * minutes must map sleep15Min, sleep30Min, sleep1Hour and sleep2Hours itself.
     */
    public static final int sleep15Min = R.id.sleep15Min;
    public static final int sleep1Hour = R.id.sleep1Hour;
    public static final int sleep2Hours = R.id.sleep2Hours;
    public static final int sleep30Min = R.id.sleep30Min;
    public static final int sleepCloseAppCheck = R.id.sleepCloseAppCheck;
    public static final int sleepCustom = R.id.sleepCustom;
    public static final int sleepLastPreset = R.id.sleepLastPreset;
    public static final int sleepSeekBar = R.id.sleepSeekBar;
    public static final int sleepTimeLabel = R.id.sleepTimeLabel;
    public static final int sleepTimerButton = R.id.sleepTimerButton;
    public static final int stateTab = R.id.stateTab;
    public static final int stationListTab = R.id.stationListTab;
    public static final int stationsContainer = R.id.stationsContainer;
    public static final int statusBarSpace = R.id.statusBarSpace;
    public static final int swipeLayout = R.id.swipeLayout;
    public static final int tabContainer = R.id.tabContainer;
    public static final int tabContent = R.id.tabContent;
    public static final int tabLayout = R.id.tabLayout;
    /**
     * tab_container here and tabContainer above read different resource names, one with an
     * underscore and one in camel case, so they are two ids rather than aliases.
     */
    public static final int tab_container = R.id.tab_container;
    public static final int tab_local = R.id.tab_local;
    public static final int tab_stations = R.id.tab_stations;
    public static final int tabs = R.id.tabs;
    public static final int toolbar = R.id.toolbar;
    public static final int topTab = R.id.topTab;
    public static final int updateExitButton = R.id.updateExitButton;
    public static final int updateLaterButton = R.id.updateLaterButton;
    public static final int updateMessage = R.id.updateMessage;
    public static final int updateNowButton = R.id.updateNowButton;
    public static final int versionText = R.id.versionText;
    public static final int viewPager = R.id.viewPager;
    /**
     * The named fields run in ASCII order of their names, adBody through webView, with upper case
     * sorting before lower case, as in adLogo before addFavouriteButton.
     */
    public static final int webView = R.id.webView;
}
