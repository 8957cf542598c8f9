/*
 * An ImageView that carries a geographic location for a map overlay marker, takes a fresh view id
 * from a counter shared by every instance, and caches its first nonzero width and height.
 */
package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.widget.ImageView;

import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.PointLocation;

public class LocationImageView extends ImageView{
	public Point2D position = null;
	public static int ID=0;
	public PointLocation location;
	public int rememberWidth=0;
	public int rememberHeight=0;
	public boolean initialized=false;
	public MapAnnotation annotation;
	public LocationImageView(Context context,PointLocation position) {
		super(context);
		this.location = position;
		
		// Pre-increment, so the first instance gets id 1.
		this.setId(++ID);
	}
	@Override
	public String toString(){
		return "[LocationImageView Id="+getId()+" "+super.toString()+"]";
	}
	public int getWidthCustom(){
		// Stays 0 until the view is laid out, so each call reads super again until a nonzero width
		// is cached.
		if(rememberWidth==0){
			rememberWidth = super.getWidth();
		}
		return rememberWidth;
	}
	
	public int getHeightCustom(){
		if(rememberHeight==0){
			rememberHeight = super.getHeight();
		}
		return rememberHeight;
	}
}
