/*
 * Builds an AnimationDrawable from a JSON description. The text comes from the circuit's files
 * when a circuit is given and has the file, and from the assets otherwise. The frame images come
 * from the same source. Each frame's duration falls back to a global value, and the bounds are
 * centred on the origin. Malformed JSON yields null.
 */
package com.oblavan.utils;

import android.graphics.drawable.AnimationDrawable;

import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDPAnimationHelper
{
	public static AnimationDrawable getCircuitAnimation(Circuit circuit, String url)
	{
		AnimationDrawable animation = new AnimationDrawable();
		
		String str = null;
		if (circuit != null)
		{
			str = Settings.getInstance().getCircuitTextFile(circuit, url);
		}
		boolean isFromAsset = false;
		// The asset fallback covers both a null circuit and a circuit file that was not found.
		if (str == null)
		{
			str = Settings.getInstance().getAssetTextFile(url);
			isFromAsset = true;
		}
		
		try
		{
			JSONObject obj = new JSONObject(str);
			JSONArray arr = obj.getJSONArray("frames");
			
			// Durée globale optionnelle définie en secondes.
			int globalDuration = 100;
			if (obj.has("duration"))
			{
				// Seconds become milliseconds: 0.25 gives 250 ms; without the key, 100 ms is used.
				globalDuration = (int)(obj.getDouble("duration") * 1000.0);
			}
			
			int loop = 0;
			if (obj.has("loop"))
			{
				loop = obj.getInt("loop");
			}
			// Only a loop value of 1 plays once; 0, the default, or any other value repeats.
			animation.setOneShot(loop == 1 ? true : false);
			
			for(int i = 0; i < arr.length(); i++)
			{
			    JSONObject frame = arr.getJSONObject(i);
			    String src = frame.getString("src");
			    int duration = globalDuration;
			    if (frame.has("duration"))
			    {
			    	// A per-frame duration overrides the global one.
			    	duration = (int) (frame.getDouble("duration") * 1000.0);
			    }
			    if (isFromAsset)
			    {
			    	animation.addFrame(Settings.getDrawable(src), duration);
			    } else
			    {
			    	animation.addFrame(Settings.getInstance().getCircuitDrawable(circuit, src), duration);
			    }
			}
			
			// Half the size of the first frame on each side: a 64x32 frame gives (-32,-16,32,16),
			// so drawing at the canvas origin centres it.
			animation.setBounds(-(int)(animation.getFrame(0).getIntrinsicWidth() * 0.5f),						// Gauche
								-(int)(animation.getFrame(0).getIntrinsicHeight() * 0.5f),						// Haut
								(int)(animation.getFrame(0).getIntrinsicWidth() * 0.5f),						// Droite
								(int)(animation.getFrame(0).getIntrinsicHeight() * 0.5f));						// Bas
			
			return animation;
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
