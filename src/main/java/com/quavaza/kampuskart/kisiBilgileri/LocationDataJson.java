/*
 * Location reply with a result count and a list of latitude and longitude pairs. The list starts
 * empty, so callers can iterate it when the key is missing. numResults is stored separately and
 * may not match the list size.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import java.util.ArrayList;
import java.util.List;

public class LocationDataJson {

    private Integer numResults;
    private List<Results> results = new ArrayList<>();

    public class Results {

        private Double latitude;
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }
        public Double getLongitude() {
            return longitude;
        }
    }
    public Integer getNumResults() {
        return numResults;
    }

    public List<Results> getResults() {
        return results;
    }

}
