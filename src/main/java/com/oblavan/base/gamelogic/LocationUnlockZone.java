package com.oblavan.base.gamelogic;

import android.location.Location;

/**
 * One zone of a location unlock answer: reaching location (its accuracy holds the zone radius in
 * metres) unlocks the riddle riddleId, shows text and plays audio (a circuit file, may be empty).
 */
public class LocationUnlockZone
{
	public Location location;
	public int riddleId;
	public String text;
	/**
	 * text is kept untrimmed and audio may be empty, as getGoalZones builds them from a zone line.
	 */
	public String audio;

	public LocationUnlockZone(Location location, int riddleId, String text, String audio)
	{
		this.location = location;
		this.riddleId = riddleId;
		this.text = text;
		this.audio = audio;
	}
}
