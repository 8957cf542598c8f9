/*
 * Shows a map image in a zoomable TouchImageView and layers a player-location marker, annotation
 * pins and one info callout on top of it as child views. When georeferenced corners are supplied,
 * latitude/longitude is turned into fractions of the image by screenCoordinates. setPosition then
 * maps those fractions through the image matrix into pixel margins. Positions are refreshed on
 * pan/zoom callbacks, on size changes, by a 50 ms repeating task and by a layout listener that
 * retries until the views have been measured. onStart and onStop start and stop location listening
 * and the repeating task, and taps either close the callout, open one for a pin, or are forwarded
 * to the outer delegate.
 */
package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.mapoverlay.AnnotationInfoView;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.Point3D;
import com.oblavan.furetutils.PointLocation;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Acts as the inner TouchImageView's delegate while listening, and receives the location
 * permission result.
 */
public class OfflineMapView extends FrameLayout implements TouchImageViewDelegate, PermissionsResultInterface {

    /**
     * Filtered annotations from the last updateMapAnnotations call, including ones outside the map
     * bounds; click only hit-tests pins when this is non-null.
     */
    ArrayList<MapAnnotation> _latestMapAnnotations;
    /**
     * Null whenever no callout is shown; setPosition recognises this view and anchors it by its
     * arrow instead of by the passed reference point.
     */
    AnnotationInfoView calloutView;

    /**
     * Outer listener that receives forwarded touch callbacks and the change notifications sent by
     * dirty(); click() calls it without checking for null.
     */
    public TouchImageViewDelegate delegate;
    /**
     * True only when the constructor got at least 7 parts with a non-empty parts[1]; almost all
     * positioning work is skipped otherwise.
     */
    Boolean map = false;
    /**
     * Set false by the value "NOGEO" in parts[7]; then no location marker or listener is created.
     */
    Boolean mapGeoloc = true;
    /**
     * Fraction of the map measured from the bottom edge, so callers pass 1 - y to setPosition,
     * whose y runs from the top.
     */
    Point2D playerPosition = new Point2D(); // [%] de la carte
	Point2D calloutPosition = new Point2D(); // [%] de la carte
    LocationManager locationManager = null;
    LocationListener locationListener = null;

    /**
     * Owns every pin view added to this layout; visibleoverlays is the subset kept by the last
     * clustering, and only that subset is repositioned and hit-tested.
     */
    ArrayList<LocationImageView> alloverlays = new ArrayList();
    ArrayList<LocationImageView> visibleoverlays = new ArrayList();

    /**
     * Read by requestRecenter to decide whether to recenter now or wait for onStart.
     */
    private Boolean paused = true;

    public int indexInGallery = 0;
    protected OfflineMapGallery gallery = null;

    /**
     * Guards setNeedUpdate so at most one retry layout listener is registered at a time.
     */
    protected boolean needUpdatePositions = false;
    protected OfflineMapGallery.OfflineMapGalleryMapIndexDefiniation mapIndex = null;

    private Handler mHandler = null;
    /**
     * Reposts itself every 50 ms until stopRepeatingTask removes it; mHandler must exist before
     * run(), which startRepeatingTask ensures.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override public void run() {
            if (map){
                updatePlayerLocationOnMap();
                dirty();
            }
            mHandler.postDelayed(mStatusChecker, 50);
        }
    };
    Location currentBestLocation = null;

    /**
     * Registers a global layout listener that retries updateAllPositions after every layout pass
     * and removes itself on the first success; calls made while a retry is pending do nothing.
     */
    public void setNeedUpdate(){
        if (!needUpdatePositions){
            needUpdatePositions = true;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (needUpdatePositions){
                        if (updateAllPositions()){
                            needUpdatePositions = false;
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Set when the zoom changes so the next updateAnnotationsPositions re-clusters pins; the first
     * clustering after a rebuild runs at once and later ones are debounced.
     */
    protected boolean _zoomChangedClustering = true;
    Runnable _delayedClusterAction = null;
    protected boolean _clusterAnnotationsDoneOnce = false;

    private Boolean needRecenter = false;

    public void deZoom(){
        mapView.deZoom();
    }

    public void setTouchActive(boolean active){
        mapView.setTouchActive(active);
    }

	/**
	 * With a single part there are no corner coordinates, so this map is never georeferenced.
	 */
	public OfflineMapView(Context context, String data, boolean aspectFill, boolean scrollEnabled, boolean zoomEnabled, OfflineMapGallery.OfflineMapGalleryMapIndexDefiniation index, OfflineMapGallery gallery_) {
        this(context, new String[]{data}, null, aspectFill, scrollEnabled, zoomEnabled, index, gallery_);
    }

    /**
     * Corner positions in geographic form and their 3D vectors; tl is derived in the constructor
     * rather than supplied.
     */
    PointLocation bottomLeft;
	PointLocation bottomRight;
	PointLocation topRight;
	Point3D bl;
	Point3D br;
	Point3D tr;
	Point3D tl;

    public void hidden(){
        removeCallout();
    }

    /**
     * Exposes the inner image view's matrix on API 11 and above, and null on older systems.
     */
    @Override
    public Matrix getMatrix(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return mapView.getMatrix();
        } else {
            return null;
        }
    }

    /**
     * Runs the first tick synchronously; that tick schedules every later one.
     */
    void startRepeatingTask()
    {
        if (mHandler == null) mHandler = new Handler();
        mStatusChecker.run();
    }

    void stopRepeatingTask()
    {
        if (mHandler != null) mHandler.removeCallbacks(mStatusChecker);
    }

	/**
	 * parts[0] is the image name, parts[1..6] are latitude/longitude pairs for the bottom-left,
	 * bottom-right and top-right corners, and parts[7] is an optional flag. Double.valueOf throws
	 * if a coordinate does not parse.
	 */
	public OfflineMapView(Context context, String[] parts, Matrix matrix, boolean aspectFill, boolean scrollEnabled, boolean zoomEnabled, OfflineMapGallery.OfflineMapGalleryMapIndexDefiniation index, OfflineMapGallery gallery_) {
		super(context);

        this.gallery = gallery_;

		String image = parts[0];
		int count = parts.length;

        mapIndex = index;

		// The GPS coordinates
		if ((count >= 7) && parts[1].length() > 0) {

            map = true;

            bottomLeft = new PointLocation(Double.valueOf(parts[1]),Double.valueOf(parts[2]));
            bottomRight = new PointLocation(Double.valueOf(parts[3]),Double.valueOf(parts[4]));
            topRight = new PointLocation(Double.valueOf(parts[5]),Double.valueOf(parts[6]));

            bl = bottomLeft.toPoint3D();
            br = bottomRight.toPoint3D();
            tr = topRight.toPoint3D();
            tl = new Point3D();
            // Completes the parallelogram: tl = bl + (tr - br). For bl=(0,0,1), br=(1,0,1),
            // tr=(1,1,1) this gives tl=(0,1,1).
            tl.x = bl.x + (tr.x - br.x);
            tl.y = bl.y + (tr.y - br.y);
            tl.z = bl.z + (tr.z - br.z);

            if (count >= 8) {
                mapGeoloc = !"NOGEO".equals(parts[7]);
            }
        }

        mapView = new TouchImageView(context, matrix);
        mapView.aspectFill = aspectFill;
        mapView.scrollEnabled = scrollEnabled;
        mapView.zoomEnabled = zoomEnabled;
		
		// Uses an already loaded bitmap when Settings has one; otherwise decodes the file with a
		// sample size chosen by the drawable manager for a limit of 5000000, tagged with the
		// device density.
		Bitmap imageBitmap = Settings.getInstance().getBitmapOrNull(image);
		if(imageBitmap==null) {
			String fullPath = PlayingManager.getInstance().getFilesDirectory(image).getPath();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            ArrayList<String> list = new ArrayList<String>();
            list.add(fullPath);
            int sampleSize = Settings.getInstance().drawableManager.getBestImageSampleFactorForRemainingMemory(list,5000000);
            bfo.inSampleSize = sampleSize;
            bfo.inDensity = MeasureUtils.densityDpi();
            imageBitmap = BitmapFactory.decodeFile(fullPath, bfo);
		} else {
            imageBitmap.setDensity(MeasureUtils.densityDpi());
        }

        mapView.setBitmapWaitingLayout(imageBitmap);

        // Notre layout = carte + player + overlays
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER));
        mapView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        addView(mapView);

        if (map){
            if (mapGeoloc){
                FrameLayout.LayoutParams layoutParamsL = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

                // Created invisible at (0,0); updatePlayerLocation shows it once the first
                // location arrives.
                locationView = new LocationImageView(context, new PointLocation(0,0));
                locationView.setImageResource(Settings.getDrawableId("jdp_playerlocation"));
                locationView.setScaleType(ImageView.ScaleType.MATRIX);
                locationView.setLayoutParams(layoutParamsL);
                locationView.setVisibility(View.INVISIBLE);
                addView(locationView);

                // The listener is only created here; it is registered in
                // activateLocationAfterPermission after the permission is granted.
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        // Called when a new location is found.
                        makeUseOfNewLocation(location);
                    }
                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                    public void onProviderEnabled(String provider) {}
                    public void onProviderDisabled(String provider) {}
                };
            }
            // The view has no size yet, so positioning is deferred to the first successful layout
            // pass.
            setNeedUpdate();
        }

        // Builds the pins for the currently played circuit; it returns at once when the map is not
        // georeferenced.
        annotationsChanged();
	}

	public void onStart(){
		paused = false;
		startListening();
        if (map){
            startRepeatingTask();
            // Positions cannot be computed before measurement, so a failure here falls back to the
            // layout retry.
            if (! updateAllPositions()){
                setNeedUpdate();
            }

            checkRecenter();
        }
	}
	public void onStop(){
		paused = true;
		stopListening();
        if (map){
            stopRepeatingTask();
        }
	}
	/**
	 * Stops listening and the repeating task before releasing the inner view.
	 */
	public void onDestroy(){
        onStop();
        mapView.onDestroy();
	}
	/**
	 * mapView.delegate doubles as the "listening" flag, so repeated onStart calls do not request
	 * the permission again. Location updates start only from permissionResult.
	 */
	public void startListening(){
        if (mapView.delegate == null) {
            if (locationManager != null) {
                PlayingManager.getInstance().engineActivity.permissionsManager.requestLocationPermission(PermissionsManager.OFFLINE_MAP_LOCATION_PERMISSION_CODE,this);
            }
            mapView.delegate = this;
        }
	}

    @Override
    public void permissionResult(int permissionReqCode, boolean permissionGranted) {
        if(permissionReqCode == PermissionsManager.OFFLINE_MAP_LOCATION_PERMISSION_CODE && permissionGranted) {
            activateLocationAfterPermission();
        }
    }

    /**
     * Registers both network and GPS providers when they exist, with no minimum time or distance.
     * It seeds the marker from the last GPS fix, falling back to the last network fix. A
     * SecurityException is printed and leaves updates unregistered.
     */
    protected void activateLocationAfterPermission(){
        Location lastKnownLocation = null;
        try {
            // Register the listener with the Location Manager to receive location updates
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // Initialisation
            if (lastKnownLocation == null) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (lastKnownLocation != null) {
                makeUseOfNewLocation(lastKnownLocation);
            }
        }catch (java.lang.SecurityException e){
            e.printStackTrace();
        }
    }

    /**
     * Unregisters location updates and clears the inner delegate, so touch callbacks stop reaching
     * this view until startListening.
     */
    public void stopListening(){
		if (mapView.delegate != null) {
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
			}
			mapView.delegate = null;
		}
	}

    /**
     * Only fixes that JDPLocationManager.isBetterLocation prefers over the current best replace it
     * and move the marker.
     */
    private void makeUseOfNewLocation(Location location){
        if (JDPLocationManager.isBetterLocation(location, currentBestLocation)) {
            currentBestLocation = location;

            updatePlayerLocation(location);
            updatePlayerLocationOnMap();
        }
    }

	/**
	 * Projects the point along its ray from the origin onto the plane through bl, br and tl. It
	 * solves p·s = bl + x(br-bl) + y(tl-bl) using the x and z components of cross products with p,
	 * which eliminates the scale s. x and y lie in [0,1] inside the map; for example, a point at
	 * br gives x=1, y=0. A zero eq34 or zero denominator yields infinite or NaN values, which
	 * isInBounds rejects.
	 */
	protected Point2D screenCoordinates(PointLocation point){
		
		Point3D p3 = point.toPoint3D();
		
		double eq25 = - bl.z * p3.y + bl.y * p3.z;
		double eq26 = br.z * p3.y - bl.z * p3.y - br.y * p3.z + bl.y * p3.z;
		double eq27 = tl.z * p3.y - bl.z * p3.y - tl.y * p3.z + bl.y * p3.z;
		
		double eq33 = -bl.y * p3.x + bl.x * p3.y;
		double eq34 = br.y * p3.x - bl.y * p3.x - br.x * p3.y + bl.x * p3.y;
		double eq35 = tl.y * p3.x - bl.y * p3.x - tl.x * p3.y + bl.x * p3.y;
		
		Point2D result = new Point2D(0,0);
		result.y = (eq25 * eq34 - eq33 * eq26) / (eq27 * eq34 - eq26 * eq35);
		result.x = (eq33 - (result.y * eq35)) / eq34;

		return result;
	}
    /**
     * Margins of 100000 push the view far past the visible area while it waits to be placed.
     */
    protected void setViewInvisbleAndOutOfTheScreen(View view){
        view.setVisibility(View.INVISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(100000,100000,-1000000,-1000000);
        view.setLayoutParams(layoutParams);
    }
	/**
	 * x and y are fractions of the image with y from the top, and ref is the anchor within the
	 * view (0.5,1 is bottom-centre). Returns false when the view or drawable is not ready, so
	 * callers fall back to setNeedUpdate. Example: for a 1000x800 image, x=0.5 and y=0.25 give
	 * (500,200) before the matrix; a 48x48 pin with ref (0.5,1) then gets margins px-24 and py-48.
	 */
	protected boolean setPosition(final View view, double x, double y, Point2D ref){
		// Coord of a point in the image ([0..1])

        if (x > 1 || x < 0 || y < 0 || y > 1){
            view.setVisibility(View.INVISIBLE);
        }

		final double x2;
        final double y2;
        int y2Calloutoffset = 0;

        Matrix imageMatrix = mapView.getImageMatrix();

        float width = view.getWidth();
        float height = view.getHeight();
        // Views report zero size before layout; LocationImageView can supply its own size in that
        // case.
        if (width == 0 || height == 0){
            if (view instanceof LocationImageView){
                width = ((LocationImageView)view).getWidthCustom();
                height = ((LocationImageView)view).getHeightCustom();
            }
            if (width == 0 || height == 0){
                setViewInvisbleAndOutOfTheScreen(view);
                return false;
            }
        }
		
		if (mapView == null) {
			return false;
		}
		Drawable drawable = mapView.getDrawable();
		if (drawable == null) {
            setViewInvisbleAndOutOfTheScreen(view);
            return false;
        }

        if (view != calloutView){
            view.setVisibility(View.VISIBLE);

            if (view instanceof LocationImageView){
                final LocationImageView locationImage = (LocationImageView)view;
                // First positioning: only show the view after a short delay
                if (!locationImage.initialized){
                    locationImage.setVisibility(View.INVISIBLE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (locationImage.getVisibility() != GONE){
                                locationImage.setVisibility(View.VISIBLE);
                                locationImage.initialized = true;
                            }
                        }
                    },150);
                }
            }

        }

        float[] values = new float[2];
        // Assumes the inner drawable is a BitmapDrawable.
        values[0] = (float)((BitmapDrawable)drawable).getIntrinsicWidth()*(float)x;
        values[1] = (float)((BitmapDrawable)drawable).getIntrinsicHeight()*(float)y;

        imageMatrix.mapPoints(values);

        // A point in the upper half puts the arrow on top with the callout hanging below it. A
        // point in the lower half puts the arrow at the bottom and lifts the callout by a further
        // 48 dp. The arrow offset is taken from the nearer side, and ref.x is recomputed so the
        // arrow tip lands on the point.
        if (view == calloutView){
            if (values[1] < (getHeight() * 0.5f)){
                calloutView.setArrowTop();

                ref.y = 0;
            } else {
                calloutView.setArrowBottom();

                ref.y = 1;

                y2Calloutoffset = -MeasureUtils.dipToPixel(48);
            }

            if (values[0] < (getWidth() * 0.5f)){
                calloutView.setArrowWantedLeftOffset((int) values[0]);
            } else {
                calloutView.setArrowWantedRightOffset(getWidth() - ((int) values[0]));
            }
            ref.x = (float)calloutView.getArrowOffsetPixelsLeft() / (float)calloutView.getWidth();

        }

		x2 = values[0] - width*ref.x;
		y2 = values[1] - height*ref.y;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins((int) x2, (int) y2 + y2Calloutoffset, -100000, -100000);
        view.setLayoutParams(layoutParams);

        if (view == calloutView){
            calloutView.getLocalVisibleRect(new Rect());
        }

        return true;
	}

    /**
     * Both edges count as inside; NaN or infinite coordinates fail every comparison and return
     * false.
     */
    public Boolean isInBounds(PointLocation point){
        Point2D screenPos = screenCoordinates(point);
        return (screenPos.x >= 0 && screenPos.x <= 1 && screenPos.y >= 0 && screenPos.y <= 1);
    }

    TouchImageView mapView;
    LocationImageView locationView;
    /**
     * Only stores the fraction; the marker moves on the next updatePlayerLocationOnMap.
     */
    private void updatePlayerLocation(Location location){

        locationView.setVisibility(View.VISIBLE);
        playerPosition = screenCoordinates(new PointLocation(location.getLatitude(),location.getLongitude()));
    }
    /**
     * Returns true when there is nothing to place; the marker is centred on the point.
     */
    private boolean updatePlayerLocationOnMap(){
        boolean updated = true;
        if (map) {
            if (mapGeoloc)
            {
                updated = setPosition(locationView, playerPosition.x, 1 - playerPosition.y, new Point2D(0.5, 0.5)) && updated;
                dirty();
            }
        }
        return updated;
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);

        if (! updateAllPositions()){
            setNeedUpdate();
        }
    }

    /**
     * Short-circuits at the first step that fails, leaving the later steps to the next layout
     * retry; always true for a map without corners.
     */
    protected boolean updateAllPositions(){
        return !map || ((updatePlayerLocationOnMap() && updateAnnotationsPositions()) && updateCalloutPosition());
    }

	@Override
	public void touchImageViewUpdated(boolean zoomChanged) {
        if (zoomChanged) _zoomChangedClustering = true;
		if (! updateAllPositions()){
            setNeedUpdate();
        }
        dirty();
	}

    /**
     * Always passes false, so the outer delegate never sees these notifications as zoom changes.
     */
    protected void dirty(){
        if (delegate != null) {
            delegate.touchImageViewUpdated(false);
        }
    }

    /**
     * Removes every pin view from the layout and empties both lists.
     */
    protected void clearOverlays(){
        for (ImageView imageView : alloverlays) {
            removeView(imageView);
        }
        visibleoverlays.clear();
        alloverlays.clear();
    }

    /**
     * Does nothing unless the clustering parameter is on. Any pending run is cancelled so rapid
     * zooming triggers a single clustering 500 ms after the last call.
     */
    protected void clusterAnnotationsWithDelay(){
        if (! ParamsManager.getInstance().OFFLINE_MAPS_CLUSTERING()) return;

        if (_delayedClusterAction != null) removeCallbacks(_delayedClusterAction);

        if (_clusterAnnotationsDoneOnce){
            _delayedClusterAction = new Runnable() {
                @Override
                public void run() {
                    clusterAnnotations();
                }
            };
            postDelayed(_delayedClusterAction, 500);
        } else {
            clusterAnnotations();
        }
    }

    /**
     * Compares hitboxes shrunk by a quarter of the size on each horizontal side and kept to the
     * middle half vertically. For a 48x48 pin at (100,100), the box spans x 112..136 and y
     * 112..136. The second box also takes its size from view1, and any one of the four separation
     * tests means no overlap.
     */
    protected boolean viewsOverlap(LocationImageView view1, LocationImageView view2){

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view1.getLayoutParams();

        // Get hitboxes
        int left1 = layoutParams.leftMargin;
        int top1 = layoutParams.topMargin;
        int right1 = left1 + view1.getWidthCustom();
        int bottom1 = top1 + view1.getHeightCustom();

        int hbx1 = (int) ((right1-left1) * 0.25f);
        int hby1 = (int) ((bottom1-top1) * 0.25f);
        left1 += hbx1;
        right1 -= hbx1;
        bottom1 -= hby1;

        // View 2
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();

        // Get hitboxes
        int left2 = layoutParams2.leftMargin;
        int top2 = layoutParams2.topMargin;
        int right2 = left2 + view1.getWidthCustom();
        int bottom2 = top2 + view1.getHeightCustom();

        int hbx2 = (int) ((right2-left2) * 0.25f);
        int hby2 = (int) ((bottom2-top2) * 0.25f);
        left2 += hbx2;
        right2 -= hbx2;
        top2 += hby2;

        // hitbox collision
        if (top1 + hby1 > bottom2 - hby2) // no collision !
            return false;

        if (bottom1 < top2) // no collision !
            return false;

        if (left1 > right2) // no collision !
            return false;

        if (right1 < left2) // no collision !
            return false;

        return true;

    }

    /**
     * First places every pin again, including ones hidden earlier, which makes them visible and
     * refreshes their margins; it aborts if any pin cannot be placed yet. Then it walks from the
     * last pin to the first, keeping highlighted pins unconditionally and hiding any other pin
     * that overlaps one already kept.
     */
    protected void clusterAnnotations(){

        // Here, we have A LOT of overlays. We want to get only few, if they have the same position. So its a clustering

        int overlaysCount = alloverlays.size();
        for(int i = overlaysCount-1; i >= 0; i--) {
            final LocationImageView currentOverlay = alloverlays.get(i);
            Point2D pos = currentOverlay.position;
            if (!setPosition(currentOverlay, pos.x, 1 - pos.y, new Point2D(0.5, 1))){
                // the setPosition has taken in account the PIN size, so if it returns false, its because its positioning is aborded, because there is no need
                return;
            }
        }

        // so first, clear
        visibleoverlays.clear();
        overlaysCount = alloverlays.size();
        for(int i = overlaysCount-1; i >= 0; i--) {
            final LocationImageView currentOverlay = alloverlays.get(i);
            boolean hide = false;
            if (!currentOverlay.annotation.toBeHighlighted) { // if not torbeHighlighted, we check if we have already one in same
                for (LocationImageView otherOverlay : visibleoverlays) {
                    if (viewsOverlap(currentOverlay, otherOverlay)){
                        hide = true;
                        break;
                    }
                }
            }
            if (! hide){ // We are here so -> are visible
                visibleoverlays.add(currentOverlay);
            } else {
                currentOverlay.setVisibility(View.GONE);
            }

        }

        _zoomChangedClustering = false;
        _clusterAnnotationsDoneOnce = true;
        dirty();
    }
    /**
     * After the first failure it stops calling setPosition for the rest, and it returns false so
     * the caller retries.
     */
    protected boolean updateAnnotationsPositions(){
        boolean updated = true;
        if (map){
            for(LocationImageView overlay : visibleoverlays) {
                Point2D pos = overlay.position;
                if (!updated || !setPosition(overlay, pos.x, 1 - pos.y, new Point2D(0.5, 1))){
                    updated = false;
                };
            }
            dirty();
            if (_zoomChangedClustering) {
                clusterAnnotationsWithDelay();
            }
        }
        return updated;
    }

    /**
     * Rebuilds all pins. It drops annotations without an offline-map target on map 0 when the
     * AppManager flag and the index's annotationsToOfflineMaps are set, and drops targeted
     * annotations whose genericIndex equals this map's index. Optionally regroups same-coordinate
     * ones, then creates a 48 dp pin for each in-bounds item with its map fraction cached.
     */
    protected void updateMapAnnotations(Circuit circuit){

        if (!map) return;

        removeCallout();
        clearOverlays();
        _clusterAnnotationsDoneOnce = false;

        if (circuit.controller.getFilteredMapAnnotationsCount() > 0){
            ArrayList<MapAnnotation> items = circuit.controller.getFilteredMapAnnotations();
            ArrayList<MapAnnotation> filteredItems = new ArrayList<MapAnnotation>();

            for(final MapAnnotation item : items) {
                if (! (AppManager.HIDE_CLASSIC_ANNOTATIONS_ON_OFFLINEMAP0_WHEN_THERE_ARE_ANNOTATIONS_TO_OFFLINEMAPS && (mapIndex.annotationsToOfflineMaps && mapIndex.index == 0 && item.getOfflineMapTarget() == null)) &&
                        ! (item.getOfflineMapTarget() != null && item.genericIndex == mapIndex.index)) {
                    filteredItems.add(item);
                }
            }

            if (ParamsManager.getInstance().OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE()){
                filteredItems = MapAnnotation.addOtherAnnotations(filteredItems);
            }

            _latestMapAnnotations = filteredItems;

            for(final MapAnnotation item : _latestMapAnnotations) {
                // Is in bounds ?
                if (!isInBounds(item.getFakePointLocation())) continue;

                PointLocation pointLocation = item.getFakePointLocation();

                LocationImageView imageView = new LocationImageView(getContext(), pointLocation);
                imageView.annotation = item;
                imageView.position = screenCoordinates(imageView.location); // Save the position, to avoid compute it everywhere

                imageView.setImageDrawable(item.getMarker(0));
                FrameLayout.LayoutParams layoutParams = new LayoutParams(MeasureUtils.dipToPixel(48),MeasureUtils.dipToPixel(48));
                imageView.setLayoutParams(layoutParams);
                addView(imageView);

                alloverlays.add(imageView);
                visibleoverlays.add(imageView);
            }

            setNeedUpdate();

        }
        dirty();
    }
    public void annotationsChanged(){
        updateMapAnnotations(PlayingManager.getInstance().playedCircuit);
    }

    /**
     * The reference passed here is overridden inside setPosition, which anchors the callout by its
     * arrow.
     */
    protected boolean updateCalloutPosition(){
        boolean updated = true;
        if (map){
            if (calloutView != null && !setPosition(calloutView, calloutPosition.x, 1 - calloutPosition.y, new Point2D(0.5, 1))){
                updated = false;
            }
            dirty();
        }
        return updated;
    }

    /**
     * Returns true only when a callout was actually removed; click uses this to consume the tap.
     */
    public boolean removeCallout(){
        if (gallery != null) {
            gallery.hideDirectionButton();
        }

        if (calloutView != null){
            removeView(calloutView);
            calloutView = null;

            return true;
        }
        return false;
    }

    /**
     * Grouped annotations open a side menu after 100 ms listing all of them. Annotations with
     * directOpen > 0 run their action at once. All others get a callout that starts off-screen and
     * invisible, is positioned 100 ms after its first layout, and is shown 100 ms later once
     * measured. Each delayed step rechecks calloutView because the callout may be removed in
     * between.
     */
    protected void addCallout(LocationImageView relatedOverlay, final MapAnnotation annotationOverlayItem){
        if (!map) return;

        removeCallout();

        if (annotationOverlayItem.getOtherAnnotations() != null) {
            postDelayed(new Runnable() {

                private SideMenuTabActivity.DrawerMenuItem item;

                @Override
                public void run() {
                    ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
                    for (final MapAnnotation annotation : annotationOverlayItem.getAllAnnotations()) {
                        // Items with an empty descImage fall back to the default bag icon.
                        items.add(new SideMenuTabActivity.DrawerMenuItem(annotation.descImage.length() == 0 ? "jdp_defaultbagicon" : annotation.descImage, annotation.title, 62, new SideMenuTabActivity.DrawerAction() {
                            @Override
                            public void perform() {
                                annotation.okAction(getContext());
                            }
                        }));
                    }

                    Settings.getInstance().getSideMenuActivity().openMenuRight(Settings.getString("jdp_MapSearchCalloutTitle"), items);
                }
            }, 100);
        } else if (annotationOverlayItem.directOpen > 0) {
            annotationOverlayItem.okAction(getContext());
        } else {
            if (gallery != null) {
                gallery.showDirectionButton(annotationOverlayItem);
            }

            calloutView = new AnnotationInfoView(getContext(), null, null);
            calloutView.renderMapAnnotation(annotationOverlayItem);

            addView(calloutView);
            setViewInvisbleAndOutOfTheScreen(calloutView);

            calloutPosition = screenCoordinates(relatedOverlay.location); // Save the position, to avoid compute it everywhere

            // Initie l'ArrowTop/Bottom
            setNeedUpdate();

            calloutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (calloutView != null){

                        calloutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (calloutView != null) {

                                    updateCalloutPosition();

                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (calloutView != null) calloutView.setVisibility(View.VISIBLE);
                                        }
                                    }, 100);

                                }
                            }
                        }, 100);
                    }
                }
            });

            calloutView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    annotationOverlayItem.okAction(getContext());
                }
            });

            dirty();
        }
    }

    /**
     * Polls every 100 ms until the inner view reports ready, then recenters only if a recenter is
     * pending.
     */
    protected void checkRecenter(){
        if (mapView != null && mapView.isReady()){
            if (needRecenter){
                recenterActually();
            }
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRecenter();
                }
            }, 100);
        }
    }

    /**
     * Fits the highlighted annotations, or all of them, into view with 50 dp padding; y is flipped
     * because screenCoordinates measures from the bottom.
     */
    protected void recenterActually(){
        if (!map) return;

        needRecenter = false;

        // Bounds of the highlighted annotations, or of all of them
        Circuit playedCircuit = PlayingManager.getInstance().playedCircuit;

        LatLngBounds bounds = playedCircuit.controller.getHighlightedAnnoationsOrAllBounds(0, true);
        Point2D southWest = screenCoordinates(new PointLocation(bounds.southwest.latitude, bounds.southwest.longitude));
        southWest.y = 1 - southWest.y;
        Point2D northEast = screenCoordinates(new PointLocation(bounds.northeast.latitude, bounds.northeast.longitude));
        northEast.y = 1 - northEast.y;

        mapView.showRegion(southWest,northEast, MeasureUtils.dipToPixel(50));
    }

    /**
     * While paused, the flag alone is kept and onStart applies it.
     */
    public void requestRecenter(){
        // Applied right away if running, otherwise on next onStart()
        needRecenter = true;
        if (!paused){
            checkRecenter();
        }
    }

    /**
     * Forwarded unchanged so the outer delegate can react to drag amounts that the inner image
     * view did not use.
     */
    @Override
    public void unusedTouchMoveOffset(float x, float y) {
        if (delegate != null) {
            delegate.unusedTouchMoveOffset(x, y);
        }
    }

    /**
     * Forwarded unchanged to the outer delegate when one is set.
     */
    @Override
    public void touchMoveOver() {
        if (delegate != null) {
            delegate.touchMoveOver();
        }
    }

    /**
     * A tap while a callout is shown only closes it. Otherwise it hit-tests visible pins from the
     * last to the first against their on-screen rectangles, with edges excluded, and unmatched
     * taps go to the outer delegate.
     */
    @Override
    public void click(MotionEvent e) {
        // Remove old callout
        if (removeCallout()) return;

        if (_latestMapAnnotations != null) {

            float rawX = e.getRawX();
            float rawY = e.getRawY();

            int overlaysCount = visibleoverlays.size();
            int x = Math.round(rawX);
            int y = Math.round(rawY);

            for (int i = overlaysCount - 1; i >= 0; i--) {
                final LocationImageView currentOverlay = visibleoverlays.get(i);
                Rect bounds = new Rect();
                currentOverlay.getGlobalVisibleRect(bounds);
                if (x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom) {
                    addCallout(currentOverlay, currentOverlay.annotation);
                    return;
                }
            }
        }
        delegate.click(e);
    }
}
