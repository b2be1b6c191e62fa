/*
 * Broadcasts GiftEvent objects synchronously to registered observers held in a copy-on-write list,
 * which lets observers add or remove themselves during a broadcast. The destroy method drops every
 * registration.
 */
package com.bralefen.giftnew.observer;

import java.util.concurrent.CopyOnWriteArrayList;

public class GiftEventCenter implements GiftEventSubject {

    /**
     * Iteration works on a snapshot, so changes made during notifyObservers take effect only from
     * the next broadcast. Duplicates are allowed, and an observer added twice is called twice per
     * event.
     */
    private final CopyOnWriteArrayList<GiftEventObserver> observers = new CopyOnWriteArrayList();

    @Override
    public void addObserver(GiftEventObserver observer) {
        observers.add(observer);
    }

    @Override
    public void notifyObservers(GiftEvent event) {
        for (GiftEventObserver observer : observers) {
            observer.onGiftEvent(event);
        }
    }

    @Override
    public void removeObserver(GiftEventObserver observer) {
        // The list's remove deletes only the first occurrence, so an observer added twice stays
        // registered once.
        final int indexOf = observers.indexOf(observer);
        if (indexOf >= 0) {
            observers.remove(observer);
        }
    }

    @Override
    public void destroy() {
        observers.clear();
    }

}
