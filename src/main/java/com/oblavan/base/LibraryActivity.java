/*
 * Fills the flipper with one root view chosen by the single-game id: the owned game's page, a
 * lookup page for a game not owned yet, or the full library list. A library-changed broadcast
 * refreshes every view in the flipper, each in the way its type needs. The back key goes first to
 * a GamesView on top, then to the parent's stack.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GameViewF2;
import com.oblavan.base.components.portal.GamesView;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.furetutils.components.NavBarView;

/**
 * The portal's tab of a single-game app: the page of its game, whose menu updates, restarts or
 * deletes it (a game not owned yet is first looked up on the server). Without a single game it
 * lists the downloaded circuits.
 */
public class LibraryActivity extends PortalFlipperActivity {

    /**
     * The list of the downloaded circuits; null in a single-game app.
     */
    protected GamesView libraryView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Settings.getLayoutId("jdp_search"));

        flipper = (ViewFlipper) findViewById(Settings.getResourceId("jdp_searchviewflipper"));

        // An id of 0 or less means the app is not tied to one game; a positive id is then checked
        // against the games owned on this device.
        int singleGameID = AppManager.getInstance().getSingleGameID();
        if (singleGameID > 0 && Settings.getInstance().isCircuitOwned(singleGameID)) {
            CircuitShort circuit = Settings.getInstance().loadCircuitShort(singleGameID);
            push(AppManager.getInstance().isFuret2() ?
                    new GameViewF2(this, circuit, false, -1, null) :
                    new GameView(this, circuit, false, -1, -1, null, false, "", -1), false);
        } else if (singleGameID > 0) {
            // the library has nothing of it yet: the server describes it, then its page opens
            push(new GamesView(this, null, false, false, "@ID" + singleGameID, false, singleGameID, -1, -1), false);
        } else {
            // Kept in a field so that event() can recognise this exact view and give it the fresh
            // library list.
            libraryView = new GamesView(this, Settings.getInstance().getLibraryShortCircuitsReverse(), true);
            push(libraryView, false);
        }
    }

    @Override
    protected void registerReceiver() {
        // The parent may already have created the receiver; it is only created here when none
        // exists, so the same receiver gets the library action.
        super.registerReceiver();
        if (receiver == null) {
            receiver = new ActivityReceiver(this);
        }
        // From API 26 the receiver is registered as not exported, so only broadcasts sent from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= 26) {
            this.registerReceiver(receiver, new IntentFilter(ActivityReceiver.LIBRARY_CHANGED_INTENT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, new IntentFilter(ActivityReceiver.LIBRARY_CHANGED_INTENT));
        }
    }

    @Override
    public void event(String action, Intent intent) {
        if (action.equals(ActivityReceiver.LIBRARY_CHANGED_INTENT)) {
            // The order of the tests matters: libraryView is itself a GamesView, so the identity
            // test must come before the instanceof GamesView test, or the library would get
            // updateMyGames() instead of the reloaded list.
            for (int i = 0; i < flipper.getChildCount(); i++) {
                View view = flipper.getChildAt(i);
                if (view instanceof GameView) {
                    ((GameView) view).updateUI();
                } else if (view == libraryView) {
                    libraryView.updateWithData(Settings.getInstance().getLibraryShortCircuitsReverse());
                } else if (view instanceof GamesView) {
                    ((GamesView) view).updateMyGames();
                }
            }
        }
    }

    @Override
    public void updateNavBarButtons(NavBarView navBarView) {
        super.updateNavBarButtons(navBarView);
        // On a game page the menu button stays only when the app constant allows it.
        if (!AppManager.SINGLE_GAME_MODE_SHOW_MENU_BUTTON_ON_CIRCUIT && flipper.getCurrentView() instanceof GameView) {
            navBarView.hideMenuButton();
        }
    }

    public boolean back() {
        View topView = flipper.getCurrentView();
        // A GamesView that returns true from back() handled the key itself, so nothing is popped.
        if (topView instanceof GamesView && ((GamesView) topView).back()) {
            return true;
        }
        return super.back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always goes to back(), and its result is returned, so super.onKeyDown
            // never sees it.
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
