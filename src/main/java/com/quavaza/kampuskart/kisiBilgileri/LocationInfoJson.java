/*
 * Reply carrying a result count and a list of message strings. The list starts empty, so iterating
 * it is possible without a null check.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoJson {

    private Integer numResults;
    private List<Results> results = new ArrayList<>();

    public class Results {

        private String message;

        public String getMessage() {
            return message;
        }
    }
    public Integer getNumResults() {
        return numResults;
    }

    public List<Results> getResults() {
        return results;
    }

}
