/*
 * Wraps one Individual, created at construction so a new Payload's getter returns an object.
 */
package com.quavaza.kampuskart;

import com.quavaza.kampuskart.kisiBilgileri.Individual;

public class Payload {
    private Individual Individual = new Individual();

    public Individual getIndividual() {
        return Individual;
    }
}
