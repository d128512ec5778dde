package de.garnovik.ecosport_2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The Actual Tracking Fragment. Gets Location Updates and stores them internally. Passes
 * up relevant information to trigger view changes e.g. indicator background changes and
 * provides internal status values for eg elapsed time, distance, speed, ...
 */
@SuppressLint("NewApi")
public class GpsTrackerFragment extends Fragment
		implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener,
		GpsStatus.Listener{
	// fragments have to be loosely coupled -> one interface to rule the parents
	private TrackerCallbacks mCallbacks;
	private TrackerCallbacks mainActCallbacks;
	private GpsStatus mStatus;
	private LocationManager mLocationManager;

	protected static final String TAG = "eco-sport-tracker"; //logging tag
	protected LocationRequest startLocationRequest; //initial request
	private Location mCurrentLocation;

	private MainViewFragment mainViewFragment;
	private LocationFragment googleMapFragment;

	protected PendingIntent singleUpdatePI;

	/**
	 * Google Api Client Entry Point
	 */
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Location Data Entry Point
	 */
	public FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
	/**
	 * API Client Location Configuration
	 */
	protected LocationRequest mLocationRequest; //main tracking request

	private String language;
	private long minTime = 0; //LocationRequest/Manager
	private long minDist = 0; //LocationRequest/Manager

	/**
	 * Distance covered during this tracking session
	 */
	protected float dist;
	/**
	 * Altitude difference covered during this tracking session
	 */
	protected float altitudeDist;
	/**
	 * Last Speed received from GPS
	 */
	protected float speed;
	/**
	 * Avg Speed during this tracking session in m/sec
	 */
	protected float avgSpeed;
	/**
	 * Max Speed reachead during this tracking session
	 */
	protected float maxSpeed;
	/**
	 * Flag if the fragment is currently tracking
	 */
	private boolean tracking;
	/**
	 * Flag if the fragment has paused the tracking (registered service is still running)
	 */
	private boolean paused;
	/**
	 * Flag if the current track has been saved
	 */
	private boolean trackSaved;
	/**
	 * Keep the Data currently collected during this session
	 */
	protected LinkedList<ArrayList<Location>> mTrack;
	/**
	 * Last Time used to identify the beginning of tracking session
	 */
	private long startTime;
	/**
	 * Last Location at which measurement was done for calulating altitude
	 */
	protected Location lastAltitudeMeasurePoint;
	/**
	 * Timer state and elapsed time of the tracking session
	 */
	private boolean timerPaused;
	private long elapsedTime;
	private long minperdistance;
	/**
	 * 0 until the client connects, 1 once connected without a fix, 3 after the first GPS fix.
	 */
	private int gpsStatus;

	// last loaded coordinates for the map
	private float lLongitude;
	private float lLatitude;
	protected ArrayList<LatLng> coordList = new ArrayList<LatLng>();


	// Code for Permission
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

	// Keys for storing activity state in the Bundle.
	protected final static String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
	protected final static String LOCATION_KEY = "location-key";
	protected final static String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

	protected Boolean mRequestingLocationUpdates;
	/**
	 * Time at which the location was last updated.
	 */
	protected String mLastUpdateTime;

	protected Activity EcoTracker;


	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "Connected to GoogleApiClient");
		// Once a fix exists (status 3), reconnecting skips the warm-up request and keeps the
		// status at 3.
		if (gpsStatus != 3) {
			gpsStatus = 1;
			mCallbacks.onGpsStatusChange(gpsStatus);
			startLocationRequest = new LocationRequest();
			// 500 ms warm-up request, separate from the tracking request, so the receiver gets a
			// first fix quickly.
			startLocationRequest.setInterval(500);
			startLocationRequest.setFastestInterval(500);
			startLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			requestgpsrights(1);
		}
		// Set again from the saved state, so updates that were running before re-creation are
		// registered again on connect.
		if (mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection to Google Play services was lost for some reason. We call connect() to
		// attempt to re-establish the connection.
		Log.i(TAG, "Connection suspended");
		mGoogleApiClient.connect();
	}

	// 1: initial request, 2: gps status listener, 3: tracking request
	public void requestgpsrights(int right){
		// Without the permission, only the permission dialog is shown; the requested registration
		// does not happen and the caller must call again.
		int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
		if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_CODE_ASK_PERMISSIONS);
		}else{
			if (right ==1) {
				fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, startLocationRequest, this);
			}else if (right ==2){
				mLocationManager.addGpsStatusListener(this);
			}else if (right ==3){
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}

		}
	}

	@Override
	public void onLocationChanged(Location location) {

		final SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("SimpleGpsTracker", Context.MODE_PRIVATE);

		// The references are fetched on every fix because onDetach nulls them.
		mCallbacks = (TrackerCallbacks) getActivity().getSupportFragmentManager().findFragmentByTag("main_view");
		mainActCallbacks = (TrackerCallbacks) getActivity();


		mCurrentLocation = location;


		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		// Fixes that arrive while paused or stopped update mCurrentLocation but are not recorded.
		if (tracking) {
			// Accuracy limit in metres. For a setting below 4 it is 15 + 6 * setting (setting 3
			// gives 33 m); from 4 up it is 15 * setting (setting 4 gives 60 m).
			if (mCurrentLocation.getAccuracy() < (15+ (mSharedPreferences.getInt("accuracy",3)*6)) && mSharedPreferences.getInt("accuracy",3) < 4) {
				addToTrack(mCurrentLocation);
				mCallbacks.onLocationChange(mCurrentLocation);
				mainActCallbacks.onLocationChange(mCurrentLocation);
			}else if(mCurrentLocation.getAccuracy() < (15*mSharedPreferences.getInt("accuracy",3)) && mSharedPreferences.getInt("accuracy",3) >= 4){
				addToTrack(mCurrentLocation);
				mCallbacks.onLocationChange(mCurrentLocation);
				mainActCallbacks.onLocationChange(mCurrentLocation);
			}
		}
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Refer to the javadoc for ConnectionResult to see what error codes might be returned
		// in onConnectionFailed.
		Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

	}

	@Override
	public void onGpsStatusChanged(int event) {
		// Passing the previous status lets the manager refill that object instead of allocating a
		// new one.
		mStatus = mLocationManager.getGpsStatus(mStatus);
		mCallbacks = (TrackerCallbacks) getActivity().getSupportFragmentManager().findFragmentByTag("main_view");

		switch (event) {

			// Only the first fix changes the status; later satellite events are ignored.
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Log.d(TAG,"GPS fix gotten");
				gpsStatus = 3;
				mCallbacks.onGpsStatusChange(gpsStatus);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getActivity().getSharedPreferences("eco_tracker", Context.MODE_PRIVATE);
		language = preferences.getString("locale", null);
		if (language == null) {
			language = Locale.getDefault().getLanguage();
		}

		// Must be false before the bundle is read, which may set it to true.
		mRequestingLocationUpdates = false;
		mLastUpdateTime = "";


		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// mLocationManager must be assigned first, because the status listener is registered on
		// it.
		requestgpsrights(2);
		mCallbacks = (TrackerCallbacks) getActivity().getSupportFragmentManager().findFragmentByTag("main_view");
		mainActCallbacks = (TrackerCallbacks) getActivity();


		mTrack = new LinkedList<>();
		// With an empty track there is nothing to lose, so loading a file is allowed.
		trackSaved = true;


		//Update Values from Bundle if any
		updateValuesFromBundle(savedInstanceState);

		//building the GoogleAPIClient and connecting it
		buildGoogleApiClient();
		// connect() needs the client that buildGoogleApiClient() created. onConnected then
		// receives the result.
		mGoogleApiClient.connect();

	}

	private void updateValuesFromBundle(Bundle savedInstanceState) {
		Log.i(TAG, "Updating values from bundle");
		if (savedInstanceState != null) {
			// Update the value of mRequestingLocationUpdates from the Bundle.
			if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
				mRequestingLocationUpdates = savedInstanceState.getBoolean(
						REQUESTING_LOCATION_UPDATES_KEY);
			}

			// Update the value of mCurrentLocation from the Bundle.
			if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
				mCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
			}

			// Update the value of mLastUpdateTime from the Bundle.
			if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
				mLastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
			}

		}
	}
	/**
	 * Builds Google Play Client, links it to the callbacks of this fragment and
	 * creates the location request.
	 */
	protected synchronized void buildGoogleApiClient() {
		EcoTracker = getActivity();
		Log.i(TAG, "Building GoogleApiClient");
		mGoogleApiClient = new GoogleApiClient.Builder(EcoTracker)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		createLocationRequest();
	}

	/**
	 * Handle actual request settings
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// A fix is delivered only after a move of at least 13 m.
		mLocationRequest.setSmallestDisplacement(13); //m
		// With the default setting 3, minTime is 3250 ms. That gives an interval of 6500 ms, a max
		// wait of 9750 ms and a fastest interval of 3250 ms.
		mLocationRequest.setInterval(minTime*2);
		mLocationRequest.setMaxWaitTime(minTime*3);
		mLocationRequest.setFastestInterval(minTime);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	/*
 * Resets the tracking state and derives minTime from the accuracy preference.
 */
	@Override
	public void onAttach(Context context){
		super.onAttach(context);

		tracking = false;
		paused = false;
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("SimpleGpsTracker", Context.MODE_PRIVATE);
		// Setting 3 (the default) gives 1000 + 750 * 3 = 3250 ms. This must run before
		// createLocationRequest reads minTime.
		minTime = 1000+(750*mSharedPreferences.getInt("accuracy",3));//LocationRequest/Manager

	}

/*
 * Adds a location point to the current track list plus calculates and updates
 * class-level attributes for distance, speed, etc. Calculates only the distance
 * but not the average speed. (this is calculated before updating the view)
 * @param location the location
 */

	protected void addToTrack(Location location) {

		// Requires a segment in mTrack, because peekLast() on an empty list returns null. start,
		// resume and the loaders add one first.
		if (!mTrack.peekLast().isEmpty()) {
			float altitudeDistToLast;
			if (lastAltitudeMeasurePoint != null){
				// The first fixes of a segment are skipped: while the segment holds fewer than five
				// points, only the reference point moves.
				if (mTrack.peekLast().size()<5){
					lastAltitudeMeasurePoint = location;
				}else{
					altitudeDistToLast = (float) (lastAltitudeMeasurePoint.getAltitude() - location.getAltitude());
					altitudeDist = altitudeDist + Math.abs(altitudeDistToLast);
					lastAltitudeMeasurePoint = location;
				}
			}else{
				lastAltitudeMeasurePoint = location;
			}
			// Distance is measured only within the last segment, so the gap across a pause is
			// never counted.
			float distToLast = this.mTrack.peekLast().get(mTrack.peekLast().size() - 1).distanceTo(location);
			this.mTrack.peekLast().add(location);
			dist = dist + distToLast;

		} else {
			this.mTrack.peekLast().add(location);
			// The first point of a segment gets no distance. Altitude summing starts from the
			// segment's second point.
			lastAltitudeMeasurePoint = null;
		}
		// m/s to km/h; 5 m/s gives 18 km/h. maxSpeed is therefore also in km/h.
		speed = location.getSpeed() * 3.6f;
		if (speed > this.maxSpeed) {
			this.maxSpeed = speed;
		}
	}

	/*
 * (non-Javadoc)
 * @see android.app.Fragment#onDetach()
 * stops the location updates and drops the callback references.
 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(getClass().toString(), "detached");
		mCallbacks = null; // => prevents activity leaks

		mainActCallbacks = null;
		// Removing updates needs a connected client.
		if (mGoogleApiClient.isConnected()) {
			stopLocationUpdates();
		}
		mGoogleApiClient.disconnect();
		mLocationManager.removeGpsStatusListener(this);
	}

	/**
	 * @param minTime   in ms
	 */
	public void setMinTime(long minTime) {
		this.minTime = minTime;
		// The request is built from minTime, so a new value takes effect only when updates are
		// re-registered.
		if (this.isTracking() || this.isPaused()) {
			stopLocationUpdates();
			startLocationUpdates();
		}
	}

	public void start() {
		// Without a connected client, nothing is reset and only a toast is shown.
		if (mGoogleApiClient.isConnected()) {
			mCallbacks.onGpsStatusChange(gpsStatus);
			Log.d("mintime and dist", String.valueOf(minTime) + ", " + String.valueOf(minDist));
			mTrack.add(new ArrayList<Location>());
			trackSaved = false;
			dist = 0;
			altitudeDist = 0;
			speed = 0;
			maxSpeed = 0;
			elapsedTime = 0;
			minperdistance = 0;
			avgSpeed = 0;
			timerPaused = false;
			tracking = true;
			startTime = System.currentTimeMillis();
			//keep the callback mechanism central to forward it also to the current activity
			mCallbacks.onStartTracking();
			mainActCallbacks.onStartTracking();

			// Updates are registered only while the flag is false. A second start reuses the
			// running registration.
			if (!mRequestingLocationUpdates) {
				mRequestingLocationUpdates = true;
				startLocationUpdates();
			}

		} else {
			Toast.makeText(getActivity(), R.string.googleapinotconnected, Toast.LENGTH_SHORT).show();
		}


	}
	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	protected void startLocationUpdates() {
		createLocationRequest();
		requestgpsrights(3);
	}

	/**
	 * Removes location updates from the FusedLocationApi.
	 *
	 */
	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);

	}

	/*
 * resumes Tracking after a stop ( Pause at the moment) and updates the
 * class-level attributes (state of tracking, etc.). Tracking and pause
 * are modelled as ground states.
 */
	public void resume() {
		Log.d("mintime and dist", String.valueOf(minTime) + ", " + String.valueOf(minDist));
		mCallbacks.onGpsStatusChange(gpsStatus);

		// A new segment keeps the paused gap out of distance and elapsed time.
		mTrack.add(new ArrayList<Location>());
		// Moving the start back by the elapsed time continues the clock. With 60000 ms elapsed,
		// startTime is set 60 s before now.
		startTime = System.currentTimeMillis() - elapsedTime;
		tracking = true;
		paused = false;

		//keep the callback mechanism central to forward it also to the current activity
		mCallbacks.onResumeTracking();
		if (mGoogleApiClient.isConnected()) {
			if (mRequestingLocationUpdates) {
				startLocationUpdates();
			}

		}
	}

	/*
 * pause the tracking by cancelling the ground states. This does not stop the
 * registered update service or any (sub-)process.
 */
	public void pause() {
		mCallbacks.onGpsStatusChange(gpsStatus);
		// Location updates keep arriving; onLocationChanged drops them while tracking is false.
		tracking = false;
		paused = true;
		setElapsedTime(System.currentTimeMillis() - startTime);
		//keep the callback mechanism central to forward it also to the current activity
		mCallbacks.onPauseTracking();

	}

	/*
 * Ends the process of tracking with the ground state and clears the track.
 */
	public void stop() {
		mCallbacks.onGpsStatusChange(gpsStatus);
		tracking = false;
		paused = false;
		mCallbacks.onStopTracking();
		// The updates are removed with the flag; the next start registers them again.
		mTrack.clear();
		trackSaved = true;
		if (mRequestingLocationUpdates) {
			mRequestingLocationUpdates = false;
			stopLocationUpdates();
		}
	}
	public void stopLocate() {
		if (mRequestingLocationUpdates) {
			mRequestingLocationUpdates = false;
			stopLocationUpdates();
		}
	}
	//GETTERS
	/*
 * Flag to check for current trackingState.
 *
 * @return
 */

	public boolean isTracking() {
		return tracking;
	}
	//Returns the current elapsed time. Requires isTracking()==true
	public long getElapsedTime() {
		// When not tracking, this returns the value frozen by pause().
		if (tracking) {
			if (!timerPaused) {
				setElapsedTime(System.currentTimeMillis() - startTime);
			}
		}
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public LinkedList<ArrayList<Location>> getTrack() {
		return mTrack;
	}

	public boolean isPaused() {
		return paused;
	}

	public float getAvgKmh() {
		if (elapsedTime > 0) {
			// m * 1000 / ms gives m/s. For 1500 m in 600000 ms, that is 2.5 m/s, or 9 km/h. With
			// no elapsed time, the previous value is kept.
			avgSpeed = ((this.dist * 1000) / elapsedTime);//because dist is in metre and elapsedTime in ms
		}
		return (float) (avgSpeed * 3.6);
	}


	public float getSpeed() {
		return speed;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public float getDist() {
		return dist;
	}

	public long getMinPerDistance() {
		if (elapsedTime > 0 && (long) dist > 0) {
			// Gives ms per km with integer division before the multiply. 600000 ms over 1500 m
			// gives 400 * 1000 = 400000. Under 1 m, the value stays at its last result.
			minperdistance = (elapsedTime / (long) dist) * 1000;
		}
		return minperdistance;
	}

	public float getAltitudeDist() {
		return altitudeDist;
	}

	public boolean isSaved() {
		// An empty track always counts as saved.
		return mTrack.isEmpty() || trackSaved;
	}

	/**
	 * Gets the track information from the saved files and restores the attributes of the tracking: should be used
	 * when a formerly recorded track (including metadata) should be recalled.
	 *
	 * @param fname the file name of the track to load
	 */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void loadTrack(String fname) {
		// Refused while an unsaved session exists, so it is not overwritten.
		if (!trackSaved) {
			Toast.makeText(getActivity(), " press Stop to save Track first!", Toast.LENGTH_SHORT).show();
		} else {

			mTrack.clear();
			Location currentLocation;
			dist = 0;
			altitudeDist = 0;
			speed = 0;
			maxSpeed = 0;
			elapsedTime = 0;
			avgSpeed = 0;


			File trackFile = new File(getActivity().getFilesDir(), fname);
			if (trackFile.exists()) {
				Log.d("GpsTrackerFragment", trackFile.getName() + " exists!");
			}

			try {
				BufferedReader br = new BufferedReader(new FileReader(trackFile));
				String line;
				mTrack.add(new ArrayList<Location>());

				while ((line = br.readLine()) != null) {
					Log.d("filecontent", line);

					// A marker does not open a new segment while the current one is still empty,
					// so no empty segments build up.
					if (line.contains("new Segment") && !mTrack.peekLast().isEmpty()) {
						mTrack.add(new ArrayList<Location>());


					} else if (line.contains("Timestamp")) {
						//header skipping
						Log.d("filecontent", "header detected");


					} else {
						currentLocation = new Location(LocationManager.GPS_PROVIDER);
						String[] data = line.split(", ");
						// Expected fields: time, longitude, latitude, altitude, accuracy, speed.
						// Any line with a different count is skipped.
						if (data.length == 6) {
							currentLocation.setTime(Long.parseLong(data[0]));
							currentLocation.setLongitude(Float.parseFloat(data[1]));
							currentLocation.setLatitude(Float.parseFloat(data[2]));
							currentLocation.setAltitude(Float.parseFloat(data[3]));
							currentLocation.setAccuracy(Float.parseFloat(data[4]));
							currentLocation.setSpeed(Float.parseFloat(data[5]));

							// Going through addToTrack rebuilds distance, altitude and max speed
							// the same way as live tracking.
							addToTrack(currentLocation);


						} else {
							Log.d("filecontent", "line not matching, " + String.valueOf(data.length) + " items in dataarray");
						}

					}
				}
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//calculate elapsed time at this point, to get correct avgSpeed
			calculateStats();


			mCallbacks.onTrackLoaded();

			Toast.makeText(getActivity(), fname + " loaded", Toast.LENGTH_LONG).show();
			trackSaved = true;
		}
	}
	private void calculateStats(){
		// Sums each segment's first-to-last time span, so pauses between segments are excluded.
		// Spans of 0–60 s and 120–180 s give 120000 ms.
		elapsedTime = 0;  //note, that there will be an offset compared to GpsLocations (if there is no acuracy exclusion)
		for (ArrayList<Location> segment : mTrack) {
			if (!segment.isEmpty()) {
				elapsedTime += (segment.get(segment.size() - 1).getTime() - segment.get(0).getTime());
			}
		}
		if (elapsedTime > 0) {
			avgSpeed = ((this.dist * 1000) / elapsedTime);//because dist is in metre and elapsedTime in ms
		}
	}
	public int getGpsStatus() {
		return gpsStatus;
	}

	/**
	 * Callback interface through which the fragment can report the task's
	 * progress and completion status back to its parent (and from there to its parent).
	 */
	public interface TrackerCallbacks {
		void onLocationChange(Location location);

		void onStartTracking();

		void onPauseTracking();

		void onResumeTracking();

		void onStopTracking();

		void onTrackLoaded();

		void onGpsStatusChange(int s);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These keys are read back by updateValuesFromBundle.
		savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
		savedInstanceState.putParcelable(LOCATION_KEY, mCurrentLocation);
		savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, mLastUpdateTime);

		super.onSaveInstanceState(savedInstanceState);
	}

	//data tracker loader based upon loadTrack
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void loadTrackToMap(String fname) {

		if (!trackSaved) {
			Toast.makeText(getActivity(), " press Stop to save Track first!", Toast.LENGTH_SHORT).show();
		} else {

			mTrack.clear();

			dist = 0;
			altitudeDist = 0;
			speed = 0;
			maxSpeed = 0;
			elapsedTime = 0;
			avgSpeed = 0;


			File trackFile = new File(getActivity().getFilesDir(), fname);
			if (trackFile.exists()) {
				Log.d("GpsTrackerFragment", trackFile.getName() + " exists!");
			}
			try {
				//replace the polyline of the previous track on the map
				((EcoTrackerActivity) getActivity()).polyRemove();
				((EcoTrackerActivity) getActivity()).makeMapPolyline();

				// Cleared so the new polyline holds only this file's points.
				if (coordList != null){
			    	coordList.clear();
				}
				BufferedReader br = new BufferedReader(new FileReader(trackFile));
				String line;
				mTrack.add(new ArrayList<Location>());

				while ((line = br.readLine()) != null) {
					Log.d("filecontent", line);

					// Points are never added to mTrack here, so this branch never opens a segment.
					// The stats from calculateStats stay zero.
					if (line.contains("new Segment") && !mTrack.peekLast().isEmpty()) {
						mTrack.add(new ArrayList<Location>());


					} else if (line.contains("Timestamp")) {
						//header skipping
						Log.d("filecontent", "header detected");


					} else {
						String[] data = line.split(", ");
						if (data.length == 6) {
							lLongitude = Float.parseFloat(data[1]);
							lLatitude = Float.parseFloat(data[2]);


							// The file stores longitude before latitude, but LatLng takes latitude
							// first.
							coordList.add(new LatLng(lLatitude,lLongitude)); //adding coordinates of every new location

						} else {
							Log.d("filecontent", "line not matching, " + String.valueOf(data.length) + " items in dataarray");
						}

					}
				}
				br.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//keep same functionality between GPS and Google.
			calculateStats();

			((EcoTrackerActivity) getActivity()).makeMapCamera(lLatitude, lLongitude);
			((EcoTrackerActivity) getActivity()).makeNewLocations(coordList);

			mCallbacks.onTrackLoaded();

			Toast.makeText(getActivity(), fname + " loaded", Toast.LENGTH_LONG).show();
			trackSaved = true;
		}
	}
}
