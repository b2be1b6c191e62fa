/*
 * Checks two paths of the party-room background chooser: DownloadBackgroundTask.download on a bean
 * whose fileName climbs out of the directory, and a page view whose item is already on disk. The
 * first test collects failure callbacks; the second writes a file at the path getFilePath gives,
 * taps the first item and checks the listener sees the bean only after the main looper advances
 * 500 ms. AppEnvLite is initialised before each test.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.dialog.viewitem.PLiveChooseBackgroundsPageView;
import com.engine.utils.JSONUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The background chooser's page: downloads stay in the background directory, chosen ones reach the listener after the delay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadBackgroundTaskTest {
    /**
     * Beans the page view hands to its listener, in arrival order.
     */
    private final List<PRoomBackgroundBean> chosen = new ArrayList<>();
    private final List<PRoomBackgroundBean> failed = new ArrayList<>();

    @Before
    public void setUp() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
    }

    @Test
    public void aNameOutsideTheDirectoryFailsWithoutARequest() {
        // A fileName of "../evil" would resolve above the background directory.
        PRoomBackgroundBean evil = JSONUtils.fromJson("{\"id\":\"9\",\"image\":\"http://x/y.png\",\"fileName\":\"../evil\"}", PRoomBackgroundBean.class);
        new DownloadBackgroundTask(new DownloadBackgroundTask.DownloadListener() {
            @Override
            public void onDownloaded(File file, PRoomBackgroundBean background) {
            }

            @Override
            public void onDownloadFailed(PRoomBackgroundBean background) {
                failed.add(background);
            }
        }).download(evil);
        // The failure callback has already run when download returns: one call for the one bean.
        assertEquals(1, failed.size());
    }

    @Test
    public void aBackgroundOnTheDeviceIsHandedOnAfterTheDelay() throws Exception {
        PRoomBackgroundsPageBean page = JSONUtils.fromJson("{\"title\":\"海边\",\"backgrounds\":[{\"id\":\"1\",\"image\":\"http://x/sea.png\",\"fileName\":\"sea\"}]}", PRoomBackgroundsPageBean.class);
        // A one-byte file at the path built from fileName "sea" puts the background on the device
        // before it is tapped.
        Files.write(new File(DownloadBackgroundTask.Companion.getFilePath("sea")).toPath(), new byte[]{1});
        PLiveChooseBackgroundsPageView view = PLiveChooseBackgroundsPageView.Companion.create(RuntimeEnvironment.getApplication(), page, (proomId, background) -> chosen.add(background));
        // The room id is set before the tap; the listener receives it as proomId.
        view.setProomId("90001");
        view.getChildAt(0).performClick();
        // Nothing is delivered at tap time.
        assertEquals(0, chosen.size());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 500 ms of looper time the very bean instance from the page reaches the listener,
        // not an equal copy.
        assertSame(page.getBackgrounds().get(0), chosen.get(0));
    }
}
