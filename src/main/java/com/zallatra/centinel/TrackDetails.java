/*
 * Shows one recorded track: its duration, distance and average speed in an info panel, and its
 * path on a Google map with start, end, top-speed and stop markers. onCreate takes the Track from
 * the launching intent or from saved state and fills the time and distance fields, and onStart
 * asks the map fragment for its map. When TrackData arrives through dataCallback, it is written to
 * a file under the app's files directory, kept in trackData, and used to fill the average speed
 * and draw the map, so map must already be set by then. Track and trackData go into the saved
 * state so a recreated activity can restore them.
 */
package com.zallatra.centinel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui2.TrackDetailsClearRunnable;
import app.ui2.TrackDetailsCloseListener;
import app.ui2.TrackDetailsMapReadyCallback;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.Stop;
import com.zallatra.centinel.api.Track;
import com.zallatra.centinel.api.TrackData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TrackDetails extends AppCompatActivity {

    /**
     * Both activity and context are set to this in onCreate; createMarkerBitmap and
     * hideTooltipRunnable read them, so neither works before onCreate has run.
     */
    public Activity activity;

    public Context context;
    public Toolbar toolbar;
    public TextView titleView;

    /**
     * Stays null until onCreate reads it from the intent extras or the saved state; getTrackFile,
     * showTrackTimes and the start and end marker labels all read it.
     */
    public Track track = null;
    /**
     * Null until dataCallback receives a response or saved state restores it; drawTrack and the
     * top-speed label in createMarkerBitmap read it without a null check.
     */
    public TrackData trackData = null;

    /**
     * onStart requests the map only while this is null.
     */
    public GoogleMap map = null;
    public SupportMapFragment mapFragment = null;

    public LinearLayout infoContentLayout;


    /**
     * Made visible by showTooltip, which also posts hideTooltipRunnable to run two seconds later.
     */
    public LinearLayout tooltipLayout;
    public TextView tooltipText;

    public TextView hourMinutesView;
    public TextView secondsView;
    public TextView distanceView;
    public TextView avgSpeedView;

    /**
     * Receives the track's TrackData as an ApiClient.Callback; a response is stored and displayed,
     * and the only error it acts on is the FORBIDDEN message.
     */
    public ApiClient.Callback<TrackData> dataCallback = new ApiClient.Callback<TrackData>() {
        @Override
        public void onResponse(TrackData response) {
            // The response is serialized to tracks/<trackId>.data before it is shown; a write
            // failure is only printed, and the data is still displayed below.
            File trackFile = getTrackFile();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(trackFile);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(response);
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Assigned before the two calls below because both read the trackData field rather
            // than the response parameter.
            trackData = response;

            updateAverageSpeed(TrackDetails.this);

            drawTrack();
        }

        @Override
        public void onError(String message) {
            // Only FORBIDDEN closes the screen; any other error leaves it open with whatever is
            // already shown.
            if ("FORBIDDEN".equals(message)) {
                finish();
            }
        }
    };


    /**
     * Averages only speed samples above 5.0, so nulls and near-standstill samples do not pull the
     * mean down, and truncates the result to an int. For samples 3, 10, 20 and null, two qualify
     * and 30 / 2 gives 15 km/h; with no data or no qualifying sample it shows 0 km/h.
     */
    public static void updateAverageSpeed(TrackDetails activity) {
        int speedAverage = 0;
        if (activity.trackData != null && activity.trackData.speed != null) {
            double avgSpeed = 0;
            int avgCount = 0;
            for (int i = 0; i < activity.trackData.speed.size(); i++) {
                if (activity.trackData.speed.get(i) != null && activity.trackData.speed.get(i) > 5.0) {
                    avgCount++;
                    avgSpeed += activity.trackData.speed.get(i);
                }
            }
            if (avgCount > 0) {
                speedAverage = (int) (avgSpeed / avgCount);
            }
        }
        activity.avgSpeedView.setText(String.format(Locale.getDefault(), "%d km/h", speedAverage));
    }


    /**
     * Needs trackData and map to be set. With an empty lat list it returns before adding anything.
     * Points whose latitude is null are left out of the line, the bounds and the start and end
     * marker search, while lng is read at the same index as lat.
     */
    public void drawTrack() {
        int size = trackData.lat.size();
        LatLngBounds.Builder latlngBuilder = LatLngBounds.builder();
        if (size <= 0) {
            return;
        }

        ArrayList<LatLng> coords = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Double lat = trackData.lat.get(i);
            Double lng = trackData.lng.get(i);

            if (lat == null) {
                continue;
            }

            LatLng ll = new LatLng(lat, lng);
            latlngBuilder.include(ll);
            coords.add(ll);
        }

        if (coords.size() > 0) {
            // A wide dark line at zIndex 0 under a narrow light line at zIndex 1 gives the path an
            // outline; widths scale with screen density, so at density 2 they are 10 and 5 pixels.
            PolylineOptions polyOptions = new PolylineOptions().addAll(coords).zIndex(0).width(getResources().getDisplayMetrics().density * 5).color(0xFF4E994E);
            map.addPolyline(polyOptions);

            polyOptions = new PolylineOptions().addAll(coords).zIndex(1).width(getResources().getDisplayMetrics().density * 2.5f).color(0xFF68CE67);
            map.addPolyline(polyOptions);
        }


        // Breaks at the first index that has a latitude, so the start marker sits on the earliest
        // usable point; the next loop does the same from the end for the end marker. If every
        // latitude is null, neither marker is added.
        for (int i = 0; i < size; i++) {
            if (trackData.lat.get(i) == null) {
                continue;
            }
            MarkerOptions opts = new MarkerOptions();
            opts.position(new LatLng(trackData.lat.get(i), trackData.lng.get(i)));
            opts.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(0, 2)));
            map.addMarker(opts);
            break;
        }
        for (int i = size - 1; i >= 0; i--) {
            if (trackData.lat.get(i) == null) {
                continue;
            }
            MarkerOptions opts = new MarkerOptions();
            opts.position(new LatLng(trackData.lat.get(i), trackData.lng.get(i)));
            opts.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(0, 3)));
            map.addMarker(opts);
            break;
        }

        // The top-speed marker is added whenever the list is not empty, at the position TrackData
        // reports for the maximum speed, labelled with that speed.
        int maxSpeed = trackData.getMAXSpeed();
        double latVelMax = trackData.getLatVelMax();
        double lngVelMax = trackData.getLngVelMax();
        MarkerOptions opts = new MarkerOptions();
        opts.position(new LatLng(latVelMax, lngVelMax));
        opts.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(maxSpeed, 4)));
        map.addMarker(opts);

        // Each stop gets its own marker labelled with its duration; a null list adds none.
        ArrayList<Stop> stops = trackData.getStops();
        if (stops != null) {
            for (Stop s : stops) {
                MarkerOptions markerStop = new MarkerOptions();
                markerStop.position(new LatLng(s.getLatitude(), s.getLongitude()));
                markerStop.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(s.getDuration(), 1)));
                map.addMarker(markerStop);
            }
        }
        // Fits every included point on screen with 50 px of padding. With no point that has a
        // latitude there are no bounds, so the camera is not moved.
        if (coords.size() > 0) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(),
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 50));
        }
    }

    // type: 1 = stop, 2 = start point, 3 = end point, 4 = max speed
    public Bitmap createMarkerBitmap(int time, int type) {
        // Inflates the custom marker layout without a parent, sets its icon, background and label
        // by type, lays it out at its natural size and returns the rendered drawing cache. A type
        // outside 1 to 4 leaves icon, background and text null. The time argument is used only for
        // stops; the top-speed label reads trackData instead.
        Drawable drawable = null;

        LayoutInflater inflater = this.activity.getLayoutInflater();
        LinearLayout markerLayout = (LinearLayout) inflater.inflate(R.layout.marker_map_custom, null, false);
        LinearLayout contentLayout = markerLayout.findViewById(R.id.content_layout);
        LinearLayout resizedLayout = markerLayout.findViewById(R.id.resizable_layout);
        LinearLayout genericLayout = markerLayout.findViewById(R.id.generic_layout);
        ImageView markerIcon = markerLayout.findViewById(R.id.icon);
        ImageView markerBackground = markerLayout.findViewById(R.id.img_bg);

        TextView infoMarker = markerLayout.findViewById(R.id.texto);

        // Set icon
        switch (type) {
            case 1:
                drawable = AppCompatResources.getDrawable(this.context, R.drawable.stop_icon);
                break;
            case 2:
                drawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_point_start);
                break;
            case 3:
                drawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_point_end);
                break;
            case 4:
                drawable = AppCompatResources.getDrawable(this.context, R.drawable.track_info_icon);
                break;
        }
        markerIcon.setImageDrawable(drawable);

        drawable = null;
        //Set bg:
        switch (type) {
            case 1:
                drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_yellow);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_green);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_red);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(this.context, R.drawable.bg_yellow);
                break;
        }
        markerBackground.setImageDrawable(drawable);

        //Set text:
        String infoText = null;
        SimpleDateFormat timeFormat = null;
        switch (type) {
            case 1:
                // Stop durations are taken as seconds and rounded to whole minutes: 150 becomes
                // 2.5 and rounds to 3 min, while 89 becomes about 1.48 and shows 1 min.
                double min = time / 60f;
                infoText = String.format(Locale.getDefault(), "%d min", Math.round(min));
                break;
            case 2:
                // Start and end labels format track.timeBegin and track.timeEnd as 24-hour clock
                // times in the default time zone, such as 14:05 h.
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                infoText = timeFormat.format(track.timeBegin);
                infoText = infoText + " h";
                break;
            case 3:
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                infoText = timeFormat.format(track.timeEnd);
                infoText = infoText + " h";
                break;
            case 4:
                int speed = trackData.getMAXSpeed();
                infoText = String.format(Locale.getDefault(), "%d km/h", speed);
                break;
        }
        infoMarker.setText(infoText);

        int markerIconWidth = (int) getResources().getDimension(R.dimen.track_details_gen_icon_width);
        int markerBgWidth = (int) getResources().getDimension(R.dimen.track_details_gen_bg_width);
        ViewGroup.LayoutParams layoutParams = resizedLayout.getLayoutParams();
        // The icon width cancels out, so the resizable layout ends up exactly as wide as the
        // background dimension.
        layoutParams.width = (markerIconWidth + markerBgWidth) - markerIconWidth;
        resizedLayout.setLayoutParams(layoutParams);
        // UNSPECIFIED lets the layout measure to its content size; layout then places it at the
        // origin so the drawing cache has that size to render.
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());

        // The view is never attached to a window, so the bitmap comes from the drawing cache of
        // this measured and laid-out tree.
        markerLayout.setDrawingCacheEnabled(true);
        markerLayout.buildDrawingCache();
        return markerLayout.getDrawingCache();
    }


    /**
     * Builds <files dir>/tracks/<trackId>.data, creating the tracks folder on first use; track
     * must already be set, since its id names the file.
     */
    public File getTrackFile() {
        File path = getFilesDir();
        File dir = new File(path, "tracks");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, track.trackId + ".data");
    }

    /**
     * Binds views and tap handlers, then loads the track: on a fresh start from the intent's track
     * extra, finishing if the extras or the track are missing; on recreation from saved state,
     * which also restores trackData. A null intent leaves track null, and showTrackTimes then
     * changes nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trips_details);

        context = this;
        activity = this;

        this.tooltipLayout = (LinearLayout) findViewById(R.id.custom_toast_tooltip);
        this.tooltipText = (TextView) findViewById(R.id.custom_toast_tv);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_trip_details);
        mainLayout.setOnClickListener(new TrackDetailsCloseListener(this));

        this.hourMinutesView = findViewById(R.id.tv_hour_minutes);
        this.secondsView = findViewById(R.id.tv_seconds);
        this.distanceView = findViewById(R.id.tv_distance);
        this.avgSpeedView = findViewById(R.id.tv_avg_speed);

        // Each info block shows its own explanatory string as a tooltip when tapped.
        findViewById(R.id.ll_trk_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(TrackDetails.this, R.string.trk_time);
            }
        });
        findViewById(R.id.ll_trk_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(TrackDetails.this, R.string.trk_distance);
            }
        });
        findViewById(R.id.ll_trk_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(TrackDetails.this, R.string.trk_speed);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar shows an up arrow and no framework title; the separate title view carries
        // the text, and onOptionsItemSelected maps the arrow to back.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        titleView = (TextView) findViewById(R.id.toolbar_title);

        titleView.setText(getResources().getString(R.string.track));

        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    finish();
                    return;
                }

                this.track = (Track) extras.getSerializable("track");
                new StringBuilder("---> mTrack: ").append(this.track).toString();
                if (this.track == null) {
                    finish();
                    return;
                }
                showTrackTimes();
            }
        } else {
            // trackData comes back null if no response had arrived before the activity was saved.
            this.trackData = (TrackData) savedInstanceState.getSerializable("trackData");
            this.track = (Track) savedInstanceState.getSerializable("track");
            showTrackTimes();
        }

        int currentOrientation = getResources().getConfiguration().orientation;

        infoContentLayout = (LinearLayout) findViewById(R.id.info_content);

        // The info panel is shown only in portrait.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            infoContentLayout.setVisibility(View.VISIBLE);
        } else {
            infoContentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the map fragment and asks for its map asynchronously; once map holds a value, later
     * starts skip the request.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (map == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);


            mapFragment.getMapAsync(new TrackDetailsMapReadyCallback(this));
        }
    }


    /**
     * Shows elapsed time as hours:minutes plus a separate :seconds field. From 10:00:00 to
     * 11:05:07 is 3907 s: 3907 % 60 = 7, 3907 / 60 % 60 = 5, 3907 / 3600 = 1, giving 01:05 and
     * :07. Hours do not wrap, so 25 hours shows as 25:00. Returns without change if track or
     * either time is missing.
     */
    public final void showTrackTimes() {
        if (this.track == null || this.track.timeEnd == null || this.track.timeBegin == null) {
            return;
        }
        long trkTimeSec = (this.track.timeEnd.getTime() - this.track.timeBegin.getTime()) / 1000;

        long sec = trkTimeSec % 60;
        long min = (trkTimeSec / 60) % 60;
        long hour = (trkTimeSec / 3600);

        String timeHHMMText = String.format(Locale.getDefault(), "%02d:%02d", hour, min);
        String timeSSText = String.format(Locale.getDefault(), ":%02d", sec);
        hourMinutesView.setText(timeHHMMText);
        secondsView.setText(timeSSText);

        // Length is taken as metres; Locale.ROOT keeps a dot as the decimal separator whatever the
        // device locale, so 1500 shows as 1.50 km.
        float distanceKm = track.length / 1000f;
        distanceView.setText(String.format(Locale.ROOT, "%.2f km", distanceKm));
    }

    /**
     * Each call posts another hide two seconds later; the first one to run removes all pending
     * copies, so a tooltip from a second tap can vanish when the first tap's two seconds end.
     */
    public static void showTooltip(TrackDetails activity, final int tooltipResID) {
        activity.tooltipLayout.setVisibility(View.VISIBLE);
        activity.tooltipText.setText(activity.context.getResources().getString(tooltipResID));
        activity.handler.postDelayed(activity.hideTooltipRunnable, 2000);
    }

    /**
     * Built during construction without a Looper argument, so it uses the looper of the thread
     * that creates the activity, the main thread.
     */
    public Handler handler = new Handler();
    public Runnable hideTooltipRunnable = new Runnable() {


        @Override
        public void run() {
            // Runs TrackDetailsClearRunnable on the UI thread, then drops every other pending post
            // of this runnable so earlier taps cannot fire again.
            activity.runOnUiThread(new TrackDetailsClearRunnable(TrackDetails.this));
            handler.removeCallbacks(hideTooltipRunnable);
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Saves both objects under the keys onCreate reads back on recreation; trackData may still be
     * null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("track", this.track);
        outState.putSerializable("trackData", this.trackData);
    }

}
