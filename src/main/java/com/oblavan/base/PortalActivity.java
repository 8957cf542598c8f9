/*
 * Hosts the portal's tabs, whose content activities (library, search or join, map, my games,
 * catalog) are chosen in onCreate from the single-game id, test mode and app flags. The tab bar is
 * shown only in test mode. On each resume it either restarts itself, when the single-game id or
 * test mode changed since creation, or routes the start: first a circuit id carried by the
 * intent's data or extras, then auto-launch of the last played or single-game circuit, then the
 * app tutorial, then showing the content. It registers itself as Settings.portalActivity,
 * finishing any earlier portal, and builds the right-hand drawer from the current tab's items plus
 * login and about entries.
 */
package com.oblavan.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatDelegate;

import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GameViewF2;
import com.oblavan.base.components.portal.GamesView;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.factory.Furet2Manager;
import com.oblavan.townplayers.Furet3JoinView;
import com.oblavan.townplayers.Furet3ListWebActivity;
import com.oblavan.townplayers.Furet3MyGamesWebActivity;
import com.oblavan.utils.GUIUtils;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.util.ArrayList;

public class PortalActivity extends SideMenuTabActivity implements TabHost.OnTabChangeListener {

    /**
     * Assigned in onCreate from getTabHost(); every tab selection and colour update goes through
     * it.
     */
    private TabHost tabHost;
    /**
     * Tags of the tabs actually added in onCreate; selectTab checks it so an absent tab is never
     * selected.
     */
    private ArrayList<String> tabsTags = new ArrayList<String>();

    public static String LIBRARYTAB = "LIBRARYTAB";
    public static String SEARCHTAB = "SEARCHTAB";
    public static String F3MYGAMESTAB = "F3MYGAMESTAB";
    public static String F3LISTTAB = "F3LISTTAB";
    public static String SEARCHMAPTAB = "SEARCHMAPTAB";
    public static String ABOUTTAB = "ABOUTTAB";

    /**
     * When true, isLaunchedWithIntentUri reports a launch and checkIntentUriData replaces the
     * parsed ids with fixed ones; clearLaunchUriDataAndIntent resets it.
     */
    protected boolean simulateLaunchedWithUri = false;//dbg
    /**
     * The download started by checkAutoLaunch; while isDownloading() is true, later resumes
     * neither start a second download nor launch the single game.
     */
    protected CircuitActions directdownloadActions = null;

    /**
     * True until show() runs; isShowable reports its inverse.
     */
    protected boolean launchHidden = true;
    /**
     * Snapshot of the single-game id taken in onCreate (-1 before); onResume compares it with the
     * current value to decide whether to rebuild.
     */
    private int buildWithSingleGameID = -1;
    /**
     * Snapshot of Settings testMode at creation, compared in onResume like buildWithSingleGameID.
     */
    private boolean testMode = false;
    /**
     * Static and never reset in the code shown, so auto-launch is evaluated on the first resume
     * after the class loads and skipped afterwards, including in portals recreated by onResume.
     */
    protected static boolean checkAutoLaunchOnlyOnce;
    /**
     * Engine container; checkAutoLaunch hides it during a direct download outside test mode, and
     * show() makes it visible.
     */
    ViewGroup container;


    @Override
    public void onTabChanged(String tabId) {
        if(LIBRARYTAB.equals(tabId)) {
        } else if(SEARCHTAB.equals(tabId)) {
        } else if(SEARCHMAPTAB.equals(tabId)) {
        } else if(ABOUTTAB.equals(tabId)) {
        } else if(F3LISTTAB.equals(tabId)) {
        } else if(F3MYGAMESTAB.equals(tabId)) {
            getLocalActivityManager().getActivity(tabId);
        }
        // After the switch, the action bar menu is rebuilt for the newly selected tab's activity,
        // and the tab colours are reapplied.
        GUIUtils.refreshActionBarMenu(getLocalActivityManager().getActivity(tabId));

        Misc.setTabColor(tabHost);
    }

    /**
     * Items are added in a fixed order: the current tab's PortalFlipperActivity items first, then
     * login or logout in Furet2 mode, then About when SHOW_ABOUT is set. An empty result makes
     * PortalFlipperActivity hide its menu button.
     */
    public ArrayList<DrawerMenuItem> getMenuItems() {
        ArrayList<DrawerMenuItem> res = new ArrayList<>();

        if (getLocalActivityManager().getCurrentActivity() instanceof PortalFlipperActivity) {
            res.addAll(((PortalFlipperActivity)getLocalActivityManager().getCurrentActivity()).getMenuItems());
        }

        if (AppManager.getInstance().isFuret2()) {
            JDPEventLogger.getInstance().addEvent("Restore purchase");
            // Login state is read when the list is built, so the entry reflects the state at the
            // moment the drawer opens.
            if (LocalLoginManager.getInstance().isLoggedIn()) {
                res.add(
                        new DrawerMenuItem("jdp_optionlogout", Settings.getString("jdp_LogoutShort"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
                            @Override
                            public void perform() {
                                LocalLoginManager.getInstance().loggedOut();
                            }
                        })
                );
            } else {
                res.add(
                        new DrawerMenuItem("jdp_optionlogin", Settings.getString("jdp_ConnexionShort"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
                            @Override
                            public void perform() {
                                // Furet2 mode is checked again when the action runs, not only when
                                // the item was built.
                                if (AppManager.getInstance().isFuret2()) {
                                    Furet2Manager.getInstance().goSignIn(PortalActivity.this);
                                }
                            }
                        })
                );
            }
        }

        if (AppManager.SHOW_ABOUT) {
            res.add(
                    new DrawerMenuItem("jdp_optionabout", Settings.getString("jdp_About"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
                        @Override
                        public void perform() {
                            PortalActivity.this.showAbout();
                        }
                    })
            );
        }

        return res;
    }

    public void showAbout() {
        Intent intent = new Intent().setClass(this, AboutActivity.class);
        JDPEventLogger.getInstance().addEvent("Start About from Portal");
        startActivity(intent);
    }

    @Override
    public void openOptionsMenu() {
        JDPEventLogger.getInstance().addEvent("Open options from portal");

        ArrayList<DrawerMenuItem> items = getMenuItems();
        // Replaces the system options menu with the right-hand drawer; PortalFlipperActivity
        // forwards its own openOptionsMenu here.
        openMenuRight(Settings.getString("jdp_descOptions"), items);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {

        // Settings are saved before the plugin is terminated and before the superclass teardown.
        Settings.getInstance().save();

        AppManager.getInstance().terminatePlugin();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relaunch the portal if the single game or test mode setting changed since creation
        if(buildWithSingleGameID == AppManager.getInstance().getSingleGameID() && testMode == Settings.getInstance().testMode) {

            // The startup routing below runs only when the configuration matches the one the tabs
            // were built with.
            AppManager.getInstance().checkGooglePlayServicesOnDevice(this);

            // A link or notification takes precedence; when handled, show() has already been
            // called, so the method returns at once.
            if (checkIntentUriData()) return;
            // The tutorial is considered only when nothing was auto-launched or downloaded.
            if (!checkAutoLaunch()) {
                checkAppTutorial();
            }
            show();
        } else {
            // Finishing and restarting with the same intent recreates the portal, so onCreate
            // rebuilds the tabs and snapshots from the current settings.
            finish();
            Intent intent = getIntent();
            JDPEventLogger.getInstance().addEvent("Resume Portal");
            startActivity(intent);
        }


    }

    @Override
    public void show() {
        super.show();
        // The superclass show runs first, then the container is revealed and launchHidden cleared.
        container.setVisibility(View.VISIBLE);
        launchHidden = false;
    }


    /**
     * A missing data Uri, a missing "id" parameter or a non-numeric value are all caught and leave
     * id at -1. In that case a "circuit_id" string extra is used instead. For example, "?id=12"
     * gives true, while "?id=0" with no extra gives false. The extra is parsed outside a try, so a
     * non-numeric value throws NumberFormatException.
     */
    public boolean isLaunchedWithIntentUri() {
        if (simulateLaunchedWithUri) return true;
        Uri intentData = getIntent().getData();
        int id = -1;
        try {
            id = Integer.parseInt(intentData.getQueryParameter("id"));
        } catch(Exception ex) {}//do nothing

        if (id <= 0 && getIntent().hasExtra("circuit_id")) {
            id = Integer.parseInt(getIntent().getStringExtra("circuit_id"));
        }
        return (id > 0);
    }

    /**
     * Empties the extras and data so that later resumes do not treat the same launch again.
     */
    protected void clearLaunchUriDataAndIntent() {
        getIntent().replaceExtras(new Bundle());
        getIntent().setData(null);
        simulateLaunchedWithUri = false;
    }

    /**
     * Returns true only after it has launched a game or pushed a circuit view and shown the
     * portal. In every other case it returns false, and the caller goes on to auto-launch.
     */
    public  boolean checkIntentUriData() {

        // Returns before anything is read or cleared, so the launch intent survives until the
        // direct download of the single-game circuit has completed.
        if (buildWithSingleGameID > 0 && !Settings.getInstance().isCircuitOwnedAndDownloaded(buildWithSingleGameID) && AppManager.DOWNLOAD_STARTING_CIRCUIT_DIRECLTY) {
            //Lancement avec DL direct, on ne considère pas l'Uri APRÈS le DL.
            return false;
        }
        Uri intentData = getIntent().getData();
        // Each value is parsed on its own, and a failure keeps its default: -1 for id, object_id
        // and player_id, and 0 for test.
        int id = -1;
        try {
            id = Integer.parseInt(intentData.getQueryParameter("id"));
        } catch(Exception ex) {}//do nothing
        int objectid = -1;
        try {
            objectid = Integer.parseInt(intentData.getQueryParameter("object_id"));
        } catch(Exception ex) {}//do nothing
        int test = 0;
        try {
            test = Integer.parseInt(intentData.getQueryParameter("test"));
        } catch(Exception ex) {}//do nothing
        int player_id = -1;
        try {
            player_id = Integer.parseInt(intentData.getQueryParameter("player_id"));
        } catch(Exception ex) {}//do nothing
        // String extras fill in only those values that the Uri did not give as positive numbers.
        if (id <= 0 && getIntent().hasExtra("circuit_id")) {
            id = Integer.parseInt(getIntent().getStringExtra("circuit_id"));
        }
        if (objectid <= 0 && getIntent().hasExtra("object_id")) {
            objectid = Integer.parseInt(getIntent().getStringExtra("object_id"));
        }
        if (player_id <= 0 && getIntent().hasExtra("player_id")) {
            player_id = Integer.parseInt(getIntent().getStringExtra("player_id"));
        }
        // The intent is cleared before any branch acts, so it is handled at most once, even when
        // no view ends up pushed.
        getIntent().replaceExtras(new Bundle());
        getIntent().setAction("");
        getIntent().setData(null);
        if (simulateLaunchedWithUri) {//DBG
            id = 6872;
            objectid = 144991;
        }

        if(id > 0) {

            // A direct launch needs both the parameter flag and the circuit already downloaded.
            // Otherwise the code falls through to showing a circuit view.
            if (ParamsManager.getInstance().LAUNCH_CIRCUIT_AUTOMATICALLY_AFTER_PUSH_NOTIFICATION()) {
                if (Settings.getInstance().isCircuitOwnedAndDownloaded(id)) {
                    JDPEventLogger.getInstance().addEvent("Launch game : "+id+" from launch intent (url or push notif)");
                    PlayingManager.getInstance().launchGame(id, objectid, null, false, false);
                    clearLaunchUriDataAndIntent();
                    show();
                    return true;
                }
            }
            // The view is pushed only if the current tab's activity is a FlipperActivity. If it is
            // not, false is returned with the intent already cleared.
            Activity activity = getCurrentActivity();
            if(activity instanceof FlipperActivity) {
                LinearLayout gamesView = null;
                // Choice of view: in a Furet3 app a downloaded circuit gets a GameView, otherwise
                // a Furet3JoinView. Outside Furet3, a downloaded circuit gets a GameViewF2 in
                // Furet2 mode or a GameView, otherwise a GamesView. The code string is "@ID"+id,
                // prefixed with "test" when test is 1; for example, id 42 with test=1 gives
                // "test@ID42".
                if(AppManager.FURET3_APP) {
                    if(Settings.getInstance().isCircuitOwnedAndDownloaded(id)) {
                        CircuitShort circ = Settings.getInstance().GetCircuitShort(id);
                        gamesView = new GameView((FlipperActivity) activity, circ, true, objectid, player_id, null, false, "", -1);
                    } else {
                        gamesView = test == 1?
                            new Furet3JoinView((FlipperActivity) activity, null, true, "test@ID" + id, false, id, objectid, player_id, "") :
                            new Furet3JoinView((FlipperActivity) activity, null, true, "@ID" + id, false, id, objectid, player_id, "");
                    }

                } else {
                    if(Settings.getInstance().isCircuitOwnedAndDownloaded(id)) {
                        CircuitShort circ = Settings.getInstance().GetCircuitShort(id);
                        gamesView = AppManager.getInstance().isFuret2()?
                            new GameViewF2((FlipperActivity) activity, circ, true, player_id, null)
                            :
                            new GameView((FlipperActivity) activity, circ, true, objectid, player_id, null, false, "", id);
                    } else {
                        gamesView = test == 1?
                                new GamesView((FlipperActivity)activity, null, true, false, "test@ID"+id, false, id, objectid, player_id) :
                                new GamesView((FlipperActivity)activity, null, true, false, "@ID"+id, false, id, objectid, player_id);
                    }
                }
                ((FlipperActivity) activity).push(gamesView, false);
                // AppManager.exitGame runs after the push, before the intent is cleared and the
                // portal shown.
                AppManager.getInstance().exitGame();
                clearLaunchUriDataAndIntent();
                show();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a game launch was started or a single-game direct download is running or
     * was started. The caller skips the tutorial in both cases.
     */
    protected boolean checkAutoLaunch() {
        if(checkAutoLaunchOnlyOnce) return false;
        checkAutoLaunchOnlyOnce = true;
        boolean canAutolauch = false;
        // Read from the "state" preferences with a default of 0, so a fresh install skips the
        // last-played branch.
        int lastPlayedCircuitId = Settings.getInstance().sharedPreferencesReadInt("lastPlayedCircuitId", "state", 0);

        // Because of the else-if, single-game handling runs only when this condition fails. If
        // this branch is entered but launches nothing, the method returns false without trying the
        // single-game path.
        if (lastPlayedCircuitId > 0
                && (
                buildWithSingleGameID <= 0
                || ParamsManager.getInstance().LAUNCH_LAST_PLAYED_CIRCUIT_EVEN_IF_STARTING_CIRCUIT()
        )
            ) {

            // A launch from a link or notification wins over resuming the last game.
            if (!isLaunchedWithIntentUri() && Settings.getInstance().isCircuitOwnedAndDownloaded(lastPlayedCircuitId)) {
                // With this flag, any downloaded last circuit qualifies; without it, the circuit
                // qualifies only if LAUNCH_LAST_PLAYED_CIRCUIT is set and it is not completed.
                canAutolauch = ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED();
                if (!canAutolauch) {
                    //vérif dernier jeu
                    if (ParamsManager.getInstance().LAUNCH_LAST_PLAYED_CIRCUIT()) {
                        Circuit circuit = Settings.getInstance().loadCircuit(lastPlayedCircuitId);
                        if (circuit != null && !circuit.controller.playedCompleted) {
                            canAutolauch = true;//Joue ce circuit s'il n'est pas terminé
                        }
                    }
                }
                if (canAutolauch) {
                    // The circuit is loaded again because the first load happens only on the
                    // LAUNCH_LAST_PLAYED_CIRCUIT path. A circuit that fails to load is not launched.
                    Circuit circuit = Settings.getInstance().loadCircuit(lastPlayedCircuitId);
                    if (circuit == null || circuit.controller.isRaceOver() || !circuit.controller.isRaceStarted() || circuit.controller.playBlockedByServer) {
                        //Partie terminée, pas démarrée ou bloquée : pas de lancement auto
                        canAutolauch = false;
                    }
                }
                if (canAutolauch) {
                    JDPEventLogger.getInstance().addEvent("Launch last game played : "+lastPlayedCircuitId+" from portal");
                    PlayingManager.getInstance().launchGame(lastPlayedCircuitId, -1, null, true, false);
                    return true;
                }
            }
        } else if (buildWithSingleGameID > 0) {
            // Single-game build: a circuit that is not yet downloaded is downloaded directly if
            // allowed; an owned one may be launched at once.
            if (!Settings.getInstance().isCircuitOwnedAndDownloaded(buildWithSingleGameID)) {
                if (AppManager.DOWNLOAD_STARTING_CIRCUIT_DIRECLTY) {
                    if (directdownloadActions == null || !directdownloadActions.isDownloading()) {//prevent onResume relaunching dl
                        JDPEventLogger.getInstance().addEvent("Download game : "+buildWithSingleGameID+" from portal");
                        // The portal content stays hidden during the download unless in test mode.
                        if(!testMode) {container.setVisibility(View.INVISIBLE);}

                        directdownloadActions = new CircuitActions(Settings.getInstance().loadCircuitShort(buildWithSingleGameID), -1, -1);
                        directdownloadActions.actionDownload();
                    }
                    // True even when a download is already running, so a resume during the
                    // download shows neither the tutorial nor a launch.
                    return true;
                }
            } else {
                if (AppManager.SINGLE_GAME_MODE_SHOW_CIRCUIT_ONLY_WHEN_NOT_DOWNLOADED && !isLaunchedWithIntentUri()) {
                    //Si pas de push notif, on envoie directement le jeu.
                    if (directdownloadActions == null || !directdownloadActions.isDownloading()) {//prevent onResume relaunching game
                        JDPEventLogger.getInstance().addEvent("Launch game : "+buildWithSingleGameID+" from portal");
                        PlayingManager.getInstance().launchGame(buildWithSingleGameID, -1, null, true, false);
                        return true;
                    }
                }
            }
            // Single-game builds that neither download nor launch fall through to the tutorial.
            return false;
        }
        return false;
    }

    /**
     * The portal is singleTask: a link or a notification reaching the running portal comes here,
     * and onResume, which follows, handles it as the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public boolean isShowable() {
        return !launchHidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Settings.getInstance().postInit(this);
        Settings.getInstance().load();
        // Only one portal is kept: any earlier one is finished and this instance replaces it
        // before super.onCreate runs.
        Activity old = Settings.getInstance().portalActivity;
        if (Settings.getInstance().portalActivity != null) {
            Settings.getInstance().portalActivity.finish();//Parfois on a 2 portal en parallele, il faut finir la précedente
        }
        Settings.getInstance().portalActivity = this;
        JDPEventLogger.getInstance().addEvent("Create portalActiviy="+Settings.getInstance().portalActivity+" (old portalActivity="+old+") engineActiviy="+PlayingManager.getInstance().engineActivity);
        super.onCreate(savedInstanceState);

        setContentView(Settings.getLayoutId("jdp_engine"));

        // Fills the superclass's hideContent view from the freshly inflated layout.
        hideContent = findViewById(Settings.getResourceId("jdp_hidecontent"));

        container = (FrameLayout) findViewById(Settings.getResourceId("jdp_enginecontainer"));

        container.setBackgroundColor(Settings.getBackgroundColor(null));

        initDrawer();

        tabHost = getTabHost();

        // These snapshots must match the live values in onResume, or the portal restarts itself.
        testMode = Settings.getInstance().testMode;

        buildWithSingleGameID = AppManager.getInstance().getSingleGameID();

        // A single-game build outside test mode gets only the library tab. Other builds get
        // my-games, search or join, map and catalog tabs according to the flags.
        if(buildWithSingleGameID > 0 && !testMode) {
            //cas des singleGame
            Intent intent = new Intent(this, LibraryActivity.class);
            tabHost.addTab(tabHost.newTabSpec(LIBRARYTAB).setIndicator(Settings.getString("jdp_MyLibrary"), Settings.getDrawable("jdp_biblio")).setContent(intent));
            tabsTags.add(LIBRARYTAB);
        } else {
            if (AppManager.FURET3_APP && AppManager.FURET3_SHOW_MYGAMES) {
                JDPEventLogger.getInstance().addEvent("Show my games");
                Intent intent = new Intent().setClass(this, Furet3MyGamesWebActivity.class);
                tabHost.addTab(tabHost.newTabSpec(F3MYGAMESTAB).setIndicator(Settings.getString("jdp_TabMyGames"), Settings.getDrawable("jdp_mygames")).setContent(intent));
                tabsTags.add(F3MYGAMESTAB);
            }
            // One SearchActivity intent backs the search tab, labelled "Join" in Furet3 apps and
            // "Search" otherwise.
            Intent intent = new Intent().setClass(this, SearchActivity.class);
            if(AppManager.FURET3_APP) {
                if(AppManager.FURET3_SHOW_JOIN || AppManager.FURET3_SHOW_JOIN_AND_MYSESSIONS) {
                    tabHost.addTab(tabHost.newTabSpec(SEARCHTAB).setIndicator(Settings.getString("jdp_TabJoin"), Settings.getDrawable("jdp_join")).setContent(intent));
                    tabsTags.add(SEARCHTAB);
                }
            } else if(AppManager.SHOW_SEARCH || testMode) {
                tabHost.addTab(tabHost.newTabSpec(SEARCHTAB).setIndicator(Settings.getString("jdp_Search"), Settings.getDrawable("jdp_zoom")).setContent(intent));
                tabsTags.add(SEARCHTAB);
            }

            if (AppManager.SHOW_SEARCH_MAP) {
                JDPEventLogger.getInstance().addEvent("Show search map");
                intent = new Intent().setClass(this, Mapv2SearchActivity.class);
                tabHost.addTab(tabHost.newTabSpec(SEARCHMAPTAB).setIndicator(Settings.getString("jdp_Map"), Settings.getDrawable("jdp_map")).setContent(intent));
                tabsTags.add(SEARCHMAPTAB);
            }
            if(AppManager.FURET3_APP && AppManager.FURET3_SHOW_CATALOG) {
                JDPEventLogger.getInstance().addEvent("Show catalog");
                intent = new Intent().setClass(this, Furet3ListWebActivity.class);
                tabHost.addTab(tabHost.newTabSpec(F3LISTTAB).setIndicator(Settings.getString("jdp_TabList"), Settings.getDrawable("jdp_list")).setContent(intent));
                tabsTags.add(F3LISTTAB);
            }
        }

        if(!testMode) {
            // Outside test mode, tabs change only through selectTab, for example via
            // selectSearchTab and selectSearchMapTab.
            tabHost.getTabWidget().setVisibility(View.GONE);
        }

        tabHost.setOnTabChangedListener(this);

        // In Furet3 apps, tabs are tried in order (search, library, my games, catalog), stopping
        // at the first that is current or exists. Single-game builds keep the first added tab as
        // current.
        if(AppManager.FURET3_APP) {
            if(selectTab(SEARCHTAB)<0) if(selectTab(LIBRARYTAB)<0) if(selectTab(F3MYGAMESTAB)<0) selectTab(F3LISTTAB);
        } else if(buildWithSingleGameID <= 0 && selectTab(SEARCHTAB)<0) {
            selectTab(LIBRARYTAB);
        }

        Misc.setTabColor(tabHost);
    }

    /**
     * Returns 0 if the tab is already current, -1 if it was never added, and 1 after switching to
     * it.
     */
    private int selectTab(String tab) {
        String curTag = tabHost.getCurrentTabTag();
        if(curTag.equals(tab)) return 0;
        if(!tabsTags.contains(tab)) return -1;
        tabHost.setCurrentTabByTag(tab);
        return 1;
    }

    public void selectSearchTab() {
        JDPEventLogger.getInstance().addEvent("Back to portal from searchMap");
        selectTab(SEARCHTAB);
    }

    public void selectSearchMapTab() {
        JDPEventLogger.getInstance().addEvent("Open searchMap");
        selectTab(SEARCHMAPTAB);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
