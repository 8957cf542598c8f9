package com.oblavan.furetutils.components.popupbravo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.CustomVideoView;
import com.oblavan.furetutils.components.TextureVideoView;

import java.io.File;

/**
 * The Class PopupBravoView.<br/>
 * Provides a view to display a bravo popup: an optional background image,
 * an optional background video and a centered foreground image.
 */
public class PopupBravoView extends RelativeLayout {
	protected TextureVideoView textureVideoView = null;
	protected ImageView bgImageView = null;
	protected ImageView imageView = null;	
	protected CustomVideoView customVideoView = null;
	
	public interface VideoEndListener
	{
		void videoEnded();
	}
	
	/**
	 * Instantiates a new {@link PopupBravoView}.
	 *
	 * @param context the context
	 */
	public PopupBravoView(Context context)
	{
		super(context);
	}

	/**
	 * Instantiates a new {@link PopupBravoView}.
	 *
	 * @param context the context
	 * @param attrs the attribute set
	 */
	public PopupBravoView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new {@link PopupBravoView}.
	 *
	 * @param context the current context
	 * @param attrs the attribute set
	 * @param defStyle the style
	 */
	public PopupBravoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Instantiates a new {@link PopupBravoView}.
	 *
	 * @param context the current context
	 * @param files the array containing files to display
	 * @param listener called when the background video ends
	 */
	public PopupBravoView(Context context, File[] files, VideoEndListener listener)
	{
		super(context);
		createView(files, listener);
	}
	
	/**
	 * Stop Textureview if it was created.
	 */
	public void stop() {
		if(textureVideoView != null)
		{
			textureVideoView.stop();
		}
	}

	protected void createView(File[] files, final VideoEndListener listener)
	{
		setBackgroundColor(Color.BLACK);
		
		RelativeLayout.LayoutParams fullscreenLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fullscreenLayout.setMargins(0,0,0,0);
		setPadding(0,0,0,0);
		
		// Files 3 and 4 are optional; a shorter array or a null entry just skips that layer.
		if(files.length >= 4 && files[3] != null)
		{
			Drawable d = Drawable.createFromPath(files[3].getPath());
			
			bgImageView = new ImageView(getContext());

			bgImageView.setImageDrawable(d);
			bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bgImageView.setPadding(0,0,0,0);
			bgImageView.setLayoutParams(fullscreenLayout);
			addView(bgImageView);
		}
		
		// A zero-length video file is skipped, so no TextureVideoView exists and stop() does
		// nothing.
		if(files.length >= 5 && files[4] != null && files[4].length() > 0)
		{
			Uri bgVideoUri = Uri.fromFile(files[4]);
			
			textureVideoView = new TextureVideoView(getContext());
			textureVideoView.setLayoutParams(fullscreenLayout);
			

            textureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            textureVideoView.setDataSource(getContext(), bgVideoUri);
            textureVideoView.setListener(new TextureVideoView.MediaPlayerListener()
            {
                @Override
                public void onVideoPrepared()
                {
                }

                @Override
                public void onVideoEnd()
                {
                    if (listener != null)
                    {
                        listener.videoEnded();
                    }
                }
            });
            textureVideoView.play();
			// Children are added in order background image, video, foreground image, so later ones
			// draw on top.
			addView(textureVideoView);
		}
		
		// files[1] is read without a length check, so the array must hold at least two entries.
		if(files[1] != null)
		{
			float orientedDeviceViewSize = MeasureUtils.getDeviceMinSize();
			float percent = 0.8f;
			Drawable d1 = Drawable.createFromPath(files[1].getPath());
			// createFromPath returns null for an unreadable image, in which case no foreground
			// image is shown.
			if(d1 != null)
			{
				float w = d1.getIntrinsicWidth();
				float h = d1.getIntrinsicHeight();
				
				imageView = new ImageView(getContext());
				imageView.setBackgroundColor(0);
				imageView.setImageDrawable(d1);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// 80% of the smallest screen side, keeping the image ratio
				RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams((int)(orientedDeviceViewSize * percent), (int)(h * orientedDeviceViewSize * percent / w));
				imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				imageViewLayoutParams.setMargins(0,0,0,0);
				imageView.setLayoutParams(imageViewLayoutParams);
				addView(imageView);
			}
		}
	}
}
