/*
 * Every callback has an empty default body, so an implementer overrides only the outcomes it
 * handles.
 */
package com.bralefen.detail.Comment;

/**
 * Told of an opened red packet.
 */
public interface OpenShareRedPacketListener {
    default void onSuccess(String result) {
    }

    default void onFailure(String message) {
    }

    default void onOpenSuccessful(String tsId) {
    }

    default void onRedPacketFinished(String tsId) {
    }

}
