/*
 * Shows the player's bag as a list, with an optional keyword search bar and tag check boxes.
 * allObjects is the unfiltered set given to the constructor. objects is the list on screen,
 * replaced whenever a search finishes or updateUI runs. Keyword edits and tag changes go through
 * autoSearch, which waits one second before running searchLaunch on the UI thread. searchLaunch
 * runs the filter on a worker thread and posts the new list back to the UI thread. Row taps are
 * throttled and open the object through the flipper fragment taken from the host activity.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.SearchBarView;
import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.components.portal.GameRowView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.gamelogic.BagObjectController;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.def.R;
import com.oblavan.furetutils.ViewUtils;
import com.oblavan.furetutils.components.SearchCheckBoxesView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BagObjectsView extends LinearLayout implements AdapterView.OnItemClickListener,SearchBarView.SearchBarDelegate,SearchCheckBoxesView.SearchCheckBoxesListener, VisibilityEventInterface {
public ListView bagListView;
protected SearchBarView searchBar;
protected FrameLayout searchTags;
/**
 * Unfiltered objects from the constructor; tags are built from them, and a search may filter from
 * them depending on a flag.
 */
private ArrayList<BagObject> allObjects;
/**
 * The list on screen. Row positions from onItemClick index into it, so it must be replaced
 * together with the adapter.
 */
private ArrayList<BagObject> objects;
protected SearchCheckBoxesView searchCheckBoxView;
/**
 * Written on the UI thread and read by the search worker thread.
 */
CircuitController.BagSearchParameters bagSearchParameters;
/**
 * Running search worker; it is interrupted when a new search starts.
 */
Thread _searchThread=null;
private Date lastClick;
/**
 * Debounce timer, recreated on every keyword or tag change.
 */
Timer tickTimer;
/**
 * Left null when the context is neither a JDPActivity nor an EngineActivity.
 */
EngineFlipperFragment flipperFragment;
@Override
public void onItemClick(AdapterView<?> listView, View row, int rowId,
        long arg3) {
    if (! isClickable()) return;
	
	// ignore clicks within 2 seconds of the previous one
	Date now = new Date();boolean launchBagObject = lastClick==null || now.getTime()>lastClick.getTime()+2*1000;
	if(!launchBagObject) {return;}
	
	lastClick = now;
	
	// rowId indexes the filtered list on screen, not allObjects.
	BagObject bagObject = objects.get(rowId);
	flipperFragment.showObject(bagObject, true);
}
public BagObjectsView(Context context,ArrayList<BagObject> _objects) {
    super(context);
    if(context instanceof JDPActivity) {
    	this.flipperFragment = ((JDPActivity)context).getEngineFlipperFragment();
    }
    else if(context instanceof EngineActivity) {
    	this.flipperFragment = ((EngineActivity)context).getCurrentlyShownFlipperFragment();
    }
   
    allObjects = _objects;
    // The list starts as a copy, so the adapter does not share the caller's list.
    objects = new ArrayList<BagObject>(allObjects);

    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(Settings.getLayoutId("jdp_bagobjects"), this);

    	bagListView = (ListView)findViewById(Settings.getResourceId("jdp_baglistview"));
	bagListView.setBackgroundColor(Settings.getBackgroundColor(PlayingManager.getInstance().playedCircuit));

	bagListView.setOnItemClickListener(this);

	BagAdapter adapter = new BagAdapter(context,objects);
	bagListView.setAdapter(adapter);
	
	searchBar = (SearchBarView)findViewById(Settings.getResourceId("jdp_search_bar"));
	if(PlayingManager.getInstance().playedCircuit!=null) searchBar.setBackgroundColor(PlayingManager.getInstance().playedCircuit.topColor);
	
	searchTags = (FrameLayout)findViewById(Settings.getResourceId("jdp_searchtags"));
	if(PlayingManager.getInstance().playedCircuit!=null) searchTags.setBackgroundColor(PlayingManager.getInstance().playedCircuit.topColor);
	
	bagSearchParameters = new CircuitController.BagSearchParameters();
	// With search disabled both bars are hidden and the delegate is never set, so no search
	// callbacks arrive.
	if(!AppManager.SHOW_SEARCH_BAR_IN_BAG) {
		searchBar.setVisibility(View.GONE);
		searchTags.setVisibility(View.GONE);
	}
	else {
		searchBar.delegate = this;
		updateTags();
	}
}
protected void updateTags() {
	if(AppManager.SHOW_SEARCH_BAR_IN_BAG) {
		// The old check-box panel loses its listener before removal, so it can no longer start
		// searches.
		if(searchCheckBoxView!=null) {
			searchCheckBoxView.listener = null;
			searchTags.removeView(searchCheckBoxView);
			searchCheckBoxView = null;
		}
		
		if(PlayingManager.getInstance().playedCircuit!=null) {
			ArrayList<String> tags = PlayingManager.getInstance().playedCircuit.controller.getEmbeddedCircuitsTagsInObjects(allObjects);
			// The tag panel is added only when the objects carry at least one tag.
			if(tags.size()>0) {
				searchCheckBoxView = new SearchCheckBoxesView(getContext(),tags,150,getResources().getDrawable(R.drawable.checkbox_filled),getResources().getDrawable(R.drawable.checkbox_empty),getResources().getDrawable(R.drawable.zone_unfold),getResources().getDrawable(R.drawable.zone_fold));
				searchCheckBoxView.listener = this;
				FrameLayout.LayoutParams searchBar_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				searchTags.addView(searchCheckBoxView,searchBar_params);
			}
		}
	}
}
public void checkBoxChangedCheckedTags(ArrayList<Integer> checkedTags) {
	// A tag change goes through the same one-second wait as typing.
	this.autoSearch();
}
protected void autoSearchLaunch() {
	// The timer fires on its own thread, and searchLaunch touches views, so the call is moved to
	// the UI thread.
	PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
		public void run() {
			searchLaunch(searchBar, true);
		}
	});
}
public void gotVisible() {
	if(PlayingManager.getInstance().playedCircuit.controller.lastRiddleAutoLaunch!=null) {
		PlayingManager.getInstance().playedCircuit.controller.lastRiddleAutoLaunch.controller.showCurrentlyActiveRewardItems(getContext());
	}
}
public void gotInvisible() {}
public void searchLaunchReset(SearchBarView searchBarView) {
	if(searchCheckBoxView!=null) {
		// A reset clears the checked tags, then runs a non-auto search with whatever keyword the
		// bar still holds.
		searchCheckBoxView.uncheckAll();
	}
	searchLaunch(searchBarView, false);
}
public void searchLaunch(SearchBarView searchBarView, final boolean auto) {
	bagSearchParameters.keyword = searchBarView.getKeyword();
	if(searchCheckBoxView!=null) {
		bagSearchParameters.replaceTags(searchCheckBoxView.getCheckedTagsStr());
	}
	// The current parameters are copied into the circuit controller before the worker starts.
	PlayingManager.getInstance().playedCircuit.controller.bagSearchParameters.copyFrom(bagSearchParameters);
	
	if(_searchThread!=null) {
		// The previous worker checks its interrupt flag before posting results, so a result from a
		// replaced search is dropped if it has not been posted yet.
		_searchThread.interrupt();
		_searchThread=null;
	}
	
	// Only manual searches show the bar's started state, while searchCompleted is posted for both
	// kinds.
	if(!auto) {
		searchBar.searchStarted();
	}
	
	_searchThread = new Thread(new Runnable() {
		public void run() {
			
			BagObjectController.getKeys(bagSearchParameters.keyword);
			if(PlayingManager.getInstance().playedCircuit != null) {
				ArrayList<BagObject> foundObjects;
				if(bagSearchParameters.hasFilters()) {
					// The flag picks the search scope: this view's objects only, or the whole
					// circuit bag.
					if(AppManager.BAG_SEARCH_FROM_FOLDER_SEARCH_THE_FOLDER_OBJECTS_ONLY) {
						foundObjects = BagObjectController.searchInObjects(PlayingManager.getInstance().playedCircuit, allObjects, true);
					}
					else {
						foundObjects = BagObjectController.searchInObjects(PlayingManager.getInstance().playedCircuit, PlayingManager.getInstance().playedCircuit.controller.bagObjects, true);
					}
				}
				else {
					// With no filters, objects becomes allObjects itself, not a copy.
					foundObjects = allObjects;
				}
				
				if(!Thread.interrupted()) {
					final ArrayList<BagObject> ffoundObjects = foundObjects;
					((Activity)getContext()).runOnUiThread(new Runnable() {
						public void run() {
							// A null result shows a "no results" toast and keeps the current list.
							if(ffoundObjects==null) {
								Toast.makeText(getContext(), Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
							}
							else {
								objects = ffoundObjects;
								BagAdapter adapter = new BagAdapter(getContext(),objects);
								bagListView.setAdapter(adapter);
							}
						}
					});
				}
			}
			// Thread.interrupted() clears the flag, so when the first check has already consumed
			// an interrupt this check sees false and searchCompleted is still posted.
			if(!Thread.interrupted()) {
				((Activity)getContext()).runOnUiThread(new Runnable() {
					public void run() {
						searchBar.searchCompleted();
					}
				});
			}
		}
	});
	_searchThread.start();
}
public void searchKeywordChanged(SearchBarView searchBarView) {
	this.autoSearch();
}
protected void autoSearch() {
	// Any pending timer is cancelled, so only the last change within a second triggers a search.
	// For example, edits at 0, 0.4 and 0.9 s give one search near 1.9 s.
	if(tickTimer != null) {
		tickTimer.cancel();
		tickTimer.purge();
		tickTimer = null;
	}
	
	int delay = 1000;
	
	tickTimer = new Timer();
	tickTimer.schedule(new TimerTask() {
		public void run() {
			autoSearchDelayed();
		}
	}, delay);
}
protected void autoSearchDelayed() {
	autoSearchLaunch();
}
public void updateUI() {
	
	// Does nothing before the adapter is first set. Otherwise it shows the unfiltered list again,
	// without reapplying the current search.
	if(bagListView == null) {return;}
	if(bagListView.getAdapter() == null) {return;}
	
	objects = new ArrayList<BagObject>(allObjects);
	
	BagAdapter adapter = new BagAdapter(getContext(),objects);
	bagListView.setAdapter(adapter);
}

private class BagAdapter extends ArrayAdapter<BagObject> {
    private ArrayList<BagObject> items;

    public BagAdapter(Context context,ArrayList<BagObject> _items) {
        super(context, -1 , _items);
        this.items = _items;
    }
    /**
     * Two row types let the ListView recycle GameRowView and BagObjectRowView rows apart;
     * getViewTypeCount must cover the values 0 and 1.
     */
    public int getItemViewType(int position) {
		BagObject bagObject = items.get(position);
		// type 26: dynamic link to another circuit
		if(bagObject.type == 26) {
			return 1;
		}
		else {
			return 0;
		}
	}
	public int getViewTypeCount() {
		return 2;
	}
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// While the parent is hidden, no row is bound: a blank View is returned, or convertView is
    	// handed back unchanged.
    	if(!ViewUtils.isVisible(parent)) {
    		if(convertView==null) {return new View(getContext());}
    		else {return convertView;}
    	}
    	
    	
        View v = convertView;
        BagObject bagObject = items.get(position);
        
    	if(bagObject.type == 26) {
		    // The instanceof check also catches the blank placeholder views made above.
		    if (v == null || !(v instanceof GameRowView)) {
		    	v = new GameRowView(getContext(),null);
		    }

		    GameRowView gameView = (GameRowView)v;
		    gameView.setCircuit(bagObject.linkedCircuit,bagObject);
		}
    	else {
    		if (v == null || !(v instanceof BagObjectRowView)) {
    			v = new BagObjectRowView(getContext(),null);
		    }
		
		    BagObjectRowView b = (BagObjectRowView)v;
		    b.setObject(bagObject);
    	}
    	
	    return v;
    }
}
}
