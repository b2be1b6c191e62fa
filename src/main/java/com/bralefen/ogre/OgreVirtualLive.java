package com.bralefen.ogre;

import android.text.TextUtils;

import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.mediatools.ogre.MTOgreRoleCreator;
import com.mediatools.utils.MTFileUtils;

import java.io.File;

/**
 * The virtual live: a person's virtual image, in its wears and playing its action, shown by the renderer
 * in a scene of the virtual resources in place of the camera.
 */
public class OgreVirtualLive {
    private IVideoRenderViewInterface renderView;
    private boolean showing;

    public void setRenderView(IVideoRenderViewInterface view) {
        renderView = view;
    }

    /** Shows the person in the scene (a folder of the virtual resources); front 1 for the front camera. */
    public boolean show(VirtualPersonInfo person, String sceneName, int front) {
        if (renderView == null || person == null || TextUtils.isEmpty(person.imageId)) {
            return false;
        }
        String sceneDir = VirtualConfig.getResourceDir() + sceneName;
        MTOgreRoleCreator role = new MTOgreRoleCreator(person.imageId, person.imageStandard);
        if (person.listWears != null) {
            for (String wear : person.listWears) {
                role.add(wear);
            }
        }
        if (!TextUtils.isEmpty(person.imageAction)) {
            role.add(person.imageAction);
        }
        if (!MTFileUtils.writeFileString(sceneDir + File.separator + "role.json", role.getRoleInfo())) {
            return false;
        }
        showing = renderView.showVirtualLive(sceneDir, front == 1, new IGift3DBaseListener() {
            @Override
            public int onNotify(int type, int arg, String message) {
                // -66666: the renderer ended the scene; 4096: it failed.
                if (type == -66666 || type == 4096) {
                    showing = false;
                }
                return 0;
            }

            @Override
            public String onRequireMessage(int what, String message) {
                return null;
            }
        });
        return showing;
    }

    /** Ends the scene the renderer plays, letting it finish its frame. */
    public void stop() {
        if (showing && renderView != null) {
            renderView.stopVirtualLive(false);
        }
        showing = false;
    }

    /** The page stops: the scene ends at once. */
    public void onStop() {
        if (showing && renderView != null) {
            renderView.stopVirtualLive(true);
        }
        showing = false;
    }

    public void release() {
        stop();
        renderView = null;
    }
}
