package com.bralefen.virtualimage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.ogre.Ogre3DVirtualImage;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.info.VirtualPropertyInfo;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.bralefen.virtualimage.manager.VirtualGiftManager;

/**
 * A user's virtual figure drawn in place: the figure a property describes, standing in the default scene.
 */
public class VirtualImageView extends FrameLayout {
    private final Ogre3DVirtualImage ogreImage = new Ogre3DVirtualImage();

    public VirtualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        VirtualImageTextureView renderView = new VirtualImageTextureView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ogreImage.setRenderView(renderView);
    }

    /**
     * Shows the figure of property (of guardId when it names no user) as imageId with gender (the property's own when empty), wearing what it wears;
     * with action it plays its gender's first action. False when there is no figure or no common config for it.
     */
    public boolean showVirtualImage(VirtualPropertyInfo property, String guardId, String imageId, String gender, boolean action) {
        VirtualPersonInfo person = VirtualGiftManager.getInstance().createPersonInfo(property, true);
        if (person == null) {
            return false;
        }
        if (TextUtils.isEmpty(person.uid)) {
            person.uid = guardId;
        }
        if (!TextUtils.isEmpty(imageId)) {
            person.imageId = imageId;
        }
        if (!TextUtils.isEmpty(gender)) {
            person.setGender(gender);
        }
        VirtualCommonBean.GenderBean genderBean = TextUtils.equals(person.getGender(), "F")
                ? VirtualCommonManager.getInstance().getFemaleBean() : VirtualCommonManager.getInstance().getMaleBean();
        if (genderBean == null) {
            return false;
        }
        person.imageStandard = genderBean.unit;
        if (action && genderBean.actions != null && genderBean.actions.list != null && !genderBean.actions.list.isEmpty()) {
            person.imageAction = genderBean.actions.list.get(0).animation;
        }
        return ogreImage.showSingleRoleScene(person, "default_scene", 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ogreImage.stopVirtual();
    }
}
