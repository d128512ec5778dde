package de.garnovik.ecosport_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcoTrackerActivityTest {

    // one segment climbing 10 m every 100 m northwards, one fix a minute
    private static final String CLIMB = "Timestamp, Longitude, Latitude, Altitude, Accuracy, Speed\nnew Segment\n"
            + "0, 8.0, 50.0, 100.0, 5.0, 2.0\n60000, 8.0, 50.0009, 110.0, 5.0, 2.0\n"
            + "120000, 8.0, 50.0018, 120.0, 5.0, 2.0\n180000, 8.0, 50.0027, 130.0, 5.0, 2.5\n"
            + "240000, 8.0, 50.0036, 140.0, 5.0, 2.0\n300000, 8.0, 50.0045, 150.0, 5.0, 2.0\n"
            + "360000, 8.0, 50.0054, 160.0, 5.0, 2.0\n";

    private Context app;
    private ActivityController<EcoTrackerActivity> controller;
    private EcoTrackerActivity activity;
    private int fixes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the billing processor's start-up task
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("unit_system", "metric").commit();
    }

    private void launch() {
        controller = Robolectric.buildActivity(EcoTrackerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private MainViewFragment mainView() {
        return (MainViewFragment) activity.getSupportFragmentManager().findFragmentByTag("main_view");
    }

    private GpsTrackerFragment tracker() {
        return (GpsTrackerFragment) activity.getSupportFragmentManager().findFragmentByTag("gps_tracker");
    }

    // a GPS fix 100 m north of the one before, far enough apart in time for any request
    private void fix(float accuracy, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(50 + 0.0009 * fixes);
        location.setLongitude(8);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setSpeed(3);
        location.setTime(1000000 + fixes * 60000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (fixes + 1) * 60_000_000_000L);
        fixes++;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void write(String name, String content) throws Exception {
        try (FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
            writer.write(content);
        }
    }

    private TrackHistoryFragment openHistory() {
        shadowOf(activity).clickMenuItem(R.id.action_history);
        idle();
        return (TrackHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    // long-presses the history entry and picks the action from its context menu
    private void act(int position, int action) {
        ListView list = activity.findViewById(R.id.track_list);
        list.showContextMenuForChild(list.getChildAt(position));
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == action) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void startShowsTheMainScreenAndTurnsGreenOnTheFirstFix() {
        launch();
        assertEquals("Distance (km)", text(R.id.lbl_dist_tv));
        assertEquals("0.00", text(R.id.dist_tv));
        assertEquals("0:00:00", text(R.id.time_tv));
        assertEquals("Accuracy: 5", text(R.id.accuracy_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pauseBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resumeBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stopBtn).getVisibility());
        TextView gps = activity.findViewById(R.id.gps_status);
        assertEquals(app.getColor(R.color.yellow), gps.getCurrentTextColor());

        fix(5, 0);
        assertEquals(app.getColor(R.color.green), gps.getCurrentTextColor());
    }

    @Test
    public void trackingRecordsFixesInSegmentsAndStopSavesTheCsv() throws Exception {
        launch();
        click(R.id.startBtn);
        fix(5, 100);
        fix(5, 100);
        fix(40, 100); // over the limit of 33 m for the default accuracy: not recorded
        fix(5, 100);
        assertEquals("0.30", text(R.id.dist_tv));
        assertEquals("10.8", text(R.id.speed_tv));
        // the clock runs on the wall clock
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals("0:00:00", text(R.id.time_tv));

        click(R.id.pauseBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resumeBtn).getVisibility());
        fix(5, 100); // paused: not recorded
        click(R.id.resumeBtn);
        fix(5, 100);
        fix(5, 100);
        assertEquals("0.40", text(R.id.dist_tv));
        click(R.id.stopBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());
        // stopping ends the GPS updates and the clock
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(mainView().mHandler.hasCallbacks(mainView().mUpdateClockTask));

        File[] saved = app.getFilesDir().listFiles((dir, name) -> name.startsWith("running_") && name.endsWith(".csv"));
        assertEquals(1, saved.length);
        List<String> lines = Files.readAllLines(saved[0].toPath());
        assertEquals("Timestamp, Longitude, Latitude, Altitude, Accuracy, Speed", lines.get(0));
        assertEquals("new Segment", lines.get(1));
        assertEquals("1000000, 8.0, 50.0, 100.0, 5.0, 3.0", lines.get(2));
        assertEquals("new Segment", lines.get(5));
        assertEquals(8, lines.size());
    }

    @Test
    public void closingTheAppWhileTrackingReleasesTheClockAndTheGpsStatusListener() {
        launch();
        click(R.id.startBtn);
        MainViewFragment main = mainView();
        controller.pause().stop().destroy();
        idle();
        fix(5, 100); // the receiver's first fix reaches no listener of the closed app
        assertFalse(main.mHandler.hasCallbacks(main.mUpdateClockTask));
    }

    @Test
    public void startWithGpsOffAsksToOpenTheLocationSettings() {
        launch();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(R.id.startBtn);
        assertFalse(tracker().isTracking());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsStoreTheAccuracyAndSwitchTheUnitsAtOnce() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.accuracy_slider)).setProgress(4);
        ((RadioButton) dialog.findViewById(R.id.radio_lang_en)).setChecked(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(5, app.getSharedPreferences("SimpleGpsTracker", Context.MODE_PRIVATE).getInt("accuracy", 0));
        assertEquals("Accuracy: 2", text(R.id.accuracy_txt));
        assertEquals("non_metric", PreferenceManager.getDefaultSharedPreferences(app).getString("unit_system", null));
        assertEquals("Distance (mi)", text(R.id.lbl_dist_tv));
        assertEquals("Time per mi", text(R.id.lbl_min_per_distance));
        // the tracker asks for a fix every 2 * accuracy * 2 s
        click(R.id.startBtn);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(20000, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void accuracyLimitFollowsTheSetting() {
        app.getSharedPreferences("SimpleGpsTracker", Context.MODE_PRIVATE).edit().putInt("accuracy", 5).commit();
        launch();
        click(R.id.startBtn);
        fix(70, 100); // setting 5 and up: under 15 * 5 m
        fix(80, 100);
        assertEquals(1, tracker().getTrack().peekLast().size());

        app.getSharedPreferences("SimpleGpsTracker", Context.MODE_PRIVATE).edit().putInt("accuracy", 1).commit();
        fix(20, 100); // setting under 4: under 15 + 6 * 1 m
        fix(22, 100);
        assertEquals(2, tracker().getTrack().peekLast().size());
    }

    @Test
    public void historyLoadsTheStatsOfAStoredTrack() throws Exception {
        write("running_climb.csv", CLIMB);
        launch();
        openHistory();
        act(0, R.id.cnt_mnu_load_stats);

        assertEquals("running_climb.csv loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("0.60", text(R.id.dist_tv));
        assertEquals("9.0", text(R.id.maxspeed_tv));
        assertEquals("6.0", text(R.id.avg_speed_tv));
        assertEquals("0:06:00", text(R.id.time_tv));
        assertEquals("10:00", text(R.id.min_per_distance));
        // the first fixes of a segment are skipped: only the climbs to the 6th and 7th count
        assertEquals("20", text(R.id.altitude_tv));
    }

    @Test
    public void historyRenamesOnlyToAFreeName() throws Exception {
        write("running_a.csv", CLIMB);
        write("running_b.csv", CLIMB);
        launch();
        openHistory();

        rename("b");
        assertEquals(app.getString(R.string.fileexists), ShadowToast.getTextOfLatestToast());
        rename("");
        assertTrue(new File(app.getFilesDir(), "running_a.csv").exists());
        rename("hill");
        assertEquals(app.getString(R.string.renamed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "running_a.csv").exists());
        assertTrue(new File(app.getFilesDir(), "running_hill.csv").exists());
        assertEquals("b", ((ListView) activity.findViewById(R.id.track_list)).getAdapter().getItem(0));
    }

    private void rename(String name) {
        act(0, R.id.cnt_mnu_rename);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void historyDeletesATrack() throws Exception {
        write("running_a.csv", CLIMB);
        launch();
        openHistory();
        act(0, R.id.cnt_mnu_delete);
        assertFalse(new File(app.getFilesDir(), "running_a.csv").exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.track_list)).getAdapter().getCount());
    }

    @Test
    public void historyLoadsATrackToTheMap() throws Exception {
        write("running_climb.csv", CLIMB);
        launch();
        openHistory();
        act(0, R.id.cnt_mnu_load_to_map);

        List<LatLng> line = activity.mPolyline.getPoints();
        assertEquals(7, line.size());
        assertEquals(50.0009, line.get(1).latitude, 1e-4);
        assertEquals(8.0, line.get(1).longitude, 1e-4);
        assertEquals(50.0054, activity.mMap.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void historyRefusesActionsWhileATrackIsUnsavedOrNoneIsSelected() throws Exception {
        write("running_a.csv", CLIMB);
        launch();
        TrackHistoryFragment history = openHistory();
        history.delete_item();
        assertEquals(app.getString(R.string.no_track_selected), ShadowToast.getTextOfLatestToast());

        activity.getSupportFragmentManager().popBackStack();
        idle();
        click(R.id.startBtn);
        fix(5, 100);
        openHistory();
        for (int action : new int[] {R.id.cnt_mnu_load_stats, R.id.cnt_mnu_rename, R.id.cnt_mnu_delete, R.id.cnt_mnu_load_to_map}) {
            ShadowToast.reset();
            act(0, action);
            assertEquals(app.getString(R.string.stop_tracking), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(new File(app.getFilesDir(), "running_a.csv").exists());
    }

    @Test
    public void disableAdsStartsThePurchaseWhichStaysUnpaid() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_disable_ads);
        idle();
        click(R.id.btn_disableads);
        assertFalse(activity.bp.isPurchased("ecosport.disableads"));
    }

    @Test
    public void theMapFollowsTheTrackBeingRecorded() throws Exception {
        write("running_climb.csv", CLIMB);
        launch();
        openHistory();
        act(0, R.id.cnt_mnu_load_to_map);
        activity.getSupportFragmentManager().popBackStack();
        idle();

        click(R.id.startBtn);
        fix(5, 100);
        fix(5, 100);
        List<LatLng> line = activity.mPolyline.getPoints();
        assertEquals(2, line.size());
        assertEquals(50.0009, line.get(1).latitude, 1e-6);
    }
}
