/*
 * Displays the played circuit's annotations as Google Map markers inside a view flipper, tracks
 * the player's position with its own marker, and reacts to broadcast events. onActivityCreated
 * builds the collections and requests the map asynchronously. onMapReady then wires the click
 * listeners, adds the highlighted annotations at once and starts location. onMapLoaded runs any
 * pending recenter and an intro animation: after 1.5 s it adds the remaining markers one per 10 ms
 * tick, those within 100 km of the map centre first. Lifecycle and tab events call pause/resume,
 * which stop or restart location updates and recheck a deferred recenter.
 */
package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.oblavan.base.components.MapContainer;
import com.oblavan.base.components.imagezoom.LocationImageView;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.mapoverlay.AnnotationInfoWindowAdapter;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.animation.MarkerAnimator;
import com.oblavan.furetutils.components.NavBarView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class GameMapFragment extends EngineFlipperFragment implements LocationListener, OnMapReadyCallback, PermissionsResultInterface {

    /**
     * Null until onMapReady runs; goToMyPosition, clearOverlays and onLocationChanged return or
     * skip the map call while it is null.
     */
    private GoogleMap googleMap;
    private MapContainer mapContainer;


    @Override
    public int getFragmentId() {
        return EngineFlipperFragment.MAP_FRAGMENT_ID;
    }

    @Override
    public boolean canShowNavBarRiddlesList() {
        return AppManager.SHOW_NAVBAR_RIDDLES_LSIT_BUTTON_ON_MAP;
    }

    @Override
    public boolean canShowNavBarOptions() {
        return AppManager.SHOW_NAVBAR_OPTIONS_BUTTON_IN_MAP;
    }

    /**
     * The back button is hidden only when the engine activity has neither a riddle tab nor a bag
     * tab and at least one of the three portal parameters is set; the map back button is refreshed
     * in every case.
     */
    @Override
    public void initNavBar(NavBarView navBar) {
        super.initNavBar(navBar);
        boolean hasTabs = PlayingManager.getInstance().engineActivity.hasRiddleTab() || PlayingManager.getInstance().engineActivity.hasBagTab();
        if (!hasTabs) {
            boolean hideBackButton = ParamsManager.getInstance().DONT_GO_BACK_TO_PORTAL();
            hideBackButton |= ParamsManager.getInstance().DONT_SHOW_EXIT_TO_PORTAL_BUTTON_IN_NAVBAR();
            hideBackButton |= ParamsManager.getInstance().DONT_SHOW_PORTAL_ONCE_ONE_CIRCUIT_DOWNLOADED();
            if(hideBackButton){
                navBar.hideBackButton();
            }
        }

        updateMapBackButton(navBar);
    }

    /**
     * The menu button is shown whenever a view can be popped; otherwise it is hidden unless
     * options are allowed on the map.
     */
    @Override
    protected void updateNavBarButtons(NavBarView navBar) {
        super.updateNavBarButtons(navBar);
        navBarCheckShowHomeButtonOnMap(navBar);
        updateMapBackButton(navBar);

        if (canPop()) {
            navBar.showMenuButton();
        } else {
            if (!canShowNavBarOptions())
                navBar.hideMenuButton();
        }
    }

    /**
     * The receiver is created once and reused for all four actions; on Android O and later each
     * filter is registered with RECEIVER_NOT_EXPORTED, and earlier versions use the two-argument
     * form.
     */
    @Override
    protected void registerReceiver() {
        super.registerReceiver();
        if(receiver==null) {
            receiver = new ActivityReceiver(this);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"),Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_RECENTER_INTENT"),Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_SHOWN_INTENT"),Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_HIDDEN_INTENT"),Context.RECEIVER_NOT_EXPORTED);
        }else{
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.ANNOTATIONS_CHANGED"));
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_RECENTER_INTENT"));
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_SHOWN_INTENT"));
            getActivity().registerReceiver(receiver, new IntentFilter("com.oblavan.base.MAP_TAB_HIDDEN_INTENT"));
        }
    }

    /**
     * Links each placed marker to its annotation; filled by addMarker, read by getData in the
     * click listeners, emptied by clearOverlays.
     */
    HashMap<Marker, MapAnnotation> markerData;
    /**
     * Holds only markers whose animator reports an animation, so clearOverlays can stop them.
     */
    HashMap<Marker,MarkerAnimator> markerAnims;
    /**
     * Queue of annotations the intro animation still has to place; addMarker removes each placed
     * annotation from this list and the next one.
     */
    ArrayList<MapAnnotation> annotationsToAddToMap;
    /**
     * Subset of the queue within 100 km of the intro centre, drained before the rest.
     */
    ArrayList<MapAnnotation> closeAnnotationsToAddToMap;

    protected LocationManager locationManager;
    Marker locationMarker;
    /**
     * While true, requestRecenter only sets the flag and leaves the check to resume.
     */
    protected Boolean paused = false;

    /**
     * Last camera target chosen by goToMyPosition or setAnnotationsRegion; initBeforeIntroAnim
     * uses it as the centre for distances.
     */
    LatLng lastRecenterPosition = null;
    /**
     * Set when reading the last location throws SecurityException, so
     * activateLocationAfterPermission repeats goToMyPosition once permission is granted.
     */
    boolean goToMyPositionRequestedAfterPermisiion = false;
    /**
     * Marker whose info window was last clicked, hidden when the map tab is hidden.
     */
    Marker lastInfoWindowMarker = null;

    /**
     * Set in onMapLoaded; gates checkRecenter and the immediate start of the intro animation in
     * updateMapAnnotations.
     */
    private Boolean googleMapLoaded = false;

    int markerIntroAnimIndex = 0;
    /**
     * Read by markerIntroAnimLoop on its next tick, which then ends the loop.
     */
    Boolean stopMarkerIntroAnimRequest = false;
    /**
     * True while the delayed start or a loop tick is scheduled, so a second startMarkerIntroAnim
     * does not launch a second loop.
     */
    Boolean markerIntroPostDelayedPending = false;

    /**
     * One Location reused for distance checks; initBeforeIntroAnim overwrites its coordinates each
     * time.
     */
    protected Location mapCenterForIntroAnimation = new Location("gps");

    private void pause() {
        paused = true;
        activateLocation(false);
    }

    /**
     * Reactivating location goes through the permission request; checkRecenter then runs any
     * recenter requested while paused.
     */
    private void resume() {
        paused = false;
        activateLocation(true);
        checkRecenter();
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        resume();
        super.onResume();
    }

    /**
     * Location updates are stopped and all markers and animators cleared before the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        pause();
        clearOverlays();
        super.onDestroyView();
    }

    /**
     * Picks the GPS last known fix, else the network one, else the circuit's own coordinates, and
     * animates the camera there at zoom 10. A SecurityException leaves the camera unchanged and
     * sets the retry flag for after the permission grant.
     */
    protected void goToMyPosition(){
        if (googleMap == null) return;
        try {
            final Circuit circuit = PlayingManager.getInstance().playedCircuit;
            Location lastLocation = null;
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (lastLocation == null && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            LatLng coordinate;
            if(lastLocation == null) {
                coordinate = new LatLng(circuit.latitude, circuit.longitude);
            }else{
                coordinate = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
            // Stored so the intro animation measures distances from where the camera is heading
            // rather than from its current target.
            lastRecenterPosition = coordinate;
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 10f));
            goToMyPositionRequestedAfterPermisiion = false;
        }catch(SecurityException e){
            e.printStackTrace();
            goToMyPositionRequestedAfterPermisiion = true;
        }
    }

    /**
     * With highlighted annotations the camera is fitted to their bounds with 50 dp of padding and
     * the bounds centre becomes the recenter position; if the bounds are null nothing moves.
     * Without highlighted annotations it falls back to goToMyPosition.
     */
    public void setAnnotationsRegion(){

        final Circuit circuit = PlayingManager.getInstance().playedCircuit;
        if (circuit.controller.hasHighlitedAnnoations()) {

            LatLngBounds bounds = circuit.controller.getHighlightedAnnoationsOrAllBounds(1.0d / 40.0d, false);
            if (bounds != null) {
                lastRecenterPosition = bounds.getCenter();
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, MeasureUtils.dipToPixel(50)));
            }
        } else {
            goToMyPosition();
        }
    }

    /**
     * When the map is the flipper's top view, the push waits for a map snapshot, passes it to
     * setAnimationBitmapBeforeAnimation and only then calls the parent push from the callback, so
     * the push completes asynchronously; an exception there is printed and the push does not
     * happen. Any other top view is pushed at once.
     */
    @Override
    public void push(final View fAddView, final boolean fAnimated) {
        if(flipper.getChildAt(topLevel)==mapContainer){
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    try {
                        setAnimationBitmapBeforeAnimation(mapContainer, snapshot);
                        GameMapFragment.super.push(fAddView, fAnimated);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            googleMap.snapshot(callback);
        }else{
            super.push(fAddView, fAnimated);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is looked up by name at runtime through Settings.
        View v = inflater.inflate(Settings.getLayoutId("jdp_mapv2"), container, false);

        return v;
    }

    /**
     * The marker maps, queues and location manager are created here, so every method using them
     * depends on this having run; map setup continues in onMapReady once getMapAsync delivers the
     * map.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        markerData = new HashMap<Marker, MapAnnotation>();
        markerAnims = new HashMap<Marker, MarkerAnimator>();
        annotationsToAddToMap = new ArrayList<MapAnnotation>();
        closeAnnotationsToAddToMap = new ArrayList<MapAnnotation>();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        flipper = (ViewFlipper)this.getView().findViewById(Settings.getResourceId("jdp_mapviewflipper"));
        checkStartngView();

        recenterOnMyPosition = (ImageButton)this.getView().findViewById(Settings.getResourceId("jdp_mypositionbutton"));
        recenterOnMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyPosition();
            }
        });


        //the map fragment may be attached to the child or to the parent fragment manager
        int resId = Settings.getResourceId("jdp_mapfragmentv2");
        MapFragment mapFragment = (MapFragment)getChildFragmentManager().findFragmentById(resId);
        if(mapFragment==null){
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(resId);
        }
        // onMapReady is called later with the map instance.
        mapFragment.getMapAsync(this);

    }

    /**
     * The built-in my-location layer is turned off because onLocationChanged draws its own player
     * marker.
     */
    @Override
    public void onMapReady(GoogleMap loadedGoogleMap) {
        this.googleMap = loadedGoogleMap;
        try {
            googleMap.setMyLocationEnabled(false);
        }catch(SecurityException e){
            e.printStackTrace();
        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new AnnotationInfoWindowAdapter(getActivity(),this));
        // Clicking an info window runs the annotation's okAction; markers without an annotation,
        // such as the player marker, do nothing.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                lastInfoWindowMarker = marker;
                MapAnnotation annotation = getData(marker);
                if (annotation == null)
                    return;
                annotation.okAction(getActivity());
            }
        });
        // A marker that groups several annotations at one coordinate opens the right side menu
        // after 100 ms and returns true to consume the click; any other marker returns false so
        // the map shows its default info window.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                final MapAnnotation clicked = getData(marker);

                if(clicked!=null && clicked.getOtherAnnotations()!=null){

                    //several annotations share this coordinate: list them in the right side menu
                    mapContainer.postDelayed(new Runnable() {
                        private SideMenuTabActivity.DrawerMenuItem item;

                        @Override
                        public void run(){
                            ArrayList<SideMenuTabActivity.DrawerMenuItem> list = new ArrayList<>();

                            for(final MapAnnotation annotation : clicked.getAllAnnotations()){
                                // An empty descImage falls back to the default bag icon.
                                list.add(new SideMenuTabActivity.DrawerMenuItem(
                                        annotation.descImage.length()==0?"jdp_defaultbagicon":annotation.descImage,
                                        annotation.title,
                                        62,
                                        new SideMenuTabActivity.DrawerAction(){
                                            @Override
                                            public void perform() {
                                                annotation.okAction(mapContainer.getContext());
                                            }
                                        }
                                ));
                            }
                            Settings.getInstance().getSideMenuActivity().openMenuRight(Settings.getString("jdp_MapSearchCalloutTitle"),list);
                        }
                    },100);

                    return true;
                }


                return false;
            }
        });

        // mapContainer is set only here, so the intro animation and the grouped-marker menu, which
        // post on it, rely on onMapReady having run.
        mapContainer = (MapContainer)getView().findViewById(Settings.getResourceId("jdp_mapv2container"));

        final Circuit circuit = PlayingManager.getInstance().playedCircuit;
        // Highlighted annotations are placed now; the rest wait for the intro animation started in
        // onMapLoaded.
        updateMapAnnotations(circuit);

        activateLocation(true);

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMapLoaded = true;
                //a recenter may have been requested before the map was loaded
                checkRecenter();

                startMarkerIntroAnim();
            }
        });
    }


    /**
     * Activation only requests permission, and updates start in permissionResult when it is
     * granted; deactivation removes updates directly. Nothing happens before onActivityCreated
     * sets the location manager, or when no engine activity exists.
     */
    private void activateLocation(boolean activate){
        if(locationManager==null){
            return;
        }
        if(activate){
            if(PlayingManager.getInstance().engineActivity!=null){
                PlayingManager.getInstance().engineActivity.permissionsManager.requestLocationPermission(PermissionsManager.GAME_MAP_LOCATION_PERMISSION_CODE, this);
            }
        }else{
            locationManager.removeUpdates(this);
        }
    }

    /**
     * A denied request leaves location updates off.
     */
    @Override
    public void permissionResult(int requestCode, boolean granted) {
        if(requestCode == PermissionsManager.GAME_MAP_LOCATION_PERMISSION_CODE){
            if(granted){
                activateLocationAfterPermission();
            }
        }
    }

    /**
     * Registers both available providers with zero minimum time and distance, so every fix reaches
     * onLocationChanged, then places the player marker at the last known fix, GPS preferred over
     * network.
     */
    protected void activateLocationAfterPermission() {
        try {
            Location lastLocation = null;
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (lastLocation != null) {
                onLocationChanged(lastLocation);
            }
            if(goToMyPositionRequestedAfterPermisiion){
                goToMyPosition();
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }

    /**
     * The intro animation is stopped first so its loop cannot add markers after the clear.
     * googleMap.clear also removes the player marker, so locationMarker is nulled and
     * onLocationChanged creates it again.
     */
    protected void clearOverlays(){

        stopMarkerIntroAnim();

        //stop the running marker animations
        for(Marker marker : markerAnims.keySet()){
            MarkerAnimator anim = markerAnims.get(marker);
            anim.stop();
        }
        markerAnims.clear();

        if (googleMap != null) googleMap.clear();
        markerData.clear();
        locationMarker = null;
    }

    /**
     * Latest annotation list; startMarkerIntroAnim copies it into the queue.
     */
    ArrayList<MapAnnotation> overlayItems;
    /**
     * Rebuilds every marker: clears the map, fetches the filtered annotations, optionally merges
     * those sharing a coordinate, places the highlighted ones at once and leaves the rest to the
     * intro animation.
     */
    protected void updateMapAnnotations(Circuit circuit) {

        clearOverlays();

        if(circuit.controller.getFilteredMapAnnotationsCount() > 0 || locationManager!=null){

            ArrayList<MapAnnotation> annotations = circuit.controller.getFilteredMapAnnotations();

            if (ParamsManager.getInstance().OFFLINE_MAPS_REGROUP_ANNOTATIONS_SAME_COORDINATE()){
                annotations = MapAnnotation.addOtherAnnotations(annotations);
            }

            overlayItems = annotations;


            //add annotations to map
            for(MapAnnotation annotation : annotations) {
                if(annotation.toBeHighlighted){
                    addMarker(annotation);
                }
            }

            // Before the map has loaded, onMapLoaded starts the animation instead.
            if(googleMapLoaded){
                startMarkerIntroAnim();
            }

            //update location marker
            if(locationManager!=null && lastLocation!=null){
                onLocationChanged(lastLocation);
            }

        }
    }

    protected void stopMarkerIntroAnim(){
        // Resets the queues at once; a scheduled tick sees the flag and ends the loop, clearing
        // the pending flag.
        markerIntroAnimIndex = 0;
        stopMarkerIntroAnimRequest = true;
        annotationsToAddToMap.clear();
        closeAnnotationsToAddToMap.clear();
    }

    /**
     * The centre is lastRecenterPosition, else the camera target. Queued annotations under 100000
     * from it go into the close list, and any within 20 of an already placed marker are dropped
     * from both lists, so highlighted markers placed by updateMapAnnotations are not added twice.
     * Example: an annotation 50 km away with no placed marker nearby lands in both lists and is
     * drawn in the close phase.
     */
    protected void initBeforeIntroAnim(){
        LatLng ll = lastRecenterPosition;
        if(ll==null) {
            ll = googleMap.getCameraPosition().target;
        }
        mapCenterForIntroAnimation.setLatitude(ll.latitude);
        mapCenterForIntroAnimation.setLongitude(ll.longitude);
        ArrayList<MapAnnotation> toRemove = new ArrayList<MapAnnotation>();

        ArrayList<MapAnnotation> alreadyDisplayed = new ArrayList<MapAnnotation>();
        for(Marker marker : markerData.keySet()){
            alreadyDisplayed.add(markerData.get(marker));
        }

        closeAnnotationsToAddToMap.clear();
        for(MapAnnotation ann : annotationsToAddToMap){
            float d = ann.getDistance(mapCenterForIntroAnimation);
            if(d<100000){ //100 km
                closeAnnotationsToAddToMap.add(ann);
            }
            for(MapAnnotation annAlreadyDisplayed : alreadyDisplayed) {
                if (ann.getDistance(annAlreadyDisplayed.getLocation()) < 20) {
                    toRemove.add(ann);
                }
            }
        }
        for(MapAnnotation ann : toRemove){
            annotationsToAddToMap.remove(ann);
            closeAnnotationsToAddToMap.remove(ann);
        }
    }

    /**
     * Refills the queue from overlayItems. With no loop pending it schedules the start after 1500
     * ms; with one pending it only recomputes the lists now, and the scheduled run uses them.
     */
    protected void startMarkerIntroAnim(){
        stopMarkerIntroAnimRequest = false;
        markerIntroAnimIndex = 0;
        annotationsToAddToMap.clear();
        annotationsToAddToMap.addAll(overlayItems);

        if(!markerIntroPostDelayedPending) {
            markerIntroPostDelayedPending = true;

            mapContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBeforeIntroAnim();
                    markerIntroAnimLoop();
                }
            }, 1500);
        }else{
            initBeforeIntroAnim();
        }
    }

    /**
     * Each tick places the last element of the close list, or of the full queue once the close
     * list is empty; addMarker removes it from both, so the queue shrinks by one per tick.
     * Example: 3 close and 2 far annotations are placed over five ticks, and the sixth sees an
     * empty queue and ends.
     */
    protected void markerIntroAnimLoop(){
        if(stopMarkerIntroAnimRequest){
            markerIntroPostDelayedPending = false;
            return;
        }
        if(annotationsToAddToMap.size()==0){
            markerIntroPostDelayedPending = false;
            return;
        }

        if(closeAnnotationsToAddToMap.size()>0) {
            MapAnnotation annotation = closeAnnotationsToAddToMap.get(closeAnnotationsToAddToMap.size()-1);
            addMarker(annotation);
        }else{
            MapAnnotation annotation = annotationsToAddToMap.get(annotationsToAddToMap.size()-1);
            addMarker(annotation);
        }
        markerIntroAnimIndex++;

        mapContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                markerIntroAnimLoop();
            }
        }, 10);
    }

    protected void addMarker(MapAnnotation annotation){
        // Creates the marker at the annotation's position with the animator's first icon and binds
        // the animator to it; animated markers are started and tracked so clearOverlays can stop
        // them.
        new LocationImageView(getActivity(), annotation.getPointLocation());
        final MarkerAnimator markerAnimator = annotation.getMarkerAnimator();
        final MarkerOptions options = new MarkerOptions().position(annotation.getLatLng()).icon(markerAnimator.getInitialBitmapDescriptor());
        final Marker marker = googleMap.addMarker(options);
        markerAnimator.setMarker(marker);
        if(markerAnimator.isAnimation()){
            if(markerAnims.containsKey(marker)) {
                MarkerAnimator previousAnim = markerAnims.get(marker);
                previousAnim.stop();
            }
            markerAnimator.start(getActivity());
            markerAnims.put(marker,markerAnimator);
        }
        markerData.put(marker,annotation);
        // Removing from both queues is what lets markerIntroAnimLoop advance.
        annotationsToAddToMap.remove(annotation);
        closeAnnotationsToAddToMap.remove(annotation);
    }

    public void annotationsChanged(){
        // onMapReady loads the annotations itself once the map exists.
        if (googleMap == null) return;
        final Circuit circuit = PlayingManager.getInstance().playedCircuit;
        updateMapAnnotations(circuit);
    }

    /**
     * Dispatches broadcast actions: hiding the map tab closes the open info window and pauses;
     * showing it resumes.
     */
    @Override
    public void event(String intent, Intent extra) {

        if(intent.equals("com.oblavan.base.ANNOTATIONS_CHANGED")){
            annotationsChanged();
        }else if(intent.equals("com.oblavan.base.MAP_RECENTER_INTENT")){
            requestRecenter();
        }else if(intent.equals("com.oblavan.base.MAP_SET_MAP_ANNOTATIONS_REGION_INTENT")){
            setAnnotationsRegion();
        }else if(intent.equals("com.oblavan.base.MAP_TAB_HIDDEN_INTENT")){
            if(lastInfoWindowMarker!=null){
                lastInfoWindowMarker.hideInfoWindow();
            }
            pause();
        }else if(intent.equals("com.oblavan.base.MAP_TAB_SHOWN_INTENT")){
            resume();
        }
    }

    private ImageButton recenterOnMyPosition;
    /**
     * Starts true so the first checkRecenter after the map loads frames the annotations.
     */
    private Boolean needRecenter = true;

    /**
     * Runs the recenter only when one is pending and the map has loaded.
     */
    protected void checkRecenter(){
        //google map not loaded yet: the check is done again in onMapLoaded
        if(!googleMapLoaded){
            return;
        }
        if(needRecenter) {
            recenterActually();
        }
    }

    /**
     * The flag is cleared first so each request recenters once.
     */
    protected void recenterActually(){
        needRecenter = false;
        setAnnotationsRegion();
    }

    public void requestRecenter(){

        needRecenter = true;
        if(!paused){ //if paused, we go to pending check in onResume
            checkRecenter();
        }
    }

    /**
     * Returns null for markers not placed by addMarker, such as the player marker.
     */
    public MapAnnotation getData(Marker marker) {

        return markerData.get(marker);
    }

    /**
     * The fix is stored even before the map is ready so updateMapAnnotations can restore the
     * marker later; the marker is created lazily, centred on the position, then moved on each fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (googleMap == null) return;
        if (locationMarker == null) {
            locationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(Settings.getDrawableId("jdp_playerlocation"))));
        }
        locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    Location lastLocation = null;

    /**
     * Provider and status changes are ignored; only fixes are used.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
