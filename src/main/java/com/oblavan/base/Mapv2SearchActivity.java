/*
 * Once the map is ready, this sets up the info windows and their tap handler, then asks the server
 * for the whole catalogue with an empty search. The results are grouped by exact coordinates into
 * markers, and markerData links each marker to its group for the tap handler. Moving the camera
 * needs both the loaded map and the marker bounds; whichever of the two arrives last calls
 * recenter(), which then fits the camera once.
 */
package com.oblavan.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GameViewF2;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.mapoverlay.AnnotationInfoWindowAdapter;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.furetutils.MeasureUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The catalogue's circuits on a map, one marker per place (circuits at the same place share it).
 * A tap on a marker's info window opens the page of its circuit, or lists its circuits in the
 * search tab.
 */
public class Mapv2SearchActivity extends PortalFlipperActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    /**
     * Set only by the map's loaded callback; recenter() waits for it.
     */
    private boolean googleMapLoaded = false;
    /**
     * Bounds of the markers, kept until the map is loaded and can be moved to them.
     */
    private LatLngBounds circuitsBounds = null;

    /**
     * Rebuilt in addMarkers() together with the map's markers, so it never holds a marker that is
     * no longer on the map.
     */
    protected HashMap<Marker, ArrayList<CircuitShort>> markerData = new HashMap<Marker, ArrayList<CircuitShort>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Settings.getLayoutId("jdp_mapv2"));

        // The flipper takes the game pages that showCircuits() pushes over the map.
        flipper = (ViewFlipper) findViewById(Settings.getResourceId("jdp_mapviewflipper"));
        // the catalogue has no position of the player to go back to
        findViewById(Settings.getResourceId("jdp_mypositionbutton")).setVisibility(View.GONE);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(Settings.getResourceId("jdp_mapfragmentv2"));
        // The map comes back later through onMapReady, so googleMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap loadedGoogleMap) {
        googleMap = loadedGoogleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new AnnotationInfoWindowAdapter(this, null));
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // A marker that is not in markerData opens nothing.
                ArrayList<CircuitShort> circuits = getMarkerData(marker);
                if (circuits != null)
                    showCircuits(circuits);
            }
        });
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMapLoaded = true;
                // The server's results may already have arrived with their bounds before the map
                // finished loading.
                recenter();
            }
        });

        // An empty query asks for the full catalogue; the result is cast to a list of
        // CircuitShort. On an error a toast shows it and the markers stay as they were.
        WebSerivceManager.getInstance().searchCircuits("", new WebServiceHandler() {
            @Override
            public void result(Object returned, String errorString) {
                if (errorString != null) {
                    Toast.makeText(Mapv2SearchActivity.this, errorString, Toast.LENGTH_SHORT).show();
                    return;
                }
                addMarkers((ArrayList<CircuitShort>) returned);
            }
        });
    }

    /**
     * Circuits without a place (0, 0) are left out.
     */
    protected void addMarkers(ArrayList<CircuitShort> circuits) {
        // Both are cleared together so that markerData and the markers on the map stay in step.
        googleMap.clear();
        markerData.clear();

        // Keyed by the text of the exact coordinates: two circuits at 48.85,2.35 share the key
        // "48.85,2.35" and one marker, while 48.851,2.35 gets its own. LinkedHashMap keeps the
        // markers in the order in which their places first appear.
        LinkedHashMap<String, ArrayList<CircuitShort>> places = new LinkedHashMap<String, ArrayList<CircuitShort>>();
        for (CircuitShort c : circuits) {
            // Only the exact point 0,0 is skipped; a circuit at latitude 0 with a non-zero
            // longitude is kept.
            if (c.latitude == 0 && c.longitude == 0)
                continue;
            String place = c.latitude + "," + c.longitude;
            if (!places.containsKey(place))
                places.put(place, new ArrayList<CircuitShort>());
            places.get(place).add(c);
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ArrayList<CircuitShort> group : places.values()) {
            // Every circuit in a group has the same coordinates, so the first one gives the
            // marker's position.
            LatLng position = new LatLng(group.get(0).latitude, group.get(0).longitude);
            markerData.put(googleMap.addMarker(new MarkerOptions().position(position)), group);
            builder.include(position);
        }
        // Without a single placed circuit there are no bounds to build, and recenter() then leaves
        // the camera where it is.
        circuitsBounds = places.isEmpty() ? null : builder.build();
        recenter();
    }

    protected void recenter() {
        if (googleMapLoaded && circuitsBounds != null) {
            // Fits every marker with 50 dp of padding; the bounds are then cleared so that the
            // camera moves only once for each set of markers.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(circuitsBounds, MeasureUtils.dipToPixel(50)));
            circuitsBounds = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null for a marker this activity did not place.
     */
    public ArrayList<CircuitShort> getMarkerData(Marker marker) {
        return markerData.get(marker);
    }

    /**
     * One circuit: its page, here. Several: the search tab lists them (SearchActivity picks the
     * list up from searchDataTmp).
     */
    protected void showCircuits(ArrayList<CircuitShort> circuits) {
        // A single circuit opens its page over the map and can be popped with back; a list of two
        // or more goes to the search tab.
        if (circuits.size() == 1) {
            CircuitShort c = circuits.get(0);
            push(AppManager.getInstance().isFuret2() ?
                    new GameViewF2(this, c, false, -1, null) :
                    new GameView(this, c, false, -1, -1, null, false, "", -1), true);
            return;
        }
        // The list is stored in the static hand-off before the event fires, so the search tab can
        // read it when it handles the event.
        SearchActivity.searchDataTmp = circuits;
        ActivityReceiver.fireEvent(ActivityReceiver.SEARCH_CIRCUITS_REFRESH_WITH_DATA);
        Settings.getInstance().portalActivity.selectSearchTab();
    }
}
