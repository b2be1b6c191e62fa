package com.bralefen.fansgroup;

/**
 * Holds what the app hands the fans-group feature.
 */
public class InjectHelper {
    public static final InjectHelper instance = new InjectHelper();

    private FansGroupInterface fansGroupInterface;

    public void setFansGroupInterface(FansGroupInterface fansGroupInterface) {
        this.fansGroupInterface = fansGroupInterface;
    }
}
