/*
 * Shows the played circuit's riddles as a list inside a ViewFlipper, and pushes a RiddleView when
 * a row is tapped. playedCircuitChanged runs when the activity is created and on the
 * PLAYED_CIRCUIT_CHANGED event. It returns to the root view, rebuilds the list adapter and picks a
 * riddle to reopen. That choice comes from a delayed unlock message, the last played riddle, or
 * the next unsolved unlocked riddle, filtered by a ParamsManager flag.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.furetutils.components.NavBarView;
import com.oblavan.utils.Debug;

import java.util.ArrayList;

public class RiddlesFragment extends EngineFlipperFragment implements AdapterView.OnItemClickListener {

	private ListView riddlesListView;

	public int getFragmentId() {
		return RIDDLE_FRAGMENT_ID;
	}

	public void initNavBar(NavBarView view) {
		super.initNavBar(view);
	}


	protected void updateNavBarButtons(NavBarView view){
		super.updateNavBarButtons(view);
		updateNavBarBackButtonFirstTab(view);
	}

	protected boolean CanShowNavBarShowMapButton(){
		// The map button is allowed only when showNavbarMapButton is positive.
		return PlayingManager.getInstance().playedCircuit.showNavbarMapButton>0;
	}

	public boolean canPop() {
		// Popping is allowed only above index 1, matching root(), which returns to index 1 rather
		// than 0.
		return (flipper.getDisplayedChild()>1);
	}

	public boolean root(boolean animate) {
		return backToIndex(1,animate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Taps are handled only while child 0 is displayed, so rows are ignored once another view
		// is shown.
		if (flipper.getDisplayedChild()==0) {
			// The position indexes playedCircuit.riddles directly, because the adapter is built
			// over that same list.
			CircuitRiddle riddle = PlayingManager.getInstance().playedCircuit.riddles.get(position);
			// When checkRiddleLocked returns true, the riddle is not marked as played and not
			// opened.
			if (checkRiddleLocked(riddle)) {
				return;
			}
			// The riddle is recorded as played from this fragment's id before its view is pushed.
			riddle.controller.played(getFragmentId());
			push(new RiddleView(getActivity(),riddle),true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Settings.getLayoutId("jdp_riddles"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		flipper = (ViewFlipper) getView().findViewById(Settings
				.getResourceId("jdp_riddlesviewflipper"));
		
		// This runs before the list view is looked up and filled.
		checkStartngView();
		
		riddlesListView = (ListView) getView().findViewById(Settings.getResourceId("jdp_riddleslistview"));
		riddlesListView.setOnItemClickListener(this);
		playedCircuitChanged();
	}


	public void playedCircuitChanged(){
		// Returns to the root without animation before rebuilding, so a riddle view left from the
		// previous circuit does not stay on screen.
		root(false);

		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		if ( circuit == null){
			Debug.error("WTF","playedCircuit=null");
			return;
		}


		// pas de riddle tab?
		if (circuit.noRiddleTab>1) {
			return;
		}




		RiddlesAdapter adapter = new RiddlesAdapter(this.getActivity(), Settings.getLayoutId("jdp_riddlesrow"), PlayingManager.getInstance().playedCircuit.riddles);
		riddlesListView.setAdapter(adapter);

		// A riddle returned from the delayed unlock message becomes the last played one, as if
		// opened from this tab, but only if canGoToRiddle allows it.
		CircuitRiddle rid = PlayingManager.getInstance().playedCircuit.controller.showDelayedUnlockMessageIfNeeded();
		if ((rid!=null) && rid.controller.canGoToRiddle()) {

			PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddle = rid;
			PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddleFromId = EngineFlipperFragment.RIDDLE_FRAGMENT_ID;
		}

		// With no riddle remembered, the next unsolved unlocked riddle is used and marked as
		// coming from this tab.
		if ((PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddle == null)){
			PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddle = PlayingManager.getInstance().playedCircuit.controller.getNextUnsolvedUnlockedRiddle(null,false);
			PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddleFromId = EngineFlipperFragment.RIDDLE_FRAGMENT_ID;
		}


		if (PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddle != null) {

			// When this flag is false, the last played riddle is always reopened, whichever tab it
			// was played from.
			if (ParamsManager.getInstance().DONT_REMEMBER_LAST_RIDDLE_IF_NOT_PLAYED_IN_RIDDLE_TAB()) {
				if (PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddleFromId == EngineFlipperFragment.RIDDLE_FRAGMENT_ID) {
					// afficher la dernière enigme pour voir la saisie des code, si l'enigme a été lancé de le fenetre des enigmes.
					showRiddle(PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddle, false);
				} else {
					// afficher la premiere enigme cachée pour ne pas entrer un code malencontreusement à l'endroit ou il était le dernier.
					showRiddle(PlayingManager.getInstance().playedCircuit.controller.getNextUnsolvedUnlockedRiddle(null,false), false);
				}
			} else {
				// afficher la dernière enigme pour voir la saisie des code,
				showRiddle(PlayingManager.getInstance().playedCircuit.controller.lastPlayedRiddle, false);
			}
		}
	}

	@Override
	public void event(String action, Intent intent) {
		if  ( action.equals("com.oblavan.base.PLAYED_CIRCUIT_CHANGED") ){
			playedCircuitChanged();
		}
	}

	private class RiddlesAdapter extends ArrayAdapter<CircuitRiddle> {
		/**
		 * The adapter keeps its own reference to the list so getView can read a row's riddle by
		 * position.
		 */
		private ArrayList<CircuitRiddle> items;
		public RiddlesAdapter(Context context, int textViewResourceId, ArrayList<CircuitRiddle> items ) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	View v = convertView;
	// A recycled row is reused; a new one is inflated only when none is passed in.
	if (v == null) {
		LayoutInflater vi = 
				(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(Settings.getLayoutId("jdp_riddlesrow"), null);
	}
	// The background is reapplied on every bind, including recycled rows.
	v.setBackgroundDrawable(PlayingManager.getInstance().getBackgroundRow());

	CircuitRiddle riddle = items.get(position);
	// A null entry returns the row without updating its icon or text.
	if (riddle != null) {
		ImageView image = (ImageView)v.findViewById(Settings.getResourceId("jdp_status"));
		image.setImageDrawable(Settings.getDrawable(riddle.controller.getStatusImagePath(false)));

		TextView topText = (TextView)v.findViewById(Settings.getResourceId("jdp_toptext"));
		TextView bottomText = (TextView)v.findViewById(Settings.getResourceId("jdp_bottomtext"));

		if (topText != null) {
			String txt = riddle.title;
			topText.setText(""+txt);
		}
		if (bottomText != null) {
			String txt = "";
			// The bottom text is cleared on each bind, so a recycled row never keeps text from an
			// earlier use.
			bottomText.setText(txt);
		}
	}
	return v;
}		
	}
}
