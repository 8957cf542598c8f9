/*
 * Shows a player's circuits as a list of rows and opens the tapped one by pushing a new view onto
 * the hosting flipper activity. Every data update goes through updateGames, which builds a new
 * adapter over the given list, shows a join panel when the list holds no circuits, and then
 * appends a fake join-button entry, so the list always ends with a join row. fromCircuitLinkId and
 * fromPlayerId are stored at construction and passed to each opened game view.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.townplayers.Furet3JoinView;

import java.util.ArrayList;

public class F3GamesView extends LinearLayout implements AdapterView.OnItemClickListener
{

	/**
	 * Stays null when the context is not a FlipperActivity; both the adapter and item clicks use
	 * it.
	 */
	private FlipperActivity activity;

	private ArrayList<CircuitShort> circuits;

	protected ListView listView;
	
	protected FrameLayout overView;	// vue affichée lorsque le joueur n'est (plus) membre d'aucun circuit
	protected View joinView = null;	// contient la vue Furet3JoinView au dessus du listView 	
	
	protected int fromCircuitLinkId;
	protected int fromPlayerId;
	
	public F3GamesView(Context context, ArrayList<CircuitShort> circuitsT, int fromCircuitLinkId, int fromPlayerId)
	{
		super(context);

		this.fromCircuitLinkId = fromCircuitLinkId;
		this.fromPlayerId = fromPlayerId;
		
		if (FlipperActivity.class.isAssignableFrom(context.getClass()))
		{
			activity = (FlipperActivity) context;
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId("jdp_gamesf3"), this);
			
		Button connectButton = (Button)findViewById(Settings.getResourceId("jdp_button_connect"));
		connectButton.setVisibility(View.GONE);
		
		overView = (FrameLayout)findViewById(Settings.getResourceId("jdp_gameslistoverview"));
		overView.setVisibility(View.GONE);
		
		listView = (ListView)findViewById(Settings.getResourceId("jdp_gameslistview"));
		listView.setOnItemClickListener(this);
		
		// With null data the list gets no adapter until updateGames is called, and updateUI
		// tolerates that.
		if (circuitsT != null)
			updateGames(circuitsT);
	}

	public void updateGames(ArrayList<CircuitShort> circuitsT)
	{	
		this.circuits = circuitsT;
		// The adapter wraps this same list, so the entry appended at the end of this method
		// appears as the final row.
		GamesAdapter games = new GamesAdapter(activity, circuits);
		
		listView.setAdapter(games);
		
	    // Checked before the join entry is appended, so only real circuits are counted.
	    if (circuits.size() == 0)
	    {
	    	// l'utilisateur n'a aucun circuit
	    	// affichage de la vue permettant d'en rejoindre un en entrant le login
	        overView.setVisibility(View.VISIBLE);
	        // The join view is created once and kept inside overView across later updates.
	        if (joinView == null)
	        {
		        joinView = new Furet3JoinView(getContext(), null, false);
		        overView.addView((View)joinView);
	        }
	    }
	    else
	    {
	        overView.setVisibility(View.GONE);
	    }
	    
	    circuits.add(CircuitShort.specialF3JoinButtonFakeCircuit());
	}
	
	private class GamesAdapter extends ArrayAdapter<CircuitShort>
	{
        private ArrayList<CircuitShort> items;
        
        public GamesAdapter(Context context, ArrayList<CircuitShort> objects)
		{
			// Resource -1 is never inflated, because getView builds every row itself.
			super(context, -1, objects);
			
			items = objects ;
		}

        /**
         * Recycled rows are reused as GameRowView, and setCircuit returns early when the row
         * already shows the same circuit ID.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // on réutilise convertView si on peut
            if (convertView != null)
            {
            	((GameRowView)convertView).setCircuit(items.get(position), null);
            	return convertView;
            }
            else
            {
            	GameRowView row = new GameRowView(this.getContext(), null);
        		row.setCircuit(items.get(position), null);
        		return row;
            }
        }

	}
	

	public void updateUI()
	{
		if (listView == null)
			return;
		
		if (listView.getAdapter() == null)
			return;
		
		
		((ArrayAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	public boolean back()
	{
		return false;
	}



	public void updateMyGames()
	{
		updateGames((ArrayList<CircuitShort>)Settings.getInstance().getLibraryShortCircuitsReverse());
	}

	public F3GamesView(Context context, ArrayList<CircuitShort> returnedC)
	{
		this(context, returnedC, -1, -1);
	}
	
	public void updateWithData(ArrayList<CircuitShort> circuitsT)
	{
		updateGames(circuitsT);
	}

	

	public void onItemClick(AdapterView<?> a, View v, int position, long id)
	{
		// Positions match the circuits list, whose last item is the fake join entry.
		CircuitShort c = circuits.get(position);
		
		if (isClickable())
		{
			if (c.isSpecialF3JoinButtonFakeCircuit())
			{
				activity.push(new Furet3JoinView(getContext(), null, false), true);
			}
			else
			{
	        	// The third argument is true only when the tapped circuit's ID equals the link ID
	        	// given at construction.
	        	GameView gameView = new GameView(activity, c, c.ID == fromCircuitLinkId, -1, fromPlayerId, null, false, "", fromCircuitLinkId);	        		
	        	activity.push(gameView, true);
			}
		}
	}
}
