package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.M;

import java.util.ArrayList;
import java.util.List;

/**A FrameLayout embedding an image gallery and a bottom label bar.
 * Clicking an image opens it in an ImageZoomActivity.
 */
public class ImageZoomGallery extends FrameLayout{
	/**List of string arrays containing respectively the image path, bottomLeft GPS coordinates corresponding to the bottom left image corner, the bottomRight GPS coordinates corresponding to the bottom right image corner, and the topRight GPS coordinates corresponding to the top right image corner.
	 * @see ImageZoomActivity#showImage(String[])
	 */
	List<String[]> imageUrls;
	Gallery gallery;
	View bar;
	TextView barLabel;
	/**Creates a gallery view containing all the images passed in argument.
	 * @param context the current context
	 * @param imageUrlsParams List of strings, each holding the image parameters separated by "@".
	 * @see ImageZoomActivity#showImage(String[])
	 */
	public ImageZoomGallery(Context context,List<String> imageUrlsParams) {
		super(context);
		gallery = new Gallery(context);
		FrameLayout.LayoutParams MyFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
		// The 50dp top and bottom margins leave room for the 50dp label bar at the bottom.
		MyFrameLayoutParams.setMargins(M.d(0), M.d(50), M.d(0), M.d(50));
		gallery.setLayoutParams(MyFrameLayoutParams);
		this.addView(gallery);
		
		// Reference all the views
		imageUrls = new ArrayList<String[]>();
		for(String url : imageUrlsParams){
			// Each entry is "path@lat@lon@..." and is split into the array that showImage expects.
			// Seven parts switch to map mode, and any other count opens a plain image.
			String[] strings = url.split("@");
			imageUrls.add(strings);
		}
		
		gallery.setFadingEdgeLength(M.d(50));
		gallery.setAnimationDuration(100);
		gallery.setCallbackDuringFling(true);
		gallery.setAdapter(new ImageAdapter(getContext()));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,long id){
				// The position indexes imageUrls directly, which keeps clicks aligned with
				// getView.
				ImageZoomActivity.showImage(imageUrls.get(position));
			}});
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bar = inflater.inflate(com.oblavan.base.Settings.getLayoutId("jdp_gallerybar"), null);
		
		barLabel = ((TextView)bar.findViewById(Settings.getResourceId("jdp_gallerylabel")));
		MyFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,M.d(50),Gravity.BOTTOM);
		bar.setLayoutParams(MyFrameLayoutParams);
		this.addView(bar);
	}
	
	/**
	 * Nested class filling the "gallery" with image views
	 *
	 */
	protected class ImageAdapter extends BaseAdapter {
		private Context mContext;
		public ImageAdapter(Context c){
			mContext = c;
		}
		
		@Override
		public int getCount(){
			return imageUrls.size();
		}
		
		@Override
		public Object getItem(int position){
			// Items are identified by their index, so getItem and getItemId both return the
			// position.
			return position;
		}
		
		@Override
		public long getItemId(int position){
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A new ImageView is created and its file decoded on every call. convertView is never
			// reused.
			ImageView imageView = new ImageView(mContext,null);
			String imagePath = imageUrls.get(position)[0];
			imageView.setImageDrawable(Drawable.createFromPath(PlayingManager.getInstance().getFilesDirectory(imagePath).getPath()));
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}
	}
}
