/*
 * Shows the selected device's vehicle live on a Google map and keeps it current over a Socket.IO
 * connection, along with geofence, gas-station and status-icon features. SocketEventHandler
 * receives events on the socket client's thread and passes them to the activity only while one is
 * bound through socketActivity. Track points and OBD frames go into two concurrent queues, and
 * other events post UI updaters to the main-thread handler. PositionThread takes at most one point
 * and one frame per second, moves the car marker and pans the camera near the map edges. onPause
 * delays disconnection by ten seconds, onResume cancels it and restarts the thread and the
 * connection, and scheduleReconnect backs off between attempts.
 */
package com.zallatra.centinel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.ui.LoadingActivity;
import app.ui2.CarIconUpdater;
import app.core.ui.CoverageIconUpdater;
import app.ui2.EngineIconUpdater;
import app.ui2.LastLocationEmptyTask;
import app.ui2.LocationBoundsRunnable;
import app.ui2.GasStationsListener;
import app.ui2.LocationDisplayUpdater;
import app.ui2.LocationFuelRunnable;
import app.ui2.LocationMapReadyCallback;
import app.ui2.LocationRefreshTask;
import app.ui2.LocationSettingsListener;
import app.ui2.LocationVoltageRunnable;
import app.ui2.MarkerUpdateTask;
import app.ui2.MoveIconUpdater;
import app.ui2.NavigationListener;
import app.ui2.ObdIconUpdater;
import app.ui2.RouteDrawListener;
import app.ui2.SessionManager;
import app.ui2.StopIconUpdater;
import app.dialog.AlertDialog1Btn;
import app.dialog.AlertDialog2Btn;
import app.dialogs.GasStationDialog;
import app.geo.Waypoint;
import app.model.Holder;
import app.alerts.AppUtils;
import app.alerts.CrashReporter;

import com.codebutler.android_websockets.SocketIOClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;
import com.zallatra.centinel.models.GasStationProduct;
import com.zallatra.centinel.models.GeoFence;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are read and written from three threads: the main thread, PositionThread, and the socket
 * client's callback thread that runs SocketEventHandler.
 */
public class LocationActivity extends LoadingActivity {

    public ImageView compassArrow;
    public RetroFitService retroFitService;
    public ImageButton backButton;
    public AlertDialog1Btn alertDialog;
    /**
     * Created in onCreate but only opened later, by onResume or by reconnectRunnable.
     */
    public SocketIOClient socket = null;
    public SharedPreferences preferences;
    /**
     * Replaced by a new thread in onResume when disconnectRunnable has set stopping and ended the
     * previous one.
     */
    public PositionThread positionThread;
    /**
     * Loop condition of PositionThread. disconnectRunnable sets it and onResume clears it. While
     * it is set, reconnectRunnable also stops retrying.
     */
    public boolean stopping = false;
    /**
     * Set once PositionThread processes a point with a valid latitude. It gates centerOnCar and
     * the bottom-label updater, and onStart and disconnectRunnable clear it.
     */
    public boolean hasPosition = false;
    /**
     * Lets the first round that dequeues a point or frame center the camera on the car exactly
     * once. It is set again after each reset.
     */
    public boolean firstUpdate = true;
    public ImageButton myLocationButton;
    public ImageButton carButton;
    public ImageButton slideButton;
    public ImageButton settingsButton;
    // Filled by the socket's thread, drained by PositionThread and read on the main thread.
    public ConcurrentLinkedQueue<Waypoint> gpsQueue;
    /**
     * Filled from "obd2" arrays in handleTrackInfo. PositionThread takes one frame per round, and
     * that frame's value replaces speed.
     */
    public ConcurrentLinkedQueue<Holder> obd2Queue;
    public List<GasStationProduct> gasStationProducts;
    public ImageView engineIcon;
    public ImageView coverageIcon;
    public ImageView energySavingIcon;

    public TextView altitudeText;
    /**
     * 999999 marks a missing reading. PositionThread copies no waypoint field equal to 999999, so
     * the previous value stays, and onStart resets speed and altitude to this marker.
     */
    public Integer speed = 999999;
    public Integer altitude = 999999;
    public Integer temperature = 999999;

    public Context context;
    public Activity activity;
    public Toolbar toolbar;
    public TextView toolbarTitle;

    /**
     * 1 means fine location is granted. 0 means a rationale should be shown, so the app may
     * request again. 2 covers every other case, and the app then shows a dialog instead of
     * requesting.
     */
    public int locationPermissionState;
    public Handler handler = null;
    public SupportMapFragment mapFragment = null;
    /**
     * Stays null until the async map callback requested in onResume supplies it, which is why
     * click handlers and camera code check it first.
     */
    public GoogleMap map = null;
    public Polygon geoFencePolygon;
    public Polyline geoFencePolyline;
    /**
     * Created lazily by addGeoFenceMarker. clearOverlays removes its markers from the map and
     * empties it.
     */
    public List<Marker> geoFenceMarkers;
    public Marker carMarker = null;
    /**
     * When false, PositionThread pans the camera as the car nears a map edge. centerOnCar sets it
     * false, and the phone-location button sets it true, which turns that panning off.
     */
    public boolean followCar = true;
    public Device device;

    public TextView temperatureText;
    public TextView batteryText;
    public TextView fuelText;
    /**
     * Filled in the same order as the marker list built in GasStationLoadTask, so a marker's
     * integer tag is an index into this list.
     */
    public List<GasStationProduct> nearbyGasStations;
    /**
     * Holds the markers of the latest gas-station search so that the next search can remove them.
     */
    public List<Marker> gasStationMarkers = new ArrayList<>();
    /**
     * Origin of the last gas-station search. GasStationCallback hands it to GasStationLoadTask,
     * which filters stations by distance from it and later centers the camera on it.
     */
    public LatLng currentLatLng;
    /**
     * Set in onStart from the session's selected device, and sent with "whois" in handleWelcome.
     */
    public Integer deviceId = null;
    /**
     * Once a "trackInfo" payload carries a "version" key, this is non-null and SocketEventHandler
     * ignores later "trackInfo" events. "evtGps" events are not affected.
     */
    public String version = null;
    /**
     * Last target angle in degrees. rotateCompass animates from this angle.
     */
    public int compassAngle = 0;
    public TextView infoText;

    public ImageView altitudeIcon;
    public ImageView temperatureIcon;
    public ImageView fuelIcon;
    public LinearLayout tooltipLayout;
    public TextView tooltipText;

    public ImageView moveIcon;
    public ImageView stopIcon;
    public ImageView obdIcon;
    public Button acceptButton;
    public RelativeLayout layoutRoot;

    public Handler compassHandler = new Handler();
    public boolean geoFenceEnabled = false;
    public boolean settingsBlocked = false;
    /**
     * handleVoltage appends every number it receives here, and nothing in that method clears it.
     */
    public ArrayList<Double> lastPositionValues = new ArrayList<>();
    public boolean fromNotification = false;

    /**
     * Set true by onConnect only while an activity is bound, and set false by disconnectRunnable.
     */
    public boolean connected;
    /**
     * Written by the marker runnable on the main thread each time a valid point moves the car.
     */
    public Double lastLatitude;
    public Double lastLongitude;
    /**
     * Set from "onlineStatus" events and set true after each valid point. While it is false, the
     * next point resets the car marker's icon.
     */
    public boolean online = false;
    /**
     * Drawn, and sent to the server as enabled, only when it holds exactly four points.
     */
    public List<LatLng> geoFencePoints;
    public List<LatLng> geoFenceVertices;
    /**
     * Static, so every instance shares it. scheduleReconnect doubles it before each wait, and
     * handleLastLocation resets it to 2.
     */
    public static int reconnectDelaySeconds = 2;

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_v2);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getBoolean yields false when the "notification" key is absent.
            fromNotification = extras.getBoolean("notification");
        }

        context = this;
        activity = this;

        gpsQueue = new ConcurrentLinkedQueue<>();
        obd2Queue = new ConcurrentLinkedQueue<>();

        handler = new Handler();

        stopping = false;

        alertDialog = new AlertDialog1Btn(context);

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        device = SessionManager.getInstance().getSelectedDevice();

        // Finishing here returns before the thread, socket and listeners are set up, so nothing
        // runs for a missing device.
        if (device == null || device.deviceId == null) {
            SessionManager.getInstance().syncDevices();
            finish();
            return;
        }

        // Launch the update thread
        positionThread = new PositionThread();
        // Started before the views are looked up. The thread only posts work to the main-thread
        // handler and checks infoText for null before using the labels.
        positionThread.start();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.location));

        // Before API 23 permissions are granted at install time, so the state is treated as
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationPermissionState = 1;
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPermissionState = 0;
            }
            else {
                locationPermissionState = 2;
            }
        }
        else {
            locationPermissionState = 1;
        }

        // The server URI comes from the "socket.example" system property, with a built-in default.
        // socketHandler is available here because field initializers run before onCreate. The
        // connection is opened in onResume, not here.
        socket = new SocketIOClient(URI.create(System.getProperty("socket.example", "https://socket.example")), socketHandler, ApiClient.getNewHttpClient(activity), false);

        infoText     = findViewById(R.id.info);
        altitudeText = findViewById(R.id.tv_altitude);
        myLocationButton = findViewById(R.id.btn_myloc);
        carButton = findViewById(R.id.btn_mycar);
        slideButton = findViewById(R.id.btn_slide);
        compassArrow = findViewById(R.id.arrow_compass);

        engineIcon = findViewById(R.id.engine);
        coverageIcon = findViewById(R.id.coverage);
        energySavingIcon = findViewById(R.id.energy_saving);

        altitudeIcon = findViewById(R.id.iv_altitude);
        temperatureIcon = findViewById(R.id.iv_temperature);
        temperatureText = findViewById(R.id.tv_temperature);

        ImageView battery = findViewById(R.id.iv_battery);
        batteryText = findViewById(R.id.tv_battery);

        fuelIcon = findViewById(R.id.iv_fuel);
        fuelText = findViewById(R.id.tv_fuel);
        backButton = findViewById(R.id.back_button);
        settingsButton = findViewById(R.id.imb_settings);
        tooltipLayout = findViewById(R.id.custom_toast_tooltip);
        tooltipText = findViewById(R.id.custom_toast_tv);
        acceptButton = activity.findViewById(R.id.bt_accept);

        layoutRoot = findViewById(R.id.location_layout);

        // Tapping the background dismisses the tooltip and blanks its text, the same way
        // hideTooltip does.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltipLayout.setVisibility(View.GONE);
                tooltipText.setText(context.getResources().getString(R.string.vacio));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only while settingsBlocked is false. It is told whether the
                // fence is enabled and whether a complete four-point fence exists.
                if (!settingsBlocked) {
                    AlertDialog2Btn dialog = new AlertDialog2Btn(context, geoFenceEnabled, (geoFencePoints != null && geoFencePoints.size() == 4), new RouteDrawListener(LocationActivity.this));
                    dialog.dialog.show();
                }
            }
        });

        carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                centerOnCar();
            }
        });

        final LinearLayout slideLayout = findViewById(R.id.ll_slide_loc);

        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slideLayout.getVisibility() == View.VISIBLE) {
                    AppUtils.collapse(slideLayout);
                }
                else {
                    AppUtils.expand(slideLayout);
                }
            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With location services off, every branch is skipped and the activate-location
                // dialog is shown instead.
                if (AppUtils.isLocationEnabled(activity) == true) {
                    if (locationPermissionState == 1) {
                        // Moving the camera to the phone also turns off car edge-following,
                        // because PositionThread pans only while followCar is false.
                        followCar = true;
                        if (map != null) {
                            Location location = getLastKnownLocation();
                            if (location != null) {
                                LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                CameraUpdate camera;
                                // Zooms in to 15 only when the map is further out. For example,
                                // zoom 12 animates to 15, while zoom 17 keeps 17 and just
                                // recenters.
                                if (map.getCameraPosition().zoom < 15f) {
                                    camera = CameraUpdateFactory.newLatLngZoom(newLatLng, 15f);
                                }
                                else {
                                    camera = CameraUpdateFactory.newLatLng(newLatLng);
                                }
                                map.animateCamera(camera);
                            }
                        }
                    }
                    else if (locationPermissionState == 0) {
                        // Request code 0 is the only code onRequestPermissionsResult acts on.
                        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
                    }
                    else if (locationPermissionState == 2) {
                        String title = getResources().getString(R.string.alert);
                        String description = getResources().getString(R.string.location_permission_cannot_ask);
                        AlertDialog1Btn dialog = new AlertDialog1Btn(context, title, description);
                        dialog.dialog.show();
                    }
                }
                else {
                    showLocationDialog(LocationActivity.this);
                }
            }
        });

        // Asks at start unless already granted. The result is folded back into
        // locationPermissionState by onRequestPermissionsResult.
        if (locationPermissionState != 1) {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
        }

        coverageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCoverageIconClicked();
            }
        });

        engineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEngineIconClicked();
            }
        });

        energySavingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnergySavingIconClicked();
            }
        });

        moveIcon = findViewById(R.id.iv_move);

        moveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveIconClicked();
            }
        });

        stopIcon = findViewById(R.id.iv_stop);

        stopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopIconClicked();
            }
        });

        obdIcon = findViewById(R.id.iv_obd);

        obdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onObdIconClicked();
            }
        });

        View fuelLayout = activity.findViewById(R.id.ll_fuel);

        // The gas-station search is offered only with location services on, because its origin may
        // be the phone's position.
        fuelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLocationEnabled(activity) == true) {
                    AlertDialog2Btn dialog = new AlertDialog2Btn(context, context.getResources().getString(R.string.gst_label), context.getResources().getString(R.string.gst_alert_info_desc), new GasStationsListener(LocationActivity.this));
                    dialog.dialog.show();
                }
                else {
                    showLocationDialog(LocationActivity.this);
                }
            }
        });

        // The fence configuration is fetched once per creation. GetGeoFenceCallback styles the map
        // and draws the fence when points come back.
        requestGeoFence(false);
    }

    /**
     * Works as a toggle. A second tap hides the tooltip only while it shows one of this icon's two
     * messages. If it shows another icon's message, the text is replaced instead.
     */
    private void onCoverageIconClicked() {
        String tooltipTextString = tooltipText.getText().toString();
        String stringOn = context.getResources().getString(R.string.location_coverage_tooltip_on);
        String stringOff = context.getResources().getString(R.string.location_coverage_tooltip_off);
        if (tooltipLayout.getVisibility() == View.VISIBLE && (tooltipTextString.equalsIgnoreCase(stringOff) || tooltipTextString.equalsIgnoreCase(stringOn))) {
            hideTooltip();
        }
        else {
            tooltipLayout.setVisibility(View.VISIBLE);
            // Drawables loaded from the same resource share a ConstantState, so equality means the
            // icon currently shows ic_coverage_on.
            Drawable.ConstantState coverageOnDrawable = coverageIcon.getDrawable().getConstantState();
            Drawable.ConstantState coverageOnState = AppCompatResources.getDrawable(context, R.drawable.ic_coverage_on).getConstantState();
            boolean coverageOn = coverageOnDrawable.equals(coverageOnState);
            if (coverageOn) {
                tooltipText.setText(stringOn);
            }
            else {
                tooltipText.setText(stringOff);
            }
        }
    }

    /**
     * Same toggle as the coverage icon, choosing the text by comparing the engine icon with
     * ic_engine_on.
     */
    private void onEngineIconClicked() {
        String tooltipTextString = tooltipText.getText().toString();
        String stringOn = context.getResources().getString(R.string.location_engine_tooltip_on);
        String stringOff = context.getResources().getString(R.string.location_engine_tooltip_off);
        if (this.tooltipLayout.getVisibility() == View.VISIBLE && (tooltipTextString.equalsIgnoreCase(stringOff) || tooltipTextString.equalsIgnoreCase(stringOn))) {
            hideTooltip();
        }
        else {
            tooltipLayout.setVisibility(View.VISIBLE);
            Drawable.ConstantState engineOnDrawable = engineIcon.getDrawable().getConstantState();
            Drawable.ConstantState engineOnState = AppCompatResources.getDrawable(context, R.drawable.ic_engine_on).getConstantState();
            boolean engineOn = engineOnDrawable.equals(engineOnState);
            if (engineOn) {
                tooltipText.setText(stringOn);
            }
            else {
                tooltipText.setText(stringOff);
            }
        }
    }

    /**
     * Same toggle, comparing with ic_online_car_on. The local online value shadows the field and
     * does not change it.
     */
    private void onEnergySavingIconClicked() {
        String tooltipTextString = tooltipText.getText().toString();
        String stringOn = context.getResources().getString(R.string.lc_msg_online);
        String stringOff = context.getResources().getString(R.string.lc_msg_offline);
        if (this.tooltipLayout.getVisibility() == View.VISIBLE && (tooltipTextString.equalsIgnoreCase(stringOff) || tooltipTextString.equalsIgnoreCase(stringOn))) {
            hideTooltip();
        }
        else {
            tooltipLayout.setVisibility(View.VISIBLE);
            Drawable.ConstantState onOnlineDrawable = energySavingIcon.getDrawable().getConstantState();
            Drawable.ConstantState onlineStateOnDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_online_car_on).getConstantState();
            boolean online = onOnlineDrawable.equals(onlineStateOnDrawable);
            if (online) {
                tooltipText.setText(stringOn);
            }
            else {
                tooltipText.setText(stringOff);
            }
        }
    }

    /**
     * Same toggle for the movement icon, comparing with ic_move_on to choose between the moving
     * and stationary messages.
     */
    private void onMoveIconClicked() {
        String tooltipTextString = tooltipText.getText().toString();
        String stringOn = context.getResources().getString(R.string.lc_msg_moving);
        String stringOff = context.getResources().getString(R.string.lc_msg_stationary);
        if (tooltipLayout.getVisibility() == View.VISIBLE && (tooltipTextString.equalsIgnoreCase(stringOff) || tooltipTextString.equalsIgnoreCase(stringOn))) {
            hideTooltip();
        }
        else {
            tooltipLayout.setVisibility(View.VISIBLE);
            Drawable.ConstantState moveOnDrawable = moveIcon.getDrawable().getConstantState();
            Drawable.ConstantState moveOnState = AppCompatResources.getDrawable(context, R.drawable.ic_move_on).getConstantState();
            boolean moveOn = moveOnDrawable.equals(moveOnState);
            if (moveOn) {
                tooltipText.setText(stringOn);
            }
            else {
                tooltipText.setText(stringOff);
            }
        }
    }

    /**
     * Same toggle for the stop icon, comparing with ic_stop_on to choose between the two
     * manipulation messages.
     */
    private void onStopIconClicked() {
        String tooltipTextString = tooltipText.getText().toString();
        String stringOn = context.getResources().getString(R.string.lc_msg_manipulated);
        String stringOff = context.getResources().getString(R.string.lc_msg_not_manipulation);
        if (tooltipLayout.getVisibility() == View.VISIBLE && (tooltipTextString.equalsIgnoreCase(stringOff) || tooltipTextString.equalsIgnoreCase(stringOn))) {
            hideTooltip();
        }
        else {
            tooltipLayout.setVisibility(View.VISIBLE);
            Drawable.ConstantState stopOnDrawable = stopIcon.getDrawable().getConstantState();
            Drawable.ConstantState stopOnState = AppCompatResources.getDrawable(context, R.drawable.ic_stop_on).getConstantState();
            boolean stopOn = stopOnDrawable.equals(stopOnState);
            if (stopOn) {
                tooltipText.setText(stringOn);
            }
            else {
                tooltipText.setText(stringOff);
            }
        }
    }

    /**
     * Same toggle for the OBD icon, comparing with ic_obd_on to choose between the diagnosis
     * messages.
     */
    private void onObdIconClicked() {
        String tooltipTextString = tooltipText.getText().toString();
        String stringOn = context.getResources().getString(R.string.lc_msg_diagnosis);
        String stringOff = context.getResources().getString(R.string.lc_msg_not_diagnosis);
        if (this.tooltipLayout.getVisibility() == View.VISIBLE && (tooltipTextString.equalsIgnoreCase(stringOff) || tooltipTextString.equalsIgnoreCase(stringOn))) {
            hideTooltip();
        }
        else {
            tooltipLayout.setVisibility(View.VISIBLE);
            Drawable.ConstantState obdOnDrawable = obdIcon.getDrawable().getConstantState();
            Drawable.ConstantState obdOnState = AppCompatResources.getDrawable(context, R.drawable.ic_obd_on).getConstantState();
            boolean obdOn = obdOnDrawable.equals(obdOnState);
            if (obdOn) {
                tooltipText.setText(stringOn);
            }
            else {
                tooltipText.setText(stringOff);
            }
        }
    }

    /**
     * Returns the most accurate cached fix across enabled providers, or null when none has one. It
     * never requests a fresh fix.
     */
    public final Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);

        Location bestLocation = null;

        for (String provider : providers) {
            Location location = null;

            try {
                location = locationManager.getLastKnownLocation(provider);
            }
            catch (SecurityException securityException) {
                // A provider that throws for lack of permission is treated the same as one with no
                // cached fix.
                location = null;
            }

            if (location == null) {
                continue;
            }

            // Accuracy is a radius in meters, so smaller is better. A 5 m fix replaces a 20 m one,
            // but not the other way round.
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }

        return bestLocation;
    }

    /**
     * Returns a position only when permission is granted and a cached fix exists. In states 0 and
     * 2 it requests permission or shows a dialog and returns null.
     */
    public final LatLng getCurrentLatLng() {
        LatLng latLng = null;
        if (locationPermissionState == 1) {
            Location gpsLocation = getLastKnownLocation();
            if (gpsLocation != null) {
                latLng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            }
        }
        else if (locationPermissionState == 0) {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
        }
        else if (locationPermissionState == 2) {
            String title = getResources().getString(R.string.alert);
            String description = getResources().getString(R.string.location_permission_cannot_ask);
            AlertDialog1Btn dialog = new AlertDialog1Btn(context, title, description);
            dialog.dialog.show();
        }
        return latLng;
    }

    /**
     * Posts to the UI thread so that it can be called from any thread.
     */
    public final void hideTooltip() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tooltipLayout.setVisibility(View.GONE);
                tooltipText.setText(context.getResources().getString(R.string.vacio));
            }
        });
    }

    public static void closeTooltip(LocationActivity activity) {
        activity.hideTooltip();
    }

    /**
     * Turns on car edge-following and recenters the camera with the same zoom-to-15 rule as the
     * phone-location button.
     */
    public void centerOnCar() {
        followCar = false;
        if (map == null) {
            return;
        }
        // Does nothing before the first valid point, so an early tap only changes followCar.
        if (hasPosition) {
            LatLng carPosition = carMarker.getPosition();
            CameraUpdate camera;
            if (map.getCameraPosition().zoom < 15f) {
                camera = CameraUpdateFactory.newLatLngZoom(carPosition, 15f);
            }
            else {
                camera = CameraUpdateFactory.newLatLng(carPosition);
            }
            map.animateCamera(camera);
        }
    }

    @Override
    public void onPause () {
        super.onPause();
        // The same lock guards each write to socketActivity and the read in disconnectRunnable.
        synchronized (socketHandler) {
            ((SocketEventHandler) socketHandler).socketActivity = null;
        }
        // Launch delayed disconnection
        handler.postDelayed(disconnectRunnable, 10000);
        if (map != null) {
            // The camera position is saved as strings under the Prop_Camera_* keys.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            CameraPosition cameraPosition = map.getCameraPosition();
            editor.putString("Prop_Camera_Lat"               , Double.toString(cameraPosition.target.latitude));
            editor.putString("Prop_Camera_Lng"               , Double.toString(cameraPosition.target.longitude));
            editor.putString("Prop_Camera_Zoom"              , Float.toString(cameraPosition.zoom));
            editor.apply();
        }
        if (activity != null) {
            // Undoes the lock-screen dismissal and keep-screen-on flags that onResume adds.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume () {
        super.onResume();

        tooltipLayout.setVisibility(View.GONE);
        tooltipText.setText(context.getResources().getString(R.string.vacio));

        if (map == null) {
            // Requested only while map is null, so the async map setup runs once per activity
            // instance.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new LocationMapReadyCallback(this));
        }

        // Cancel any pending disconnection
        handler.removeCallbacks(disconnectRunnable);

        // The "pref_show_my_loc" preference defaults to true. When it is off, the phone-location
        // button is greyed and disabled.
        boolean locationVisible = preferences.getBoolean("pref_show_my_loc", true);
        if (locationVisible) {
            myLocationButton.setImageResource(R.drawable.ic_phone_location);
            myLocationButton.setEnabled(true);
        }
        else {
            myLocationButton.setImageResource(R.drawable.ic_phone_location_off);
            myLocationButton.setEnabled(false);
        }

        synchronized (socketHandler) {
            ((SocketEventHandler) socketHandler).socketActivity = this;
        }

        // A new Thread object is needed because a finished thread cannot be started again.
        if (stopping) {
            stopping = false;
            positionThread = new PositionThread();
            positionThread.start();
        }
        // Avoids a second connect while one is in progress or already open.
        if (!socket.isConnecting() && !socket.isConnected()) {
            socket.connect();
        }
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy () {
        // Hides any loading indicator still showing from a pending request.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onStart () {
        super.onStart();
        try {
            synchronized (socketHandler) {
                ((SocketEventHandler) socketHandler).socketActivity = this;
            }

            handler.removeCallbacks(disconnectRunnable);

            Device selectedDevice = SessionManager.getInstance().getSelectedDevice();

            if (selectedDevice.deviceId != null) {
                deviceId = selectedDevice.deviceId;

                try {
                    if (socket.isConnected()) {
                        // After this disconnect, scheduleReconnect reopens the socket after the
                        // backoff delay, and the new "welcome" sends "whois" with the current
                        // deviceId.
                        socket.disconnect();
                    }
                }
                catch (Exception e) {
                    Log.getStackTraceString(e);
                    e.getLocalizedMessage();
                }

                scheduleReconnect();

                if (carMarker != null) {
                    carMarker.setVisible(false);
                }

                firstUpdate = true;
                hasPosition = false;
                online = false;
                lastLongitude = null;
                lastLatitude = null;
                infoText.setText("-");
                // Emptying both queues keeps points and frames from the previous session off the
                // marker.
                gpsQueue.clear();
                obd2Queue.clear();
                speed = 999999;
                altitude = 999999;
            }

            if (!hasPosition) {
                infoText.setText("-");
            }
        }
        catch (Exception e) {
            Log.getStackTraceString(e);
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onStop () {
        super.onStop();
        synchronized (socketHandler) {
            ((SocketEventHandler) socketHandler).socketActivity = null;
        }
    }

    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionState = 1;

                boolean locationVisible = preferences.getBoolean("pref_show_my_loc", true);
                try {
                    // After a grant, the map's my-location layer follows the same preference as
                    // the button.
                    map.setMyLocationEnabled(locationVisible);
                }
                catch (SecurityException se) {
                }
            }
            else {
                // After a denial, a possible rationale means the app may ask again (0). Otherwise
                // further requests are replaced by the dialog (2).
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (showRationale) {
                    locationPermissionState = 0;
                }
                else {
                    locationPermissionState = 2;
                }
            }
        }
    }

    /**
     * Each round takes at most one point and one frame, posts marker and label updates to the main
     * thread, then sleeps one second. A burst of ten queued points therefore plays out over about
     * ten seconds.
     */
    public class PositionThread extends Thread {

        @SuppressWarnings("unused")
        @Override
        public void run () {

            while (!stopping) {
                Waypoint firstPoint = null;
                Holder firstFrame = null;

                boolean dequeuedPoint = false;
                boolean dequeuedFrame = false;

                // Get a valid point, if any
                if (!gpsQueue.isEmpty()) {
                    // A point with NaN latitude is still taken off the queue but discarded, and it
                    // does not count as a dequeued point. A track message may have emptied the
                    // queue since the check, so poll can give null.
                    firstPoint = gpsQueue.poll();
                    if (firstPoint != null && !Double.isNaN(firstPoint.latitude)) {
                        final Waypoint validPoint = firstPoint;
                        hasPosition = true;
                        dequeuedPoint = true;

                        // 999999 marks a missing reading, so speed, altitude and temperature keep
                        // their last real values.
                        if (validPoint.code != 999999) {
                            speed = validPoint.code;
                        }

                        if (validPoint.low != 999999) {
                            altitude = validPoint.low;
                        }

                        if (validPoint.high != 999999) {
                            temperature = validPoint.high;
                        }

                        // Map objects must be changed on the main thread, so the marker move is
                        // posted rather than done here.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Swaps the marker back to the normal car icon when it was marked
                                // offline.
                                if(!online){
                                    carMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
                                }
                                carMarker.setPosition(new LatLng(validPoint.latitude, validPoint.longitude));

                                lastLatitude = validPoint.latitude;
                                lastLongitude = validPoint.longitude;

                                carMarker.setVisible(true);

                                if (map != null && !followCar) {
                                    LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                                    LatLng carPosition = carMarker.getPosition();
                                    // With a visible span of 0.02 degrees of latitude, paddingH is
                                    // 0.002. A car 0.001 above the south edge counts as near the
                                    // edge.
                                    double paddingW = (bounds.northeast.longitude - bounds.southwest.longitude) * 0.10;
                                    double paddingH = (bounds.northeast.latitude  - bounds.southwest.latitude ) * 0.10;
                                    // The camera only moves once the car is within 10% of a map edge
                                    boolean nearEdge = false;
                                    if (carPosition.latitude  - bounds.southwest.latitude  < paddingH) nearEdge = true;
                                    else
                                    if (carPosition.longitude - bounds.southwest.longitude < paddingW) nearEdge = true;
                                    else
                                    if (bounds.northeast.latitude  - carPosition.latitude  < paddingH) nearEdge = true;
                                    else
                                    if (bounds.northeast.longitude - carPosition.longitude < paddingW) nearEdge = true;
                                    if (nearEdge) {
                                        // A copy, as the socket and position threads change the
                                        // queue meanwhile.
                                        List<Waypoint> queued = new ArrayList<>(gpsQueue);
                                        // With fewer than two queued points, center on the marker;
                                        // otherwise fit the camera to the queued points
                                        if (queued.size() < 2) {
                                            // Simply center on the marker
                                            map.animateCamera(CameraUpdateFactory.newLatLng(carPosition));
                                        }
                                        else {
                                            // Calculate the required camera to display all the enqueued points
                                            LatLngBounds.Builder builder = LatLngBounds.builder();
                                            boolean boundingEmpty = true;
                                            for (Waypoint iterPoint : queued) {
                                                if (!Double.isNaN(iterPoint.latitude)) {
                                                    // This point is valid, add to the bounding
                                                    boundingEmpty = false;
                                                    builder.include(new LatLng(iterPoint.latitude, iterPoint.longitude));
                                                }
                                            }
                                            if (!boundingEmpty) {
                                                LatLngBounds newBounds = builder.build();
                                                double  boundsSpanH = newBounds.northeast.latitude  - newBounds.southwest.latitude ;
                                                double  boundsSpanW = newBounds.northeast.longitude - newBounds.southwest.longitude;
                                                double paddingFactor = 70 / queued.size();
                                                double paddingLat = boundsSpanH * paddingFactor;
                                                double paddingLng = paddingFactor * boundsSpanW;
                                                LatLng newSouthwest = new LatLng(newBounds.southwest.latitude - paddingLat, newBounds.southwest.longitude - paddingLng);
                                                LatLng newNortheast = new LatLng(newBounds.northeast.latitude + paddingLat, newBounds.northeast.longitude + paddingLng);
                                                LatLngBounds paddingedBounds = new LatLngBounds(newSouthwest, newNortheast);
                                                double boundsSpanPaddingH = paddingedBounds.northeast.latitude  - paddingedBounds.southwest.latitude ;
                                                double boundsSpanPaddingW = paddingedBounds.northeast.longitude - paddingedBounds.southwest.longitude;
                                                // If the padded box spans less than 0.0001 degrees
                                                // in both directions, the camera is left alone
                                                // rather than zoomed onto a point.
                                                boolean sharpPadding = (boundsSpanPaddingH < 0.0001 && boundsSpanPaddingW < 0.0001);
                                                if (!sharpPadding) {
                                                    // Zoom to match the desired bounding
                                                    if (activity != null) {
                                                        // This code already runs on the main thread, where
                                                        // runOnUiThread runs the runnable at once.
                                                        activity.runOnUiThread(new LocationBoundsRunnable(LocationActivity.this, paddingedBounds));
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        });
                        // Set after posting, so later points are treated as coming from an online
                        // car.
                        online = true;
                    }
                }

                // The frame is polled every round, whether or not a point was taken.
                firstFrame = obd2Queue.poll();
                if (firstFrame != null) {
                    dequeuedFrame = true;
                    speed = firstFrame.value;
                }

                // Centers only once, and only after real data has arrived. A round with empty
                // queues leaves firstUpdate set.
                if (firstUpdate && (dequeuedPoint || dequeuedFrame)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            centerOnCar();
                        }
                    });
                    firstUpdate = false;
                }

                // Actualiza, si está en pantalla, las etiquetas inferiores
                if (infoText != null && hasPosition) {
                    // Posted every round while a position exists, so the labels refresh about once
                    // a second.
                    handler.post(new LocationDisplayUpdater(LocationActivity.this));
                }

                // Posted every round, even before the first position arrives.
                handler.post(new LocationVoltageRunnable(LocationActivity.this));

                // Wait a second before the next round
                try {
                    // An interrupt only cuts the sleep short. The loop ends only when stopping is
                    // set.
                    sleep(1000);
                }
                catch (InterruptedException exSleep) {
                    String s = exSleep.getMessage();
                }
            }
        }

    }

    /**
     * The marker's tag is its index in nearbyGasStations. A missing tag or a stale index ends in
     * the catch, which records the exception to Crashlytics.
     */
    public static void showGasStationDialog(LocationActivity activity, Marker marker) {
        try {
            int pos = (Integer) marker.getTag();

            GasStationDialog gasStationDialog = new GasStationDialog();
            gasStationDialog.product = activity.nearbyGasStations.get(pos);
            gasStationDialog.fuelType = activity.device.deviceId;
            // When the stored setting equals "222", the phone's current position is used;
            // otherwise the car marker's position.
            LatLng location  = SessionManager.getRadioRelativePosition(activity.activity).equals("222") ? activity.getCurrentLatLng() : activity.carMarker.getPosition();
            gasStationDialog.location = location;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            gasStationDialog.show(fragmentManager.beginTransaction(), "gstDlg");
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Loads one of two raw JSON map styles, depending on whether a fence is enabled. A failure to
     * load or apply is recorded and the map keeps its style.
     */
    public static void applyMapStyle(LocationActivity activity, boolean hasGeoFence) {

        int styleId = hasGeoFence ? R.raw.style_map : R.raw.style_map_default;

        try {
            MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(activity, styleId);
            activity.map.setMapStyle(mapStyleOptions);
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Removes the fence polygon, polyline and markers from the map. The polygon and polyline
     * fields still refer to the removed objects.
     */
    public static void clearOverlays(LocationActivity activity) {
        if (activity.geoFencePolygon != null) activity.geoFencePolygon.remove();
        if (activity.geoFencePolyline != null) activity.geoFencePolyline.remove();
        if (activity.geoFenceMarkers != null && activity.geoFenceMarkers.size() > 0) {
            for (Marker current : activity.geoFenceMarkers) {
                current.remove();
            }
            activity.geoFenceMarkers.clear();
        }
    }

    /**
     * Draws the points as a 10-pixel line in the app color and returns it so that the caller can
     * remove it later.
     */
    public static Polyline addRoutePolyline(LocationActivity activity, List<LatLng> points) {
        return activity.map.addPolyline(new PolylineOptions()
                .addAll(points)
                .color(activity.activity.getResources().getColor(R.color.carcentinel_color))
                .width(10));
    }

    /**
     * Runs on the socket thread. A missing "start" counts as engine off, and the icon change is
     * posted to the main thread.
     */
    private void engineHandle(JSONArray arguments){
        try {
            JSONObject data = arguments.getJSONObject(0);
            boolean running = data.optBoolean("start", false);

            handler.post(new EngineIconUpdater(LocationActivity.this, running));

        } catch (JSONException e) {
            e.getMessage();
        }

    }

    /**
     * Stores the online flag, with a missing key counting as offline, and posts the car icon
     * change.
     */
    private void statusHandle(JSONArray arguments) {
        try {
            JSONObject data = arguments.getJSONObject(0);
            online = data.optBoolean("online", false);
            handler.post(new CarIconUpdater(LocationActivity.this, online));
        } catch (JSONException e) {
            e.getMessage();
        }

    }

    /**
     * Handles "coverageStatus". "coverage" is required, so if it is missing getBoolean throws and
     * no icon changes. A present "onlineStatus" of 1 means online and updates the car icon without
     * touching the online field.
     */
    private void obdHandle(JSONArray arguments) {
        try {
            JSONObject data = arguments.getJSONObject(0);
            boolean coverage = data.getBoolean("coverage");

            if(data.has("onlineStatus")){
                int status = data.optInt("onlineStatus");
                boolean online = status == 1;
                handler.post(new CarIconUpdater(LocationActivity.this, online));
            }
            activity.runOnUiThread(new CoverageIconUpdater(LocationActivity.this, coverage));
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * A missing "val" reads as 0 fuel.
     */
    public static void handleFuelLevel(LocationActivity activity, JSONArray arguments) {

        try {
            JSONObject data = arguments.getJSONObject(0);
            int fuel = data.optInt("val", 0);
            // The Thread wrapper is never started. runOnUiThread calls its run method, which runs
            // LocationFuelRunnable on the main thread.
            activity.activity.runOnUiThread(new Thread(new LocationFuelRunnable(activity, fuel)));
        } catch (JSONException e){
            e.getMessage();
        }

    }

    /**
     * Expects an array of numbers as the first argument. Each number is appended, and each entry
     * that is not a number is logged and skipped.
     */
    public static void handleVoltage(LocationActivity activity, JSONArray arguments) {

        try {
            JSONArray data = arguments.getJSONArray(0);
            if (data == null) {
                return;
            }

            for (int i = 0; i < data.length(); i++) {
                try{
                    activity.lastPositionValues.add(data.getDouble(i));
                }catch (Exception e){
                    new CrashReporter(activity.activity).logException(e);
                }
            }
        } catch (JSONException e) {
            new CrashReporter(activity.activity).logException(e);
            String error = e.getMessage();
        }

    }

    public static void handleDiagnosis(LocationActivity activity, JSONArray arguments) {
        try {
            // optInt gives 0 when the first argument is missing or not a number.
            int event = arguments.optInt(0);
            activity.handler.post(new ObdIconUpdater(activity, event));
        } catch (Exception e) {
            e.printStackTrace();
            String error = e.getMessage();
        }
    }

    public static void handleMove(LocationActivity activity, JSONArray arguments) {
        try {
            // As with diagnosis, a missing first argument becomes event 0 for MoveIconUpdater.
            int event = arguments.optInt(0);
            activity.handler.post(new MoveIconUpdater(activity, event));
        } catch (Exception e) {
            e.printStackTrace();
            String error = e.getMessage();
        }
    }

    public static void handleBody(LocationActivity activity, JSONArray arguments) {

        try {
            JSONObject data = arguments.getJSONObject(0);
            // A missing "val" becomes event 0 for StopIconUpdater.
            int event = data.optInt("val", 0);
            activity.handler.post(new StopIconUpdater(activity, event));
        } catch (JSONException e){
            e.getMessage();
        }

    }

    public static void handleSpeed(LocationActivity activity, JSONArray arguments) {

        try {
            JSONObject data = arguments.getJSONObject(0);
            int speed = data.optInt("val", 0);
            // Written from the socket thread. The next OBD frame or waypoint speed that
            // PositionThread takes replaces it.
            activity.speed = speed;
        } catch (JSONException e){
            e.getMessage();
        }

    }

    /**
     * Runs on the socket thread. Each "gps" or "val" array replaces the queued points, and each
     * "obd2" array replaces the queued frames. PositionThread may be polling the same queues at
     * the same time.
     */
    public void handleTrackInfo(JSONArray arguments) {
        try {
            JSONObject data = arguments.getJSONObject(0);
            data.toString();
            if (data.has("version")) {
                version = data.getString("version");
            }
            // "gps" takes precedence. "val" is read only when "gps" is absent, and a payload with
            // neither leaves the point queue untouched.
            if (data.has("gps")) {
                JSONArray points = data.getJSONArray("gps");
                gpsQueue.clear();
                for (int i = 0; i < points.length(); i++) {
                    Waypoint point = Waypoint.fromJson(points.getJSONArray(i));
                    // Points that Waypoint.fromJson cannot build are left out.
                    if (point != null) {
                        gpsQueue.add(point);
                    }
                }
            }
            else if (data.has("val")) {
                JSONArray points = data.getJSONArray("val");
                gpsQueue.clear();
                for (int i = 0; i < points.length(); i++) {
                    Waypoint point = Waypoint.fromJson(points.getJSONArray(i));
                    if (point != null) {
                        gpsQueue.add(point);
                    }
                }
            }
            if (data.has("obd2")) {
                JSONArray frames = data.getJSONArray("obd2");
                obd2Queue.clear();
                for (int i = 0; i < frames.length(); i++) {
                    JSONArray frameData = frames.getJSONArray(i);
                    Holder frame;
                    // A frame needs at least two entries; a missing third value is NaN
                    if (frameData != null && frameData.length() >= 2) {
                        try {
                            // A null pid or mode becomes 0, so the frame is still queued.
                            int pid = frameData.isNull(0) ? 0 : frameData.getInt(0);
                            int mode = frameData.isNull(1) ? 0 : frameData.getInt(1);
                            Double value = frameData.isNull(2) ? Double.NaN : frameData.getDouble(2);
                            frame = new Holder(pid, mode, value);
                        }
                        catch (JSONException e) {
                            // A malformed frame is skipped and the remaining frames are still
                            // read.
                            Log.getStackTraceString(e);
                            frame = null;
                        }
                    }
                    else {
                        frame = null;
                    }
                    if (frame != null) {
                        obd2Queue.add(frame);
                    }
                }
            }
        }
        catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Does nothing when the camera changes.
     */
    public final GoogleMap.OnCameraChangeListener cameraListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
    };

    /**
     * Shows loading and requests stations near the chosen origin. A null origin, such as no phone
     * fix or no car marker yet, ends in the catch, which records the error and hides loading.
     */
    public void loadGasStationProducts() {


        try {
            // Uses the same "222" rule as showGasStationDialog to choose between the phone
            // position and the car marker.
            currentLatLng = SessionManager.getRadioRelativePosition(activity).equals("222") ? getCurrentLatLng() : carMarker != null ? carMarker.getPosition() : null;
            showLoading();
            retroFitService = RetroFitClient.getService();
            // The product type comes from SessionManager for the current device. The answer
            // arrives in GasStationCallback.
            retroFitService.getGasStationByProductType(currentLatLng.latitude, currentLatLng.longitude, SessionManager.getFuelType(activity, device.deviceId)).enqueue(new GasStationCallback());
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideLoading();
        }
    }

    /**
     * Builds one marker per station within range in the background and adds them on the main
     * thread.
     */
    public class GasStationLoadTask extends AsyncTask<Void, Void, List<MarkerOptions>> {

        public LatLng location = null;

        public GasStationLoadTask(LocationActivity activity, LatLng location) {
            new WeakReference<>(activity);
            this.location = location;
        }

        @Override
        public List<MarkerOptions> doInBackground(Void... params) {
            List<MarkerOptions> markers = new ArrayList<>();
            Activity activity = LocationActivity.this.activity;
            LatLng currentLocation = this.location;
            nearbyGasStations = new ArrayList<>();
            // The "distance_gas_station" preference defaults to 25000 and is compared with
            // AppUtils.distanceBetween from the search origin.
            float distance = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).getFloat("distance_gas_station", 25000);
            if (gasStationProducts != null && gasStationProducts.size() > 0 && currentLocation != null) {
                for (GasStationProduct product : gasStationProducts) {
                    // Products without a latitude are skipped and get no marker or index.
                    if (product.latitud != null) {
                        LatLng location = new LatLng(product.latitud, product.longitudWGS84);
                        double dist = AppUtils.distanceBetween(currentLocation, location);
                        boolean inBounds = (dist <= distance);
                        if (inBounds) {
                            String tag = activity.getResources().getString(R.string.marker_format);
                            tag = String.format(tag, product.direccion != null ? product.direccion : "", product.horario != null ? product.horario : "");
                            MarkerOptions mo = new MarkerOptions().position(location);

                            String tipoTxt = product.rotulo;
                            String text = product.precioProducto.toString();
                            int widthDp = 35;
                            int txtSizeDp = 12;
                            int padd = 3;
                            // dpToPx turns the 35 dp label width into pixels. At a density of 2
                            // that is 70 pixels, and the 3 dp padding is 6.
                            int width = AppUtils.dpToPx(widthDp, activity);
                            int textSizePx = AppUtils.dpToPx(txtSizeDp, activity);
                            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                            textPaint.setStyle(Paint.Style.FILL);
                            textPaint.setColor(Color.BLACK);
                            textPaint.setTextSize(textSizePx);
                            // Lays out the price centered and wrapped to the label width, so the
                            // bitmap height follows the number of lines.
                            StaticLayout sl = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                            final Bitmap staticLayoutBitmp = Bitmap.createBitmap(width, sl.getHeight(), Bitmap.Config.RGB_565);
                            final Canvas c = new Canvas(staticLayoutBitmp);
                            final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                            bg.setStyle(Paint.Style.FILL);
                            bg.setColor(Color.WHITE);
                            c.drawPaint(bg);
                            c.save();
                            c.translate(0, 0);
                            sl.draw(c);
                            c.restore();
                            final int padding = AppUtils.dpToPx(padd, activity);
                            // Surrounds the white label with a padding-wide border in the
                            // separation color.
                            Bitmap bitmap = Bitmap.createBitmap(staticLayoutBitmp.getWidth()+(padding*2), staticLayoutBitmp.getHeight()+(padding*2), staticLayoutBitmp.getConfig());
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(activity.getResources().getColor(R.color.generic_separation_color));
                            canvas.drawBitmap(staticLayoutBitmp, (float)padding, (float)padding, null);
                            // The brand icon is chosen from the product's rotulo.
                            Bitmap resource = BitmapFactory.decodeResource(activity.getResources(),AppUtils.fuelStationIcon(tipoTxt)); // Recurso

                            int height = resource.getHeight() + bitmap.getHeight();
                            Bitmap cs = null;
                            // The marker image is as wide as the wider of the icon and the label.
                            // For example, a 40-pixel icon over an 82-pixel label is drawn at x =
                            // (82 - 40) / 2 = 21, with the label below it.
                            cs = Bitmap.createBitmap(Math.max(resource.getWidth(), bitmap.getWidth()), height, Bitmap.Config.ARGB_8888);
                            Canvas comboImage = new Canvas(cs);
                            comboImage.drawBitmap(resource, (Math.max(resource.getWidth(), bitmap.getWidth()) - resource.getWidth()) / 2, 0f, null);
                            comboImage.drawBitmap(bitmap, 0f, resource.getHeight(), null);


                            mo.icon(BitmapDescriptorFactory.fromBitmap(cs));

                            markers.add(mo);
                            nearbyGasStations.add(product);
                        }
                    }
                }
            }

            return markers;
        }

        @Override
        public void onPostExecute(List<MarkerOptions> markers) {

            try {
                addGasStationMarkers(LocationActivity.this, markers);
                hideLoading();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(location);
                LocationActivity.this.map.moveCamera(cameraUpdate);

                // Zoom in, animating the camera.
                LocationActivity.this.map.animateCamera(CameraUpdateFactory.zoomTo(13));
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

    }

    /**
     * Tags markers 0, 1, 2… in list order, matching the indexes in nearbyGasStations. An earlier
     * search's markers are removed first, as their tags index a list that was replaced.
     */
    public static void addGasStationMarkers(LocationActivity activity, List<MarkerOptions> markers) {
        for (Marker old : activity.gasStationMarkers) old.remove();
        activity.gasStationMarkers.clear();
        if (markers != null && markers.size() > 0) {
            int position = 0;
            for (MarkerOptions markerOptions : markers) {
                Marker marker = activity.map.addMarker(markerOptions);
                marker.setTag(position);
                activity.gasStationMarkers.add(marker);
                position++;
            }
        }
    }

    /**
     * Draws only when the fence is enabled and has exactly four points: a polygon plus one marker
     * per corner.
     */
    public static void drawGeoFence (LocationActivity activity) {
        if (activity.geoFenceEnabled) {
            if (activity.geoFencePoints != null && activity.geoFencePoints.size() == 4) {
                activity.drawGeoFencePolygon(activity.geoFencePoints);
                for (LatLng point : activity.geoFencePoints) {
                    activity.addGeoFenceMarker(point);
                }
            }
        }
    }

    /**
     * Marks one fence corner with the point_geo_fence icon and keeps the marker so that
     * clearOverlays can remove it.
     */
    public final void addGeoFenceMarker (LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.point_geo_fence));
        Marker marker = map.addMarker(markerOptions);
        if (geoFenceMarkers == null) {
            geoFenceMarkers = new ArrayList<>();
        }
        geoFenceMarkers.add(marker);
    }

    /**
     * Fills the fence with the translucent color and outlines it in the app color. The field keeps
     * the polygon for clearOverlays.
     */
    public final void drawGeoFencePolygon(List<LatLng> points) {
        geoFencePolygon = map.addPolygon(new PolygonOptions()
                .addAll(points)
                .fillColor(getResources().getColor(R.color.white_tranparent_map))
                .strokeWidth(10)
                .strokeColor(activity.getResources().getColor(R.color.carcentinel_color)));
    }

    /**
     * Offers navigation, with NavigationListener handling the dialog buttons.
     */
    public static void showNavigateDialog(LocationActivity activity) {
        Context context = activity.context;
        new AlertDialog2Btn(context, context.getResources().getString(R.string.gst_navigate), activity.context.getResources().getString(R.string.dialog_txt_navigate), new NavigationListener(activity)).dialog.show();
    }

    /**
     * Answers the server's "welcome". With an auth token and a device id it identifies the session
     * with "whois". Otherwise it takes the device id, drops the connection and retries after the
     * backoff delay.
     */
    private void handleWelcome (JSONArray arguments) {
        try {
            String finalData = "--->processWelcome: " + arguments;
            // getAuthToken supplies the auth token sent with "whois".
            if (!TextUtils.isEmpty(SessionManager.getInstance().getAuthToken()) && deviceId != null) {
                SessionManager.getInstance().getAuthToken();
                finalData = "---> Emit whois deviceId " + deviceId;
                // The payload is a one-element array holding an object with "auth_token" and
                // "deviceId".
                socket.emit("whois", new JSONArray().put(new JSONObject().put("auth_token", SessionManager.getInstance().getAuthToken()).put("deviceId", deviceId)));
                socket.emit(null, new JSONArray());
            }
            else {
                if (device != null)
                    this.deviceId = device.deviceId;
                try {
                    socket.disconnect();
                }
                catch (Exception e) {
                    e.getMessage();
                }
                scheduleReconnect();

            }
        }
        catch (JSONException e) {
            String stackTrace = Log.getStackTraceString(e);
        }
    }

    /**
     * Handles the "lastLocation" answer. A valid coordinate pair moves the marker through
     * MarkerUpdateTask and is followed by LocationRefreshTask. A missing pair shows
     * LastLocationEmptyTask and returns before the refresh.
     */
    public void handleLastLocation (JSONArray arguments) {
        hideLoading();
        try {
            JSONObject data = arguments.getJSONObject(0);
            String finalData = ".............data: " + data;
            // optDouble yields NaN for a missing or non-numeric value, which routes the payload to
            // the empty-location branch.
            double latitude = data.optDouble("lat");
            double longitude = data.optDouble("lng");
            try {
                if (data.has("lastAlt")) {
                    altitude = data.optInt("lastAlt");
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // A "lastLocation" answer shows the connection works, so the reconnect backoff starts
            // over at 2 seconds.
            reconnectDelaySeconds = 2;
            if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                LatLng latLng = new LatLng(data.getDouble("lat"), data.getDouble("lng"));
                // A missing "online" key throws here. The catch skips the marker update, but
                // LocationRefreshTask is still posted below.
                boolean online = data.getBoolean("online");
                finalData = data.toString();
                handler.post(new MarkerUpdateTask(this, latLng, online));
            }
            else {
                runOnUiThread(new LastLocationEmptyTask(this));
                return;
            }
        }
        catch (JSONException e) {
            String stackTrace = Log.getStackTraceString(e);
        }

        try {
            // Posted through a handler on the main looper because this method runs on the socket
            // thread.
            new Handler(Looper.getMainLooper()).post(new LocationRefreshTask(this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With sendState true, it uploads the current fence built by createGeoFence and shows loading
     * until SetGeoFenceCallback ends. Otherwise it fetches the stored fence for
     * GetGeoFenceCallback.
     */
    public void requestGeoFence (boolean sendState) {
        retroFitService = RetroFitClient.getService();
        if (sendState) {
            showLoading();
            Call<ApiRetroFitResponse<String>> call = retroFitService.setGeoFenceConfig(device.deviceId, SessionManager.getInstance().authToken, createGeoFence());
            call.enqueue(new SetGeoFenceCallback());
        }
        else {
            Call<ApiRetroFitResponse<GeoFence>> call = retroFitService.getGeoFenceConfig(device.deviceId, SessionManager.getInstance().authToken);
            call.enqueue(new GetGeoFenceCallback());
        }
    }

    /**
     * Sends enable 1 with all four points only when the fence is enabled and has exactly four
     * points. Any other case sends enable 0, and points is not filled.
     */
    private GeoFence createGeoFence() {
        GeoFence geoFence = new GeoFence();
        int enable = 0;
        if (geoFenceEnabled && geoFencePoints != null && geoFencePoints.size() == 4) {
            geoFence.points = new ArrayList<>();
            for (LatLng point : geoFencePoints) {
                geoFence.points.add(new GeoFence.Points(point.latitude, point.longitude));
            }
            enable = 1;
        }
        geoFence.enable = enable;
        return geoFence;
    }

    public static void showLocationDialog(LocationActivity activity) {
        String title = activity.context.getResources().getString(R.string.title_location);
        String description = activity.context.getResources().getString(R.string.description_activate_locaion);
        AlertDialog2Btn dialog = new AlertDialog2Btn(activity.context, title, description, new LocationSettingsListener(activity));
        dialog.dialog.show();
    }

    public final class SetGeoFenceCallback implements Callback<ApiRetroFitResponse<String>> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse<String>> call, Response<ApiRetroFitResponse<String>> response) {
            try {
                // A missing body or a non-OK status shows the temporary-error message. Loading is
                // hidden in every case.
                if (response.body() == null || !response.body().isStatusOK()) {
                    showMessage(0, R.string.generic_temperror);
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<String>> call, Throwable t) {
            hideLoading();
            // Network failure hides loading and shows the connection-error message.
            showMessage(0, R.string.connection_error);
        }
    }

    public final class GetGeoFenceCallback implements Callback<ApiRetroFitResponse<GeoFence>> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse<GeoFence>> call, Response<ApiRetroFitResponse<GeoFence>> response) {
            GeoFence geoFence = (response.body() != null) ? response.body().getResult() : null;
            // A fence without points leaves the current fence, style and overlays as they are.
            if (geoFence != null && geoFence.points.size() > 0) {
                geoFencePoints = toLatLngList(LocationActivity.this, geoFence);
                // Only an enable value of 1 counts as enabled. The points are kept either way, but
                // drawGeoFence draws nothing when the fence is disabled.
                geoFenceEnabled = geoFence.enable == 1;
                applyMapStyle(LocationActivity.this, geoFenceEnabled);
                drawGeoFence(LocationActivity.this);
            }
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<GeoFence>> call, Throwable t) {
        }
    }

    /**
     * Converts each fence point to a LatLng in order. A null fence or an empty point list gives an
     * empty list.
     */
    public static List<LatLng> toLatLngList (LocationActivity activity, GeoFence geoFence) {
        List latLngList = new ArrayList<>();
        if (geoFence != null && geoFence.points.size() > 0) {
            String s = String.valueOf(geoFence.points.size());
            for (GeoFence.Points geofencePoint : geoFence.points) {
                LatLng latLng = new LatLng(geofencePoint.lat, geofencePoint.lon);
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }

    /**
     * Schedules the next connection attempt, doubling the delay up to 32 seconds.
     */
    public void scheduleReconnect() {
        // Doubles before waiting, so from 2 the waits are 4, 8, 16 and then 32 seconds, and they
        // stay at 32 until handleLastLocation resets the delay.
        if (reconnectDelaySeconds < 32) {
            reconnectDelaySeconds = reconnectDelaySeconds * 2;
        }
        handler.postDelayed(reconnectRunnable, reconnectDelaySeconds * 1000);
    }

    /**
     * Tries again only while the socket is idle and the activity is not stopping. Each try
     * schedules the next one, so retries continue until a connection is underway.
     */
    public Runnable reconnectRunnable = new Runnable() {

        @Override
        public void run() {
            if (!socket.isConnecting() && !socket.isConnected() && !stopping) {
                try {
                    socket.connect();
                }
                catch (Exception e) {
                    String stackTrace = Log.getStackTraceString(e);
                }
                scheduleReconnect();
            }
        }

    };

    /**
     * Runs ten seconds after onPause. If no activity has been bound again by then, it stops the
     * position thread, closes the socket and resets the position state, as onStart does.
     */
    public Runnable disconnectRunnable = new Runnable() {

        @Override
        public void run() {
            boolean hasActivity;
            synchronized (socketHandler) {
                hasActivity = (((SocketEventHandler) socketHandler).socketActivity != null);
            }
            if (!hasActivity) {
                // No activity bound: stop the position thread and disconnect the socket
                try {
                    stopping = true;
                    try {
                        // Runs on the main thread and waits for the thread's current round,
                        // including its one-second sleep, to finish.
                        positionThread.join();
                    }
                    catch (InterruptedException e) {
                        Log.getStackTraceString(e);
                    }
                    connected = false;
                    if (socket.isConnected()) {
                        socket.disconnect();
                    }
                    if (carMarker != null) {
                        carMarker.setVisible(false);
                    }
                    firstUpdate = true;
                    hasPosition = false;
                    online = false;
                    lastLongitude = null;
                    lastLatitude = null;
                }
                catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            }
        }

    };

    // Socket related stuff
    public interface SocketHandler extends SocketIOClient.Handler { }

    /**
     * Receives socket callbacks on the client's thread and passes each event to the bound
     * activity, or drops it when none is bound.
     */
    public class SocketEventHandler implements SocketHandler {

        /**
         * Set under this handler's lock by onResume and onStart, and cleared by onPause and
         * onStop.
         */
        public LocationActivity socketActivity = null;

        @Override
        public void onConnect() {
            // Each callback reads the field once into a local, so the null check and the later use
            // see the same activity.
            LocationActivity wrActivity = socketActivity;
            if (wrActivity != null) {
                wrActivity.connected = true;
            }
        }

        @Override
        public void on(String event, JSONArray arguments) {
            if (event.equals("trackInfo")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    // version is the outer activity's field, so "trackInfo" is processed only
                    // until a payload with "version" has arrived.
                    if (version == null) {
                        // No version received yet: process the track info
                        wrActivity.handleTrackInfo(arguments);
                    }
                }
            }
            else if (event.equals("welcome")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    // Authenticate the device of this session with a "whois"
                    wrActivity.handleWelcome(arguments);
                }
                else {
                    // No activity bound: close the socket
                    try {
                        socket.disconnect();
                    }
                    catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
            else if (event.equals("lastLocation")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    wrActivity.handleLastLocation(arguments);
                }
                else {
                    try {
                        socket.disconnect();
                    }
                    catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
            else if(event.equals("coverageStatus")){
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    wrActivity.obdHandle(arguments);
                }
                else {
                    try {
                        socket.disconnect();
                    }
                    catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
            else if(event.equals("onlineStatus")){
                // The remaining events are simply dropped while no activity is bound, and the
                // socket stays open.
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    wrActivity.statusHandle(arguments);
                }
            }
            else if(event.equals("engineStatus")){
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    wrActivity.engineHandle(arguments);
                }
            }
            else if(event.equals("voltage")){
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    handleVoltage(wrActivity, arguments);
                }
            }
            else if(event.equals("evtFuelLevel")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    handleFuelLevel(wrActivity, arguments);
                }
            }
            else if (event.equals("evtGps")) {
                // "evtGps" uses the same parser as "trackInfo" but is always processed, whatever
                // the version.
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    wrActivity.handleTrackInfo(arguments);
                }
            }
            else if (event.equals("diagnosis")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    handleDiagnosis(wrActivity, arguments);
                }
            }
            else if (event.equals("move")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    handleMove(wrActivity, arguments);
                }
            }
            else if (event.equals("evtBody")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    handleBody(wrActivity, arguments);
                }
            }
            else if (event.equals("evtSpeed")) {
                LocationActivity wrActivity = socketActivity;
                if (wrActivity != null) {
                    handleSpeed(wrActivity, arguments);
                }
            }
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onJSON(JSONObject json) {
        }

        @Override
        public void onError(Exception error) {
            error.getMessage();
            String stackTrace = Log.getStackTraceString(error);
            error.getLocalizedMessage();
            // Reconnects are scheduled only while bound. After onPause the socket stays down until
            // onResume or onStart.
            LocationActivity wrActivity = socketActivity;
            if (wrActivity != null) {
                // Disconnected due to error. Schedule next reconnection
                wrActivity.scheduleReconnect();
            }
        }

        @Override
        public void onDisconnect(int statusCode, String reason) {
            LocationActivity wrActivity = socketActivity;
            if (wrActivity != null) {
                // Schedule next reconnection
                wrActivity.scheduleReconnect();
            }
        }

        @Override
        public void onConnectToEndpoint(String s) {

        }

    }

    /**
     * Field initializers run before onCreate, so this handler exists when onCreate creates the
     * socket with it.
     */
    public SocketHandler socketHandler = new SocketEventHandler();

    public Runnable compassRunnable = new Runnable() {
        @Override
        public void run() {
            // Picks a rotation from 0 to 359 with Random, then posts itself again on
            // compassHandler two seconds later.
            int rotation = new Random().nextInt(360);
            String t = String.valueOf(rotation);
            rotateCompass(LocationActivity.this, rotation);
            compassHandler.postDelayed(compassRunnable, 2000);
        }
    };

    public static void rotateCompass(LocationActivity activity, int rotation) {
        try {
            // Turns of up to 100 degrees are animated around the arrow's center. Larger jumps
            // start no new animation but still record the angle. For example, 10 to 90 animates,
            // while 10 to 200 does not.
            int rotationDelta = Math.abs(rotation - activity.compassAngle);
            if (rotationDelta <= 100) {
                RotateAnimation animate = new RotateAnimation(activity.compassAngle, rotation, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
                animate.setDuration(1000);
                animate.setFillAfter(true);
                animate.setInterpolator(new LinearInterpolator());
                activity.compassArrow.startAnimation(animate);
            }
            activity.compassAngle = rotation;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the search result and, when it is non-empty, builds markers around currentLatLng in
     * GasStationLoadTask. Otherwise it hides loading and shows the not-found message.
     */
    public final class GasStationCallback implements Callback<ApiRetroFitResponse<List<GasStationProduct>>> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse<List<GasStationProduct>>> call, Response<ApiRetroFitResponse<List<GasStationProduct>>> response) {

            // Devuelve todos los elementos de las gasolineras
            ApiRetroFitResponse<List<GasStationProduct>> apiRetroFitResponse = response.body();
            if (apiRetroFitResponse != null) {
                // A missing body leaves gasStationProducts from the previous search, which is then
                // used as if it were new.
                gasStationProducts = apiRetroFitResponse.getResult();
            }
            if (gasStationProducts != null && gasStationProducts.size() > 0) {
                String s = String.valueOf(gasStationProducts.size());
                new GasStationLoadTask(LocationActivity.this, currentLatLng).execute();

            }
            else {
                hideLoading();
                showMessage(0, R.string.gst_not_found);
            }
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<List<GasStationProduct>>> call, Throwable t) {
            hideLoading();
            showMessage(0, R.string.connection_error);
        }

    }

}
