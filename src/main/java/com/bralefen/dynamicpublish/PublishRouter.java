package com.bralefen.dynamicpublish;

/**
 * How the publish feature opens the app's pages; the app sets its own.
 */
public interface PublishRouter {
}
