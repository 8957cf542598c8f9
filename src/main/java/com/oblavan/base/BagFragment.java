/*
 * Shows the played circuit's bag of objects in a ViewFlipper. playedCircuitChanged clears the
 * flipper and pushes a list of the circuit's objects. It then opens the circuit's home object if
 * it has one, and an object named by the launching intent's link or extra. With a home object, the
 * view at index 1 acts as the root, so popping and root navigation stop there instead of at the
 * list. event hands played-circuit, object and gold change actions to the matching refresh; this
 * class registers for the object and gold ones.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.furetutils.components.NavBarView;

import java.util.ArrayList;

public class BagFragment extends EngineFlipperFragment {


    @Override
    public int getFragmentId() {
        return BAG_FRAGMENT_ID;
    }

    @Override
    public void initNavBar(NavBarView navbarView) {
        super.initNavBar(navbarView);
    }

    @Override
    protected void updateNavBarButtons(NavBarView navbarView) {
        super.updateNavBarButtons(navbarView);

        updateNavBarBackButtonFirstTab(navbarView);
        navBarCheckShowHomeButton(navbarView);
        navBarCheckDynamicLists(navbarView);
        navBarCheckEmptyMenu(navbarView);
    }

    @Override
    protected boolean CanShowNavBarShowMapButton() {
        return PlayingManager.getInstance().playedCircuit.showNavbarMapButton > 0;
    }

    /**
     * With a home object the flipper holds the list at 0 and the home view at 1, so popping is
     * allowed only above index 1; e.g. with the home view displayed (index 1) nothing can be
     * popped.
     */
    @Override
    public boolean canPop() {
        if (PlayingManager.getInstance().playedCircuit.homeObjectId > 0) {
            return (flipper.getDisplayedChild() > 1);
        } else {
            return super.canPop();
        }
    }

    /**
     * The root is the home object view at index 1 when there is one, otherwise whatever the parent
     * class treats as root.
     */
    @Override
    public boolean root(boolean animated) {
        if (PlayingManager.getInstance().playedCircuit.homeObjectId > 0) {
            return backToIndex(1, animated);
        } else {
            return super.root(animated);
        }
    }

    public void showObjectFromRoot(BagObject object, boolean animated) {
        root(false);
        showObject(object, animated);
    }



    protected void registerReceiver() {
        super.registerReceiver();

        // A single receiver is created on first use and reused for later registrations.
        if (receiver == null) {
            receiver = new ActivityReceiver(this);
        }

        // On these platform levels the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getActivity().registerReceiver(receiver, new IntentFilter(ActivityReceiver.GOLD_CHANGED_INTENT), Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter(ActivityReceiver.OBJECTS_CHANGED_INTENT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter(ActivityReceiver.GOLD_CHANGED_INTENT));
            getActivity().registerReceiver(receiver, new IntentFilter(ActivityReceiver.OBJECTS_CHANGED_INTENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public BagFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(Settings.getLayoutId("jdp_bag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flipper must be looked up before playedCircuitChanged, which clears and refills it.
        flipper = (ViewFlipper) getView().findViewById(Settings.getResourceId("jdp_bagviewflipper"));
        checkStartngView();
        playedCircuitChanged();
    }

    public void playedCircuitChanged() {
        final Circuit playedCircuit = PlayingManager.getInstance().playedCircuit;
        // Leaves the flipper untouched when no circuit is being played.
        if (playedCircuit == null) {
            return;
        }

        flipper.removeAllViews();
        topLevel = -1;

        CircuitController playedCircuitController = playedCircuit.controller;
        ArrayList<BagObject> objects = playedCircuitController.bagObjects;
        // The controller's search parameters and object order are prepared before the list view is
        // built from the same object list.
        playedCircuitController.bagSearchParameters.reset();
        playedCircuitController.checkHiddenExternalCircuitObjectReference();
        playedCircuitController.reorderObjectsIfNeeded();

        BagObjectsView objectsView = new BagObjectsView(getActivity(), objects);
        backToIndex(0, false);
        push(objectsView, false);

        // The home object opens on top of the list, becoming index 1, which canPop and root treat
        // as the base.
        if (playedCircuit.homeObjectId > 0) {
            BagObject homeBagObject = playedCircuit.controller.getObjectWithId(playedCircuit.homeObjectId);
            showObject(homeBagObject, false);
        }

        int objectId = -1;
        String objectIdAsString;
        // The link's object_id query parameter is tried first; a missing URI, a missing parameter
        // or a non-number throws into the catch and leaves objectId at -1.
        Uri data = getActivity().getIntent().getData();
        try {
            objectIdAsString = data.getQueryParameter("object_id");
            objectId = Integer.parseInt(objectIdAsString);
        } catch (Exception e) {
            // no usable object_id in the deep link
        }
        // The int extra object_id is consulted only when the link gave no positive id, and
        // defaults to -1.
        if (objectId <= 0 && getActivity().getIntent().hasExtra("object_id")) {
            objectId = getActivity().getIntent().getIntExtra("object_id", -1);
        }

        // E.g. a link carrying object_id=12 opens object 12 on top of the list or home view.
        if (objectId > 0) {
            BagObject objectFromLink = playedCircuit.controller.getObjectWithId(objectId);
            showObject(objectFromLink, false);
        }
        // Clearing the extras and data keeps a later played-circuit change from reopening the same
        // linked object.
        getActivity().getIntent().replaceExtras(new Bundle());
        getActivity().getIntent().setData(null);
    }

    @Override
    public void event(String action, Intent intent) {
        if (action.equals(ActivityReceiver.PLAYED_CIRCUIT_CHANGED_INTENT)) {
            playedCircuitChanged();
        } else if (action.equals(ActivityReceiver.OBJECTS_CHANGED_INTENT)) {
            objectsChanged();
        } else if (action.equals(ActivityReceiver.GOLD_CHANGED_INTENT)) {
            goldChanged();
        }
    }

    /**
     * Scans children from the last down and returns a new list of the adapter items of the first
     * BagObjectsView found, so the most recently pushed list wins; returns null when there is
     * none.
     */
    public ArrayList<BagObject> getCurrentlySelectedList() {
        int count = flipper.getChildCount();
        for (; count > 0; ) {
            View view = flipper.getChildAt(count - 1);
            // Exact class comparison, so subclasses of BagObjectsView are passed over.
            if (view.getClass().equals(BagObjectsView.class)) {
                ArrayList<BagObject> list = new ArrayList<BagObject>();

                BagObjectsView objectsView = (BagObjectsView)view;
                int listCount = ((ArrayAdapter) objectsView.bagListView.getAdapter()).getCount();
                for (int i = 0; i < listCount; i++) {
                    list.add((BagObject) (((ArrayAdapter) objectsView.bagListView.getAdapter()).getItem(i)));
                }
                return list;

            }
            count--;
        }

        return null;
    }


}
