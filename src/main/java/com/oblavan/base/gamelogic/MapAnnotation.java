package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.objects.GenericBagObjectAcitivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.PointLocation;
import com.oblavan.furetutils.animation.MarkerAnimator;
import com.oblavan.furetutils.animation.ResizedBitmapDescriptors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A placed object shown on the maps (the game map and the offline maps): its marker, its callout
 * texts, and what a tap on it opens. Several objects at the same place can be grouped under one
 * annotation (addOtherAnnotations).
 */
public class MapAnnotation
{
	public String title;
	public String subTitle;
	public String descImage;
	/** Index of the offline map the annotation opens, -1 for none. */
	public int genericIndex;
	public int directOpen;
	public boolean toBeHighlighted = false;

	BagObject object;
	CircuitRiddle riddle;
	Location location;
	ArrayList<MapAnnotation> others = null;

	MapAnnotation(BagObject object, CircuitRiddle riddle, Location location)
	{
		this.object = object;
		this.riddle = riddle;
		this.location = location;
		// shortTitle must not be null. An empty one falls back to the full title.
		title = object.shortTitle.length() > 0 ? object.shortTitle : object.title;
		subTitle = riddle != null && riddle.title != null ? riddle.title : "";
		descImage = object.icon == null ? "" : object.icon;
		genericIndex = intOption("OFFLINE_MAP", -1);
		directOpen = intOption("DIRECT_OPEN", 0);
	}

	/**
	 * A missing option, or one that is not an integer after trimming, gives defaultValue. So a
	 * mistyped OFFLINE_MAP means no offline map.
	 */
	protected int intOption(String name, int defaultValue)
	{
		String value = object.controller.getFirstOptionsVariable(name);
		try
		{
			return value != null ? Integer.parseInt(value.trim()) : defaultValue;
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public Location getLocation()
	{
		return location;
	}

	public PointLocation getPointLocation()
	{
		return new PointLocation(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Where the marker goes on an illustrated offline map that is not drawn to scale: the object's
	 * OFFLINE_LATITUDE / OFFLINE_LONGITUDE when it has them, else its real place.
	 */
	public PointLocation getFakePointLocation()
	{
		Location fake = object.controller.locationFromOptions("OFFLINE_LATITUDE", "OFFLINE_LONGITUDE");
		if (fake == null)
			return getPointLocation();
		return new PointLocation(fake.getLatitude(), fake.getLongitude());
	}

	public LatLng getLatLng()
	{
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/** Metres to location. */
	public float getDistance(Location location)
	{
		return this.location.distanceTo(location);
	}

	/** The offline map the annotation opens (its index), or null when it opens its object. */
	public Object getOfflineMapTarget()
	{
		return genericIndex >= 0 ? Integer.valueOf(genericIndex) : null;
	}

	protected String markerName(int state)
	{
		String name = object.controller.getFirstOptionsVariable("MARKER");
		if (name == null)
			name = "jdp_mapmarker";
		// Only the default marker has a highlighted variant. A custom MARKER image looks the same
		// in both states.
		if ((state != 0 || toBeHighlighted) && name.equals("jdp_mapmarker"))
			name = "jdp_mapmarkerhighlighted";
		return name;
	}

	/** The marker (state 0 normal, else highlighted): the MARKER option's image, else the default one. */
	public Drawable getMarker(int state)
	{
		String name = markerName(state);
		Drawable d = object.controller.drawableNamed(name);
		// An unknown MARKER name falls back to the plain default marker, even for the highlighted
		// state.
		return d != null ? d : Settings.getDrawable("jdp_mapmarker");
	}

	/** Drives the game map's marker, frame by frame when the marker is an animation. */
	public MarkerAnimator getMarkerAnimator()
	{
		Drawable d = getMarker(0);
		// The marker is drawn 48 dip square, for example about 96 px on a screen of density 2.
		int size = MeasureUtils.dipToPixel(48);
		List<BitmapDescriptor> bitmaps = ResizedBitmapDescriptors.getInstance().getBitmaps(markerName(0), d, size, size);
		// Only an AnimationDrawable gets frame animation. A still image passes null and stays
		// fixed.
		return new MarkerAnimator(null, bitmaps, d instanceof AnimationDrawable ? (AnimationDrawable) d : null);
	}

	/** For a group, the annotations in it; null for a single one. */
	public ArrayList<MapAnnotation> getOtherAnnotations()
	{
		return others;
	}

	/**
	 * A group returns its own member list. A single annotation returns a new one-element list, so
	 * changing that list leaves the annotation as it is.
	 */
	public ArrayList<MapAnnotation> getAllAnnotations()
	{
		if (others != null)
			return others;
		ArrayList<MapAnnotation> all = new ArrayList<MapAnnotation>();
		all.add(this);
		return all;
	}

	/** The annotations with those at the same place gathered in one group annotation each. */
	public static ArrayList<MapAnnotation> addOtherAnnotations(ArrayList<MapAnnotation> annotations)
	{
		// LinkedHashMap keeps the places in the order of their first annotation, so the result
		// keeps the input order.
		LinkedHashMap<String, ArrayList<MapAnnotation>> places = new LinkedHashMap<String, ArrayList<MapAnnotation>>();
		for (MapAnnotation a : annotations)
		{
			// Places match when latitude and longitude agree after rounding to 1e-6 degree, about
			// 0.11 m of latitude. For example, 48.8566141 and 48.8566139 both give 48856614. Two
			// points closer than that can still fall on either side of a rounding step and stay
			// apart.
			String key = Math.round(a.location.getLatitude() * 1e6) + "," + Math.round(a.location.getLongitude() * 1e6);
			ArrayList<MapAnnotation> place = places.get(key);
			if (place == null)
			{
				place = new ArrayList<MapAnnotation>();
				places.put(key, place);
			}
			place.add(a);
		}
		ArrayList<MapAnnotation> result = new ArrayList<MapAnnotation>();
		for (ArrayList<MapAnnotation> place : places.values())
		{
			if (place.size() == 1)
			{
				result.add(place.get(0));
				continue;
			}
			MapAnnotation first = place.get(0);
			// The group shows the first member's marker and callout. Its title counts the others,
			// so three objects at one place give "Title (+2)".
			MapAnnotation group = new MapAnnotation(first.object, first.riddle, first.location);
			group.title = first.title + " (+" + (place.size() - 1) + ")";
			// The constructor read these from the first object's options. They are reset so that a
			// group always opens the first object rather than its offline map.
			group.genericIndex = -1;
			group.directOpen = 0;
			// The group is highlighted when any member is.
			for (MapAnnotation a : place)
				if (a.toBeHighlighted)
					group.toBeHighlighted = true;
			group.others = place;
			result.add(group);
		}
		return result;
	}

	/**
	 * Opens what the annotation stands for: its offline map, else its object in the bag (the
	 * map is left; the bag is selected first, since a riddle link then selects the riddles).
	 */
	public void okAction(Context context)
	{
		CircuitController controller = object.circuit.controller;
		// An offline map target takes precedence over the object.
		if (getOfflineMapTarget() != null)
		{
			ArrayList<Integer> wanted = new ArrayList<Integer>();
			wanted.add(genericIndex);
			controller.wantedOfflineMapIndexes = wanted;
			ActivityReceiver.fireEvent(ActivityReceiver.OFFLINEMAP_INDEXES_INTENT);
			return;
		}
		EngineActivity ea = PlayingManager.getInstance().engineActivity;
		// Without both the engine and the bag screens running, the object opens in its own screen.
		if (ea == null || PlayingManager.getInstance().bagActivity == null)
		{
			GenericBagObjectAcitivity.launchBagObject(object.ID);
			return;
		}
		ea.hideMap(false);
		ea.selectBag(false);
		PlayingManager.getInstance().bagActivity.getEngineFlipperFragment().showObject(object, true);
	}

	/** Asks whether to open the annotation, with its texts. */
	public void showDialog(final Activity activity)
	{
		PopupManager.getInstance().confirm(activity, title, subTitle, null, null, Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				okAction(activity);
			}
		});
	}
}
