package com.bralefen.router;

import com.bralefen.dynamicpublish.PublishRouter;

/**
 * The app's page routes for the publish feature.
 */
public class PublishRouterImpl implements PublishRouter {
}
