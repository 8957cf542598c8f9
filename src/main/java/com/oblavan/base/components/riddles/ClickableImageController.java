/*
 * Parses a JSON riddle description into tappable zones made of rectangles and records the player's
 * taps as green marks (OK zones) or red marks (KO zones). tapDetected finds the first zone holding
 * the tap and asks the delegate whether it counts. If it does, the mark is stored, a mark refresh
 * is requested and the matching sound plays. The constructor first loads saved marks through
 * importState, and exportState writes them back in the same two-array shape. getBackground returns
 * an image path or a JSON object depending on the "type" string.
 */
package com.oblavan.base.components.riddles;

import com.oblavan.base.gamelogic.PointID;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.CircuitSounds;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.Rect2D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickableImageController
{
	/**
	 * tappedZoneKO and tappedZoneOKFirstTime return true to let the controller store a mark; false
	 * stores nothing and plays the inactive sound instead.
	 */
	public interface ClickableImageDelegate		// for updating ClickableImageView UI when zone is tapped
	{
		public 	void 	updateMarks(); // add or remove
		public  void 	retappedSameZoneOK(int zoneIndex, Zone zone, Point2D imagePosition);
		public  boolean	tappedZoneKO(int zoneIndex, Zone zone, Point2D imagePosition);
		public  boolean	tappedZoneOKFirstTime(int zoneIndex, Zone zone, Point2D imagePosition);
		public  void	tappedZoneINACTIVE(int zoneIndex, Zone zone, Point2D imagePosition);
	}
	
	public class Zone
	{
		/**
		 * Any "type" string other than "OK" or "KO" makes the zone inactive.
		 */
		int type;		// -1 = KO, 0 = inactive, 1 = ok
		ArrayList<Rect2D> _rectangles = new ArrayList<Rect2D>();
		public int 	addPointsWhenTapped = 0;
		public String showMessageWhenTapped = null;

		/**
		 * Any JSON error is only printed, leaving the zone partly built. If "type" or "rectangles"
		 * is missing, the zone keeps an empty list and never hits.
		 */
		public Zone(JSONObject dict)
		{
			try
			{
				// Type
				String typestring = dict.getString("type");
				if (typestring.equals("OK"))
					type = 1;
				else if (typestring.equals("KO"))
					type = -1;
				else
					type = 0;
				// Add Points
				if (dict.has("addpoints"))
					addPointsWhenTapped = dict.getInt("addpoints");
				if (dict.has("message"))
					showMessageWhenTapped = dict.getString("message");
				
				// Get all rectangles
				_rectangles = new ArrayList<Rect2D>();
				JSONArray rectarray = dict.getJSONArray("rectangles");
				for (int i = 0 ; i < rectarray.length() ; i++)
				{
					JSONObject rectdict = rectarray.getJSONObject(i);

					double tlx = rectdict.getDouble("tlx");
					double tly = rectdict.getDouble("tly");
					double brx = rectdict.getDouble("brx");
					double bry = rectdict.getDouble("bry");
					// Normalize so that the top-left corner is the minimum of both corners
					Point2D topLeft = new Point2D(tlx,tly);
					// Example: tlx 50 and brx 10 give a top-left x of 10 and a width of abs(10 -
					// 50) = 40, so reversed corners still make a valid rectangle.
					if (topLeft.x > brx)
						topLeft.x = brx;
					if (topLeft.y > bry)
						topLeft.y = bry;
					
					_rectangles.add(new Rect2D(topLeft, Math.abs(brx - tlx), Math.abs(bry-tly)));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * A point hits if any rectangle contains it, so a zone with no rectangles never hits.
		 */
		public boolean zoneHit(double x, double y)
		{
			for (Rect2D rect : _rectangles)
				if (rect.contains(x, y))
					return true;
			return false;
		}
		public boolean zoneHit(Point2D pos)
		{
			for (Rect2D rect : _rectangles)
				if (rect.contains(pos))
					return true;
			return false;
		}
		
		public boolean isZoneOK()
		{
			return (type == 1);
		}
		public boolean isZoneKO()
		{
			return (type == -1);
		}
		public boolean isZoneINACTIVE()
		{
			return (type == 0);
		}
	}
	
	/**
	 * Kept after parsing because getBackground reads it again.
	 */
	JSONObject _jsonRoot;
	/**
	 * Each mark's ID is the zone's index in zones, so the saved marks only match while the JSON
	 * zone order stays the same.
	 */
	public 	ArrayList<PointID> greenPositions = new ArrayList<PointID>();
	public 	ArrayList<PointID> redPositions = new ArrayList<PointID>();
	ArrayList<Zone> zones = new ArrayList<Zone>();
	/**
	 * -1 means the key was absent; for maxwins it is then replaced by a count of the OK zones.
	 */
	public int maxfails = -1;
	public int maxwins = -1;
	String type;
	public String _soundOK = null;
	public String _soundNOK = null;
	public String _soundINACTIVE = null;
	CircuitFileManager circuitFileManager;

	/**
	 * The saved marks are loaded before the JSON is parsed. A parse failure leaves later fields at
	 * their defaults.
	 */
	public ClickableImageController(String jsonString, String encodedStateString, CircuitFileManager circuitFileManager)
	{
		// The mark lists already exist from their field initializers, so saved marks are appended
		// to them; the returned array is ignored.
		importState(encodedStateString);	// Done first
		this.circuitFileManager = circuitFileManager;
				
		try 
		{
			_jsonRoot = new JSONObject(jsonString);
		    type  = _jsonRoot.getString("type"); 
			JSONArray zonesTab = _jsonRoot.getJSONArray("zones");
			for (int i = 0 ; i < zonesTab.length() ; i++)
			{
				JSONObject zoneDict = zonesTab.getJSONObject(i);
				Zone zone = new Zone(zoneDict);
				zones.add(zone);
			}
			
		    if (_jsonRoot.has("maxfails"))
			    maxfails = _jsonRoot.getInt("maxfails");
			
		    if (_jsonRoot.has("maxwins"))
			    maxwins = _jsonRoot.getInt("maxwins");

		    // Example: no "maxwins" and 3 OK zones among 5 give maxwins 3; an explicit -1 in the
		    // JSON is treated the same way.
		    if (maxwins == -1)
		    {
		    	// Default: number of OK zones
		    	maxwins = 0;
			    for (Zone zone : zones)
			    	if (zone.isZoneOK())
			    		maxwins++;
		    }
		    
			_soundINACTIVE = null;
		    _soundNOK = null;
		    _soundOK = null;
		    if (_jsonRoot.has("sounds"))
		    {
				JSONObject soundsTab = _jsonRoot.getJSONObject("sounds");
				if (soundsTab.has("ok"))
					_soundOK = soundsTab.getJSONObject("ok").getString("src");
				if (soundsTab.has("nok"))
					_soundNOK = soundsTab.getJSONObject("nok").getString("src");
				if (soundsTab.has("inactive"))
					_soundINACTIVE = soundsTab.getJSONObject("inactive").getString("src");
		    }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	protected void playSoundOK()
	{
		if (_soundOK != null)
			CircuitSounds.playSound(circuitFileManager, _soundOK, false);
	}
	protected void playSoundNOK()
	{
		if (_soundNOK != null)
			CircuitSounds.playSound(circuitFileManager, _soundNOK, false);
	}
	protected void playSoundINACTIVE()
	{
		if (_soundINACTIVE != null)
			CircuitSounds.playSound(circuitFileManager, _soundINACTIVE, false);
	}

	public void tapDetected(Point2D pos, ClickableImageDelegate delegate)
	{
		// Counts up alongside the loop, so it equals the zone's list position, which is used as
		// the mark ID.
		int zoneIndex = 0;
		for (Zone zone : zones)
		{
			if (zone.zoneHit(pos))
			{
				if (zone.isZoneOK())
				{
					// Did we already put a green mark on this one ? (no multi reward)
					boolean gotMarkAlready = false;
					// Only green marks are checked, so an OK zone earns at most one green mark
					// while a KO zone can collect many red ones.
					for (PointID singlecheck : greenPositions)
					{
						if (zoneIndex == singlecheck.ID)
						{
							gotMarkAlready = true;
							break;
						}
					}
					if (gotMarkAlready)
						delegate.retappedSameZoneOK(zoneIndex, zone, pos);
					else
					{
						if (delegate.tappedZoneOKFirstTime(zoneIndex, zone, pos))
						{
							greenPositions.add(new PointID(zoneIndex, pos.x,pos.y));
							delegate.updateMarks();
							playSoundOK();
						}
						else	// delegate prevents tap
							playSoundINACTIVE();
					}
				}
				else if (zone.isZoneKO())
				{
					if (delegate.tappedZoneKO(zoneIndex, zone, pos))
					{
						redPositions.add(new PointID(zoneIndex, pos.x,pos.y));
						delegate.updateMarks();
						playSoundNOK();
					}
					else	// delegate prevents tap
						playSoundINACTIVE();
				}
				else
				{
					// Inactive taps store no mark, whatever the delegate does.
					delegate.tappedZoneINACTIVE(zoneIndex, zone, pos);
					playSoundINACTIVE();
				}
				// Stops at the first hit, so where zones overlap the earlier one in the list wins;
				// a tap outside every zone plays no sound.
				break;
			}
			zoneIndex++;
		}
	}
	
    public boolean isSimpleImage()
    {
    	// Calling equals on the literal keeps a null type from throwing.
    	return ("simple_image".equals(type));
    }
    public boolean isPanorama()
    {
    	return ("panorama".equals(type));
    }

    /**
     * Returns a String for simple images, a JSONObject for panoramas, and null for any other type
     * or when the background keys are missing.
     */
    public Object getBackground()
    {
    	try 
    	{
	    	if (isSimpleImage())
				return _jsonRoot.getJSONObject("background").getString("imgsrc");
	    	else if (isPanorama())
	    		return _jsonRoot.getJSONObject("background");
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
		}
    	return null;
    }
    
	/**
	 * Expects [[green marks], [red marks]], each mark an object with ID, x and y; null or empty
	 * input returns null and leaves the lists unchanged.
	 */
	public JSONArray importState(String encodedstate)
	{
		if (encodedstate == null)
			return null;
	    if (encodedstate.length() == 0)
	    	return null;
	    
	    try 
	    {
			JSONArray positionsArray = new JSONArray(encodedstate);
			// First the green, then the red
			JSONArray greenPositionsArray = positionsArray.getJSONArray(0);
	    	
			for(int i=0; i<greenPositionsArray.length(); i++)
			{
				JSONObject thisposobject = greenPositionsArray.getJSONObject(i);
				PointID thispos = new PointID(thisposobject.getInt("ID"), thisposobject.getDouble("x"), thisposobject.getDouble("y"));
				greenPositions.add(thispos);
			}
			JSONArray redPositionsArray = positionsArray.getJSONArray(1);
			for(int i=0; i<redPositionsArray.length(); i++)
			{
				JSONObject thisposobject = redPositionsArray.getJSONObject(i);
				PointID thispos = new PointID(thisposobject.getInt("ID"), thisposobject.getDouble("x"), thisposobject.getDouble("y"));
				redPositions.add(thispos);
			}
			return positionsArray;
		} 
	    catch (Exception e) 
		{
			// Marks added before the failure stay in the lists.
			e.printStackTrace();
		}
	    return null;
	}
	
	public String exportState()
	{
		// Stays null only if building the JSON throws.
		String encodedState = null;
		try
		{
    		JSONArray statepositions = new JSONArray();		// top level

			// First the green, then the red
	    	JSONArray greenpositions = new JSONArray();
	    	statepositions.put(greenpositions);
	    	for (PointID thispos : greenPositions)
	    	{
	    		JSONObject posobject = new JSONObject();
	    		posobject.put("x", thispos.x);
	    		posobject.put("y", thispos.y);
	    		posobject.put("ID", thispos.ID);
	    		greenpositions.put(posobject);
	    	}
	    	JSONArray redpositions = new JSONArray();
	    	statepositions.put(redpositions);
	    	for (PointID thispos : redPositions)
	    	{
	    		JSONObject posobject = new JSONObject();
	    		posobject.put("x", thispos.x);
	    		posobject.put("y", thispos.y);
	    		posobject.put("ID", thispos.ID);
	    		redpositions.put(posobject);
	    	}
	    	
			// Example: one green mark in zone 2 and no red marks give a first array with one
			// object holding x, y and ID 2, followed by an empty array.
			encodedState = statepositions.toString();
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}
		return encodedState;
	}
}
