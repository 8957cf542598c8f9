/*
 * Portal search screen built on a ViewFlipper. onCreate pushes one root view chosen by AppManager
 * flags: F3GamesView or Furet3JoinView in the Furet3 app, otherwise GamesView. The back key goes
 * first to a GamesView shown on top, then to the base class. Two broadcasts are handled. A library
 * change refreshes every matching view in the flipper. A refresh-with-data event pops the top
 * view, hands searchDataTmp to a GamesView at the root, then clears the data.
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

import com.oblavan.base.components.portal.F3GamesView;
import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GamesView;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.townplayers.Furet3JoinView;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;

public class SearchActivity extends PortalFlipperActivity {

    /**
     * Static slot read by updateWithTmpData when the refresh broadcast arrives; it is set back to
     * null after use, so the data is applied only once.
     */
    public static ArrayList<CircuitShort> searchDataTmp = null;


    @Override
    public void initNavBar(NavBarView view) {
        super.initNavBar(view);

        // The map button is added only when SHOW_SEARCH_MAP is set; clicking it switches the
        // portal activity to its search map tab.
        if ( AppManager.SHOW_SEARCH_MAP){
            view.addImageButton(Settings.getDrawable("jdp_navbarcircuitsmap"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Settings.getInstance().portalActivity.selectSearchMapTab();
                }

            }, true, false,"circuitsmapbutton");

        }


    }

    public boolean back(){

        View topView = flipper.getCurrentView();
        if ( topView instanceof GamesView ){
            GamesView gamesView = (GamesView)topView;
            // A true result means the GamesView handled back itself, so the flipper is not popped.
            if ( gamesView.back()){
                return true;
            }
        }
        return super.back();
    }

    protected  void registerReceiver(){
        super.registerReceiver();
        // One receiver instance is created lazily and reused for both filters.
        if (receiver == null) {
            receiver = new ActivityReceiver(this);
        }
        // On SDK 26 and above the receiver is registered as not exported, so it is limited to
        // broadcasts sent within this app.
        if (Build.VERSION.SDK_INT >= 26) {
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.SEARCH_CIRCUITS_REFRESH_WITH_DATA"), Context.RECEIVER_NOT_EXPORTED);
        }
        else{
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.LIBRARY_CHANGED"));
            this.registerReceiver(receiver, new IntentFilter("com.oblavan.base.SEARCH_CIRCUITS_REFRESH_WITH_DATA"));
        }

    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // The back key always goes through back(); other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return back();
        }
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void openOptionsMenu() {
        JDPEventLogger.getInstance().addEvent("Open option from search");
        Settings.getInstance().portalActivity.openOptionsMenu();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Settings.getLayoutId("jdp_search"));


        flipper = (ViewFlipper) findViewById(Settings
                .getResourceId("jdp_searchviewflipper"));


        if (AppManager.FURET3_APP){
            if (AppManager.FURET3_SHOW_JOIN_AND_MYSESSIONS){
                F3GamesView gamesView = new F3GamesView(this,Settings.getInstance().getLibraryShortCircuitsReverse());
                push(gamesView, false);
            }
            else{
                Furet3JoinView joinView = new Furet3JoinView(this,null,true);
                push(joinView, false);
            }

        }
        else{
            GamesView gamesView = new GamesView(this,null,true);
            push(gamesView, false);
        }


    }

    public void libraryChanged(){
        int nb = flipper.getChildCount();
        // Every child in the flipper is checked, not just the visible one, so views lower in the
        // stack are also current when the user returns to them.
        for ( int i=0;i<nb;i++){
            View view = flipper.getChildAt(i);
            // Exact class comparison, not instanceof, so each view matches only its own branch
            // even if one class extends another.
            if (view.getClass().equals(GamesView.class) ){
                GamesView gamesView = (GamesView)view;
                gamesView.updateMyGames();
            }
            else if (view.getClass().equals(GameView.class) ){
                GameView gameView = (GameView)view;
                gameView.updateUI();
            }
            else if (view.getClass().equals(F3GamesView.class) ){
                F3GamesView gamesView = (F3GamesView)view;
                gamesView.updateMyGames();
            }



        }
    }



    protected void updateWithTmpData(){
        if ( searchDataTmp != null) {
            // The top view is popped before child 0 is read, so the refreshed root list is shown.
            pop(false);
            View view = flipper.getChildAt(0);
            if (view.getClass().equals(GamesView.class)) {
                GamesView gamelist = ((GamesView) view);
                gamelist.updateWithData(searchDataTmp);
            }
            // The data is cleared even when the root is not a GamesView, so it is never applied
            // later.
            searchDataTmp = null;
        }
    }

    @Override
    public void event(String action, Intent intent) {
        // A library change is checked first; any other action apart from the refresh is ignored.
        if ( action.equals("com.oblavan.base.LIBRARY_CHANGED")) {
            libraryChanged();
        }
        else if ( action.equals("com.oblavan.base.SEARCH_CIRCUITS_REFRESH_WITH_DATA") ){
            updateWithTmpData();
        }
    }



}
