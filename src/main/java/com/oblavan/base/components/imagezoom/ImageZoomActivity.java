package com.oblavan.base.components.imagezoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ApplicationNotifiable;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.Point3D;
import com.oblavan.furetutils.PointLocation;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;

/**Map Display activity<br>
 * Displays a large picture with zoom.<br>
 * initialize it with showImage(String[])<br>
 * if a map is shown (see showImage(String[])) annotations will be drawn on the map and a player location.
 */
public class ImageZoomActivity extends Activity implements TouchImageViewDelegate,ApplicationNotifiable{
	private static final String TAG = "ImageZoomActivity";
	private ActivityReceiver receiver;
	/**Resizable imageview*/
	TouchImageView mapView;
	/**The imageview displaying the player icon (only created when a map is shown).*/
	ImageView locationView;
	/**The frame layout hosting both image, player marker and annotation overlays*/
	FrameLayout layout;
	/**True if a map is shown.*/
	Boolean map = false;
	
	/**System point locations from the map corners.
	 * Coordinates order: latitude,longitude
	 */
	PointLocation bottomLeft,
		bottomRight,
		topRight;
	/**the same as above stored as Point3D*/
	Point3D	bl,
		tl,
		br,
		tr;
	/**the player position in "screen" coordinates*/
	Point2D playerPosition = new Point2D();
	
	
	/** Location manager for received player location*/
	LocationManager locationManager = null;
	/** Location listener for the player's location change*/
	LocationListener locationListener = null;
	
	ArrayList<LocationImageView> overlays = new ArrayList<LocationImageView>();

	/**Register the ImageZoomActivity to a list of intents
	 * <li>SHOW_ENGINE_TABS_INTENT</li>
	 * <li>ANNOTATIONS_CHANGED</li>
	 */
	private void registerReceiver(){
		receiver = new ActivityReceiver(this);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        // From Android O, the receivers are registered as not exported, so only broadcasts
	        // from this app reach them.
	        registerReceiver(receiver,new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
	        registerReceiver(receiver,new IntentFilter("com.oblavan.base.SHOW_ENGINE_TABS_INTENT"), Context.RECEIVER_NOT_EXPORTED);
	    } else {
	        registerReceiver(receiver,new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"));
	        registerReceiver(receiver,new IntentFilter("com.oblavan.base.SHOW_ENGINE_TABS_INTENT"));
	    }
	}
	
	/**Launch an activity showing an image by its path
	 * @param imgUrl the image path
	 */
	static public void showImage(String imgUrl){
		showImage(new String[]{imgUrl});
	}
	/**Launch an activity showing an image with map capabilities
	 * @param imgUrls string array containing respectively the image path, bottomLeft GPS coordinates corresponding to the bottom left image corner, the bottomRight GPS coordinates corresponding to the bottom right image corner, and the topRight GPS coordinates corresponding to the top right image corner.
	 *  <li>If no GPS coordinates are specified, no location bullet is shown, otherwise a player location indicator will be shown and updated.</li>
	 *  <li>When maps are shown, annotations are displayed and updated using the 3 GPS coordinates</li>
	 */
	static public void showImage(String[] imgUrls){
		 Intent intent = new Intent();
		 intent.setClass(PlayingManager.getInstance().engineActivity,ImageZoomActivity.class);
		 Bundle b = new Bundle();
		 b.putStringArray("imageUrlParams", imgUrls);
		 intent.putExtras(b);
         JDPEventLogger.getInstance().addEvent("Start ImageZoomActivity");
		 
         PlayingManager.getInstance().engineActivity.startActivity(intent);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String[] imageUrlParams = null;
		String imageUrl = null;
		if(this.getIntent().getExtras()!=null){
			imageUrlParams = this.getIntent().getExtras().getStringArray("imageUrlParams");
			// If the intent carries no extras, imageUrlParams stays null and the length check
			// below throws.
			imageUrl = imageUrlParams[0];
		}
		// Exactly 7 entries (path plus three lat/lon pairs) enable map mode. Any other length
		// shows a plain image.
		if(imageUrlParams.length == 7){
			map = true;
			
			registerReceiver();
			
			// The coordinate strings must parse as doubles, or NumberFormatException aborts
			// onCreate.
			bottomLeft = new PointLocation(Double.valueOf(imageUrlParams[1]), Double.valueOf(imageUrlParams[2]));
			bottomRight = new PointLocation(Double.valueOf(imageUrlParams[3]), Double.valueOf(imageUrlParams[4]));
			topRight = new PointLocation(Double.valueOf(imageUrlParams[5]), Double.valueOf(imageUrlParams[6]));
			
            bl = bottomLeft.toPoint3D();
            br = bottomRight.toPoint3D();
            tr = topRight.toPoint3D();
            //compute top left location
            tl = new Point3D();
            // The fourth corner is derived as a parallelogram: top-left = bottom-left + (top-right
            // - bottom-right). For example, with bl=(0,0,0), br=(2,0,0) and tr=(2,1,0), tl becomes
            // (0,1,0).
            tl.x = bl.x + (tr.x - br.x);
            tl.y = bl.y + (tr.y - br.y);
            tl.z = bl.z + (tr.z - br.z);
		}
		
		mapView = new TouchImageView(this, null);
		Drawable d = Drawable.createFromPath(PlayingManager.getInstance().getFilesDirectory(imageUrl).getPath());
		// The cast assumes the file decodes to a bitmap. A missing or undecodable file leaves d
		// null and fails here.
		Bitmap b = ((BitmapDrawable)d).getBitmap();
		
		/**normalize density according to screen density*/
		b.setDensity(MeasureUtils.densityDpi());
		mapView.setBitmapWaitingLayout(b);
		mapView.setScaleType(ImageView.ScaleType.MATRIX);

		layout = new FrameLayout(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
		layout.setLayoutParams(layoutParams);
		setContentView(layout);
		
		//Create the image
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
		mapView.setLayoutParams(layoutParams);
		layout.addView(mapView);
		
		//Create the player location marker
		if(map){
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			locationView = new ImageView(this);
			locationView.setImageResource(Settings.getDrawableId("jdp_playerlocation"));
			locationView.setScaleType(ImageView.ScaleType.MATRIX);
			locationView.setLayoutParams(layoutParams);
			layout.addView(locationView);
			
			//Set up player location tracking
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationListener = new LocationListener() {
			    @Override
			    public void onLocationChanged(Location location) {
			      // Called when a new location is found.
			      makeUseOfNewLocation(location);
			    }
			    @Override
			    public void onStatusChanged(String provider, int status, Bundle extras) {}
			    @Override
			    public void onProviderEnabled(String provider) {}
			    @Override
			    public void onProviderDisabled(String provider) {}
			  };
		}
		
		
		// Populates the annotation overlays once at creation. Outside map mode this does nothing.
		annotationsChanged();
		
		Toast.makeText(getBaseContext(), Settings.getString("jdp_PinchZoom"), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onStart() {
	  // Location updates and the delegate are tied to visibility. They start here and stop in
	  // onStop, so no updates reach the views while the activity is hidden.
	  startListening();
	  super.onStart();
	}
	@Override
	protected void onStop() {
	  stopListening();
	  super.onStop();
	}
	@Override
	protected void onDestroy() {
	  // stopListening is safe to repeat after onStop, because removing an already removed listener
	  // and clearing the delegate have no effect.
	  stopListening();
	  // the receiver is only registered when a map is shown
	  if(receiver != null)
		  unregisterReceiver(receiver);
	  super.onDestroy();
	}
	
	
	/**Start to track the player's position*/
	private void startListening(){
		if(locationManager != null){
			Location lastKnownLocation = null;
			// Each provider is requested only if the device lists it. Updates have no minimum time
			// or distance.
			if(locationManager.getAllProviders().contains("network"))
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			if(locationManager.getAllProviders().contains("gps")){
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
				lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// A GPS fix is preferred. The network fix is only a fallback when GPS gives none.
			if(lastKnownLocation == null){
				lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if(lastKnownLocation != null)
				updatePlayerLocation(lastKnownLocation);
		}
		// The view reports zoom/pan changes only while started and in map mode, and those reports
		// reposition the marker and annotations.
		if(map)
			mapView.delegate = this;
	}
	
	/**Stop to track the player's position*/
	private void stopListening(){
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
		if(map)
			mapView.delegate = null;
	}
	
	/**
	 * method called by locationListener when the player location changes 
	 */
	private void makeUseOfNewLocation(Location location){
		updatePlayerLocation(location);
		updatePlayerLocationOnMap();
	}
	
	/**
	 * Retrieve the screen coordinates from the system location
	 */
	protected Point2D screenCoordinates(PointLocation locationToConvert){
		Point3D point = locationToConvert.toPoint3D();
        // Solves point = bl + x*(br-bl) + y*(tl-bl) for x and y using the y/z and x/y components.
        // The result is in map fractions, where 0..1 spans the image from bottom-left. A
        // degenerate corner set (b2 or the y denominator equal to 0) gives Infinity or NaN.
        double a1 = -bl.z*point.y+bl.y*point.z;
        double a2= br.z*point.y-bl.z*point.y-br.y*point.z+bl.y*point.z;
        double a3= tl.z*point.y-bl.z*point.y-tl.y*point.z+bl.y*point.z;
        double b1 = -bl.y*point.x+bl.x*point.y;
        double b2= br.y*point.x-bl.y*point.x-br.x*point.y+bl.x*point.y;
        double b3= tl.y*point.x-bl.y*point.x-tl.x*point.y+bl.x*point.y;
        Point2D screenPos = new Point2D(0.0,0.0);
        // y is the fraction from the bottom edge, so callers flip it with 1-y because image rows
        // grow downward.
        screenPos.y = ((a1*b2)-(b1*a2))/((a3*b2)-(a2*b3));
        screenPos.x=(b1-screenPos.y*b3)/b2;
        return screenPos;
	}
	
	protected void setPosition(View view,double newPosX,double newPosY){
		Matrix matrix = mapView.getImageMatrix();
		// The fractional position is scaled to bitmap pixels and then mapped through the current
		// zoom/pan matrix into view pixels. For example, 0.5 of a 1000px-wide bitmap at 2x zoom
		// with no offset gives 1000px.
		float[] values = new float[]{(float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicWidth()*(float)newPosX,(float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicHeight()*(float)newPosY};
		matrix.mapPoints(values);
		float w = view.getWidth();
		float h = view.getHeight();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		// The view is centred on the point by subtracting half its size. Before the first layout,
		// width and height are 0, so the top-left corner sits on the point instead.
		mlp.setMargins((int)(values[0]-w*.5f), (int)(values[1]-h*.5f), -1000, -1000);
		view.setLayoutParams(mlp);
	}
	
	private void updatePlayerLocation(Location location){
		//compute start location for x and y
		playerPosition = screenCoordinates(new PointLocation(location.getLatitude(),location.getLongitude()));
	}
	
	private void updatePlayerLocationOnMap(){
		// 1-y turns the fraction measured from the bottom into one measured from the top.
		setPosition(locationView,playerPosition.x,1- playerPosition.y);
	}
	
	
	/**Called back from TouchImageView when being updated
	 */
	@Override
	public void touchImageViewUpdated(boolean gesture){
		// After every zoom or pan, every overlay is re-projected, because the image matrix has
		// changed.
		updatePlayerLocationOnMap();
		updateAnnotationsPositions();
	}
	
	
	protected void clearOverlays(){
		for(ImageView overlay : overlays) {
			layout.removeView(overlay);
		}
		overlays.clear();
	}

	protected void updateAnnotationsPositions(){
        if(map){
			for(LocationImageView locationImage : overlays){
				Point2D point = screenCoordinates(locationImage.location);
				setPosition(locationImage,point.x,1-point.y);
			}
        }
	}
	
	protected void updateMapAnnotations(final Circuit circuit){
        if(map){
			// Overlays are rebuilt from scratch on each change so removed annotations disappear.
			// Their views are detached from the layout first.
			clearOverlays();
			// The played circuit must be non-null when map mode is on.
			if(circuit.controller.getFilteredMapAnnotationsCount() > 0){
		        for (final MapAnnotation annotationOverlayItem : circuit.controller.getFilteredMapAnnotations()) {
					PointLocation newPointLocation = annotationOverlayItem.getPointLocation();
			        
			        //put new poi on map
					LocationImageView overlay = new LocationImageView(this,newPointLocation);
					overlay.setImageDrawable(annotationOverlayItem.getMarker(0));
					// Markers are a fixed 48dp square, independent of the zoom level.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MeasureUtils.dipToPixel(48), MeasureUtils.dipToPixel(48));
					overlay.setLayoutParams(layoutParams);
					layout.addView(overlay);
					overlays.add(overlay);
					overlay.setOnClickListener(new View.OnClickListener(){@Override
					public void onClick(View v) {
							annotationOverlayItem.showDialog(ImageZoomActivity.this);
						}});
         		}
			}
        }
	}
	
	public void annotationsChanged(){
		updateMapAnnotations(PlayingManager.getInstance().playedCircuit);
	}
	
	

	@Override
	public void click(MotionEvent event) {
	}
	@Override
	public void unusedTouchMoveOffset(float x, float y) {
	}
	@Override
	public void touchMoveOver() {
	}
	/**
	 * Delegate based on SHOW_ENGINE_TABS_INTENT and ANNOTATIONS_CHANGED
	 */
	@Override
	public void event(String action, Intent event) {
        // Showing the engine tabs closes this viewer.
        if(action.equals("com.oblavan.base.SHOW_ENGINE_TABS_INTENT")){
            finish();
        }else if(action.equals("com.oblavan.base.ANNOTATIONS_CHANGED")){
            annotationsChanged();
        }
	}
}
