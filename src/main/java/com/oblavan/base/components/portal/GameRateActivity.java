/*
 * Lets the player rate a circuit's quality and difficulty, and offers close, comments and invite
 * buttons. rateGame starts it from the engine activity with the circuit ID in the extras; onCreate
 * reads that ID, looks up the cached short circuit and wires the buttons. Ratings are sent only
 * when the activity is destroyed: the login is renewed first, then each set rating is sent, and
 * the server's new averages and counts are written back into the cached circuit.
 */
package com.oblavan.base.components.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.DifficultyRatingView;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.factory.Furet2Manager;
import com.oblavan.utils.JDPEventLogger;

import java.util.HashMap;

public class GameRateActivity extends Activity {
	/**
	 * Stays -1 when the intent carried no extras.
	 */
	protected int _circuitId;
	protected CircuitShort _circuitShort;
	protected RatingBar _ratingBar;
	protected DifficultyRatingView _difficultyRatingBar;

	/**
	 * Needs the engine activity to be set, since it serves both as the intent's context and as the
	 * starter.
	 */
	public static void rateGame(int circuitId)
	{
		Intent i = new Intent();
		i.setClass(PlayingManager.getInstance().engineActivity, GameRateActivity.class);

		Bundle b = new Bundle();
		b.putInt("circuitId", circuitId);
		i.putExtras(b);

		JDPEventLogger.getInstance().addEvent("Start GameRate");

		PlayingManager.getInstance().engineActivity.startActivity(i);
	}
	

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        _circuitId = -1;
		Bundle b = getIntent().getExtras();
        if (b != null)
        {
    		_circuitId = b.getInt("circuitId");
        }

        // Used by the comments and invite buttons, and updated by the rating replies.
        _circuitShort = Settings.getInstance().GetCircuitShort(_circuitId);
        
        setContentView(Settings.getLayoutId("jdp_gamerate"));

        
        TextView titleView = (TextView)findViewById(Settings.getResourceId("jdp_title"));
        titleView.setText(Settings.getString("jdp_RateTitle"));
        titleView = (TextView)findViewById(Settings.getResourceId("jdp_qualitytitle"));
        titleView.setText(Settings.getString("jdp_RateQualityTitle"));
        titleView = (TextView)findViewById(Settings.getResourceId("jdp_difficultytitle"));
        titleView.setText(Settings.getString("jdp_RateDifficultyTitle"));
        
		Button b1 = (Button)findViewById(Settings.getResourceId("jdp_close_button"));
		b1.setText(Settings.getString("jdp_Close"));
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {finish();}
		});

		b1 = (Button)findViewById(Settings.getResourceId("jdp_comments"));
		b1.setText(Settings.getString("jdp_Comments"));
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// When goSignInIfNeeded returns true, sign-in is handled instead, so the comments
				// page opens only when it returns false.
				if (!Furet2Manager.getInstance().goSignInIfNeeded(GameRateActivity.this))
					WebViewActivity.showUrl("https://games.example/game/viewmobile?gameid=" + _circuitShort.f2_id);
		}
		});
		
		b1 = (Button)findViewById(Settings.getResourceId("jdp_invite_button"));
		b1.setText(Settings.getString("jdp_Invitation"));
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {_circuitShort.SendInvite(GameRateActivity.this);}
		});

		_ratingBar = (RatingBar)findViewById(Settings.getResourceId("jdp_ratingbar"));
		_difficultyRatingBar = (DifficultyRatingView)findViewById(Settings.getResourceId("jdp_difficultyratingbar"));
    }
	
	
	/**
	 * Ratings are read here rather than on a button press, so closing the screen in any way sends
	 * them.
	 */
	@Override
	public void onDestroy()
	{
		// renew du login puis envoi des notes
		WebSerivceManager.getInstance().loginRenew
		(
				new WebServiceHandler()
				{
					
					// The login result is not checked; both rating calls run whatever it returned.
					@Override
					public void result(Object returned, String errorString)
					{

						// Zero stars counts as no rating. The 0–5 star value is scaled to 0–100,
						// e.g. 3.5 stars sends 3.5 * 100 / 5 = 70.
						if (_ratingBar.getRating() > 0)
						{
							WebSerivceManager.getInstance().rateQuality(_ratingBar.getRating() * 100 / 5, _circuitId,
								new WebServiceHandler()
								{
									@Override
									public void result(Object returned, String errorString)
									{
										if (errorString == null)
										{
											// The reply map holds the new average under rating and
											// the count under ratingsCount.
											HashMap<String,Integer> dict = (HashMap<String,Integer>)returned;
											_circuitShort.rating = dict.get("rating");
											_circuitShort.ratings_count = dict.get("ratingsCount");
										}
									}
								});
						}


						// Unlike quality, a difficulty of zero is still sent; only a negative
						// value skips it.
						if (_difficultyRatingBar.getRating() >= 0)
						{
							WebSerivceManager.getInstance().rateDifficulty(_difficultyRatingBar.getRating(), _circuitId,
									new WebServiceHandler()
									{
										@Override
										public void result(Object returned, String errorString)
										{
											if (errorString == null)
											{
												HashMap<String,Integer> dict = (HashMap<String,Integer>)returned;
												_circuitShort.difficulty_rating = dict.get("rating");
												_circuitShort.difficulty_ratings_count = dict.get("ratingsCount");
											}
										}
									});
						}
					}
				}
		);
		
		// Runs right away and does not wait for the rating callbacks above.
		if (PlayingManager.getInstance().playedCircuit.ID == _circuitId)
			PlayingManager.getInstance().playedCircuit.controller.inviteRating();
		
		super.onDestroy();
	}
	

	
}
