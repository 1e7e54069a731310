// Stand-in for the Maps SDK's GoogleMap: keeps markers, lines, polygons, camera, map type, style,
// padding, UI settings and listeners, and answers from them; nothing is rendered.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No main-thread check here; the Maps SDK throws when its methods are called from another thread.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    // Zoom range of a normal map; a world tile is 256 px wide at zoom 0.
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE = 256;
    private static final double MAX_LAT = 85.05112878;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final SupportMapFragment fragment;
    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.requireContext().getApplicationContext();
    }

    // ---- camera

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            // With no explicit size, the view's size is used here, or the screen's before layout;
            // the Maps SDK throws instead when such a bounds update is applied before the map is
            // laid out.
            int width = update.width > 0 ? update.width : viewWidth() - paddingLeft - paddingRight;
            int height = update.width > 0 ? update.height : viewHeight() - paddingTop - paddingBottom;
            camera = fit(update.bounds, width - 2 * update.padding, height - 2 * update.padding);
        } else {
            camera = new CameraPosition(update.target != null ? update.target : camera.target,
                    Float.isNaN(update.zoom) ? camera.zoom : clampZoom(update.zoom));
        }
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    /** No animation: the camera lands at once. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The region seen through the whole view, with the camera target centred in the padded area. */
    public final Projection getProjection() {
        double scale = TILE * Math.pow(2, camera.zoom);
        int width = viewWidth(), height = viewHeight();
        double centreX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        double centreY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        double left = worldX(camera.target.longitude) - centreX / scale;
        double top = worldY(camera.target.latitude) - centreY / scale;
        double right = left + width / scale, bottom = top + height / scale;
        boolean wholeWorld = right - left >= 1;
        LatLng southwest = new LatLng(latitudeOf(Math.min(bottom, 1)), wholeWorld ? -180 : longitudeOf(left));
        LatLng northeast = new LatLng(latitudeOf(Math.max(top, 0)), wholeWorld ? 180 : longitudeOf(right));
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    // ---- display

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** Like the real map, the layer needs a location permission. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    /** A style that is not a JSON array is refused and the current one kept; null clears it. */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.json);
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    /** Not in the real API: the style last applied, for tests. */
    public final MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    // ---- drawing

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Not in the real API: what is on the map now, for tests. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public final List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public final List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    // ---- listeners; the getters are not in the real API and let tests play a click

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Only stored: nothing here calls this listener or the two click listeners below, while the
     * Maps SDK calls them when the user taps the map.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public final OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public final OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public final OnMapLongClickListener getOnMapLongClickListener() {
        return onMapLongClickListener;
    }

    // ---- Web Mercator geometry, in world units 0..1 (x eastwards, y southwards)

    // An unmeasured view (not laid out yet) counts as the size of the screen.
    private int viewWidth() {
        View view = fragment.getView();
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int viewHeight() {
        View view = fragment.getView();
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    /** The highest zoom at which the bounds fit in width x height pixels, centred on them. */
    private static CameraPosition fit(LatLngBounds bounds, int width, int height) {
        double west = worldX(bounds.southwest.longitude), east = worldX(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = worldY(bounds.northeast.latitude), south = worldY(bounds.southwest.latitude);
        double zoomX = log2(Math.max(width, 1) / TILE / Math.max(east - west, 1e-12));
        double zoomY = log2(Math.max(height, 1) / TILE / Math.max(south - north, 1e-12));
        LatLng centre = new LatLng(latitudeOf((north + south) / 2), longitudeOf((west + east) / 2));
        return new CameraPosition(centre, clampZoom((float) Math.min(zoomX, zoomY)));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    private static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
