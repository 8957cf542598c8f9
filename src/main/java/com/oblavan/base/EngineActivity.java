/*
 * Runs the game screen: a tab host whose tabs are the riddles and bag activities, a map overlay
 * fragment laid over the same container, and a right-side drawer menu. onCreate builds the tabs
 * from PlayingManager's played circuit, restores or downloads that circuit, and picks the starting
 * tab; setCircuit persists the circuit ID and drops the old map fragments. Navigation helpers act
 * on the front flipper, which is the map fragment while mapIsShown_id is positive and the selected
 * tab's flipper otherwise; hideMap, showMap and selectTab keep that state in step. The initial
 * download, reload and restart report to resultCircuit, which relaunches the game and finishes
 * this activity on success. Back presses unwind the map, the flipper and the first tab before
 * leaving.
 */
package com.oblavan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.oblavan.base.components.SimpleMessageFragment;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.DynamicListManager;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.push.PushManager;
import com.oblavan.def.R;
import com.oblavan.furetutils.ExtendedFragment;
import com.oblavan.furetutils.ReclickableTabHost;
import com.oblavan.furetutils.components.MessageView;
import com.oblavan.utils.Debug;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that plays the game: holds the game tabs bar (riddles, bag, map)
 * and the side menu.
 */
public class EngineActivity extends SideMenuTabActivity  implements JDPLocationManager.JDPLocationRequestListener, TabHost.OnTabChangeListener, ReclickableTabHost.OnReClickListener, CircuitDownloader.ResultCircuit, WebSerivceManager.CircuitUpdateCheckResult {
	/**
	 * Frame that receives the map fragments added by showMap and the fade snapshot added by
	 * selectTab; package-private so RemoveViewAnimationListener can reach it.
	 */
	FrameLayout container;
	/**
	 * Used both as TabHost spec tags and as entries of tabsTags; compared with equals, never by
	 * identity.
	 */
	public static String BAGTAB = "BAGTAB", RIDDLESTAB = "RIDDLESTAB";
	/**
	 * Tags in the order their tabs were added, so a tag's position here is its tab index;
	 * removeTab drops the tag and the indicator view at the same position to keep the two aligned.
	 */
	private ArrayList<String> tabsTags = new ArrayList<String>(); 
	private ReclickableTabHost tabHost;
	/**
	 * Assigned only by setCircuit; the rest of this class reads PlayingManager's playedCircuit
	 * instead.
	 */
	private Circuit circuit; //the current circuit.
	/**
	 * At most one message dialog at a time: showMessage dismisses and replaces it.
	 */
	Dialog messageDialog=null;
	
	/**
	 * Map fragments are created lazily by showMap and afterwards only shown or hidden;
	 * updateMapTabIntent removes all three so the next showMap rebuilds them.
	 */
	GameMapFragment gameMapFragment = null;
	SimpleMessageFragment noMapFragment = null;
	OfflineMapFragment offlineMapFragment = null;

    /**
     * ID of the map bag object whose fragment is in front, or 0 when the tabs are in front; any
     * positive value makes getCurrentlyShownFlipperFragment route to the map.
     */
    int mapIsShown_id = 0;

    /**
     * Set while the "map unavailable" message is shown over the tabs.
     */
    boolean noMapIsShown = false;

    /**
     * Set when either map fragment reports ready; a recenter asked for before that is remembered
     * in requestMapRecenter and replayed by mapFragmentIsReady.
     */
    boolean mapFragmentReady = false;
    boolean requestMapRecenter = false;
	
 	/**
 	 * Next slot of cheatTabSequence to overwrite; wraps to 0 at the list's size.
 	 */
 	protected int cheatSequenceIndex;
 	/**
 	 * Ring buffer of the last ten tab selections, filled with placeholders in onCreate.
 	 */
 	protected ArrayList<CheatTabSelected> cheatTabSequence;
 	/**
 	 * One tab selection and when it happened; the no-argument form uses index -1, so placeholders
 	 * never match the pattern.
 	 */
 	protected class CheatTabSelected {
 		public long timeStamp;
 		public int tabIndex;
 		public CheatTabSelected(int ti) { timeStamp = System.currentTimeMillis(); tabIndex = ti; }
 		public CheatTabSelected() { timeStamp = System.currentTimeMillis(); tabIndex = -1; }
 	}
 	
	/**
	 * Selections that, made in this order within five seconds, open reloadDialog.
	 */
	int[] cheatSequence = {0,1,0,1,0,1}; //0 for riddles tab - 1 for bag tab
	

	@Override
	public void onTabReClick(int tabIndex) { //re-clicking the bag tab brings it back to its root
		// Indexes past the known tags are ignored.
		if (tabIndex>=tabsTags.size()) return;
		String tag = tabsTags.get(tabIndex);
		if (BAGTAB.equals(tag)) {
			EngineFlipperFragment filpperFragment = getCurrentlySelectedTabFlipperFragment();
			filpperFragment.root(false);
		}		
	}

	
	@Override
	public void onTabChanged(String tabTag) {
	  // Any tag other than the two known ones counts as index 0.
	  int tabIndex=0;
	  if (RIDDLESTAB.equals(tabTag))
		  tabIndex=0;
	  else if (BAGTAB.equals(tabTag))
		  tabIndex=1;
	  // Overwrites the oldest entry of the ring buffer, then advances; writing slot 9 moves the
	  // index to 10, which wraps to 0.
	  cheatTabSequence.set(cheatSequenceIndex, new CheatTabSelected(tabIndex));
	  cheatSequenceIndex++;
	  if (cheatSequenceIndex>=cheatTabSequence.size()) cheatSequenceIndex=0;
	  
	  // Runs after the advance, so cheatsCheck sees this selection as the newest entry; the
	  // indicator colors are refreshed on every change.
	  cheatsCheck(tabIndex);

	  Misc.setTabColor(tabHost);
	}
 
	
	protected void cheatsCheck(int tabIndex) {
		// The pattern is only checked when isPluginAbuDabi() holds.
		if (AppManager.getInstance().isPluginAbuDabi()) {
			long now = System.currentTimeMillis();
			// Steps back six entries from the next write slot to reach the oldest of the last six
			// selections; with an index of 2, 2-6=-4 wraps to 6, so slots 6,7,8,9,0,1 are compared
			// oldest first.
			int checkIndex = cheatSequenceIndex-cheatSequence.length;
			while (checkIndex<0) checkIndex+=cheatTabSequence.size();
			// The whole pattern must fit in five seconds: if its first entry is older than 5000 ms
			// nothing happens.
			if (now-cheatTabSequence.get(checkIndex).timeStamp>5000) return;

			boolean found=true;

			// Walks forward with wrap-around and stops at the first selection that differs from
			// the pattern.
			for(int i=0; i<cheatSequence.length; i++) {			
				if (cheatSequence[i]!=cheatTabSequence.get(checkIndex).tabIndex) {
					found=false;
					break;
				}
				checkIndex++;
				if (checkIndex>=cheatTabSequence.size()) checkIndex=0;
			}

			if (found)
				if (AppManager.getInstance().isPluginAbuDabi()) {
					reloadDialog();
				}
		}
	}
	
    @Override	
    public void onStart() {
		super.onStart();		
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit==null) {
			Debug.error("WTF", "playedCircuit=null");
			return;
		}
		// Circuits that order bag objects by distance need a position: listening starts only when
		// no best location is known yet, and locationReceived stops it after the first callback.
		if (circuit!=null && circuit.bagOrderPoiDistance>0) {
			if (JDPLocationManager.getInstance().getCurrentBestLocation()==null)
				JDPLocationManager.getInstance().startListening(PlayingManager.getInstance().engineActivity.permissionsManager, this, 45.0f, 45.0f, -1.0f);
		}
		
		// Asks for notification permission 20 s (20*1000 ms) after each start, with the request
		// run through runOnUiThread.
		new Handler().postDelayed(new Runnable() {
	         public void run() {
	        	 runOnUiThread(new Runnable() {
		               public void run() {
		            	   PushManager.getInstance().askNotificationPermission((Activity)EngineActivity.this);
		               }
		         });
	         }
		}, 20*1000);
		
	}
	
    @Override	
    public void onResume() {
    	super.onResume();
		// Each resume re-runs the services check, the optional update check and the delayed-unlock
		// check.
		AppManager.getInstance().checkGooglePlayServicesOnDevice(this);
		
    	if (AppManager.CHECK_CIRCUIT_UPDATE_WHEN_LAUNCHED)
    		checkCircuitUpdate();
    	// Marked active before the circuit check, so isActive() is true even when the method
    	// returns early.
    	_active=true;
    	
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if (circuit==null) {
			Debug.error("WTF", "playedCircuit=null");
			return;
		}
		
    	// A riddle whose delayed unlock message was just shown is opened after reorderObjects, but
    	// only if its controller allows going to it.
    	CircuitRiddle delayedRiddle = circuit.controller.showDelayedUnlockMessageIfNeeded();
    	circuit.controller.reorderObjects();
    	if (delayedRiddle!=null && delayedRiddle.controller.canGoToRiddle())
			PlayingManager.getInstance().engineActivity.showRiddleAnimatedCurrentFlipper(delayedRiddle);
		
		checkAppTutorial();
    	show();
    }


	protected boolean _active = false;
    public boolean isActive(){
        return _active;
    }

	/**
	 * The result arrives in circuitUpdateCheckResult.
	 */
	protected void checkCircuitUpdate() {		
		WebSerivceManager.getInstance().circuitCheckUpdate(PlayingManager.getInstance().playedCircuit, this);
	}
	
	@Override
	public void circuitUpdateCheckResult(Circuit circuit) {		
		// Results for any circuit other than the one being played, compared by reference, are
		// dropped.
		if (circuit==PlayingManager.getInstance().playedCircuit) {
			// A server block takes precedence; no update prompt is shown then.
			if (circuit.controller.playBlockedByServer)
				AppManager.getInstance().blockPlay(true);
			else {
				// The prompt appears at most once per circuit ID; it is recorded as shown before
				// the dialog opens, so dismissing it still counts.
				if (circuit.controller.updateAvailable>0 && !Settings.getInstance().isCircuitUpdateAlreadyShown(circuit.ID)) {
					Settings.getInstance().circuitUpdateShown(circuit.ID);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("");
					builder.setMessage(Settings.getString("jdp_CircuitUpdateAvailable"));
					builder.setNegativeButton(Settings.getString("jdp_ContinuePlay"), new DialogInterface.OnClickListener()
					{
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
					}
					);
					// Update closes the dialog and reloads the circuit through a mode-1 download,
					// whose result relaunches the game.
					builder.setPositiveButton(Settings.getString("jdp_Update"), new DialogInterface.OnClickListener()
					{
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									reload();					
								}
					}
					);
					builder.show();					
				}
			}
		}		
	}

	@Override
	public void locationReceived(Location location) {
		// A null location is ignored but still ends listening.
		if (location!=null) {
			Circuit circuit = PlayingManager.getInstance().playedCircuit;
			if (circuit!=null && circuit.bagOrderPoiDistance>0) {
				circuit.controller.updateLastPlayedGeoloc();	
				ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
			}
		}
		
		// Listening is one-shot: it stops after the first callback whatever it carried.
		JDPLocationManager.getInstance().stopListening(this);
	}
	
	@Override
	public void locationDenied() {
		
	}

	@Override
	public void onTabClick(int tabIndex) {

	}
	
    @Override	
    public void onPause() {
		// Cleared first so isActive() is false while the game state is saved; location listening
		// started in onStart does not outlive the pause.
		_active=false;
    	Settings.getInstance().doThingsBeforeExitingGame();
    	JDPLocationManager.getInstance().stopListening(this);
    	super.onPause();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only if it still points to this instance, so a newer engine
		// activity that registered itself in onCreate keeps its entry.
		if (PlayingManager.getInstance().engineActivity==this)
			PlayingManager.getInstance().engineActivity=null;
	}
	

	/**
	 * Drops every map fragment and marks no map as shown, so the next showMap builds fresh
	 * fragments for the current circuit; setCircuit calls this.
	 */
	public void updateMapTabIntent() {
		if (gameMapFragment!=null) {
			removeFragment(gameMapFragment);
			gameMapFragment=null;
		}

		if (offlineMapFragment!=null) {
			removeFragment(offlineMapFragment);
			offlineMapFragment=null;
		}

		if (noMapFragment!=null) {
			removeFragment(noMapFragment);
			noMapFragment=null;
			noMapIsShown=false;
		}
		
		mapIsShown_id=0;
	}


   public Activity getCurrentlySelectedActivity() {
    	// Tab contents are activities run by the LocalActivityManager; this returns the one for
    	// the selected tab.
    	LocalActivityManager lam = getLocalActivityManager();
    	return lam.getCurrentActivity();
    }
	
   
    public EngineFlipperFragment getCurrentlySelectedTabFlipperFragment() {
    	Activity activity = getCurrentlySelectedActivity();
    	// Null when the selected tab's activity is not a JDPActivity.
    	if (activity instanceof JDPActivity) {
     		return ((JDPActivity)activity).getEngineFlipperFragment();
    	} else
    		return null;
    }
    
    
    public EngineFlipperFragment getTabFlipperFragmentAtIndex(int index) {
     	LocalActivityManager lam = getLocalActivityManager();
     	// Looks the activity up by tag; index must be below tabsTags.size(), otherwise
     	// ArrayList.get throws.
     	Activity activity = lam.getActivity(tabsTags.get(index));
    	if (activity!=null && activity instanceof JDPActivity) {
     		return ((JDPActivity)activity).getEngineFlipperFragment();
    	} else
    		return null;
    }
 
    
    public EngineFlipperFragment getCurrentlyShownFlipperFragment() {
    	// While a map is in front this returns getMapFragment(), which can be null, and does not
    	// fall back to the tab.
    	if (mapIsShown_id>0)
    		return getMapFragment();
    	else
    		return getCurrentlySelectedTabFlipperFragment();
    }
   
   
    @Override  
    public void onCreate(Bundle savedInstanceState) {
       	// Settings are initialized and loaded, and this instance is registered in PlayingManager,
       	// before super.onCreate and gameLaunched run.
       	Settings.getInstance().postInit(this);
       	
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
 	                         WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
       	    	
       	Settings.getInstance().load();
    	PlayingManager.getInstance().engineActivity=this;
        super.onCreate(savedInstanceState);
        PlayingManager.getInstance().gameLaunched();
        
       	// Without a played circuit the activity finishes before any layout is set; the code below
       	// dereferences playedCircuit.
       	if (PlayingManager.getInstance().playedCircuit==null) {
			Debug.error("WTF", "playedCircuit=null");
			this.finish();
			return;
		}

       	setContentView(Settings.getLayoutId("jdp_engine"));
    	initDrawer();
		hideContent=findViewById(Settings.getResourceId("jdp_hidecontent"));
    	show();
    	
    	container = (FrameLayout) findViewById(Settings.getResourceId("jdp_enginecontainer"));
        container.setBackgroundColor(Settings.getBackgroundColor(null));


    	Resources res = getResources();
    	tabHost = (ReclickableTabHost)getTabHost();

    	// Routes clicks on an already selected tab to onTabReClick.
    	tabHost.reclickListener=this;
    	
    	//Tab Riddles
    	Boolean isAllowedRiddleTab = true;
    	// A positive noRiddleTab leaves the riddles tab out entirely, which also moves the bag tab
    	// to index 0.
    	isAllowedRiddleTab=PlayingManager.getInstance().playedCircuit.noRiddleTab>0?false:true;
    	if (isAllowedRiddleTab) {
	    	Intent intent = new Intent(this, RiddlesActivity.class);
	    	tabsTags.add(RIDDLESTAB);
	    	tabHost.addTab(tabHost.newTabSpec(RIDDLESTAB)
	    			.setIndicator(Settings.getString("jdp_Riddles"), res.getDrawable(Settings.getDrawableId("jdp_riddles")))
	    			.setContent(intent));
    	}
    	
    	//Tab Bag, not in Furet2
    	if (!AppManager.getInstance().isFuret2()) {
    		Intent intent = new Intent().setClass(this, BagActivity.class);
    		// The bag activity receives the extras of the intent that started this one.
    		intent.putExtras(getIntent());
    		tabsTags.add(BAGTAB);
    		tabHost.addTab(tabHost.newTabSpec(BAGTAB)
    				.setIndicator(Settings.getString("jdp_Bag"), res.getDrawable(Settings.getDrawableId("jdp_bag")))
    				.setContent(intent));
    		
    		// tabsTags.size()-1 is the index of the bag tab just added; its indicator's own click
    		// listener switches to the bag and roots its flipper, even when the bag is already
    		// selected.
    		getTabWidget().getChildAt(tabsTags.size()-1).setOnClickListener(new View.OnClickListener() {
    		    public void onClick(View v) {
    		      Log.d("TMP", "TMP");
  				  setCurrentTabByTag(BAGTAB);
  				  getCurrentlySelectedTabFlipperFragment().root(false);
 						          
  		        }
    		});    		
    	}
    	
    	//hide tab bar by default
    	if ( (!AppManager.SHOW_GAME_TABBAR || PlayingManager.getInstance().playedCircuit.hideFooter>0) && !Settings.getInstance().testMode) {
    		// Hidden when the game tab bar is turned off or the circuit sets hideFooter, except in
    		// test mode.
    		tabHost.getTabWidget().setVisibility(View.GONE);
    	}
    	    	
    	// A bar with a single tab is hidden as well, again except in test mode.
    	if (tabHost.getTabWidget().getChildCount()==1 && !Settings.getInstance().testMode)
    		tabHost.getTabWidget().setVisibility(View.GONE);


    	// The change listener is attached before the first programmatic selection of tab 0.
    	tabHost.setOnTabChangedListener(this);
    	tabHost.setCurrentTabProgrammatically(0);
    	
    	// Ten placeholders give the ring buffer a fixed size, so set() in onTabChanged always
    	// writes an existing slot.
    	cheatTabSequence = new ArrayList<CheatTabSelected>();
       	cheatSequenceIndex=0;
       	for(int i=0; i<10; i++)
       		cheatTabSequence.add(new CheatTabSelected());
    	
       	
       	//restoring circuit: either it is already loaded, or we restore it from the last used id saved in preferences
		if (PlayingManager.getInstance().playedCircuitShort==null) {
			// The ID comes from this activity's own preferences, written by setCircuit; -1 means
			// none was stored.
			int lastPlayedCircuitId = getPreferences(Context.MODE_PRIVATE).getInt("playedCircuitID", -1);
			if (lastPlayedCircuitId!=-1) {
				// If loading yields null, the download branch below runs.
				PlayingManager.getInstance().playedCircuit=Settings.getInstance().loadCircuit(lastPlayedCircuitId, this);
				PlayingManager.getInstance().playedCircuitShort=Settings.getInstance().loadCircuitShort(lastPlayedCircuitId);
			}
		}
		
		
		if (PlayingManager.getInstance().playedCircuit!=null) { //circuit is already loaded, otherwise we need to download it
			setCircuit(PlayingManager.getInstance().playedCircuit);
		} else {
	 		CircuitDownloader circuitDownloader;
	 		
			// The download uses the short's ID and test flag, or
			// Settings.STANDALONE_ENGINE_CIRCUITID when there is no short; mode 0 is passed and
			// resultCircuit relaunches the game with the result.
			if (PlayingManager.getInstance().playedCircuitShort!=null)  // a short of the circuit is created
				circuitDownloader = new CircuitDownloader(getApplicationContext(), PlayingManager.getInstance().playedCircuitShort.ID, null, PlayingManager.getInstance().playedCircuitShort.test, -1);
			else
    			circuitDownloader = new CircuitDownloader(getApplicationContext(), Settings.STANDALONE_ENGINE_CIRCUITID, null, 0, -1);
			circuitDownloader.asyncCircuitDownload(this, 0, this);
		}
		
		Misc.setTabColor(tabHost);

		// A positive homeObjectId opens the game on the bag tab, without animation.
		if (PlayingManager.getInstance().playedCircuit.homeObjectId>0) {
			selectBag(false);
		}
		
		Uri data = getIntent().getData();
 		int objectId=-1; 
		// parseInt throws for a missing parameter or null data, leaving -1; a link with
		// object_id=12 gives 12.
		try { objectId = Integer.parseInt(data.getQueryParameter("object_id")); } 
		catch (Exception e) {} //if data null, or id not in query params, we don't do anything
		// The intent extra is consulted only when the link gave no positive ID.
		if (objectId<=0 && getIntent().hasExtra("object_id"))
			objectId = getIntent().getIntExtra("object_id", -1);
		
		// Any positive ID only selects the bag tab here.
		if (objectId>0) {
			selectBag(false);
		}
		
		// Clears the consumed extras and data so later reads of getIntent() in this instance don't
		// see the object ID again.
		getIntent().replaceExtras(new Bundle());
		getIntent().setData(null);
		
		
		if (PlayingManager.getInstance().playedCircuit.controller.shouldLaunchTutorial()) {
			PlayingManager.getInstance().playedCircuit.controller.launchTutorial(this);
		}
    }
    
    public void postDelayed(Runnable action, long delay) {
    	// Posts on the tab host's view, so the action runs on the UI thread after the delay.
    	tabHost.postDelayed(action, delay);
    }
    
    public void restartDialog() {
    	// The restart runs only once the warning's positive action is taken.
    	PopupManager.getInstance().showRestartWarning(this, null, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) { restart(); }});
    }
    
    
    public void restart() {
 		// Mode-2 download of the played circuit with its test flag; the result relaunches the game
 		// through resultCircuit.
 		new CircuitDownloader(getApplicationContext(), PlayingManager.getInstance().playedCircuit.ID, null, PlayingManager.getInstance().playedCircuit.test, -1).asyncCircuitDownload(this, 2, this);    	
    }
    
   public void reloadDialog() {
    	// With KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT set, the warning is skipped and the reload
    	// starts at once.
    	if (!AppManager.KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT) {
	    	PopupManager.getInstance().showUpdateWarning(this, null, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) { reload(); }});
	   } else {
		   reload();
	   }
    }

   
   public void reload() {
		// Same download as restart, but with mode 1.
		CircuitDownloader circuitDownloader = new CircuitDownloader(getApplicationContext(), PlayingManager.getInstance().playedCircuit.ID, null, PlayingManager.getInstance().playedCircuit.test, -1);
		circuitDownloader.asyncCircuitDownload(this, 1, this);
   }
	    
	protected void removeTab(String tag) {
		// Unknown tags are ignored; only the indicator view is removed from the widget.
		int tabIndex = tabsTags.indexOf(tag);
		if (tabIndex >= 0) {
			tabsTags.remove(tabIndex);
			tabHost.getTabWidget().removeView(tabHost.getTabWidget().getChildTabViewAt(tabIndex));
		}
	}
	private boolean selectTab(String tag, boolean animated) {
		// Selects without rooting the tab's flipper.
		return selectTab(tag, false, animated);
	}
	Bitmap blackBitmap=null;
	private Bitmap getBlackBitmap() {
		// Built once and cached: a 2×2 bitmap filled with opaque black (alpha 0xFF, zero color
		// channels).
		if (blackBitmap==null) {
			blackBitmap=Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(blackBitmap);
			int color = 0xFF000000;
			c.drawColor(color);	
		}
		return blackBitmap;
	}
	
	public boolean isRiddleTabShown() {
		// Tests the fragment in front, so while mapIsShown_id is positive it is the map fragment
		// that is tested.
		return getCurrentlyShownFlipperFragment() instanceof RiddlesFragment;
	}
	public boolean hasRiddleTab() {
		return hasTab(RIDDLESTAB);
	}
	public boolean hasBagTab() {
		return hasTab(BAGTAB);
	}

	public boolean hasTab(String tabTag) {
		return tabsTags.contains(tabTag);
	}
	
	public boolean isBagTabAlreadySelected() {
		// Compares the tab host's current tag.
		return tabHost.getCurrentTabTag().equals(BAGTAB);
	}
	public boolean isRiddlesTabAlreadySelected() {
		return tabHost.getCurrentTabTag().equals(RIDDLESTAB);
	}
	
	private boolean selectTab(String tag, boolean root, boolean animated) {
		// False only when no tab has this tag.
		if (!hasTab(tag)) return false;

		// The map is hidden first, so selecting the tab that is already current still closes the
		// map and returns true without firing the event or rooting.
		hideMap(true);

		if (tabHost.getCurrentTabTag().equals(tag)) return true;

		ActivityReceiver.fireEvent("com.oblavan.base.SHOW_ENGINE_TABS_INTENT");

		// Animated switch: a snapshot of the tab host from its drawing cache is laid over the
		// container and faded from opaque to transparent over 750 ms while the new tab is set
		// underneath.
		if (animated) {
	        tabHost.setDrawingCacheEnabled(true);
	        Bitmap drawingCache = tabHost.getDrawingCache();
	        final ImageView cacheView = new ImageView(this);
			cacheView.setImageBitmap(drawingCache);
	        container.addView(cacheView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
			Animation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(750); // animation duration
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				 public void onAnimationEnd(Animation animation) {
					 // 100 ms after the fade ends, the snapshot is removed and the drawing cache
					 // turned off.
					 container.postDelayed(new Runnable() {							
						public void run() {
							container.removeView(cacheView);
							if (null!=null) container.removeView(null);
							
							tabHost.setDrawingCacheEnabled(false);
						}
					}, 100);
				 }
				 public void onAnimationRepeat(Animation animation) {}
				 public void onAnimationStart(Animation animation) 	{}
			});
			cacheView.startAnimation(alphaAnimation);
			// Made invisible right after the fade starts; the running animation still draws it,
			// and once it ends the snapshot stays hidden until it is removed.
			cacheView.setVisibility(View.INVISIBLE);
						
			setCurrentTabByTag(tag);
		} else {
			setCurrentTabByTag(tag);
		}

		// Rooting happens after the switch, on the newly selected tab's flipper.
		if (root)
			getCurrentlySelectedTabFlipperFragment().root(false);
		return true;
	}
	
	public void showRiddleAnimatedCurrentFlipper(CircuitRiddle riddle) {
		showRiddleAnimatedCurrentFlipper(riddle, false, false);
	}
	

	public void showMessage(String message, View.OnClickListener onClickListener) {
		// A previous message is dismissed first.
		if (messageDialog!=null) {
			messageDialog.dismiss();
			messageDialog=null;
		}
		
		//if original engineActivity not shown, but portal is shown, then parent to popup should be the latter
		Activity originalMaybeNotOnTop = this;
		Activity shouldBeOnTop = Settings.getInstance().runningActivityOrTopActivity(this);
		
		// When the parent's root view is not shown the message is still displayed, but an event
		// naming the three activities is logged.
		if (!shouldBeOnTop.getWindow().getDecorView().getRootView().isShown()) { //we track this case
			JDPEventLogger.getInstance().addEvent("showMessage with not running activiyy "+shouldBeOnTop+" origActivity="+originalMaybeNotOnTop+" portalActiviy="+Settings.getInstance().portalActivity+" engineActiviy="+PlayingManager.getInstance().engineActivity);
		}

		
		MessageView view;
		// A message ending in .png or .jpg is shown as that circuit image; otherwise a drawable
		// with that name is shown if one exists, and only then is the text itself displayed, so
		// "end.jpg" shows an image while text with no matching drawable shows as text.
		if (message.endsWith(".png") || message.endsWith(".jpg"))
			 view = new MessageView(shouldBeOnTop, "", PlayingManager.getInstance().getCurrentCircuitDrawable(message), null, getResources().getDrawable(R.drawable.jdp_panoramaexit));
		 else {	
			 Drawable jdpImage;
			 jdpImage = Settings.getDrawableOrNull(message);
			 if (jdpImage!=null)
				 view = new MessageView(shouldBeOnTop, "", jdpImage, null, getResources().getDrawable(R.drawable.jdp_panoramaexit));			 
			 else			
				 view = new MessageView(shouldBeOnTop, message, null, null, getResources().getDrawable(R.drawable.jdp_panoramaexit));
		 }

        // Full-screen dialog with a transparent window and no title bar.
        messageDialog=new Dialog(shouldBeOnTop);
 		messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //remove window title bar
 		messageDialog.setContentView(view);
        Window window = messageDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
		
 		// Tapping the view calls the caller's listener, if any, before dismissing.
 		view.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   if (onClickListener!=null) onClickListener.onClick(v);
			   messageDialog.dismiss();
		      }
		});
		
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        messageDialog.setTitle(null);
        // Not cancelable, so back does not close it; only the tap does.
        messageDialog.setCancelable(false);
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {   
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
            @Override
            public void onCancel(DialogInterface dialog) {
            	
            }
        });
        messageDialog.show();
	}
	
	protected void reloadCurrentRiddle() {
		// Does nothing without a riddles tab; the front flipper is captured now and reloaded 50 ms
		// later.
		if (hasTab(RIDDLESTAB)) {
			final EngineFlipperFragment enginefilpperFragment = getCurrentlyShownFlipperFragment();
			postDelayed(new Runnable() {
				public void run() {
					enginefilpperFragment.reloadRiddle();
				}
			}, 50);
		}
	}
	
	public void showRiddleAnimatedCurrentFlipper(final CircuitRiddle riddle, final boolean reverse, final boolean reloadIfAlreadyOnRiddle) {

		
		// A pending delayed-unlock message replaces navigation: the current riddle is reloaded,
		// the player is marked as needing to complete a riddle, and only the message is shown.
		String messageForDelay=riddle.controller.getUnlockedDelayedMessageToDisplay(true);
		if (messageForDelay!=null) {
			reloadCurrentRiddle();
			Settings.getInstance().setPlayerNeedCompleteRiddle();
			showMessage(messageForDelay, null);
			return;
		}		
		
		
		
		// With a riddles tab, that tab is selected with the fade, which also hides any map, so the
		// flipper taken next is the riddles tab's; the riddle animates in 500 ms later, while the
		// 750 ms fade is still running. Without one, the riddle is pushed on whichever flipper is
		// in front.
		if (hasTab(RIDDLESTAB)) {
			selectRiddles(true);
			final EngineFlipperFragment enginefilpperFragment = getCurrentlyShownFlipperFragment();
			postDelayed(new Runnable() {
				public void run() {
					enginefilpperFragment.showRiddleAnimated(riddle, reverse, reloadIfAlreadyOnRiddle);
				}
			}, 500);
            
		}
		else
			pushRiddleCurrentFlipper(riddle);
	}
	
	/**
	 * Like the other flipper helpers below, acts on getCurrentlyShownFlipperFragment(): the map
	 * fragment while a map is shown, else the selected tab's.
	 */
	public void pushRiddleCurrentFlipper(CircuitRiddle riddle) {
		getCurrentlyShownFlipperFragment().pushRiddle(riddle);
	}

	public void pushRiddleContextCurrentFlipper(CircuitRiddle riddle) {
		getCurrentlyShownFlipperFragment().pushRiddleContext(riddle);
	}

	public void rootCurrentFlipper(boolean allowAnimation) {
		getCurrentlyShownFlipperFragment().root(allowAnimation);
	}
	
	public void popCurrentFlipper(boolean allowAnimation) {
		getCurrentlyShownFlipperFragment().pop(allowAnimation);
	}
	
	public void refreshCurrentFlipper() {
		getCurrentlyShownFlipperFragment().refresh();
	}
	

	
	
	public boolean selectRiddles(boolean animated) {
		// Switches tab without rooting; false when there is no riddles tab.
		return selectTab(RIDDLESTAB, animated);
	}
	
	/**
	 * Hides the "map unavailable" message if it is shown. Otherwise does nothing unless a map is
	 * shown; it then hides every map fragment that exists and resets the map annotation highlights.
	 */
	public void hideMap(boolean animation) {
		if (noMapIsShown) {
			noMapIsShown=false;
			if (noMapFragment!=null)
				showHideFragment(noMapFragment, false, false);
		}
		// Resetting mapIsShown_id to 0 makes getCurrentlyShownFlipperFragment route back to the
		// selected tab.
		if (mapIsShown_id>0) {
			show();
			mapIsShown_id=0;
			
			if (gameMapFragment!=null)
				showHideFragment(gameMapFragment, false, false);

			if (noMapFragment!=null)
				showHideFragment(noMapFragment, false, false);

			if (offlineMapFragment!=null) {
				showHideFragment(offlineMapFragment, false, false);
				// The offline map's gallery, when present, is told the map is hidden.
				if (offlineMapFragment.gallery!=null)
					offlineMapFragment.gallery.mapHidden();
			}
			
			ActivityReceiver.fireEvent("com.oblavan.base.MAP_TAB_HIDDEN_INTENT");
			PlayingManager.getInstance().playedCircuit.controller.highlightAnnotationsReset();
		}
	}
	
	
	
	public EngineFlipperFragment getMapFragment() {
		
		// Returns null when no map is shown.
		if (mapIsShown_id>0) {
			BagObject mapObject = PlayingManager.getInstance().playedCircuit.controller.map;
			// The shown ID must still match the circuit's current map object; type 7 maps to
			// GameMapFragment and 14 to OfflineMapFragment, while a mismatch, another type or a
			// missing fragment is logged and yields null.
			if (mapIsShown_id==mapObject.ID) {
				if (mapObject.type==7) {
					if (gameMapFragment!=null)
						return gameMapFragment;
				}
				else if (mapObject.type==14) {
					if (offlineMapFragment!=null)
						return offlineMapFragment;
				}
			}
			
			Debug.error("JDP_MAP", "mapIsShown=true but can't find map fragment");
			
		}
		
		return null;
	}
	
	public void requestMapRecenterForAnnotationsReset() {
		
		// A recenter is requested when a map is shown, or in every case when
		// OFFLINEMAP_DONT_REMEMBER_ZOOMS is false.
		if (mapIsShown_id>0 || !AppManager.OFFLINEMAP_DONT_REMEMBER_ZOOMS) {
			requestMapRecenter();
		}

	}
	
	public void requestMapRecenter() {
		
		requestMapRecenter=true; //request recenter, and we will do it when map is ready
		
		// Once a map fragment is ready the flag is consumed: an offline map that exists but is not
		// in front gets its own recenter-on-show flag; otherwise MAP_RECENTER_INTENT fires now,
		// including when no offline fragment exists.
		if (mapFragmentReady) {
			requestMapRecenter=false;
			if (offlineMapFragment!=null && mapIsShown_id<=0) //if it's not shown, we will recenter when we show it
				offlineMapFragment.requestRecenterWhenMapShown=true;
			else //if it is shown, we recenter now
				ActivityReceiver.fireEvent("com.oblavan.base.MAP_RECENTER_INTENT");
		}

	}
	
	/**
	 * Called by either map fragment's ready listener; replays a recenter that was requested
	 * earlier.
	 */
	protected void mapFragmentIsReady() {
		this.mapFragmentReady = true;
		if (requestMapRecenter)
			requestMapRecenter();
	}
	
	public boolean showMap(boolean root, boolean dontShowIfAlreadyShown) { //returns true if it was shown
		
		// Returns true only when a fragment was actually shown.
		if (PlayingManager.getInstance().playedCircuit==null) return false;
		
		
		BagObject mapObject = PlayingManager.getInstance().playedCircuit.controller.map;

		EngineFlipperFragment mapFragment = null;

		if (mapObject!=null) {
			
			// Filtering and showing happen only when this map is not already the one in front; if
			// it is, the else branch at most roots it and false is returned.
			if (mapObject.ID!=mapIsShown_id) {
			
				ArrayList<BagObject> onlyShowTheseObjects=null;
				// With this option on, the bag tab's current list filters the markers, but only if
				// at least one of its objects is map-annotated; an empty or unannotated list falls
				// back to the hierarchy filter.
				if (AppManager.WHEN_LAUNCH_MAP_FROM_BAG_SHOW_ONLY_MARKERS_FROM_CURRENT_LIST_SHOWN_IN_BAG) {
					EngineFlipperFragment filpperFragment = getCurrentlySelectedTabFlipperFragment();
					if (filpperFragment instanceof BagFragment) {
						onlyShowTheseObjects = ((BagFragment)filpperFragment).getCurrentlySelectedList();			
					}
	
					boolean listEmpty =true;
					if (onlyShowTheseObjects!=null) {		
						for(BagObject o: onlyShowTheseObjects)
							if (o.controller.isMapAnnotated()) {
								listEmpty=false;
								break;
							}
							
						if (listEmpty)
							onlyShowTheseObjects=null;
					}
				}
				
				if (onlyShowTheseObjects!=null) {
					PlayingManager.getInstance().playedCircuit.controller.filterMapAnnotationsBasedOnShowingOnlyTheseObjects(onlyShowTheseObjects);
				} else { //just show the hierarchy
					// Filters are reset, then narrowed to the map object's parent, or to parent -1
					// when a bag search is active.
					PlayingManager.getInstance().playedCircuit.controller.resetMapAnnotationFilters(); //reset
					if (mapObject.parentID>0)
						PlayingManager.getInstance().playedCircuit.controller.filterMapAnnotationsBasedOnParentId(mapObject.parentID);
					else if (PlayingManager.getInstance().playedCircuit.controller.isBagSearchActive()) //then map was shows as coming back from searching in bag
						PlayingManager.getInstance().playedCircuit.controller.filterMapAnnotationsBasedOnParentId(-1);
					
				}
									
				// Set before the type check; the offline branch sets it back to 0 when there are
				// no offline maps.
				mapIsShown_id=mapObject.ID;

				if (mapObject.type==14) {
									
					// With no offline maps, mapFragment stays null, so nothing is shown and false
					// is returned. mapIsShown_id is reset too, so the tabs stay the shown fragment.
					if (PlayingManager.getInstance().playedCircuit.controller.offlineMaps.size()>0) {
						if (offlineMapFragment==null) {
							offlineMapFragment = new OfflineMapFragment();
							// Added to the container once and reused afterwards; its ready
							// listener leads to mapFragmentIsReady.
							addFragment(container.getId(), offlineMapFragment, "FragmentOfflineMap", false);
							offlineMapFragment.onFragmentReadyListner=new ExtendedFragment.OnFragmentReadyListener() {
								@Override
								public void onFragmentReady(Fragment fragment) {
									mapFragmentIsReady();									
								}};
								
								
								
							// A recenter still pending is handed to the new fragment as
							// recenter-on-show and cleared here.
							if (requestMapRecenter) {
								offlineMapFragment.requestRecenterWhenMapShown = true;
								requestMapRecenter=false;
							}
						} else {
							
							// A reused fragment is rooted without animation when root is set.
							if (root)
								offlineMapFragment.root(false);							
						}
						
						// mapShown() is called whether the fragment is new or reused.
						offlineMapFragment.mapShown();
						mapFragment=offlineMapFragment;
					} else
						mapIsShown_id=0;
					
				} else if (mapObject.type==7) {
					// Same lazy creation for the type-7 map, with no recenter hand-off.
					if (gameMapFragment==null) {
						gameMapFragment = new GameMapFragment();
						addFragment(container.getId(), gameMapFragment, "FragmentGameMap", false);
						gameMapFragment.onFragmentReadyListner=new ExtendedFragment.OnFragmentReadyListener() {
							@Override
							public void onFragmentReady(Fragment fragment) {
								mapFragmentIsReady();									
							}};
					} else if (root)
						gameMapFragment.root(false);
	
					mapFragment=gameMapFragment;
				}
				
			} else {
				// Map already in front: only roots it, with animation; mapFragment stays null, so
				// the method returns false.
				if (root) {
					EngineFlipperFragment fragment = getMapFragment();
					if (fragment!=null)
						fragment.root(true);
				}
			}
		} else {
			// With no map object, the map-unavailable message fragment is created once and shown;
			// mapIsShown_id is left untouched and noMapIsShown is set.
			if (noMapFragment == null) {
				
				noMapFragment = new SimpleMessageFragment(Settings.getString("jdp_MapUnavailable"));
				addFragment(container.getId(), noMapFragment, "FragmentNoMap", false);
			}
			noMapIsShown = true;
			mapFragment = noMapFragment;
		}
		
		
		
		if (mapFragment!=null) {
			// Shows the chosen fragment and announces it with MAP_TAB_SHOWN_INTENT.
			showHideFragment(mapFragment, true, false);
			ActivityReceiver.fireEvent("com.oblavan.base.MAP_TAB_SHOWN_INTENT");
			return true;
		}
		return false;
	}

	
	public boolean isFragmentThefirstTab(FlipperFragment flipperFragment) {
		// Identity check against the flipper of tab 0.
		return getTabFlipperFragmentAtIndex(0)==flipperFragment;
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      	// Back is unwound in order: map, map-unavailable message, the tab's flipper, the first
      	// tab, then leaving.
      	if (keyCode == KeyEvent.KEYCODE_BACK) {
      		
      		if (mapIsShown_id>0) { 
      			JDPEventLogger.getInstance().addEvent("Back from engine, with map");
      			
      			EngineFlipperFragment activity = getMapFragment();
      			// The map fragment handles back first; the map is hidden when it does not consume
      			// the press or cannot be found, and the press is consumed either way.
      			if (activity==null || !activity.backPressed())
      				hideMap(true);
      			
      			return true;
      		} else { 
      			if (noMapIsShown) {
      				hideMap(true);
      				return true;
      			}
      			EngineFlipperFragment fragment = getCurrentlySelectedTabFlipperFragment();
      			// A flipper that consumes back ends the handling here.
      			if ( fragment.backPressed() )
      				return true;
      			
      			// With BACK_GAME_PASS_THROUGH_FIRST_TAB, back from any other tab goes to the first
      			// tab with the fade before leaving is considered.
      			if (!isFragmentThefirstTab(fragment) && AppManager.BACK_GAME_PASS_THROUGH_FIRST_TAB) {
      				selectTab(tabsTags.get(0), true);
      			}
      			else {
          			//when the portal must not be shown again, back quits the whole app (if allowed) instead of returning to it
          			boolean dontGoBackToPortal = ParamsManager.getInstance().DONT_GO_BACK_TO_PORTAL();
          			// Either parameter makes back avoid returning to the portal.
          			if (!dontGoBackToPortal && ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED())
          				dontGoBackToPortal=true;
          			
          			if (dontGoBackToPortal) {
          				// In that case back quits only when CAN_QUIT_APP_WITH_BACK is set,
          				// finishing the portal too outside test mode; otherwise the press is
          				// consumed and nothing happens.
          				if (AppManager.CAN_QUIT_APP_WITH_BACK) {
                      		finish();
                      		if (!Settings.getInstance().testMode && Settings.getInstance().portalActivity!=null)
                      			Settings.getInstance().portalActivity.finish(); 
          				}
          			} else 
        	      		finish();
      			}
        		// Every back press reaching this point is consumed.
        		return true;
      		}
        }    	        
		// Keys other than back go to the superclass.
		return super.onKeyDown(keyCode, event);
    }

	public boolean selectBag(boolean animated) {
		// Switches to the bag without rooting; false when there is no bag tab.
		return selectTab(BAGTAB, animated);
	}
    
    
    private void setCurrentTabByTag(String tag) {
    	// A tag with no tab gives -1, which is passed on unchanged.
    	int tabIndex = tabsTags.indexOf(tag);
    	tabHost.setCurrentTabProgrammatically(tabIndex);
    }
    
   
    protected void setCircuit(Circuit circuit) {
    	// A null circuit is ignored.
    	if (circuit != null) {
    		this.circuit = circuit;
    		// Starting tab is the bag when startingTab is 1 or noRiddleTab is positive, else
    		// riddles; startingTab 0 with noRiddleTab 1 gives BAGTAB.
    		setCurrentTabByTag(this.circuit.startingTab == 1 ? BAGTAB : (circuit.noRiddleTab>0?BAGTAB:RIDDLESTAB));
    		// removeTab ignores the tag when onCreate never added the riddles tab.
    		if (circuit.noRiddleTab>0)
    			removeTab(RIDDLESTAB);
    		
    		// Writes PlayingManager's played circuit ID, not the argument's, into the state
    		// preferences; the activity preferences get this circuit's ID, which onCreate reads
    		// back under playedCircuitID.
    		Settings.getInstance().sharedPreferencesWriteInt( PlayingManager.getInstance().playedCircuit.ID, "lastPlayedCircuitId", "state");

    		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
       	    editor.putInt("playedCircuitID", this.circuit.ID);
    		// commit() writes synchronously.
    		editor.commit();

    		// Existing map fragments belong to the previous circuit and are dropped.
    		updateMapTabIntent(); 
    		
    		Intent infoIntent = new Intent();
    		infoIntent.setAction("com.oblavan.base.PLAYED_CIRCUIT_CHANGED");
    		sendBroadcast(infoIntent);
    		
    		if (AppManager.getInstance().isFuret2())
    			this.circuit.controller.f2GamePlayedSend();
    		
    		// Circuits flagged to start on the map call hide() and then show the map rooted.
    		if (this.circuit.gameStartOnMap>0) {
    				hide();
    				showMap(true, false);    			
    		}
    	} 
    }

 
	@Override
	public void resultCircuit(Circuit circuit) {
		// Any successful download, whether initial, reload or restart, relaunches the game with
		// the new circuit and finishes this activity; a null result leaves everything as it is.
		if (circuit!=null) {
			JDPEventLogger.getInstance().addEvent("Launch game from engine");
			PlayingManager.getInstance().launchGame(circuit.ID, -1, circuit, false, true);
			finish();
		}
	}
	
	
	//DRAWER CODE 
	public ArrayList<DrawerMenuItem> getMenuItems() {
		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
				
		boolean isShowingCircuit = false;
		// Items from the front flipper come first; whether it is showing a circuit decides which
		// game options follow.
		EngineFlipperFragment i = getCurrentlyShownFlipperFragment();
		if (i!=null) { 
			items.addAll(i.getMenuItems());
			isShowingCircuit = i.isShowingCircuit();
		}
		
		// At most one tutorial entry appears: the portal one needs a non-empty APP_TUTORIAL and
		// either no game tutorial object or a circuit being shown; the game one needs a tutorial
		// object and no circuit being shown.
		final BagObject tutoisland = PlayingManager.getInstance().playedCircuit.controller.getFirstTutorialObject();

		
		//Portal tutorial	
		if (ParamsManager.getInstance().APP_TUTORIAL().length()>0) 
			if ( tutoisland==null || isShowingCircuit )
				items.add(new DrawerMenuItem("jdp_optiontuto", Settings.getString("jdp_TutoPlayMenu"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {			
					@Override
					public void perform() {
						Settings.getInstance().portalActivity.launchAppTutorial(); 
					}}));	


		// The game options below are skipped while the front flipper is showing a circuit.
		if (!isShowingCircuit) {
			if (!ParamsManager.getInstance().NO_RESTART_MENU_OPTION_IN_GAME()) {
				items.add(new DrawerMenuItem("jdp_optionrestart", Settings.getString("jdp_Restart"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
				@Override
				public void perform() {
					restartDialog();
				}}));
			}

			if (!ParamsManager.getInstance().NO_UPDATE_MENU_OPTION_IN_GAME()) {
				items.add(new DrawerMenuItem("jdp_optionupdate", Settings.getString("jdp_Update"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
					@Override
					public void perform() {
						reloadDialog();
					}}));
			}
			
			//Game tutorial	
			if (tutoisland != null) {
				items.add(new DrawerMenuItem("jdp_optiontuto", Settings.getString("jdp_TutoPlayMenu"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {			
					@Override
					public void perform() {
						PlayingManager.getInstance().playedCircuit.controller.launchTutorial(EngineActivity.this);
					}}));
			}		
			
			//dynamic list export			
			ArrayList<BagObject> dynamicLists = PlayingManager.getInstance().playedCircuit.controller.getDynamicLists();
			
			// Only dynamic lists with non-empty export text get an entry; its action shares the
			// list exported with entries joined by newlines.
			for( final BagObject list: dynamicLists) {
				String title = list.controller.getExportText();
				if (title.length()>0)
					items.add(new DrawerMenuItem("jdp_optionexport", title, AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {			
						public void perform() {							
							String subject = list.controller.getExportShareTitle();
							JDPEventLogger.getInstance().addEvent("Send bag object list text");
							Intent intent = Misc.newSendIntent(EngineActivity.this, subject, DynamicListManager.getInstance().exportList(list, "\n"));
							startActivity(intent);
					}}));
			}
			
			//sharing
			if (!ParamsManager.getInstance().NO_SHARING_MENU_OPTION_IN_GAME())
				items.add(new DrawerMenuItem("jdp_optionshare", Settings.getString("jdp_Invitation"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
					@Override
						public void perform() {
							PlayingManager.getInstance().playedCircuit.SendInvite(EngineActivity.this);
				}}));
			
			//additional option, perhaps not on each game
			
			items.addAll(PlayingManager.getInstance().playedCircuit.controller.getAdditionalMenuItems(this));

			
			// && binds before ||: the exit entry appears when neither NO_QUIT_MENU_OPTION_IN_GAME
			// nor DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED is set, or always in test mode.
			if (!ParamsManager.getInstance().NO_QUIT_MENU_OPTION_IN_GAME() && !ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED() || Settings.getInstance().testMode)			
				items.add(new DrawerMenuItem("jdp_optionexit", Settings.getString("jdp_Exit"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {					
					@Override
					public void perform() {
						finish();
					}}));
			
			if (AppManager.MODE_DIVERSITY_SCAN) {
				// Off the main starting circuit, an entry clears the dynamic starting circuit,
				// launches the single game and finishes this activity.
				if (!AppManager.getInstance().isMainStartingCircuit(PlayingManager.getInstance().playedCircuit.ID)) {
				items.add(new DrawerMenuItem("jdp_optionexitdsmain", Settings.getString("jdp_DiversityScanBackMainGame"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {					
					@Override
					public void perform() {						
						Settings.getInstance().setDynamicStartingCircuitId(-1);						
						PlayingManager.getInstance().launchGame(AppManager.getInstance().getSingleGameID(), -1, null, false, false);
						finish();
					}}));			
				}
			}
			
		}
		
		// Application-wide items are appended last in every case.
		items.addAll(AppManager.getInstance().getMenuItems(this));

		return items;
	}
	
	
	@Override 
	public void openOptionsMenu() {
		// The list is rebuilt each time the menu opens.
		ArrayList<DrawerMenuItem> items = getMenuItems();
		openMenuRight(Settings.getString("jdp_descOptions"), items);	
	}
	
	
	public void showMapsMenu() {

		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();

		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		// offlineMaps, offlineMapsIcons and offlineMapsTitles are read at the same index, so the
		// icon and title lists need at least as many entries as there are maps.
		int mapCount = circuit.controller.offlineMaps.size();

		for (int i = 0; i < mapCount; i++) {
			// Copied into a final local for the action.
			final int mapIndex = i;
			items.add(new DrawerMenuItem(circuit.controller.offlineMapsIcons.get(i), circuit.controller.offlineMapsTitles.get(i), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {					
				@Override
				public void perform() {
					
					// Picking an entry switches maps only when the front map fragment is an
					// OfflineMapFragment; otherwise it does nothing.
					EngineFlipperFragment fragment = getMapFragment();
					if (fragment!=null && fragment instanceof OfflineMapFragment) {
						((OfflineMapFragment)fragment).showMap(mapIndex);
					}
				}}));
		}

		openMenuRight(Settings.getString("jdp_MapsListTitle"), items);
	}
	
    public void showRiddlesMenu() {
    	
		ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
        Circuit circuit = PlayingManager.getInstance().playedCircuit;

		ArrayList<CircuitRiddle> listRiddles = new ArrayList<CircuitRiddle>();
		
			// Without the index option the list starts with the played history, in order, skipping
			// riddles still locked and not concluded.
			if (!ParamsManager.getInstance().SHOW_INDEX_RIDDLES_MENU()) {
				for (CircuitRiddle r : circuit.controller.playedHistory) {
					if (r.controller.isLocked() && !r.controller.isConcluded()) continue;
					
					listRiddles.add(r);
				}
			}
		
    	for (CircuitRiddle r : circuit.riddles) {
    	  // Locked, unconcluded riddles are left out unless showMysteryInRiddleList is 1, though
    	  // test mode lists them; the rest are added when available to the player, and contains()
    	  // keeps each riddle once, so history entries keep their earlier position.
    	  if (r.controller.isLocked() && !r.controller.isConcluded() && circuit.showMysteryInRiddleList!=1) {
    		  if (Settings.getInstance().testMode && !listRiddles.contains(r))
    			  listRiddles.add(r);
    		  continue;
    	  }
    	  if (r.controller.isRiddleAvailableForCurrentPlayer() && !listRiddles.contains(r))
    		  listRiddles.add(r);
    	}
    		
    	for (final CircuitRiddle r : listRiddles) {
		Date availabilityCompulsoryDate = r.controller.getAvailabilityCompulsoryDate();
		
		String subtitle = r.controller.getRiddleListSubtitle();
		// With no subtitle from the controller, a set availability date is shown in the long date
		// format.
		if (subtitle==null && availabilityCompulsoryDate!=null) {
			DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
			subtitle = df.format(availabilityCompulsoryDate);
		}
		
		String indexOrNothing="";
		// With the index option, the entry carries the progress index plus one, so index 0 shows
		// as "1".
		if (ParamsManager.getInstance().SHOW_INDEX_RIDDLES_MENU())
			indexOrNothing+=(r.controller.getProgressIndex()+1);
		
		String title = r.title;
		// In mystery mode a locked riddle's title is masked unless it is the last entry or has a
		// subtitle; test mode keeps the real title behind a ??? prefix.
		if (r.controller.isLocked() && circuit.showMysteryInRiddleList==1 && r!=listRiddles.get(listRiddles.size()-1) && subtitle==null) {
			if (!Settings.getInstance().testMode)
				title = Settings.getString("jdp_MysteryRiddleTitle");
			else
				title = "??? "+title;
		}
		items.add(new DrawerMenuItem((r.controller.getStatusImagePath(false)), indexOrNothing, title, AppManager.SHOW_RIDDLES_ITEM_HEIGHT,false, ParamsManager.getInstance().SHOW_VERTICAL_LINE_RIDDLES_MENU(), new DrawerAction() {
			@Override
			public void perform() {
				// In test mode tapping unlocks the riddle before navigating to it.
				if (Settings.getInstance().testMode) {
					r.controller.unlock("");
				}
				showRiddleAnimatedCurrentFlipper(r);
			}}));
		
		// A subtitle becomes an extra row under the riddle, with a blank image and no action.
		if (subtitle!=null)
			items.add(new DrawerMenuItem(("jdp_nullimage"), ParamsManager.getInstance().SHOW_INDEX_RIDDLES_MENU()?" ":"", subtitle, AppManager.SHOW_RIDDLES_ITEM_HEIGHT,true, ParamsManager.getInstance().SHOW_VERTICAL_LINE_RIDDLES_MENU(), null));

		}

		openMenuRight(Settings.getString("jdp_Riddles"), items);
    }

	
}
