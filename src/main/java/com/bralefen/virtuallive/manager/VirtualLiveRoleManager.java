/*
 * Caches the virtual live role config as JSON in preferences and turns its entries into selection
 * items and avatar descriptions. onRoleVersionChanged fetches the config again when the version
 * string differs from the stored one; a successful fetch stores the JSON and version and then
 * calls getRoleList. getRoleList builds the selectable list and resets the per-user saved role id
 * to 0 when that id is no longer listed. getRoleInfo builds one role together with its wear list
 * through buildRolePersonInfo. Role id 0 stands for the user's own figure rather than a configured
 * role.
 */
package com.bralefen.virtuallive.manager;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.info.VirtualUintMapInfo;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;
import com.bralefen.virtuallive.http.VirtualLiveHttp;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.info.VirutalLiveRoleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VirtualLiveRoleManager {

    private static final String logTag = "VirtualLiveRoleManager";

    /**
     * Caches the data only when it parses. getRoleList is called for its side effect of resetting
     * a stale saved id, and its list is discarded. Errors are ignored, so the old cache stays in
     * use.
     */
    private static void fetchRoleConfig() {
        JsonRequest jsonRequest = new JsonRequest(VirtualLiveHttp.VirtualLive.ROLE_CONFIG_URL,
                new JsonRequestListener() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        if (json == null) {
                            return;
                        }
                        int errno = json.optInt("errno");
                        if (errno == 0) {
                            String data = json.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                VirutalLiveRoleBean virutalLiveRoleBean = JSONUtils.fromJson(VirutalLiveRoleBean.class, data);
                                if (virutalLiveRoleBean != null) {
                                    PreferenceCacheManagerLite.putString("virtuallive_role_string", data);
                                    PreferenceCacheManagerLite.putString("virtuallive_role_version", virutalLiveRoleBean.getVersion());
                                    VirtualLiveRoleManager.getRoleList();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error, int errno, String errtitle, JSONObject errdata) {
                    }
                }
        );
        HttpClient.addRequest(jsonRequest);
    }

    /**
     * The key is prefixed with the user id; 0 is returned when nothing has been saved.
     */
    public static long getLastSelectedRoleId() {
        return PreferenceCacheManagerLite.getLong(UserUtilsLite.getUserId() + "virtuallive_link_virtual_select", 0);
    }

    /**
     * Returns null when the default wear list or the gender bean is missing, or when any wear,
     * even after replacement, is not ready. The gender bean is female for "F" and male for
     * anything else. imageId uses the entry's position in the config list.
     */
    private static VirtualPersonInfo buildRolePersonInfo(VirutalLiveRoleBean.RolesHashMapBean.LinkBean roleBean, int index) {
        if (roleBean == null || roleBean.getCommon() == null || roleBean.getCommon().getDefaultX() == null) {
            return null;
        }
        VirtualPersonInfo personInfo = new VirtualPersonInfo();
        personInfo.imageId = "virtuallive_" + index;
        personInfo.uid = UserUtilsLite.getUserId();
        personInfo.setGender(roleBean.getGender());
        //遍历性别，拿出性别值
        Object genderBean = TextUtils.equals(roleBean.getGender(), "F") ?
                VirtualCommonManager.getInstance().getFemaleBean() : VirtualCommonManager.getInstance().getMaleBean();
        if (genderBean == null) {
            LogManager.getLogManager().i("virtual_" + logTag, "getSenderImage:genderBean == null");
            return null;
        }
        personInfo.imageStandard = roleBean.getCommon().getDollID();
        List<String> listWears = new ArrayList<>();
        // Copies the list so replacements do not modify the bean's own list.
        listWears.addAll(roleBean.getCommon().getDefaultX());
        // Walks backwards so that add(i, ...) shifts only entries already visited. Example:
        // [a,b,c] at i=1 with b mapped to b1 and b2 first becomes [a,b1,c], then [a,b2,b1,c], and
        // the next step visits a.
        for (int i = listWears.size() - 1; i >= 0; i--) {
            String wear = listWears.get(i);
            String wearreplace = null;
            // Both branches use the same lookup: the first replacement overwrites the wear in
            // place, and the second is inserted just before it.
            if (!VirtualGoodsListManager.getInstance().isClientVersionOk(wear)) {
                //wear is not client version is ok
                LogManager.getLogManager().i("virtual_" + logTag, "getSenderImage:isClientVersionOk not ok =  " + wear);
                //look up the mapped replacement wears
                VirtualUintMapInfo mapInfo = VirtualGoodsListManager.getInstance().getUnitMapInfo(wear);
                if (mapInfo != null) {
                    if (!TextUtils.isEmpty(mapInfo.getOneReplace())) {
                        wear = mapInfo.getOneReplace();
                        listWears.set(i, wear);
                    }
                    if (!TextUtils.isEmpty(mapInfo.getTwoReplace())) {
                        wearreplace = mapInfo.getTwoReplace();
                        listWears.add(i, wearreplace);
                    }
                }
            } else if (!VirtualConfig.isResourceReady(wear)) {
                //wear is can not use
                LogManager.getLogManager().i("virtual_" + logTag, "getSenderImage: resource not can use =  " + wear);
                //wear is not can use find the mapping wear to instead
                VirtualUintMapInfo mapInfo = VirtualGoodsListManager.getInstance().getUnitMapInfo(wear);
                if (mapInfo != null) {
                    if (!TextUtils.isEmpty(mapInfo.getOneReplace())) {
                        wear = mapInfo.getOneReplace();
                        listWears.set(i, wear);
                    }
                    if (!TextUtils.isEmpty(mapInfo.getTwoReplace())) {
                        wearreplace = mapInfo.getTwoReplace();
                        listWears.add(i, wearreplace);
                    }
                }
            }
            // Checks the wear after any replacement; a single unready wear rejects the whole
            // figure.
            if (!VirtualConfig.isResourceReady(wear)) {
                //wear is can not use
                LogManager.getLogManager().i("virtual_" + logTag, "getSenderImage: replace one resource not can use =  " + wear);
                return null;
            }
            if (wearreplace != null && !VirtualConfig.isResourceReady(wearreplace)) {
                //wear is can not use
                LogManager.getLogManager().i("virtual_" + logTag, "getSenderImage: replace two resource not can use =  " + wearreplace);
                return null;
            }
        }
        personInfo.listWears = listWears;
        return personInfo;
    }

    /**
     * Only entries with a common block are considered, and only those with both a name and a
     * screenshot are listed. No cached config gives an empty list and leaves the saved id
     * untouched.
     */
    public static ArrayList<VirtualLiveSelectInfo> getRoleList() {
        ArrayList<VirtualLiveSelectInfo> selectInfos = new ArrayList<>();
        String virtuallive_role_string = PreferenceCacheManagerLite.getString("virtuallive_role_string");
        if (!TextUtils.isEmpty(virtuallive_role_string)) {
            VirutalLiveRoleBean bean = JSONUtils.fromJson(VirutalLiveRoleBean.class, virtuallive_role_string);
            if (bean != null && bean.getRolesHashMap() != null && bean.getRolesHashMap().getLink() != null) {
                boolean bhasselect = false;
                long link_virtual_select = getLastSelectedRoleId();
                for (int i = 0; i < bean.getRolesHashMap().getLink().size(); i++) {
                    VirutalLiveRoleBean.RolesHashMapBean.LinkBean linkBean = bean.getRolesHashMap().getLink().get(i);
                    if (linkBean != null && linkBean.getCommon() != null) {
                        VirtualLiveSelectInfo selectInfo = new VirtualLiveSelectInfo();
                        selectInfo.name = linkBean.getName();
                        selectInfo.sceneId = linkBean.getCommon().getSenceID();
                        selectInfo.roleId = linkBean.getRoleId();
                        // An entry counts as a match even when it is later left out for a missing
                        // name or thumbnail.
                        if (selectInfo.roleId == link_virtual_select) {
                            bhasselect = true;
                        }
                        String thumnail = linkBean.getCommon().getScreenshot();
                        selectInfo.thumbnail = thumnail;
                        if (selectInfo.name != null && thumnail != null) {
                            selectInfos.add(selectInfo);
                        }
                    }
                }
                if (!bhasselect) {
                    saveSelectedRoleId(0);
                }
            }
        }
        return selectInfos;
    }


    /**
     * Returns the first entry with this id whose built info has a person, name, scene and
     * thumbnail. An incomplete match does not stop the scan, so a later entry with the same id can
     * still be returned; otherwise the result is null.
     */
    public static VirtualLiveSelectInfo getRoleInfo(long roleid) {
        VirtualLiveSelectInfo ret = null;
        String virtuallive_role_string = PreferenceCacheManagerLite.getString("virtuallive_role_string");
        if (!TextUtils.isEmpty(virtuallive_role_string)) {
            VirutalLiveRoleBean bean = JSONUtils.fromJson(VirutalLiveRoleBean.class, virtuallive_role_string);
            if (bean != null && bean.getRolesHashMap() != null && bean.getRolesHashMap().getLink() != null) {
                long link_virtual_select = getLastSelectedRoleId();
                for (int i = 0; i < bean.getRolesHashMap().getLink().size(); i++) {
                    VirutalLiveRoleBean.RolesHashMapBean.LinkBean linkBean = bean.getRolesHashMap().getLink().get(i);
                    if (linkBean != null && linkBean.getCommon() != null) {
                        if (linkBean.getRoleId() == roleid) {
                            VirtualPersonInfo personInfo = buildRolePersonInfo(linkBean, i);
                            VirtualLiveSelectInfo selectInfo = new VirtualLiveSelectInfo();
                            selectInfo.personInfo = personInfo;
                            selectInfo.name = linkBean.getName();
                            selectInfo.sceneId = linkBean.getCommon().getSenceID();
                            selectInfo.roleId = linkBean.getRoleId();
                            String thumnail = linkBean.getCommon().getScreenshot();
                            selectInfo.thumbnail = thumnail;

                            if (selectInfo.personInfo != null && selectInfo.name != null && selectInfo.sceneId != null && selectInfo.thumbnail != null) {
                                return selectInfo;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Stored per user under the same key that getLastSelectedRoleId reads.
     */
    public static void saveSelectedRoleId(long roleId) {
        PreferenceCacheManagerLite.putLong(UserUtilsLite.getUserId() + "virtuallive_link_virtual_select", roleId);
    }

    /**
     * TextUtils.equals handles null, so a null version matching a null stored value triggers no
     * fetch.
     */
    public static void onRoleVersionChanged(String version) {
        if (!TextUtils.equals(version, PreferenceCacheManagerLite.getString("virtuallive_role_version"))) {
            fetchRoleConfig();
        }
    }
}
