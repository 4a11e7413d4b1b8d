/*
 * Keeps a set of card listeners and calls cardClick on each one when notifyListeners runs. Being a
 * HashSet, it ignores a second registration of the same listener and calls them in no fixed order.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import java.util.HashSet;
import java.util.Set;

public class CardClickListeners {
    private Set<CardClickListener> listeners = new HashSet<>();

    public void addListeners(CardClickListener listener){
        listeners.add(listener);
    }

    public void removeListeners(CardClickListener listener){
        listeners.remove(listener);
    }

    public void notifyListeners(){
        for(CardClickListener listener : listeners){
            listener.cardClick();
        }
    }

    public interface CardClickListener{
        void cardClick();
    }


}
