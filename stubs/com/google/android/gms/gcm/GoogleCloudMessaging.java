/*
 * Stand-in for Google Cloud Messaging's client, which no registry serves. There is no push
 * service here: register hands out a new random token, as GCM does for a new registration.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("No sender id");
        }
        return UUID.randomUUID().toString();
    }
}
