/*
 * Runs on the IntentService's worker thread. It registers with GCM and stores the returned token
 * under nToken in the kampusKart preferences. It then records in the default preferences whether
 * that worked, and finally broadcasts REGISTRATION_COMPLETE locally, whatever the outcome.
 */
package com.quavaza.kampuskart;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Asks GCM for this device's push token and keeps it as "nToken", which the login and the
 * individual info requests send to the server as deviceToken.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = GoogleCloudMessaging.getInstance(this).register("YOUR_GCM_SENDER_ID");
            // commit writes to disk before returning, unlike the apply calls used for the flag, so
            // nToken is stored by the time onHandleIntent ends.
            getSharedPreferences("kampusKart", Context.MODE_PRIVATE).edit()
                    .putString("nToken", token).commit();
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any failure, including a failed register, sets the flag false and leaves whatever
            // nToken was stored before untouched.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Sent in both cases, so a listener must read SENT_TOKEN_TO_SERVER to tell success from
        // failure.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
