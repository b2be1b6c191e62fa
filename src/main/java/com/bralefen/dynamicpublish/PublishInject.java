package com.bralefen.dynamicpublish;

/**
 * Holds what the app hands the publish feature.
 */
public class PublishInject {
    public static final PublishInject instance = new PublishInject();

    private PublishRouter publishRouter;

    public void setPublishRouter(PublishRouter router) {
        publishRouter = router;
    }
}
