/*
 * Stacks one full-size ImageView per asset file and cross-fades between them using a fractional
 * progress value. At progress i, image i shows fully, and between i and i+1 those two images are
 * blended. Every image starts invisible at zero alpha, and then the constructor calls
 * setProgress(0) to show the first one.
 */
package com.oblavan.base.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.oblavan.base.PlayingManager;

import java.util.ArrayList;

public class FadingImagesView extends FrameLayout {
	
	protected ArrayList<String> _assets;
	protected ArrayList<ImageView> _imageViews;
	protected float _progress;
	
	public FadingImagesView(Context context, ArrayList<String> images, ScaleType scaleType){
		super(context);
		_assets = images;
		this._imageViews = new ArrayList<ImageView>();

		FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

		for(int i = 0; i < _assets.size(); i++){
			ImageView iv = new ImageView(getContext());
			// Each asset name is resolved to a file path through the playing manager and decoded
			// as a drawable.
			iv.setImageDrawable(Drawable.createFromPath(PlayingManager.getInstance().getFilesDirectory(_assets.get(i)).getPath()));
			iv.setScaleType(scaleType);
			_imageViews.add(iv);
			addView(iv, fl_params);
			iv.setImageAlpha(0);
			iv.setVisibility(View.INVISIBLE);
		}
		
		setProgress(0);
		
	}
	
	public void setProgress(float progress){
		_progress = progress;
		// max is the last index. With one image it is 0 and that image is shown at full alpha, and
		// with no images it is -1 and nothing is touched.
		float max = (float)_imageViews.size() - 1;
		if(max>0){
			for(int i = 0; i < _imageViews.size(); i++)
				_imageViews.get(i).setVisibility(View.INVISIBLE);
			// Progress at or past the last index shows only the last image, and progress at or
			// below zero shows only the first.
			if(progress >= max){
				ImageView iv = _imageViews.get(_imageViews.size() - 1);
				iv.setVisibility(View.VISIBLE);
				iv.setImageAlpha(255);
			}else if(progress<=0){
				ImageView iv = _imageViews.get(0);
				iv.setVisibility(View.VISIBLE);
				iv.setImageAlpha(255);
			}else{
				for(int i = 0; i < _imageViews.size() - 1; i++){
					if(progress>=i&&progress<(i+1)){
						ImageView iv1 = _imageViews.get(i);
						ImageView iv2 = _imageViews.get(i+1);
						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);
						// For progress 1.25 and i = 1, alpha is 0.25, so image 1 gets alpha 191
						// and image 2 gets alpha 63.
						float alpha = progress - (float)i;
						int a1 = (int) (255*(1-alpha));
						int a2 = (int) (255*alpha);
						iv1.setImageAlpha(a1);
						iv2.setImageAlpha(a2);
					}
				}
			}
		}else if(max>=0){
			ImageView iv = _imageViews.get(0);
			iv.setImageAlpha(255);
			iv.setVisibility(View.VISIBLE);
		}
	}
	
	public ImageView getCurrentImageView(){
		// The current image is the nearest index, so progress 1.5 rounds to image 2.
		int idx = Math.round(_progress);
		return _imageViews.get(idx);
	}
	
}
