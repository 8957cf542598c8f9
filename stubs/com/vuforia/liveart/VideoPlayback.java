package com.vuforia.liveart;

import android.app.Activity;
import android.os.Bundle;

import com.oblavan.base.PlayingManager;
import com.oblavan.furetutils.ExtendedActivity;

/**
 * Stand-in for the Vuforia "live art" VideoPlayback activity (a video played over image targets),
 * which VideoPlaybackAuthoriz starts with the extras "validate" and "withoutAR". There is no
 * Vuforia engine here, so it ends at once as a player who closes it would: the answer is quit.
 */
public class VideoPlayback extends Activity implements ExtendedActivity.JDPUserActions
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userActionExit();
	}

	@Override
	public void userActionExit()
	{
		PlayingManager.getInstance().userQuitAnswer();
		finish();
	}
}
