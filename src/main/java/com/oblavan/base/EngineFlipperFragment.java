/*
 * Keeps a stack of views in a ViewFlipper for the played circuit and rebuilds the navigation bar
 * buttons to match whatever view is on top. These views include riddles, riddle contexts, bag
 * objects and the game view. The riddle entry points first refuse a locked riddle with a dialog,
 * then mark it played with getFragmentId() before putting a RiddleView in the flipper. A riddle
 * requested while the fragment is paused is parked in riddleToShow and shown on the next onResume.
 * Visibility callbacks go to the top view through _visibleView, so only the top view is told it is
 * visible.
 */
package com.oblavan.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.components.objects.HtmlObjectView;
import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.riddles.RiddleContextView;
import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.DynamicListManager;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.Debug;

import java.util.ArrayList;

public class EngineFlipperFragment
		extends FlipperFragment 
		implements ApplicationNotifiable {
	
	/**
	 * Numeric ids for the engine fragments; the base getFragmentId returns 0, which matches none
	 * of them.
	 */
	public static int RIDDLE_FRAGMENT_ID = 1;
	public static int BAG_FRAGMENT_ID = 2;
	public static int MAP_FRAGMENT_ID = 3;
	public static int OFFLINE_MAP_FRAGMENT_ID = 4;

	/**
	 * Set in onResume and cleared in onPause; while false, showRiddle defers its riddle instead of
	 * touching the flipper.
	 */
	protected boolean activityVisible = false;
	/**
	 * Riddle parked by showRiddle while paused; onResume shows it once and clears it.
	 */
	protected CircuitRiddle riddleToShow = null;
	/**
	 * Last view told it is visible, kept so that a change of top view can first tell it that it
	 * became invisible.
	 */
	protected View _visibleView = null;
	
	/**
	 * Unregistered in onDestroyView only when non-null; the base registerReceiver leaves it unset.
	 */
	protected ActivityReceiver receiver;
	
	/**
	 * Passed to riddle.controller.played whenever a riddle is shown; the base returns 0.
	 */
	public int getFragmentId() {
		return 0;
	}
	
	@Override
	public void initNavBar(NavBarView navBar) {
		super.initNavBar(navBar);
		
		Settings.initEngineNavBar(navBar);
		
		// The riddles-list button needs both this fragment's permission and showRiddlesList above
		// 0 on the played circuit; a missing circuit is only logged.
		if(canShowNavBarRiddlesList()) {
			if(PlayingManager.getInstance().playedCircuit == null) {
				Debug.error("WTF", "playedCircuit=null");
			}
			else {
				if(PlayingManager.getInstance().playedCircuit.showRiddlesList > 0) {
					navBar.addImageButton(
						Settings.getDrawable("jdp_navbarriddlesbutton"), 
				    	new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PlayingManager.getInstance().engineActivity.showRiddlesMenu();
							}
					},
					false,
					false,
					"riddlesbutton");
				}
			}
		}

		if(!canShowNavBarOptions()) {
			navBar.hideMenuButton();
		}
	}

	/**
	 * Chooses between the plain back button, a back-to-portal button and a
	 * back-to-starting-circuit button. The extra buttons are only considered when nothing can be
	 * popped and this fragment is the first tab, or when back navigation does not pass through the
	 * first tab.
	 */
	public void updateNavBarBackButtonFirstTab(NavBarView navBar) {
		// Resets to the plain back button and hides any earlier starting-circuit button before
		// deciding again.
		navBar.showBackButton();
		navBar.showButtonWithTag("backtostartingcircuit", false);
		
		boolean showBackToPortal = false;
		boolean showBackToStartingCircuit = true;
		
		if (!canPop() && (PlayingManager.getInstance().engineActivity.isFragmentThefirstTab(this) 
				|| !AppManager.BACK_GAME_PASS_THROUGH_FIRST_TAB)) {

			showBackToPortal = ParamsManager.getInstance().DONT_GO_BACK_TO_PORTAL();

			if(ParamsManager.getInstance().DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR())
				showBackToPortal = true;
			
			if(ParamsManager.getInstance().ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON())
				showBackToPortal = true;

			// Unless the portal stays hidden once a circuit is downloaded, the starting-circuit
			// button follows the portal decision; with every param false, showBackToPortal is
			// false, so showBackToStartingCircuit becomes false too.
			if(!ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED())
				showBackToStartingCircuit = showBackToPortal;
		}
		else {
			showBackToStartingCircuit = false;
		}
			
		// The portal button is managed only when ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON is set and
		// DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED is not. It is added in the starting-circuit
		// case or when the params ask for it beside the back button, and is hidden otherwise.
		if(ParamsManager.getInstance().ALWAYS_SHOW_BACK_TO_PORTAL_BUTTON() && !ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED()) {
			if(showBackToStartingCircuit || (!showBackToStartingCircuit && ParamsManager.getInstance().SHOW_EXIT_TO_PORTAL_BUTTON_WHEN_BACK_BUTTON_SHOWN_IN_NAVBAR()))
				navBar.addImageButton(
						Settings.getDrawable("jdp_navbarbacktoportal"), 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppManager.getInstance().exitGame();
							}
						},
				    		true,
				    		false,
					"backtoportal");
			else
				navBar.showButtonWithTag("backtoportal", false);
		}

		// The starting-circuit button replaces the back button; it is added only when a single
		// game id above 0 is configured and differs from the played circuit's ID.
		if(showBackToStartingCircuit) {
			navBar.hideBackButton();
			
			final int singleGameID = AppManager.getInstance().getSingleGameID();
			if(singleGameID > 0 && PlayingManager.getInstance().playedCircuit.ID != singleGameID) {
				navBar.addImageButton(
					Settings.getDrawable("jdp_navbarbackstartingcircuitbutton"), 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Resolves the starting circuit first, and launches it only if the
							// callback receives a non-null circuit.
							PlayingManager.getInstance().launchGameFromGame(
								singleGameID, 
								null, 
								false, 
								new CircuitDownloader.ResultCircuit() {
									@Override
									public void resultCircuit(Circuit circuit) {
										if(circuit != null)
											PlayingManager.getInstance().launchGame(circuit.ID, -1, null, false, false);
									}
								});
						}
					},
						true,
						false,
					"backtostartingcircuit");
			}
		}
				
		updateNavBarShowMapButton(navBar);
	}
	
	/**
	 * Reuses an existing "gomap" button when showButtonWithTag finds one, and adds a new one only
	 * when that call returns false.
	 */
	public void updateNavBarShowMapButton(NavBarView navBar) {
		if(CanShowNavBarShowMapButton()) {
			if (!navBar.showButtonWithTag("gomap", true))
				navBar.addImageButton(
						Settings.getDrawable("jdp_navbargomapbutton"), 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PlayingManager.getInstance().engineActivity.showMap(true, true);
							}
						},
								true,
								false,
					"gomap");
		}
		else {
			navBar.showButtonWithTag("gomap", false);
		}
	}
	
	/**
	 * Applies only to circuits with showNavbarMapButton above 0: at the flipper root the back
	 * button shows the map-back image, and deeper in the stack it shows the ordinary back image.
	 */
	protected void updateMapBackButton(NavBarView navBar) {
		final Circuit c = PlayingManager.getInstance().playedCircuit;
		if(c == null) return;

		if(c.showNavbarMapButton > 0) {
			if(flipper != null && flipper.getDisplayedChild() > 0)
				navBar.updateBackImage(Settings.getDrawable("jdp_navbarback"));
			else
				navBar.updateBackImage(Settings.getDrawable("jdp_navbarmapbackbutton"));
		}
	}
	
	/**
	 * The base default keeps the map button hidden.
	 */
	protected boolean CanShowNavBarShowMapButton() {
		return false;
	}

	@Override
	public boolean menuPressed() {
		return false;
	}
	
	@Override
	public boolean backPressed() {
		return back();
	}
	
	public boolean canShowNavBarOptions() {
		return true;
	}
	
	public boolean canShowNavBarRiddlesList() {
		return true;
	}

	/**
	 * Hides the home button, then adds it again unless the top view is the game view or the home
	 * object's own page. If the view just below is the home page, the ordinary back button already
	 * leads home, so that button is shown instead.
	 */
	public void navBarCheckShowHomeButton(NavBarView navBar) {
		final Circuit c = PlayingManager.getInstance().playedCircuit;
		
		navBar.showButtonWithTag("homebutton", false);
		
		if(c.homeObjectId > 0) {
			View v = flipper.getCurrentView();
			
			boolean isPortalOrHomeView = v instanceof GameView
					|| (v.getClass().equals(HtmlObjectView.class) && ((HtmlObjectView)v).getBagObject().ID == c.homeObjectId);
			
			if(!isPortalOrHomeView) {
				boolean isPreviousViewHome = false;
				int cv = flipper.indexOfChild(flipper.getCurrentView());
				if (cv > 0) {
					v = flipper.getChildAt(cv - 1);
					isPreviousViewHome = (v instanceof HtmlObjectView && ((HtmlObjectView)v).getBagObject().ID == c.homeObjectId);			
				}
				
				if(isPreviousViewHome)
					navBar.showBackButton();
				else {
					navBar.addImageButton(
							Settings.getDrawable("jdp_navbarhomebutton"), 
							new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showObject(c.controller.getObjectWithId(c.homeObjectId), true);
						}
					},
						true,
						true,
					"homebutton");
				}
			}
		}
	}

	/**
	 * On click, the button toggles object o in the list, then finds itself again by its
	 * "dynamiclist"+ID tag and swaps its image to match the new state.
	 */
	protected void addDynamicListsButtons(final NavBarView navBar, final BagObject list, final BagObject o) {
		navBar.addImageButton(
				list.controller.getDynamicListButtonDrawable(o, true), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DynamicListManager.getInstance().toggleObject(o, list);
						ImageButton b = (ImageButton)navBar.getFirstButtonWithTag("dynamiclist" + list.ID);
						b.setImageDrawable(list.controller.getDynamicListButtonDrawable(o, true));
					}
				},
				false,
				false,
				"dynamiclist" + list.ID
				);
	}
	
	protected void removeDynamicListsButtons(NavBarView navBar, final BagObject list) {
		navBar.showButtonWithTag("dynamiclist" + list.ID, false);
	}
	
	/**
	 * Adds one toggle button per dynamic list while an object page is on top, and hides them for
	 * any other top view.
	 */
	public void navBarCheckDynamicLists(NavBarView navBar) {
		final ArrayList<BagObject> lists = PlayingManager.getInstance().playedCircuit.controller.getDynamicLists();
		
		if (lists.size() > 0) {
			View v = flipper.getCurrentView();

			if(v instanceof HtmlObjectView)
				for(final BagObject list : lists)
					addDynamicListsButtons(navBar, list, ((HtmlObjectView)v).getBagObject());
			else {
				for(final BagObject list : lists)
					removeDynamicListsButtons(navBar, list);
			}
		}
	}
	
	/**
	 * Touched only when options are allowed; an empty item list hides the menu button.
	 */
	public void navBarCheckEmptyMenu(NavBarView navBar) {
		if(canShowNavBarOptions()) {
			if (PlayingManager.getInstance().engineActivity.getMenuItems().size() == 0)
				navBar.hideMenuButton();
			else
				navBar.showMenuButton();
		}
	}

	
	/**
	 * At depth above 0, the button closes the map, shows the home object in the bag fragment and
	 * selects the bag tab; at the root the button is hidden.
	 */
	public void navBarCheckShowHomeButtonOnMap(NavBarView navBar) {
		final Circuit c = PlayingManager.getInstance().playedCircuit;
		
		if(c.homeObjectId > 0) {
			if(flipper.getDisplayedChild() > 0) {
				navBar.addImageButton(
						Settings.getDrawable("jdp_navbarhomebutton"), 
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									PlayingManager.getInstance().engineActivity.hideMap(false);
									PlayingManager.getInstance().bagActivity.getEngineFlipperFragment().showObject(c.controller.getObjectWithId(c.homeObjectId), true);
									PlayingManager.getInstance().engineActivity.selectBag(false);
								}
							},
							true,
							true,
							"homebutton");
				}
				else
					navBar.showButtonWithTag("homebutton", false);
			}
	}
	
	/**
	 * Does nothing while a transition is unsettled. If the object's page is already in the stack,
	 * the flipper goes back to that view instead of pushing a duplicate. Otherwise the controller
	 * either launches an activity or returns a view, and only a returned view is pushed.
	 */
	public void showObject(BagObject object, boolean animate) {	
		if(isStable()) {
			for (int i=0; i<flipper.getChildCount(); ++i) {
				View v = flipper.getChildAt(i);
				if(v instanceof HtmlObjectView && ((HtmlObjectView)v).getBagObject().ID == object.ID) {
					backToIndex(i, animate);
					return;
				}
			}
			
			View v = object.controller.launchActivityOrGetViewToPush(getActivity());
			if(v != null) push(v, animate);
		}
		
	}
	
	public boolean back() {
		return pop(true);
	}
	
	/**
	 * Items come from the top view only: three view types are matched by exact class and GameView
	 * by instanceof, and any other view yields an empty list.
	 */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems() {
		ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();

		View v = flipper.getCurrentView();
		
		if(v.getClass().equals(RiddleView.class)) {
			items.addAll(((RiddleView)v).getMenuItems());
		} else if(v.getClass().equals(RiddleContextView.class)) {
			items.addAll(((RiddleContextView)v).getMenuItems());
		} else if(v.getClass().equals(HtmlObjectView.class)) {
			items.addAll(((HtmlObjectView)v).getMenuItems());
		} else if(v instanceof GameView) {
			items.addAll(((GameView)v).getMenuItems());
		}
			
	    return items;
	}
	
	public boolean isShowingCircuit() {
		return flipper.getCurrentView() instanceof GameView;
	}
	
	public void showRiddleAnimated(CircuitRiddle riddle) {
		showRiddleAnimated(riddle, false, false);
	}
		
	/**
	 * Replaces everything above the root with one RiddleView, without animation. Unless
	 * backDoWhenBack is set, a RiddleView already showing the same riddle ID is kept as it is; the
	 * riddle is marked played in both cases.
	 */
	public void showRiddleAnimated(CircuitRiddle riddle, boolean backFromSolveCorrect, boolean backDoWhenBack) {
		if(checkRiddleLocked(riddle))
			return;
		
		riddle.controller.played(getFragmentId());

		boolean doshow = true;

		if(backDoWhenBack == false) {
			View v = flipper.getCurrentView();
			if(v != null && v instanceof RiddleView) {
				if(((RiddleView)v).getRiddle().ID == riddle.ID)
					doshow = false;
			}
		}

		if(doshow) {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			
			// Removes children 1 to n-1; with 3 children, removeViews(1, 2) leaves only the root,
			// so the new RiddleView becomes index 1.
			flipper.removeViews(1, flipper.getChildCount() - 1);
			flipper.addView(new RiddleView(getActivity(), riddle));

			flipper.setDisplayedChild(1);
			
			// Syncs topLevel with the new displayed child and fires the visibility callbacks.
			updateTopLevel();
		}
	}

	@Override
	public void onDestroyView() {
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}

		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registers before the superclass call; the base registerReceiver does nothing.
		registerReceiver();
		super.onActivityCreated(savedInstanceState);
	}

	protected void registerReceiver() {
	}

	@Override
	public void onResume() {
		super.onResume();
		
		activityVisible = true;
		
		if(riddleToShow != null) {
			showRiddle(riddleToShow);
			riddleToShow = null;
		}
		
		gotVisible();
	}

	@Override
	public void onPause() {
		super.onPause();
		activityVisible = false;
		
		gotInvisible();
	}
	
	public Boolean showRiddle(CircuitRiddle riddle) {
		return showRiddle(riddle, true);
	}
	
	/**
	 * Returns false without showing anything when paused (the riddle is deferred) or when the
	 * riddle is locked. Otherwise the stack is cut back to the root without animation, and the
	 * RiddleView is pushed directly above it.
	 */
	public Boolean showRiddle(CircuitRiddle riddle, boolean updatePlayed) {
		if(activityVisible == false) {
			riddleToShow = riddle;
			return false;
		}
		
		if(checkRiddleLocked(riddle))
			return false;

		backToIndex(0 , false);
		
		if(updatePlayed)
			riddle.controller.played(getFragmentId());
		
		push(new RiddleView(getActivity(), riddle), false);
		return true;
	}
	
	/**
	 * Finds the first RiddleView by exact class and rebuilds it through showRiddle, which marks it
	 * played again; if there is no RiddleView, nothing happens.
	 */
	public void reloadRiddle() {
		CircuitRiddle lr = null;
		final int childCount = flipper.getChildCount();
		for(int i=0; i < childCount; ++i) {
			View v = flipper.getChildAt(i);
			if(v.getClass().equals(RiddleView.class)) {
				lr = ((RiddleView)v).getRiddle();
				break;
			}
		}
		
		if(lr != null) {
			showRiddle(lr);
		}
	}
	
	/**
	 * Unlike showRiddle, it pushes with animation on top of the current stack, without cutting the
	 * stack back or checking visibility.
	 */
	public Boolean pushRiddle(CircuitRiddle riddle) {
		if(checkRiddleLocked(riddle))
			return false;

		riddle.controller.played(getFragmentId());

		push(new RiddleView(getActivity(), riddle), true);
		return true;
	}
	
	/**
	 * The context view is pushed only while the displayed child is index 1, where the riddle view
	 * sits.
	 */
	public void pushRiddleContext(CircuitRiddle riddle) {
		if(flipper.getDisplayedChild() == 1)
			push(new RiddleContextView(getActivity(), riddle), true);
	}
	
	/**
	 * Returns true after showing an OK-only dialog, so callers stop; the dialog uses the engine
	 * activity as its context.
	 */
	protected boolean checkRiddleLocked(CircuitRiddle riddle) {
		if(riddle.controller.isLocked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayingManager.getInstance().engineActivity);
			builder.setTitle("");
			builder.setMessage(Settings.getString("jdp_LockedRiddle"));
			builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
			
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Refreshes every view in the stack, not just the top: plain ListViews get their ArrayAdapter
	 * notified, and RiddleViews refresh themselves.
	 */
	public void refresh() {
		final int childCount = flipper.getChildCount();
		for(int i=0; i < childCount; ++i) {
			View v = flipper.getChildAt(i);
			
			if(v.getClass().equals(ListView.class)) {
				((ArrayAdapter)((ListView)v).getAdapter()).notifyDataSetChanged();					
			}
			else if(v.getClass().equals(RiddleView.class))
				((RiddleView)v).refresh();
		}
	}
	
	public void objectsChanged() {
		Circuit c = PlayingManager.getInstance().playedCircuit;
		if(c == null) return;
		
		// Reorders first, so the bag views redraw in the new order.
		c.controller.reorderObjectsIfNeeded();
		refreshBagObjectsViews();
	}
	
	public void refreshBagObjectsViews() {
		final int childCount = flipper.getChildCount();
		for(int i=0; i < childCount; ++i) {
			View v = flipper.getChildAt(i);
			
			if(v.getClass().equals(BagObjectsView.class)) {
				((BagObjectsView)v).updateUI();
			}
		}
	}
	
	public void goldChanged() {
		refreshGold();
	}

	/**
	 * Notifies bag lists and refreshes object pages throughout the stack, not only the top view.
	 */
	public void refreshGold() {
		final int childCount = flipper.getChildCount();
		for(int i=0; i < childCount; ++i) {
			View v = flipper.getChildAt(i);
			
			if(v.getClass().equals(BagObjectsView.class)) {
				((ArrayAdapter)((BagObjectsView)v).bagListView.getAdapter()).notifyDataSetChanged();					
			}
			else if(v.getClass().equals(HtmlObjectView.class)) {
				((HtmlObjectView)v).refresh();
			}
		}
	}
	
	@Override
	protected void updateTopLevel() {
		super.updateTopLevel();
		
		topLevelGotVisible();
	}
	
	public void gotVisible() {
		topLevelGotVisible();
	}

	/**
	 * Clears _visibleView only when it implements the interface; a plain view stays recorded for
	 * the next comparison in topLevelGotVisible.
	 */
	protected void gotInvisible() {
		if(_visibleView != null) {
			if(_visibleView instanceof VisibilityEventInterface) {
				((VisibilityEventInterface)_visibleView).gotInvisible();
				_visibleView = null;
			}
		}
	}
	
	/**
	 * Acts only when the top view changed: the old view gets gotInvisible and the new one gets
	 * gotVisible, each only if it implements VisibilityEventInterface. Because onPause cleared
	 * _visibleView, onResume announces the same top view again.
	 */
	protected void topLevelGotVisible() {
		View v = flipper.getChildAt(topLevel);
		
		if(v != _visibleView) {
			if(_visibleView != null) {
				if(_visibleView instanceof VisibilityEventInterface) {
					((VisibilityEventInterface)_visibleView).gotInvisible();
				}
			}
			
			_visibleView = v;
			
			if(_visibleView != null) {
				if(_visibleView instanceof VisibilityEventInterface) {
					((VisibilityEventInterface)_visibleView).gotVisible();
				}
			}
		}
	}
	
	/**
	 * The base class ignores application events.
	 */
	@Override
	public void event(String key, Intent i) {

	}
}
