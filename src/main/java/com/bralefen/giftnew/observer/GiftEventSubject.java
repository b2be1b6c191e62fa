package com.bralefen.giftnew.observer;

/**
 * What hands gift-panel events to its observers.
 */
public interface GiftEventSubject {
    void addObserver(GiftEventObserver observer);

    void notifyObservers(GiftEvent event);

    void removeObserver(GiftEventObserver observer);

    void destroy();
}
