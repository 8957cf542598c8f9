/*
 * Static helpers for the UI: they load asset images as drawables, turn file names into resource
 * ids, show a simple alert, and build tab indicator and remaining-lives views. The asset, id and
 * alert helpers read the shared static context and asset manager, so init must run before any of
 * them. The tab indicator and lives view get their resources through Settings and ParamsManager
 * instead.
 */
package com.oblavan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblavan.base.ParamsManager;
import com.oblavan.base.Settings;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.ImageAndMiddleLegendView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GUIUtils
{
	/**
	 * Context shared by every static helper; the alert dialog is built on whichever context was
	 * last passed to init.
	 */
	private static Context _context;
	private static AssetManager _am;
	
	// Initialisation
	public static void init(Context context)
	{
		_context = context;
		_am = _context.getAssets();
	}
	
	// Gestion des Assets
	public static Drawable getBitmapFromAssets(String fileName)
	{
		try {
			InputStream ins = new BufferedInputStream(_am.open(fileName));
			Bitmap bitmap = BitmapFactory.decodeStream(ins);
			
			// getNinePatchChunk gives null for a plain image, and isNinePatchChunk returns false
			// for null, so ordinary bitmaps take the BitmapDrawable branch.
			byte[] chunk = bitmap.getNinePatchChunk();
			boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
			
			// The empty Rect gives the nine-patch zero padding.
			return isNinePatch ? new NinePatchDrawable(bitmap, chunk, new Rect(), null) :  new BitmapDrawable(bitmap);
		}
		catch (IOException localIOException){
			localIOException.printStackTrace();
			return null;
		}
	}
	
	// Gestion DES IDS
	public static int getDrawableRessourceIDByName(String fileName)
	{
		String name = fileName;
		// Everything from the first dot on is dropped, so "bg.png" becomes "bg" and "icon.9.png"
		// becomes "icon"; getIdentifier returns 0 when no drawable has that name.
		if (name.contains(".")) name = name.substring(0, name.indexOf("."));
		
		return _context.getResources().getIdentifier(name, "drawable", _context.getPackageName());
	}
	
	/**
	 * Same name stripping as the drawable lookup, but searched among raw resources.
	 */
	public static int getRawRessourceIDByName(String fileName)
	{
		String name = fileName;
		if (name.contains(".")) name = name.substring(0, name.indexOf("."));
		
		return _context.getResources().getIdentifier(name, "raw", _context.getPackageName());
	}
	
	// Alert Box
	public static void showAlert(String title, String message)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);		
	
		// A null title or message is simply left unset on the dialog.
		if (title != null) alertDialog.setTitle(title);
		if (message != null) alertDialog.setMessage(message);
		  
		// Setting Neutral "Ok" Button
		alertDialog.setNeutralButton("Ok", null);
		   
		// Showing Alert Message
		alertDialog.show();
	}
	
	//Titre de la Tab
	public static View getTabIndicatorView(Context context,TabWidget tabWidget,String title,String iconName)
	{
		// Passing tabWidget with attach false lets the parent supply layout params without adding
		// the view to it.
		View tabIndicator = LayoutInflater.from(context).inflate(Settings.getLayoutId("jdp_tabindicator"), tabWidget, false);
		TextView tabIndicatorTextView = (TextView)tabIndicator.findViewById(Settings.getResourceId("jdp_tabindicatortitle"));
		if(null != title){
			// title is a string resource name resolved through Settings, not the displayed text
			// itself.
			tabIndicatorTextView.setText(Settings.getStringId(title));
		}else{
			// Without a title the text is hidden, and the block below stretches the icon over the
			// whole indicator.
			tabIndicatorTextView.setVisibility(View.GONE);
		}
		
		ImageView tabIconImageView= (ImageView)tabIndicator.findViewById(Settings.getResourceId("jdp_tabindicatoricon"));
		
		tabIconImageView.setImageDrawable(Settings.getDrawable(iconName));
		
		
		tabIconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tabIconImageView.setContentDescription(Settings.getString("jdp_descOptions"));
		
		if(null == title){
			LinearLayout.LayoutParams tabIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			tabIconImageView.setLayoutParams(tabIconLayoutParams);
		}
		
		
		return tabIndicator;
	}
	
	public static void refreshActionBarMenu(Activity ac){
		// Forces the activity to rebuild its options menu on the next pass.
		ac.invalidateOptionsMenu();
	}
	
	public static ImageAndMiddleLegendView getRemaingLivesView(Context context){
		ImageAndMiddleLegendView remainingLivesView = new ImageAndMiddleLegendView(context,null);
		remainingLivesView.setTextMargin(4);
		// The legend starts empty; the caller fills in the count later.
		remainingLivesView.setLegendText("");
		remainingLivesView.setLegendColor(ParamsManager.getInstance().REMAINING_LIVES_TEXT_COLOR());
		remainingLivesView.setImageDrawable(Settings.getInstance().applicationContext.getResources().getDrawable(R.drawable.jdp_heart));
		return remainingLivesView;
		
		
	}
	

}
