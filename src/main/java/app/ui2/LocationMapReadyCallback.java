/*
 * Sets up the location screen's map once it is ready. It stores the map on the activity, applies
 * padding, the my-location layer and the map type from preferences, and hides the built-in
 * buttons. It then places the car marker from the last known fix and restores the saved camera.
 * Map taps and camera moves are wired to close the custom tooltip, and long-clicks build a
 * geofence of up to four vertices while settingsBlocked is set. The activity's fields are the
 * shared state: the map, car marker, geofence vertex list and polyline are all read and written
 * through them.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.alerts.LineSegment;
import app.alerts.Point;
import app.alerts.AppUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.LocationActivity;
import com.zallatra.centinel.R;

import java.util.ArrayList;
import java.util.List;

public class LocationMapReadyCallback implements OnMapReadyCallback {
    public final LocationActivity activity;

    public LocationMapReadyCallback(LocationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because every later step reads the map through activity.map.
        activity.map = googleMap;
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int padding_gen_px = (int) activity.context.getResources().getDimension( R.dimen.location_map_padding_gen);
        int padding_bootom_px = (int) activity.context.getResources().getDimension( R.dimen.location_map_padding_bottom);
        // The arguments run left, top, right, bottom, so only the bottom edge uses the separate
        // bottom dimension.
        activity.map.setPadding(padding_gen_px,padding_gen_px,padding_gen_px,padding_bootom_px);
        // The my-location layer defaults to shown when the preference was never set.
        boolean showMyLocation = activity.preferences.getBoolean("pref_show_my_loc", true);

        // The layer is only switched on when locationPermissionState equals 1.
        // setMyLocationEnabled throws SecurityException without location permission; that is
        // caught and ignored so map setup carries on.
        if (activity.locationPermissionState==1){
            try{
                activity.map.setMyLocationEnabled(showMyLocation);
            }catch (SecurityException se){
            }
        }

        //Disable default buttons
        activity.map.getUiSettings().setMyLocationButtonEnabled(false);
        activity.map.getUiSettings().setMapToolbarEnabled(false);
        activity.map.getUiSettings().setZoomControlsEnabled(false);
        // Add camera change listener
        activity.map.setOnCameraChangeListener(activity.cameraListener);

        // Add marker click listener
        activity.map.setOnMarkerClickListener(new MarkerClickListener(activity));

        //Add car marker
        activity.carMarker = activity.map.addMarker(new MarkerOptions().anchor(.5f, .5f).visible(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker))
                .position(new LatLng(0.0, 0.0)));
        // The marker is created hidden at 0,0 with a centered anchor, so it exists before any fix
        // is known. The tag sets it apart from other markers.
        activity.carMarker.setTag("markerCarTAG");

        // Both coordinates must be known; with either one null the marker stays hidden at 0,0.
        if(activity.lastLongitude!=null && activity.lastLatitude!=null){
            activity.carMarker.setVisible(true);
            activity.carMarker.setPosition(new LatLng(activity.lastLatitude, activity.lastLongitude));
            //set car icon
            if(activity.online){
                activity.carMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
                activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_on);
            }
            else{
                //icon gray car
                activity.energySavingIcon.setImageResource(R.drawable.ic_online_car_off);
            }
        }

        if(activity.map!=null){
            // Restore last camera position
            try {
                // The camera is restored from three string preferences, and all three must be
                // present. A value that fails to parse throws into the catch and leaves the camera
                // unmoved. For example, lat "19.4", lng "-99.1" and zoom "12" move there at zoom
                // 12.
                SharedPreferences lastRecord = PreferenceManager.getDefaultSharedPreferences(activity.activity);
                String lastLat = lastRecord.getString("Prop_Camera_Lat", null);
                if (lastLat != null) {
                    Double lastLatDouble = Double.parseDouble(lastLat);
                    String lastLon = lastRecord.getString("Prop_Camera_Lng", null);
                    if (lastLon != null) {
                        Double lastLonDouble = Double.parseDouble(lastLon);
                        String lastZoom = lastRecord.getString("Prop_Camera_Zoom", null);
                        if (lastZoom != null) {
                            Float lastZoomFloat = Float.parseFloat(lastZoom);
                            CameraUpdate lastCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lastLatDouble, lastLonDouble), lastZoomFloat);
                            // moveCamera jumps without animation, so the map opens already at the
                            // saved view.
                            activity.map.moveCamera(lastCameraUpdate);
                        }
                    }
                }
            }catch (Exception ex){
            }
        }

        // An unrecognised value matches no branch and leaves the map type unchanged.
        String mapType = activity.preferences.getString("pref_map_type", "NORMAL");
        if ("NORMAL".equals(mapType)) {
            activity.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if ("SATELLITE".equals(mapType)) {
            activity.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else if ("HYBRID".equals(mapType)) {
            activity.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }else if ("TERRAIN".equals(mapType)) {
            activity.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        //Set listeners to hide map custom tooltip
        activity.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A tap on the map closes the custom tooltip.
                LocationActivity.closeTooltip(activity);
            }
        });

        activity.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                LocationActivity.closeTooltip(activity);
                // This replaces the activity's own listener set above, so it is handed on here.
                activity.cameraListener.onCameraChange(position);
            }
        });

        activity.map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Long-clicks only edit the geofence while settingsBlocked is true; otherwise they
                // are ignored. The vertex list is created on the first vertex.
                if(activity.settingsBlocked) {
                    if (activity.geoFenceVertices == null) {
                        activity.geoFenceVertices = new ArrayList<>();
                    }
                    activity.geoFenceVertices.add(latLng);
                    // Markers are drawn for the first four vertices only. After that, long-clicks
                    // still append to the list, but none of the branches below adds a marker or
                    // redraws.
                    if (activity.geoFenceVertices.size() <= 4) {
                        activity.addGeoFenceMarker(latLng);
                    }

                    // With two or three vertices, an open polyline shows the path so far. At
                    // three, the two-vertex line is removed first so only one polyline remains.
                    if (activity.geoFenceVertices.size() == 2 || activity.geoFenceVertices.size() == 3) {
                        if (activity.geoFenceVertices.size() == 3 && activity.geoFencePolyline != null) {
                            activity.geoFencePolyline.remove();
                        }
                        activity.geoFencePolyline = LocationActivity.addRoutePolyline(activity, activity.geoFenceVertices);
                    } else if(activity.geoFenceVertices.size() == 4){
                        List<LatLng> vertices = activity.geoFenceVertices;
                        try{
                            //Manage self intersection
                            LineSegment lineSeg1 = new LineSegment(new Point(vertices.get(0).latitude,vertices.get(0).longitude),new Point(vertices.get(3).latitude,vertices.get(3).longitude));
                            LineSegment lineSeg2 = new LineSegment(new Point(vertices.get(1).latitude,vertices.get(1).longitude),new Point(vertices.get(2).latitude,vertices.get(2).longitude));

                            LineSegment lineSeg3 = new LineSegment(new Point(vertices.get(0).latitude,vertices.get(0).longitude),new Point(vertices.get(1).latitude,vertices.get(1).longitude));
                            LineSegment lineSeg4 = new LineSegment(new Point(vertices.get(2).latitude,vertices.get(2).longitude),new Point(vertices.get(3).latitude,vertices.get(3).longitude));

                            // When 3-0 crosses 1-2, the last two vertices swap: the order 0,1,3,2
                            // gives edges 0-1, 1-3, 3-2 and 2-0.
                            if(AppUtils.intersect(lineSeg1,lineSeg2)) {
                                List<LatLng> desIntersect = new ArrayList<LatLng>();
                                desIntersect.add(vertices.get(0));
                                desIntersect.add(vertices.get(1));
                                desIntersect.add(vertices.get(3));
                                desIntersect.add(vertices.get(2));
                                vertices = desIntersect;
                            }else if(AppUtils.intersect(lineSeg3,lineSeg4)){
                                List<LatLng> desIntersect = new ArrayList<LatLng>();
                                desIntersect.add(vertices.get(0));
                                desIntersect.add(vertices.get(3));
                                desIntersect.add(vertices.get(1));
                                desIntersect.add(vertices.get(2));
                                vertices = desIntersect;
                            }

                        }catch (Exception ex){
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                        // The activity's list becomes the reordered one (or stays as clicked), and
                        // the polygon is drawn from it.
                        activity.geoFenceVertices = vertices;

                        // The accept button switches to the finish text once the fourth vertex
                        // closes the shape.
                        activity.acceptButton.setText(activity.activity.getResources().getString(R.string.finish));

                        // The three-vertex polyline is removed before the closed polygon is drawn,
                        // so the two never show together.
                        if (activity.geoFencePolyline != null) {
                            activity.geoFencePolyline.remove();
                        }
                        activity.drawGeoFencePolygon(activity.geoFenceVertices);
                    }
                }
            }
        });
    }
}
