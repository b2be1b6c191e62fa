package com.bralefen.lashou.manager;

import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.network.download.MultiDownloadManager;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

/**
 * The mounts' entrance effects: zips unpacked into a folder named by their version.
 */
public class LaShouMountManager extends LaShouDownloader {
    private static final LaShouMountManager INSTANCE = new LaShouMountManager();

    public static LaShouMountManager getInstance() {
        return INSTANCE;
    }

    @Override
    String getDir() {
        return FileUtilsLite.getMountDir();
    }

    @Override
    File getTarget(String ver) {
        return new File(getDir() + ver);
    }

    @Override
    boolean onDownloaded(EquipmentEffectBean bean, File file) {
        return FileUtilsLite.unzip(file.getPath(), getDir() + bean.ver);
    }

    /** Downloads (force: again) the effect; preload: as part of the preload chain. */
    public void download(EquipmentEffectBean bean, MultiDownloadManager.MultiDownloadListener listener, boolean preload, boolean force) {
        downloadFile(bean, listener, preload, force);
    }
}
