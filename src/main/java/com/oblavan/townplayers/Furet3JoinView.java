package com.oblavan.townplayers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GamesView;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;

import java.util.ArrayList;

/**
 * Joining a team play session (Furet3) with the code the player was given: the session's circuit
 * is then listed and its page opened, where it is downloaded for the player of that code. A search
 * "@ID<n>" (from a link to a circuit the player does not have) lists that circuit instead.
 */
public class Furet3JoinView extends LinearLayout implements AdapterView.OnItemClickListener
{
	private FlipperActivity activity;

	protected ArrayList<CircuitShort> circuits;
	protected int circuitPlayerId;	// player of the listed circuits

	protected EditText tokenField;
	protected Button joinButton;
	protected ProgressBar progressBar;
	protected TextView error;
	protected ListView listView;

	protected boolean animated;
	protected int circuitLinkId;
	protected int objectId;

	public Furet3JoinView(Context context, ArrayList<CircuitShort> circuitsT, boolean root)
	{
		// Defaults: no search, animated, no linked circuit, object or player (-1), empty code.
		this(context, circuitsT, root, "", true, -1, -1, -1, "");
	}

	/**
	 * circuitsT are listed under the form, for playerId; a searchQuery lists what it finds instead,
	 * and the circuit whose ID is circuitLinkId is opened at once (with animation when animated),
	 * with objectId to open once it plays. token fills the code field; root gives it the focus.
	 */
	public Furet3JoinView(Context context, ArrayList<CircuitShort> circuitsT, boolean root, String searchQuery, boolean animated, int circuitLinkId, int objectId, int playerId, String token)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		this.animated = animated;
		this.circuitLinkId = circuitLinkId;
		this.objectId = objectId;

		// Outside a FlipperActivity, activity stays null and showCircuit does nothing.
		if (FlipperActivity.class.isAssignableFrom(context.getClass()))
		{
			activity = (FlipperActivity) context;
		}

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this view itself, which holds the layout's children.
		inflater.inflate(Settings.getLayoutId("jdp_f3join"), this);

		((TextView)findViewById(Settings.getResourceId("jdp_f3jointext"))).setText(Settings.getString("jdp_JoinCode"));
		tokenField = (EditText)findViewById(Settings.getResourceId("jdp_f3jointoken"));
		tokenField.setText(token);
		if (root)
			tokenField.requestFocus();
		joinButton = (Button)findViewById(Settings.getResourceId("jdp_f3joinbutton"));
		joinButton.setText(Settings.getString("jdp_Join"));
		joinButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				join();
			}
		});
		progressBar = (ProgressBar)findViewById(Settings.getResourceId("jdp_f3joinwait"));
		progressBar.setVisibility(View.GONE);
		error = (TextView)findViewById(Settings.getResourceId("jdp_f3joinerror"));
		error.setText("");
		listView = (ListView)findViewById(Settings.getResourceId("jdp_gameslistview"));
		listView.setOnItemClickListener(this);

		// A null list is shown as an empty one, so circuits is never null when an item is clicked.
		showCircuits(circuitsT != null ? circuitsT : new ArrayList<CircuitShort>(), playerId);

		// searchQuery must not be null; an empty one means no search.
		if (searchQuery.length() > 0)
			search(searchQuery, playerId);
	}

	protected void showCircuits(ArrayList<CircuitShort> circuitsT, int playerId)
	{
		circuits = circuitsT;
		// The player goes with the list, so showCircuit opens a circuit for the player it was
		// listed for.
		circuitPlayerId = playerId;
		listView.setAdapter(new GamesView.CircuitsAdapter(getContext(), circuits));
	}

	protected void search(String searchQuery, final int playerId)
	{
		progressBar.setVisibility(View.VISIBLE);
		WebSerivceManager.getInstance().searchCircuits(searchQuery, new WebServiceHandler() {
			@Override
			public void result(Object returned, String errorString)
			{
				progressBar.setVisibility(View.GONE);
				if (errorString != null)
				{
					error.setText(errorString);
					return;
				}
				// What the search found replaces the listed circuits.
				showCircuits((ArrayList<CircuitShort>)returned, playerId);
				// Only the first result is compared with circuitLinkId; it opens at once only when
				// it is the linked circuit.
				if (circuits.size() > 0 && circuits.get(0).ID == circuitLinkId)
					showCircuit(circuits.get(0));
			}
		});
	}

	protected void join()
	{
		String token = tokenField.getText().toString().trim();
		// An empty code sends nothing and leaves any earlier error shown.
		if (token.length() == 0)
			return;
		error.setText("");
		progressBar.setVisibility(View.VISIBLE);
		// Disabled until the answer comes, so one code is not sent twice.
		joinButton.setEnabled(false);
		Furet3Manager.getInstance().join(token, new Furet3Manager.JoinResult() {
			@Override
			public void joinResult(CircuitShort circuit, int playerId, String errorString)
			{
				progressBar.setVisibility(View.GONE);
				joinButton.setEnabled(true);
				if (errorString != null)
				{
					error.setText(errorString);
					return;
				}
				// On success only the joined circuit is listed, for the player the code gives, and
				// its page opens.
				ArrayList<CircuitShort> joined = new ArrayList<CircuitShort>();
				joined.add(circuit);
				showCircuits(joined, playerId);
				showCircuit(circuit);
			}
		});
	}

	protected void showCircuit(CircuitShort c)
	{
		if (activity != null)
			activity.push(new GameView(activity, c, c.ID == circuitLinkId, objectId, circuitPlayerId, null, false, "", circuitLinkId), animated);
	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id)
	{
		// Item clicks are ignored while this view is set not clickable.
		if (isClickable())
			showCircuit(circuits.get(position));
	}
}
