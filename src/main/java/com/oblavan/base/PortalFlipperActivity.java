/*
 * Flipper activity used as the content of a portal tab, holding a stack of circuit views. Back
 * pops that stack, and at the root it is swallowed unless the app may be quit with back. Nav bar
 * buttons reflect whether a pop is allowed, whether the portal has drawer items, and whether an
 * app tutorial is set. Drawer items come from the current GameView, and the options menu is
 * delegated to the registered portal.
 */
package com.oblavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblavan.base.components.portal.GameView;
import com.oblavan.furetutils.components.NavBarView;

import java.util.ArrayList;

public class PortalFlipperActivity extends FlipperActivity implements ApplicationNotifiable {

    /**
     * Returns true when the back press is handled. At the root, it is reported as handled when
     * CAN_QUIT_APP_WITH_BACK is false, so the app is not left.
     */
    public boolean back() {
        boolean res = super.pop(true);

        if (!res && !AppManager.CAN_QUIT_APP_WITH_BACK) {
            //Empeche de quitter l'app, ce geste ne servira a rien
            return true;
        }
        return res;
    }


    @Override
    public void onDestroy() {
        // The receiver is unregistered only when it is non-null; registerReceiver here leaves it
        // unset.
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver();
    }

    @Override
    public void initNavBar(NavBarView navBarView) {
        super.initNavBar(navBarView);

        Settings.initPortalNavBar(navBarView);
    }

    @Override
    public boolean canPop() {
        if (super.canPop()) {
            View currentView = flipper.getCurrentView();
            // Popping is refused on a GameView showing an interrupted circuit's description when
            // NO_BACK_ON_INTERRUPTED_CIRCUIT_DESCRIPTION is set.
            return !(currentView instanceof GameView && ((GameView)currentView).isInterruptedCircuitDescription() && ParamsManager.getInstance().NO_BACK_ON_INTERRUPTED_CIRCUIT_DESCRIPTION());
        }
        return false;
    }

    @Override
    public void updateNavBarButtons(NavBarView navBarView) {
        navBarView.showBackButton();
        if (!canPop()) navBarView.hideBackButton();

        // The portal's menu items include this activity's own items when it is the current tab, so
        // the menu button hides only when both lists are empty.
        if (Settings.getInstance().portalActivity != null) {
            if (Settings.getInstance().portalActivity.getMenuItems().size() == 0) {
                navBarView.hideMenuButton();
            } else {
                navBarView.showMenuButton();
            }
        }

        // The tutorial button is added only when APP_TUTORIAL is a non-empty string.
        if (ParamsManager.getInstance().APP_TUTORIAL().length() > 0)
            navBarView.addImageButton(Settings.getDrawable("jdp_navbartuto"), new View.OnClickListener() {
                public void onClick(View v) {
                    Settings.getInstance().portalActivity.launchAppTutorial();
                }
            }, false, false, "portaltuto");
    }

    protected ActivityReceiver receiver;
    protected void registerReceiver() {
    }

    @Override
    public void event(String name, Intent context) {
    }

    public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems() {
        ArrayList<SideMenuTabActivity.DrawerMenuItem> res = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();

        View currentView = flipper.getCurrentView();
        // Only a current view that is a GameView, including its subclasses, passes.
        if (currentView instanceof GameView) {
            res.addAll(((GameView)currentView).getMenuItems());
        }


        return res;
    }

    @Override
    public void openOptionsMenu() {
        // Relies on Settings.portalActivity, which is set in PortalActivity.onCreate.
        Settings.getInstance().portalActivity.openOptionsMenu();
    }
}
