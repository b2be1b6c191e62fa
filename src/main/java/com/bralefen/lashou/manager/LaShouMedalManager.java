package com.bralefen.lashou.manager;

import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.network.download.MultiDownloadManager;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

/**
 * The medals' pictures: pngs named by their version.
 */
public class LaShouMedalManager extends LaShouDownloader {
    private static final LaShouMedalManager INSTANCE = new LaShouMedalManager();

    public static LaShouMedalManager getInstance() {
        return INSTANCE;
    }

    @Override
    String getDir() {
        return FileUtilsLite.getMedalDir();
    }

    @Override
    File getTarget(String ver) {
        return new File(getDir() + ver + ".png");
    }

    /** Downloads the picture unless it is there; preload: as part of the preload chain. */
    public void download(EquipmentEffectBean bean, MultiDownloadManager.MultiDownloadListener listener, boolean preload) {
        downloadFile(bean, listener, preload, false);
    }
}
