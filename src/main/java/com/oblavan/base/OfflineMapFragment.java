/*
 * Builds one gallery image for each offline map of the played circuit, puts the gallery at the
 * root of the flipper and starts on the first map the game asked for. The engine's broadcasts are
 * passed on to the gallery. Its pause state follows both the fragment lifecycle and the map tab
 * being shown or hidden. The nav bar can hide the back button, shows a maps-list button when there
 * are several maps, and shows the menu button when views are stacked on the map.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.oblavan.base.components.imagezoom.OfflineMapGallery;
import com.oblavan.base.components.imagezoom.OfflineMapGallery.OfflineMapGalleryImageDefinition;
import com.oblavan.base.data.Circuit;
import com.oblavan.furetutils.components.NavBarView;

import java.util.ArrayList;

/**
 * Map slot of the playing engine for a circuit whose map object is an offline map (type 14): the
 * circuit's map images in an OfflineMapGallery (engine mode 2) at the root of the flipper. Its
 * layout tags the nav bar "FragmentOfflineMap", the tag EngineActivity adds it with.
 */
public class OfflineMapFragment extends EngineFlipperFragment {

    /**
     * Null before onActivityCreated and after onDestroyView; each method that uses it checks for
     * null first.
     */
    public OfflineMapGallery gallery;
    /**
     * Set while the map is hidden; the recenter then runs the next time the map is shown.
     */
    public boolean requestRecenterWhenMapShown = false;

    @Override
    public int getFragmentId() {
        return EngineFlipperFragment.OFFLINE_MAP_FRAGMENT_ID;
    }

    @Override
    public boolean canShowNavBarRiddlesList() {
        return AppManager.SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP;
    }

    @Override
    public boolean canShowNavBarOptions() {
        return AppManager.SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP;
    }

    @Override
    public void initNavBar(NavBarView navBar) {
        super.initNavBar(navBar);
        // The back button is hidden only when the engine has neither a riddle tab nor a bag tab;
        // any one of the three parameters below then hides it.
        boolean hasTabs = PlayingManager.getInstance().engineActivity.hasRiddleTab() || PlayingManager.getInstance().engineActivity.hasBagTab();
        if (!hasTabs) {
            boolean hideBackButton = ParamsManager.getInstance().DONT_GO_BACK_TO_PORTAL();
            hideBackButton |= ParamsManager.getInstance().DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR();
            hideBackButton |= ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED();
            if (hideBackButton) {
                navBar.hideBackButton();
            }
        }

        // With several maps, the nav bar opens the list of maps to pick one.
        Circuit c = PlayingManager.getInstance().playedCircuit;
        // With a single map there is nothing to choose, so no list button is added.
        if (c != null && c.controller.offlineMaps.size() > 1) {
            navBar.addImageButton(
                    Settings.getDrawable("jdp_navbarmapslistbutton"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlayingManager.getInstance().engineActivity.showMapsMenu();
                        }
                    },
                    false,
                    false,
                    "mapslist");
        }

        updateMapBackButton(navBar);
    }

    @Override
    protected void updateNavBarButtons(NavBarView navBar) {
        super.updateNavBarButtons(navBar);
        navBarCheckShowHomeButtonOnMap(navBar);
        updateMapBackButton(navBar);

        // With a view pushed on the map the menu button always shows; at the root it is hidden
        // unless options are allowed on the map.
        if (canPop()) {
            navBar.showMenuButton();
        } else {
            if (!canShowNavBarOptions())
                navBar.hideMenuButton();
        }
    }

    @Override
    protected void registerReceiver() {
        super.registerReceiver();
        if (receiver == null) {
            receiver = new ActivityReceiver(this);
        }
        // The fragment registers the same receiver once for each of these five actions, each with
        // its own filter.
        String[] actions = {ActivityReceiver.ANNOTATIONS_CHANGED_INTENT, ActivityReceiver.MAP_RECENTER_INTENT,
                ActivityReceiver.OFFLINEMAP_INDEXES_INTENT, ActivityReceiver.MAP_TAB_SHOWN_INTENT, ActivityReceiver.MAP_TAB_HIDDEN_INTENT};
        for (String action : actions) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getActivity().registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, new IntentFilter(action));
            }
        }
    }

    @Override
    public void event(String intent, Intent extra) {
        // Events that come before the gallery exists, or after its view is destroyed, are dropped.
        if (gallery == null) return;
        if (intent.equals(ActivityReceiver.ANNOTATIONS_CHANGED_INTENT)) {
            gallery.annotationsChanged();
        } else if (intent.equals(ActivityReceiver.MAP_RECENTER_INTENT)) {
            gallery.requestRecenter();
        } else if (intent.equals(ActivityReceiver.OFFLINEMAP_INDEXES_INTENT)) {
            ArrayList<Integer> wanted = PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes;
            // A null or empty list of wanted indexes leaves the gallery on its current map.
            if (wanted != null && wanted.size() > 0) gallery.wantedIndexes(wanted);
        } else if (intent.equals(ActivityReceiver.MAP_TAB_SHOWN_INTENT)) {
            gallery.pause(false);
        } else if (intent.equals(ActivityReceiver.MAP_TAB_HIDDEN_INTENT)) {
            // The open callout is closed before the gallery pauses, so it does not stay up while
            // the map is hidden.
            gallery.hideCallout();
            gallery.pause(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container itself.
        return inflater.inflate(Settings.getLayoutId("jdp_offlinemap"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is the view that onCreateView returned, so the flipper comes from this
        // fragment's own layout.
        flipper = (ViewFlipper) getView().findViewById(Settings.getResourceId("jdp_offlinemapviewflipper"));

        Circuit circuit = PlayingManager.getInstance().playedCircuit;
        ArrayList<OfflineMapGalleryImageDefinition> images = new ArrayList<OfflineMapGalleryImageDefinition>();
        for (String map : circuit.controller.offlineMaps) {
            images.add(new OfflineMapGalleryImageDefinition(map, false, false));
        }
        // The map the game last asked for is shown first.
        int startIndex = 0;
        ArrayList<Integer> wanted = circuit.controller.wantedOfflineMapIndexes;
        // An index outside the list is ignored: with 3 maps, wanted [5] starts at 0, while wanted
        // [1, 0] starts at 1.
        if (wanted != null && wanted.size() > 0 && wanted.get(0) < images.size()) startIndex = wanted.get(0);
        // 2 is the engine mode of the gallery.
        gallery = new OfflineMapGallery(getActivity(), images, null, 2, startIndex);
        flipper.addView(gallery, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        checkStartngView();

        // mapShown may have come before the gallery existed.
        mapShown();
    }

    /**
     * Called each time EngineActivity shows this map.
     */
    public void mapShown() {
        if (gallery != null && requestRecenterWhenMapShown) {
            // The flag is cleared before the recenter, so a request waiting for the map runs only
            // once.
            requestRecenterWhenMapShown = false;
            gallery.requestRecenter();
        }
    }

    public void showMap(int index) {
        if (gallery != null) gallery.showMap(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused on resume; the map-tab-shown event unpauses the gallery
        // later.
        if (gallery != null && !isHidden()) gallery.pause(false);
    }

    @Override
    public void onPause() {
        if (gallery != null) gallery.pause(true);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (gallery != null) {
            // The gallery is released and the field set to null, so later events and lifecycle
            // calls leave it alone.
            gallery.onDestroy();
            gallery = null;
        }
        super.onDestroyView();
    }
}
