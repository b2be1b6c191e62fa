package com.bralefen.lashou.manager;

import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.network.download.MultiDownloadManager;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

/**
 * The borders' pictures: pngs named by their version.
 */
public class LaShouBorderManager extends LaShouDownloader {
    private static final LaShouBorderManager INSTANCE = new LaShouBorderManager();

    public static LaShouBorderManager getInstance() {
        return INSTANCE;
    }

    @Override
    String getDir() {
        return FileUtilsLite.getBorderDir();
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
