package com.bralefen.push.core;

/**
 * Watches a push channel's start-up (handed to the push agents).
 */
public interface PushInitObserver {
}
