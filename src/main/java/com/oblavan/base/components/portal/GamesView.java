package com.oblavan.base.components.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.SearchBarView;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.utils.Misc;

import java.util.ArrayList;

/**
 * The circuit catalogue: the server's circuits for the search typed in the bar, with the player's
 * own circuits first when no search is typed. A search "@ID<n>" (or "test@ID<n>" for a test
 * circuit) asks for that one circuit and opens its page (the linked circuit's page only once).
 * Built with a list, the view shows that list and the bar searches in it.
 */
public class GamesView extends LinearLayout implements AdapterView.OnItemClickListener, SearchBarView.SearchBarDelegate
{

	private FlipperActivity activity;

	protected ArrayList<CircuitShort> circuits = new ArrayList<CircuitShort>();	// shown rows
	protected ArrayList<CircuitShort> givenCircuits = null;	// list given from outside, searched here
	protected ArrayList<CircuitShort> serverCircuits = null;	// last server answer
	protected String query = "";	// query of the last server answer
	protected String initialQuery;
	protected boolean linkedCircuitShown = false;

	protected ListView listView;
	protected SearchBarView searchBar;
	protected ProgressBar progressBar;

	protected final boolean serverView;	// false when the view was built with its list
	protected boolean showMyGames;
	protected boolean animated;
	protected int circuitLinkId;
	protected int objectId;
	protected int playerId;

	public GamesView(Context context, ArrayList<CircuitShort> circuitsT, boolean root)
	{
		// The defaults are no search query, an animated push, and no linked circuit, object or
		// player (-1).
		this(context, circuitsT, root, AppManager.SHOW_MY_LIBRARY, "", true, -1, -1, -1);
	}

	/**
	 * Without a list (circuitsT null) the rows come from the server for searchQuery. The circuit
	 * whose ID is circuitLinkId gets objectId and playerId on its page, and a search that finds it
	 * pushes that page (with animation when animated is true). root shows the search bar.
	 */
	public GamesView(Context context, ArrayList<CircuitShort> circuitsT, boolean root, boolean showMyGames, String searchQuery, boolean animated, int circuitLinkId, int objectId, int playerId)
	{
		super(context);

		this.showMyGames = showMyGames;
		this.animated = animated;
		this.circuitLinkId = circuitLinkId;
		this.objectId = objectId;
		this.playerId = playerId;

		if (FlipperActivity.class.isAssignableFrom(context.getClass()))
		{
			activity = (FlipperActivity) context;
		}

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId("jdp_games"), this);

		searchBar = (SearchBarView)findViewById(Settings.getResourceId("jdp_search_bar"));
		searchBar.delegate = this;
		searchBar.setVisibility(root ? View.VISIBLE : View.GONE);

		progressBar = (ProgressBar)findViewById(Settings.getResourceId("jdp_gameswait"));
		progressBar.setVisibility(View.GONE);

		listView = (ListView)findViewById(Settings.getResourceId("jdp_gameslistview"));
		listView.setOnItemClickListener(this);

		initialQuery = searchQuery;
		// A null list means the rows come from the server; this cannot change after construction.
		serverView = (circuitsT == null);
		if (serverView)
		{
			// searchQuery must not be null.
			if (searchQuery.length() > 0)
				searchBar.setTextField(searchQuery);
			request(searchQuery);
		}
		else
			updateWithData(circuitsT);
	}

	protected void request(final String searchQuery)
	{
		progressBar.setVisibility(View.VISIBLE);
		WebSerivceManager.getInstance().searchCircuits(searchQuery, new WebServiceHandler() {
			@Override
			public void result(Object returned, String errorString)
			{
				// The progress bar and the search bar are reset on every answer, errors included.
				progressBar.setVisibility(View.GONE);
				searchBar.searchCompleted();
				if (errorString != null)
				{
					Toast.makeText(getContext(), errorString, Toast.LENGTH_SHORT).show();
					return;
				}
				// The query is recorded only on success, and back() compares it with initialQuery.
				query = searchQuery;
				serverCircuits = (ArrayList<CircuitShort>)returned;
				// A server answer replaces any given list, so updateMyGames rebuilds the rows from
				// the server.
				givenCircuits = null;
				updateMyGames();

				// With no results the rows may still show the player's own circuits, when the
				// query is empty and showMyGames is set.
				if (serverCircuits.size() == 0)
				{
					Toast.makeText(getContext(), Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
				}
				else if (isIdQuery(searchQuery) && activity != null && !(linkedCircuitShown && serverCircuits.get(0).ID == circuitLinkId))
				{
					// Once the linked circuit's page has been pushed, an ID search that finds it
					// again does not push it again; other ID searches always push their first
					// result.
					linkedCircuitShown |= (serverCircuits.get(0).ID == circuitLinkId);
					activity.push(newGameView(serverCircuits.get(0)), animated);
				}
			}
		});
	}

	private static boolean isIdQuery(String searchQuery)
	{
		return searchQuery.startsWith("@ID") || searchQuery.startsWith("test@ID");
	}

	public void updateGames(ArrayList<CircuitShort> circuitsT)
	{
		// The adapter holds this same list, so onItemClick's position indexes it.
		this.circuits = circuitsT;
		// A new adapter makes new rows: a GameRowView keeps its buttons while it shows the same
		// circuit, so a download or a delete would not show in reused rows.
		listView.setAdapter(new CircuitsAdapter(getContext(), circuits));
	}

	/**
	 * Shows the server's list again with the player's circuits as they are now (first, when
	 * there is no search); a given list is only redrawn.
	 */
	public void updateMyGames()
	{
		// A given list, or no server answer yet, only redraws the current rows.
		if (givenCircuits != null || serverCircuits == null)
		{
			updateGames(circuits);
			return;
		}
		ArrayList<CircuitShort> list = new ArrayList<CircuitShort>();
		if (showMyGames && query.length() == 0)
			list.addAll(Settings.getInstance().getLibraryShortCircuitsReverse());
		// The scan also covers server circuits added earlier, so repeated IDs in the answer appear
		// once.
		for (CircuitShort c : serverCircuits)
		{
			boolean mine = false;
			for (CircuitShort m : list)
				if (m.ID == c.ID) mine = true;
			if (!mine) list.add(c);
		}
		updateGames(list);
	}

	public void updateWithData(ArrayList<CircuitShort> circuitsT)
	{
		// circuits and givenCircuits are then the same list; back() compares them by reference.
		givenCircuits = circuitsT;
		updateGames(circuitsT);
	}

	/**
	 * Keeps the given circuits that match some of the words typed; no words give them all.
	 */
	protected void filter(String keywords)
	{
		String words = Misc.stringforSearch(keywords).trim();
		if (words.length() == 0)
		{
			updateGames(givenCircuits);
			return;
		}
		ArrayList<CircuitShort> found = new ArrayList<CircuitShort>();
		for (CircuitShort c : givenCircuits)
			if (c.matchesSomeOfTheKeywords(words.split("\\s+")))
				found.add(c);
		// found is a new list, so circuits != givenCircuits until the filter is cleared.
		updateGames(found);
		if (found.size() == 0)
			Toast.makeText(getContext(), Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back first leaves a search typed here, or a list the map gave to the catalogue: the view's
	 * first list comes back and true is returned.
	 */
	public boolean back()
	{
		// Without a search bar (not root), back is not handled here.
		if (searchBar.getVisibility() != View.VISIBLE)
			return false;
		if (serverView && (!query.equals(initialQuery) || givenCircuits != null))
		{
			searchBar.setTextField(initialQuery);
			request(initialQuery);
			return true;
		}
		if (!serverView && circuits != givenCircuits)
		{
			searchBar.setTextField("");
			// This makes circuits == givenCircuits again, so a second back returns false.
			updateGames(givenCircuits);
			return true;
		}
		return false;
	}

	protected GameView newGameView(CircuitShort c)
	{
		if (AppManager.getInstance().isFuret2())
			return new GameViewF2(activity, c, c.ID == circuitLinkId, playerId, null);
		return new GameView(activity, c, c.ID == circuitLinkId, objectId, playerId, null, false, "", circuitLinkId);
	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id)
	{
		CircuitShort c = circuits.get(position);

		if (isClickable() && activity != null)
		{
			// This plays the circuit directly, with the object ID only for the linked circuit.
			if (ParamsManager.getInstance().SKIP_CIRCUIT_DESCRIPTION_IF_DOWNLOADED() && Settings.getInstance().isCircuitOwnedAndDownloaded(c.ID))
				new CircuitActions(c, c.ID == circuitLinkId ? objectId : -1, playerId).actionPlay();
			else
				activity.push(newGameView(c), true);
		}
	}

	@Override
	public void searchLaunch(SearchBarView searchBarView, boolean selectAll)
	{
		if (serverView)
		{
			searchBarView.searchStarted();
			// A server search is trimmed here; filter trims its own words.
			request(searchBarView.getKeyword().trim());
		}
		else
			filter(searchBarView.getKeyword());
	}

	@Override
	public void searchLaunchReset(SearchBarView searchBarView)
	{
		if (serverView)
			request("");
		else
			updateGames(givenCircuits);
	}

	@Override
	public void searchKeywordChanged(SearchBarView searchBarView)
	{
		// the search is sent by the search button only
	}

	/**
	 * Rows of GameRowView, as F3GamesView shows them.
	 */
	public static class CircuitsAdapter extends ArrayAdapter<CircuitShort>
	{
		private ArrayList<CircuitShort> items;

		public CircuitsAdapter(Context context, ArrayList<CircuitShort> objects)
		{
			// The resource is -1 because getView builds the rows itself.
			super(context, -1, objects);
			items = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are GameRowViews from this adapter, and setCircuit points them at the
			// new circuit.
			GameRowView row = (convertView != null) ? (GameRowView)convertView : new GameRowView(getContext(), null);
			row.setCircuit(items.get(position), null);
			return row;
		}
	}
}
