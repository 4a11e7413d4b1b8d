/*
 * Shows one tracked position on a Google map and refreshes it from the server every minute while
 * the screen is in the foreground. onCreate reads the starting coordinates and report time from
 * the launching intent and requests the map. onMapReady places a single marker there, titled with
 * the reformatted time. onResume starts a timer whose ticks move to the UI thread and call
 * getLocationInfo. That method parses the Volley reply with Gson into LocationJson and, when the
 * reply succeeds, moves the same marker through updateMap. onPause and onDestroy cancel the timer.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.quavaza.kampuskart.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import volley.AppController;

@SuppressWarnings("ALL")
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady. updateMap uses it together with marker, so a map update needs the map to
     * be ready first.
     */
    private GoogleMap mGoogleMap;
    /**
     * Recreated on every onResume because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timerLoopScan;

    /**
     * Latest known position: first taken from the intent extras, then replaced by server replies.
     */
    private Double mLatitude, mLongitude;
    private  Marker marker;
    /**
     * Raw report time in the yyyy-MM-dd HH:mm:ss form that convertDate expects.
     */
    private String mLastLocationTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, so the marker starts at 0,0 until a reply moves it.
        mLatitude = getIntent().getDoubleExtra("Latitude", 0 );
        mLongitude = getIntent().getDoubleExtra("Longitude", 0 );
        mLastLocationTime = getIntent().getStringExtra("lastLocationTime");



        // Replaces the standard title, home icon and logo with the custom map_action_bar view.
        final ActionBar ab = getActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.map_action_bar);

        // The back button is part of the custom action-bar view; it runs the normal back handling.
        ImageButton leftButton = (ImageButton) findViewById(R.id.leftBackButton);
        leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is created asynchronously; onMapReady runs once it can be used.
        mapFragment.getMapAsync(this);

    }
    /**
     * The support library's FragmentActivity builds the map's fragment tag only in the
     * three-argument factory, which newer platforms no longer call for fragment tags.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // The timer is still null if onResume never ran.
        if(timerLoopScan != null){
            timerLoopScan.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(timerLoopScan != null){
            timerLoopScan.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        setTimerForNetworkRequest();
        getLocationInfo();
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;


        // If a reply arrived before the map was ready, mLatitude and mLongitude already hold that
        // server position.
        LatLng location = new LatLng(mLatitude,mLongitude);

        // The marker title stays empty when no report time is known.
        String infoString = "";

        if(mLastLocationTime != null){
            // Reorders the date and drops the seconds: the day, month and year come first,
            // separated by dots, followed by hours and minutes.
            String resultDate = convertDate(mLastLocationTime,"yyyy-MM-dd HH:mm:ss","dd.MM.yyyy HH:mm");
            if(resultDate != null)
                infoString = resultDate;
        }

        marker = googleMap.addMarker(new MarkerOptions().position(location).title(infoString));
        marker.showInfoWindow();
        // Zoom level 18 gives a close, street-level view centred on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18));

    }

    /**
     * TimerTask runs on the timer's background thread. runOnUiThread is needed because the Volley
     * callback and updateMap touch the map and marker, which must be used on the main thread.
     */
    private void setTimerForNetworkRequest(){
        timerLoopScan = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLocationInfo();
                    }
                });
            }
        };
        // The first tick has zero delay; after that it repeats every 60000 ms, that is once a
        // minute.
        timerLoopScan.scheduleAtFixedRate(timerTask, 0, 60000);

    }
    /**
     * Sends a GET request, since the body is null, to the main_address resource plus the
     * last-location path. The request carries the AppController auth token as a query parameter
     * and is queued under the json_obj_req tag.
     */
    private void getLocationInfo(){
        String tag_json_obj = "json_obj_req";
        String url = getString(R.string.main_address) + "/Cardholder/ESenseiPhoneApp/GetLastLocationAndAlert" + "?authenticationToken="+ AppController.getInstance().getAuthKey();


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.d("VOLLEY", "MAP " + response.toString());

                try{
                    Gson gson = new Gson();
                    // Gson matches the reply's capitalized keys to LocationJson's field names.
                    LocationJson locationJson = gson.fromJson(response.toString(), LocationJson.class);

                    // Only ErrorCode "0" is acted on; any other code leaves the map unchanged.
                    // Putting the constant first means a null code cannot throw.
                    if("0".equals(locationJson.getErrorCode())){

                        // A reply without both coordinates keeps the last position, which a later
                        // onMapReady still needs.
                        if (locationJson.getPayload().getLatitude() != null && locationJson.getPayload().getLongitude() != null) {
                            mLatitude = locationJson.getPayload().getLatitude();
                            mLongitude = locationJson.getPayload().getLongitude();
                            mLastLocationTime = locationJson.getPayload().getLastLocationReportedTime();
                        }

                        // Only an exact 0,0 position is ignored.
                        if(mLatitude != null || mLongitude != null){
                            if(mLatitude != 0.0 || mLongitude != 0.0 ){
                                updateMap();
                            }
                        }

                    }

                }
                catch(Exception e){
                    // Any exception while parsing or updating is logged and dropped; the next
                    // timer tick tries again.
                    Log.d("VOLLEY", "Error");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the timer keeps asking once a minute.
                VolleyLog.d("VOLLEY", "Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }

    /**
     * Moves the existing marker instead of adding a new one, so the map keeps a single marker. The
     * title changes only when a report time is known. Calling showInfoWindow again shows the
     * current title.
     */
    private void updateMap(){
        LatLng location = new LatLng(mLatitude,mLongitude);
        marker.setPosition(location);
        if(mLastLocationTime != null){
            String resultDate = convertDate(mLastLocationTime,"yyyy-MM-dd HH:mm:ss","dd.MM.yyyy HH:mm");
            if(resultDate != null)
                marker.setTitle(resultDate);
        }
        marker.showInfoWindow();
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
    }

    @SuppressLint("SimpleDateFormat")
    private String convertDate(String data, String inputText, String resultText){
        // Both formats use the device's default time zone and locale, so converting does not shift
        // the hour.
        SimpleDateFormat input = new SimpleDateFormat(inputText);
        SimpleDateFormat output = new SimpleDateFormat(resultText);

        // If parsing fails, the current time is formatted instead, so the method always returns a
        // string.
        Date thisDate = new Date();
        try {
            thisDate = input.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String outputText = output .format(thisDate);

        return outputText;

    }
}
