package com.oblavan.base.components.portal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.oblavan.base.Settings;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.factory.Furet2Manager;

/**
 * The page of a game made by a user (Furet2): the circuit's page with the players' rating and
 * difficulty, its author, whose other games it opens, and the comments page.
 */
public class GameViewF2 extends GameView
{
	public GameViewF2(Context context, CircuitShort circuit, boolean fromLink, int fromPlayerId, BagObject linkingObject)
	{
		// A user's game opens no object and shows no interruption message, and has no linked
		// circuit ID.
		super(context, circuit, fromLink, -1, fromPlayerId, linkingObject, false, "", -1);

		Button authorButton = (Button)findViewById(Settings.getResourceId("jdp_gameby"));
		authorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// activity is null unless the context is a FlipperActivity, and then the tap does
				// nothing.
				if (activity != null)
					activity.push(new UserGamesViewF2(activity, GameViewF2.this.circuit.f2_user_id, GameViewF2.this.circuit.f2_user_name), true);
			}
		});

		Button commentsButton = (Button)findViewById(Settings.getResourceId("jdp_button_comments"));
		commentsButton.setText(Settings.getString("jdp_Comments"));
		commentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The comments page opens only when goSignInIfNeeded returns false.
				if (!Furet2Manager.getInstance().goSignInIfNeeded(Settings.getInstance().topActivity()))
					WebViewActivity.showUrl("https://games.example/game/viewmobile?gameid=" + GameViewF2.this.circuit.f2_id);
			}
		});
	}

	@Override
	protected String getLayoutName()
	{
		return "jdp_f2_game";
	}

	/**
	 * Also called from GameView's constructor, before this class's fields are set: its views are
	 * looked up here.
	 */
	@Override
	public void updateUI()
	{
		super.updateUI();

		// This replaces the subtitle that super.updateUI set with the players' difficulty text and
		// its colour.
		subtitle.setText(circuit.getf2DifficultyText());
		subtitle.setTextColor(circuit.getf2DifficultyColor());
		((RatingBar)findViewById(Settings.getResourceId("jdp_ratingbar"))).setRating(circuit.getQualityRating());
		((Button)findViewById(Settings.getResourceId("jdp_gameby"))).setText(circuit.getf2CreatedBy());
	}
}
