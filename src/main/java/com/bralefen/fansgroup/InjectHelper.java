package com.bralefen.fansgroup;

/**
 * Holds what the app hands the fans-group feature.
 */
public class InjectHelper {
    public static final InjectHelper instance = new InjectHelper();

    private FansGroupInterface fansGroupInterface;

    /** Hands a fans-group page the service that loads its group's card, unless it was given one. */
    public static void inject(FansGroupFragment fragment) {
        if (fragment.getGroupInfoService() == null) {
            fragment.setGroupInfoService(ClubCardServiceImpl.INSTANCE);
        }
    }

    public void setFansGroupInterface(FansGroupInterface fansGroupInterface) {
        this.fansGroupInterface = fansGroupInterface;
    }
}
