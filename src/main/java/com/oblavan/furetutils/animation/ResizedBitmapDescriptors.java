package com.oblavan.furetutils.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResizedBitmapDescriptors {

	static protected ResizedBitmapDescriptors instance;

	static public ResizedBitmapDescriptors getInstance() {
		if (instance==null) {
			instance=new ResizedBitmapDescriptors();
		}
		return instance;
	}

	protected HashMap<String,List<BitmapDescriptor>> bitmaps=new HashMap<String,List<BitmapDescriptor>>();
	
	protected ResizedBitmapDescriptors() {
		
	}
	
	protected Bitmap resize(Bitmap src,int toWidth,int toHeight) {
		// Scales uniformly to fit inside the target box. For example, a 100x50 image fit into
		// 40x40 uses scale 0.4 and becomes 40x20.
		float scale = Math.min(
				(float) toWidth / src.getWidth(), 
				(float) toHeight / src.getHeight());

		float scaleWidth = scale * src.getWidth();
		float scaleHeight = scale * src.getHeight();
		Bitmap output = Bitmap.createBitmap((int) scaleWidth, (int) scaleHeight, Bitmap.Config.ARGB_8888);
		float cx = scaleWidth / 2;
		float cy = scaleHeight / 2;
		Matrix m = new Matrix();
		// The scale is centred on the output's centre. The source is drawn centred on that point,
		// so after scaling it exactly fills the output.
		m.setScale(scale, scale, cx, cy);
		Canvas canvas = new Canvas(output);
		canvas.setMatrix(m);
		canvas.drawBitmap(src, cx - src.getWidth() / 2, cy - src.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}
	
	/**
	 * Returns the bitmapdescriptors containing the resized bitmaps of the 'd' drawable (one per frame).
	 * id is a unique String that could be drawable's id, or any other String if one uses various drawable with same drawable in the scene, but different
	 * color filters for example.
	 * @param id
	 * @param d
	 * @param width
	 * @param height
	 * @return the cached list, empty if the drawable is neither a BitmapDrawable nor an AnimationDrawable
	 */
	public List<BitmapDescriptor> getBitmaps(String id,Drawable d,int width,int height) {
		// The cache key is only the id; a later call with the same id but a different size or
		// drawable returns the first result.
		if (!bitmaps.containsKey(id)) {
			if (d instanceof BitmapDrawable) {
				Bitmap src=((BitmapDrawable)d).getBitmap();
				Bitmap resizedBitmap=resize(src, width, height);
				List<BitmapDescriptor> bd=new ArrayList<BitmapDescriptor>();
				bd.add(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
				bitmaps.put(id, bd);
			}
			else if (d instanceof AnimationDrawable) {
				// AnimationDrawable
				List<BitmapDescriptor> bd=new ArrayList<BitmapDescriptor>();
				AnimationDrawable ad=((AnimationDrawable)d);
				for (int i=0;i<ad.getNumberOfFrames();i++) {
					// Every frame must be a BitmapDrawable, or the cast throws.
					Bitmap src=((BitmapDrawable) ad.getFrame(i)).getBitmap();
					Bitmap resizedBitmap=resize(src, width, height);
					bd.add(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
				}
				bitmaps.put(id,bd);
			}
			else {
				bitmaps.put(id,new ArrayList<BitmapDescriptor>());
			}
		}
		return bitmaps.get(id);
	}
}
