/*
 * Shows a live workout dashboard and drives a GpsTrackerFragment. The tracker is looked up in the
 * activity's fragment manager under the tag "gps_tracker", or added there. The start, pause,
 * resume and stop buttons call the tracker and set which buttons are visible. The tracker calls
 * back through TrackerCallbacks, and those callbacks refresh the distance, speed, altitude,
 * average-speed and pace views. A Handler task re-posts itself every 200 ms to redraw the
 * elapsed-time clock while tracking. When tracking stops, the recorded segments are written to a
 * CSV file in app storage. The unit system comes from the default shared preferences and selects
 * both the labels and the unit conversions. The accuracy level is kept in a separate private
 * preferences file. onCreate must run before onCreateView, because the views read gpsTracker and
 * prefs.
 */
package de.garnovik.ecosport_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

// UI class for basic (always visible) user interface
public class MainViewFragment extends Fragment implements
        GpsTrackerFragment.TrackerCallbacks,
        SharedPreferences.OnSharedPreferenceChangeListener { //For en/non-en text setting listener

    /**
     * Visible button sets by state: stopped shows start only, tracking shows pause and stop, and
     * paused shows resume and stop.
     */
    protected ImageView startBtn;
    protected ImageButton pauseBtn;
    protected ImageButton stopBtn;
    protected ImageButton resumeBtn;

    private TextView distanceView;
    private TextView speedView;
    private TextView maxSpeedView;
    private TextView sumAltView;
    private TextView timerView;
    private TextView avgSpeedView;
    private TextView min_per_distance;

    private TextView gpsAccuracyView;

    private TextView gps_status;

    private TextView lbl_time_tv;
    private TextView lbl_dist_tv;
    private TextView lbl_speed_tv;
    private TextView lbl_altitude_tv;
    private TextView lbl_maxspeed_tv;
    private TextView lbl_avg_speed_tv;
    private TextView lbl_min_per_distance;
    private TextView lbl_accuracy_txt;

    private Integer green_color;
    private Integer status_color;

    private SharedPreferences prefs;
    /**
     * Elapsed milliseconds are formatted as a UTC time of day, so they read as a duration; for
     * example 3,725,000 ms shows as "1:02:05".
     */
    private String timerFormatString = "H:mm:ss";
    private SimpleDateFormat timerFormat;
    /**
     * Used the same way for pace: a value of 330,000 ms renders as "05:30".
     */
    private String timerFormatString_speed_distance = "mm:ss";
    private SimpleDateFormat timerFormat_speed_distance;

    /**
     * Accuracy is stored as 1..6, and the label shows the level inverted, so stored 1 is shown as
     * 6 and stored 6 as 1.
     */
    public static int numAccuracyLevels = 6;

    /**
     * Runs the self-reposting clock task on the thread that created the fragment.
     */
    protected Handler mHandler;
    protected Runnable mUpdateClockTask;
    protected LocationManager mLocationManager;

    protected FragmentManager fm;

    private GradientDrawable gpsStatusDrawable;

    /**
     * Recreated on every CSV dump so that it follows the current locale's language.
     */
    private SimpleDateFormat savedate;
    /**
     * Held as a field so the finally block in dumpTrackToCSV can close it after a failed write.
     */
    private BufferedWriter mBW;

    private GpsTrackerFragment gpsTracker;

    /**
     * Request code passed with the fine-location permission request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Either the metric or the non_metric string resource; it is re-read from preferences on each
     * label and view refresh.
     */
    private String unitSys;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Attach (or look up) the GPS tracker fragment
        createTracker();
        // gps_status is still null before onCreateView, so this call returns without effect;
        // onResume sets the colour once the views exist.
        setGpsStatusIcon();

        mHandler = new Handler();
        // Each run redraws the clock and schedules the next run in 200 ms, so the loop continues
        // until removeCallbacks is called in onStopTracking or onDestroy.
        mUpdateClockTask = new Runnable() {
            @Override
            public void run() {
                updateClock();
                mHandler.postDelayed(mUpdateClockTask, 200);
            }
        };

        // Used only to check whether the GPS provider is enabled before tracking starts.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // prefs backs getAccuracy and setAccuracy, so both depend on onCreate having run first.
        if (prefs == null)
            prefs = getActivity().getSharedPreferences("SimpleGpsTracker", Context.MODE_PRIVATE);
    }

    /**
     * Reuses an existing tracker found by tag instead of adding a second one, so its track and
     * state stay in place while this fragment is recreated.
     */
    public void createTracker() {
        fm = getActivity().getSupportFragmentManager();
        gpsTracker = (GpsTrackerFragment) fm.findFragmentByTag("gps_tracker");
        if (gpsTracker == null) {

            gpsTracker = new GpsTrackerFragment();
            // commit() is asynchronous, so the new tracker fragment is attached later, but the
            // gpsTracker reference is usable at once.
            fm.beginTransaction().add(gpsTracker, "gps_tracker").commit();
        } else {
            // Views may not exist yet; onResume sets the button states again
            if (gpsTracker.isTracking() && pauseBtn != null) {
                pauseBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {


        View v = inflater.inflate(R.layout.main_fragment, viewGroup, false);

        gpsAccuracyView = (TextView) v.findViewById(R.id.accuracy_txt);
        distanceView = (TextView) v.findViewById(R.id.dist_tv);
        speedView = (TextView) v.findViewById(R.id.speed_tv);
        maxSpeedView = (TextView) v.findViewById(R.id.maxspeed_tv);
        sumAltView = (TextView) v.findViewById(R.id.altitude_tv);
        timerView = (TextView) v.findViewById(R.id.time_tv);
        avgSpeedView = (TextView) v.findViewById(R.id.avg_speed_tv);
        gps_status = (TextView) v.findViewById(R.id.gps_status);
        min_per_distance = (TextView) v.findViewById(R.id.min_per_distance);

        lbl_time_tv = (TextView) v.findViewById(R.id.lbl_time_tv);
        lbl_dist_tv = (TextView) v.findViewById(R.id.lbl_dist_tv);
        lbl_speed_tv = (TextView) v.findViewById(R.id.lbl_speed_tv);
        lbl_altitude_tv = (TextView) v.findViewById(R.id.lbl_altitude_tv);
        lbl_maxspeed_tv = (TextView) v.findViewById(R.id.lbl_maxspeed_tv);
        lbl_avg_speed_tv = (TextView) v.findViewById(R.id.lbl_avg_speed_tv);
        lbl_min_per_distance = (TextView) v.findViewById(R.id.lbl_min_per_distance);

        // Must follow the label lookups, because it sets text on those views.
        setBackgrounds();

        pauseBtn = (ImageButton) v.findViewById(R.id.pauseBtn);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusPause();
            }
        });

        startBtn = (ImageView) v.findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusPlay();
            }
        });

        stopBtn = (ImageButton) v.findViewById(R.id.stopBtn);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusStop();
            }
        });

        resumeBtn = (ImageButton) v.findViewById(R.id.resumeBtn);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusResume();
            }
        });


        // With the default accuracy of 2, this shows "5".
        gpsAccuracyView.setText(getResources().getString(R.string.accuracy) + ": " + (numAccuracyLevels - getAccuracy() + 1));

        // Built here rather than in onCreate, so updateClock must not run before the view exists.
        timerFormat = new SimpleDateFormat(timerFormatString, Locale.US);
        timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Shows the tracker's current elapsed time at once, which matters when a running tracker
        // was reused.
        timerView.setText(timerFormat.format(gpsTracker.getElapsedTime()));

        updateViews();

        return v;
    }

    private void setBackgrounds() {

        unitSys = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.unit_system),
                "en".equals(Locale.getDefault().getLanguage()) ? (getString(R.string.non_metric)) : (getString(R.string.metric)));

        if (unitSys.equals(getString(R.string.non_metric))) {

            lbl_time_tv.setText(getResources().getText(R.string.lbl_time_tv_en));
            lbl_dist_tv.setText(getResources().getText(R.string.lbl_dist_tv_en));
            lbl_speed_tv.setText(getResources().getText(R.string.lbl_speed_tv_en));
            lbl_altitude_tv.setText(getResources().getText(R.string.lbl_altitude_tv_en));
            lbl_maxspeed_tv.setText(getResources().getText(R.string.lbl_maxspeed_tv_en));
            lbl_avg_speed_tv.setText(getResources().getText(R.string.lbl_avg_speed_tv_en));
            lbl_min_per_distance.setText(getResources().getText(R.string.lbl_min_per_distance_en));

        } else {

            lbl_time_tv.setText(getResources().getText(R.string.lbl_time_tv));
            lbl_dist_tv.setText(getResources().getText(R.string.lbl_dist_tv));
            lbl_speed_tv.setText(getResources().getText(R.string.lbl_speed_tv));
            lbl_altitude_tv.setText(getResources().getText(R.string.lbl_altitude_tv));
            lbl_maxspeed_tv.setText(getResources().getText(R.string.lbl_maxspeed_tv));
            lbl_avg_speed_tv.setText(getResources().getText(R.string.lbl_avg_speed_tv));
            lbl_min_per_distance.setText(getResources().getText(R.string.lbl_min_per_distance));
        }
    }

    /**
     * Acts on the tracker's state: tracking leads to a pause, paused leads to a resume, and
     * stopped leads to a start, but only when the GPS provider is enabled.
     */
    protected void toggleStatusPlay() {

        if (gpsTracker.isTracking()) {

            resumeBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);

            gpsTracker.pause();

        } else if (gpsTracker.isPaused()) {

            gpsTracker.resume();

            resumeBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);


        } else {    // We're totally stopped,
            // With GPS off, only the enable-GPS dialog appears; the tracker stays stopped and the
            // buttons do not change.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new EnableGpsDialog().show(getActivity().getSupportFragmentManager(),
                        "enable_gps");
            } else {

                resumeBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                startBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);

                gpsTracker.start();
                // Starts the 200 ms clock loop right away instead of waiting for a callback.
                mUpdateClockTask.run();
            }
        }
    }

    /**
     * Both branches end the same way, with the tracker resumed and pause and stop shown; only the
     * order of the calls differs.
     */
    protected void toggleStatusResume() {

        if (gpsTracker.isPaused()) {

            resumeBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);

            gpsTracker.resume();

        } else {
            gpsTracker.resume();

            pauseBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            resumeBtn.setVisibility(View.GONE);

        }
    }

    /**
     * Works as a toggle: it resumes when the tracker is paused, and pauses it in every other
     * state.
     */
    protected void toggleStatusPause() {
        if (gpsTracker.isPaused()) {
            resumeBtn.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.VISIBLE);

            gpsTracker.resume();

        } else {

            gpsTracker.pause();

            resumeBtn.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the tracker in every state and leaves only the start button visible.
     */
    protected void toggleStatusStop() {

        if (gpsTracker.isTracking() || gpsTracker.isPaused()) {

            gpsTracker.stop();

            resumeBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.GONE);
            startBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);

        } else {
            gpsTracker.stop();

            resumeBtn.setVisibility(View.GONE);
            startBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.GONE);

        }
    }


    /**
     * Called from the clock task, and requires timerFormat from onCreateView.
     */
    protected void updateClock() {

        timerView.setText(timerFormat.format(gpsTracker.getElapsedTime()));

    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Falls back to level 2 when no accuracy has been saved.
     */
    public int getAccuracy() {
        return prefs.getInt("accuracy", 2);
    }

    public void setAccuracy(int accuracy) {
        // commit() writes synchronously, so the getAccuracy calls below read the new value.
        prefs.edit().putInt("accuracy", accuracy).commit();
        if (gpsTracker != null) {
            // The tracker's minimum time is the level times 2 seconds; for example, level 3 gives
            // 6000 ms.
            gpsTracker.setMinTime(getAccuracy() * 2 * 1000);
        }

        gpsAccuracyView.setText(getResources().getString(R.string.accuracy) + ": " + (numAccuracyLevels - getAccuracy() + 1));
    }


    /**
     * Writes one CSV file per call. The header row comes first, then each segment starts with a
     * "new Segment" line, followed by one row per location. I/O errors are only logged.
     */
    @SuppressLint("NewApi")
    public void dumpTrackToCSV(LinkedList<ArrayList<Location>> track) {

        // On SDK level 8 and below, nothing is written.
        if (Build.VERSION.SDK_INT > 8) {

            try {
                // The date order follows the language: English gives month-day-year, and every
                // other language gives day.month.year.
                if (Locale.getDefault().getLanguage().equals("en")) {
                    savedate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                } else {
                    savedate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                }

                // The file name is the activity string, an underscore, the current date and time,
                // and ".csv".
                File file = new File(getActivity().getFilesDir(), getResources().getString(R.string.activity) + "_" + savedate.format(System.currentTimeMillis()) + ".csv");
                mBW = new BufferedWriter(new FileWriter(file));
                mBW.write("Timestamp, Longitude, Latitude, Altitude, Accuracy, Speed" + "\n");

                for (ArrayList<Location> segment : track) {
                    // Marks where each recorded segment begins, so that separate segments can be
                    // told apart when the file is read back.
                    mBW.write("new Segment" + "\n");
                    for (Location location : segment) {
                        // Columns follow the header order: fix time in epoch milliseconds,
                        // longitude, latitude, altitude, accuracy, speed.
                        mBW.write(location.getTime()
                                + ", " + String.valueOf(location.getLongitude())
                                + ", " + String.valueOf(location.getLatitude())
                                + ", " + String.valueOf(location.getAltitude())
                                + ", " + String.valueOf(location.getAccuracy())
                                + ", " + String.valueOf(location.getSpeed())
                                + "\n");

                    }
                }
                mBW.flush();
                mBW.close();

                Log.d("MainFragment", "Wrote data to " + file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also closes the file after a failed write; closing it again does nothing.
                try {
                    // Closes the writer after a failed write; after the normal path it has already
                    // been closed.
                    if (mBW != null) mBW.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void setGpsTracker(GpsTrackerFragment gpsTracker) {
        this.gpsTracker = gpsTracker;
    }

    /**
     * Each new fix from the tracker triggers a full refresh of the displayed values.
     */
    @Override
    public void onLocationChange(Location location) {

        updateViews();

    }

    @Override
    public void onStartTracking() {
        updateViews();
        // Starts the clock loop when tracking is started by the tracker's own callback.
        mUpdateClockTask.run();
    }

    @Override
    public void onPauseTracking() {
    }

    /**
     * Writes the recorded track to a CSV file and ends the clock loop when tracking stops.
     */
    @Override
    public void onStopTracking() {

        dumpTrackToCSV(gpsTracker.getTrack());
        mHandler.removeCallbacks(mUpdateClockTask);

    }

    @Override
    public void onResumeTracking() {
    }

    @Override
    public void onGpsStatusChange(int event) {
        setGpsStatusIcon();
    }


    /**
     * Null checks cover calls made before the tracker or the views exist.
     */
    public void setGpsStatusIcon() {

        if (gpsTracker != null && gps_status != null) {

            // Status 1 sets yellow, 2 sets red and 3 sets green; any other value leaves the
            // current colour.
            switch (gpsTracker.getGpsStatus()) {

                case 1:
                    gps_status.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.yellow));
                    break;
                case 2:
                    gps_status.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red));
                    break;
                case 3:
                    gps_status.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.green));
                    break;
            }
        }
    }


    /**
     * Reads the unit system, updates the labels, then converts the tracker totals. Non-metric
     * values are divided by HelperFormats factors, while pace is multiplied. Numbers are formatted
     * in the default locale, so the decimal separator can be a comma.
     */
    private void updateViews() {
        unitSys = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.unit_system),
                "en".equals(Locale.getDefault().getLanguage()) ? (getString(R.string.non_metric)) : (getString(R.string.metric)));

        setBackgrounds();

        boolean nonMetric = false;
        if (unitSys.equals(getString(R.string.non_metric))) {
            nonMetric = true;
        }

        // getDist() is divided by 1000 and shown with two decimals; for example, 2500 shows as
        // "2.50" in metric.
        distanceView.setText(String.format("%.2f", (nonMetric) ? ((gpsTracker.getDist() / 1000f) / HelperFormats.MileKilometerFactor) : ((gpsTracker.getDist() / 1000f))));
        speedView.setText(String.format("%.1f", (nonMetric) ? (gpsTracker.getSpeed() / HelperFormats.MileKilometerFactor) : (gpsTracker.getSpeed())));
        maxSpeedView.setText(String.format("%.1f", (nonMetric) ? (gpsTracker.getMaxSpeed() / HelperFormats.MileKilometerFactor) : (gpsTracker.getMaxSpeed())));
        // Summed altitude is shown as a whole number, divided by FootMeterFactor in non-metric.
        sumAltView.setText(String.format("%.0f", (nonMetric) ? ((gpsTracker.getAltitudeDist()) / HelperFormats.FootMeterFactor) : (gpsTracker.getAltitudeDist())));
        avgSpeedView.setText(String.format("%.1f", (nonMetric) ? ((gpsTracker.getAvgKmh()) / HelperFormats.MileKilometerFactor) : (gpsTracker.getAvgKmh())));

        timerFormat_speed_distance = new SimpleDateFormat(timerFormatString_speed_distance, Locale.US);
        timerFormat_speed_distance.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Pace is multiplied, not divided, because time per unit grows when the unit gets longer.
        double min_per_dist = (nonMetric) ? (gpsTracker.getMinPerDistance() * HelperFormats.MileKilometerFactor) : (gpsTracker.getMinPerDistance());
        // DateFormat.format accepts a Number and uses its long value as milliseconds, so any
        // fraction is dropped.
        min_per_distance.setText(timerFormat_speed_distance.format(min_per_dist));

    }

    /**
     * Asks for fine-location permission when it is missing; otherwise it registers the tracker for
     * fused location updates with its current startLocationRequest.
     */
    private void requestlocationrights() {
        int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // The tracker itself is passed as the listener that receives the updates.
            gpsTracker.fusedLocationProviderApi.requestLocationUpdates(gpsTracker.mGoogleApiClient, gpsTracker.startLocationRequest, gpsTracker);
        }
    }


    /**
     * Restores the visible buttons and the GPS colour from the tracker's state. This matters after
     * the views are rebuilt.
     */
    @Override
    public void onResume() {

        if (gpsTracker.isTracking()) {

            resumeBtn.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.VISIBLE);

            setGpsStatusIcon();

        } else if (gpsTracker.isPaused()) {

            resumeBtn.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);

            setGpsStatusIcon();

            // Only the paused and stopped states request location updates here, and only while the
            // API client is connected.
            if (gpsTracker.mGoogleApiClient.isConnected()) {

                // onGpsStatusChange ignores its argument and re-reads the status from the tracker.
                onGpsStatusChange(1);

                gpsTracker.startLocationRequest = new LocationRequest();
                // 1000 / 2 gives a 500 ms interval, and the same value is used as the fastest
                // interval.
                gpsTracker.startLocationRequest.setInterval(1000 / 2);
                gpsTracker.startLocationRequest.setFastestInterval(1000 / 2);
                gpsTracker.startLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                requestlocationrights();

            }
        } else {

            resumeBtn.setVisibility(View.GONE);
            startBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            stopBtn.setVisibility(View.GONE);

            setGpsStatusIcon();

            if (gpsTracker.mGoogleApiClient.isConnected()) {

                onGpsStatusChange(1);

                gpsTracker.startLocationRequest = new LocationRequest();
                gpsTracker.startLocationRequest.setInterval(1000 / 2);
                gpsTracker.startLocationRequest.setFastestInterval(1000 / 2);
                gpsTracker.startLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                requestlocationrights();
            }
        }

        // The superclass is called after the tracker state has been applied to the views.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the clock loop so that it does not keep posting to a destroyed fragment.
        mHandler.removeCallbacks(mUpdateClockTask);
        super.onDestroy();
    }

    @Override
    public void onTrackLoaded() {
        updateViews();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Returns early when the fragment is detached, because updateViews needs getActivity() and
        // the views.
        if (isDetached()) {
            return;
        }
        // Only a unit-system change needs a refresh; other keys are ignored.
        if (key.equals(getString(R.string.unit_system))) {
            updateViews();
            Log.d(getClass().getCanonicalName(), "unit system change call " + sharedPreferences.getString(key, ""));
        }
    }
}
