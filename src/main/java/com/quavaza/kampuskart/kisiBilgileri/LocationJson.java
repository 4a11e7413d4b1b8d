/*
 * Envelope for the last-location reply that MapsActivity parses with Gson: an ErrorCode, a Message
 * and a nested Payload with coordinates, elevation, an alert and their report times.
 */
package com.quavaza.kampuskart.kisiBilgileri;

public class LocationJson {

    private String ErrorCode;
    private String Message;
    /**
     * Starts as an empty Payload, so getPayload is non-null when the reply omits that key. Its
     * fields then stay null.
     */
    private Payload Payload = new Payload();

    public String getErrorCode() {
        return ErrorCode;
    }
    public String getMessage() {
        return Message;
    }
    public Payload getPayload() {
        return Payload;
    }

    public class Payload {

        private String Alert;
        private String LastAlertReportedTime;
        /**
         * Boxed Doubles stay null when a coordinate is absent; MapsActivity checks both
         * coordinates before using them.
         */
        private Double Longitude;
        private Double Latitude;
        private Double Elevation;
        private String LastLocationReportedTime;


        public String getAlert() { return Alert;}
        public String getLastAlertReportedTime() {
            return LastAlertReportedTime;
        }
        public Double getLongitude() {
            return Longitude;
        }
        public Double getLatitude() {
            return Latitude;
        }
        public Double getElevation() {
            return Elevation;
        }
        public String getLastLocationReportedTime() {
            return LastLocationReportedTime;
        }
    }
}
