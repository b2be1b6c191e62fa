/*
 * Sends an advertising activation report once per process. reportActive collects device
 * identifiers into query parameters, adds the browser user agent and device model as POST fields,
 * and hands the request to HttpClient. A static flag blocks later sends once a report counts as
 * complete. canReport holds back every send until the privacy policy is accepted, unless the
 * current privacy config allows reporting before consent.
 */
package com.bralefen.cover;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

public class AdActive {
    /**
     * Process-wide flag, set only after a send whose identifiers pass the checks below. While it
     * stays false, each later call sends again as long as canReport allows it.
     */
    private static boolean reported = false;

    public static void reportActive(Context context, String oaid){
        LivingLog.log("AdActive", "active oaid "+oaid);
        if(reported || !canReport()){
            return;
        }
        LivingLog.log("AdActive", "start report");
        HashMap<String, String> params = new HashMap<>();
        String muid = Utils.getMuid();
        params.put("muid", muid);
        String qdasM2 = QHStatAgent.getM2(context.getApplicationContext());
        params.put("qdasM2", qdasM2);
        String ssaid = Utils.getSsaid();
        params.put("ssaid", ssaid);
        params.put("ssoaid", oaid);
        params.put("imei2", Utils.getImei2());
        // Below API 29 the report also says whether PermissionManager finds the permissions
        // granted, as "1" or "0". From API 29 on, the key is left out.
        if (Build.VERSION.SDK_INT < 29) {
            PermissionManager permissionManager = new PermissionManager();
            String auth = permissionManager.hasPermission(AppEnvLite.getContext()) ? "1" : "0";
            params.put("authority", auth);
        }
        String url = JumpUtils.H5Inner.buildUrl(HttpConstant.Other.adActiveUrl, params);
        HttpRequest request = new ModelRequest<>(1, url, null);
        // If reading the user agent throws, neither POST field is added, but the request is still
        // sent.
        try {
            String ua = "";
            // API 17 and up read the default user agent directly; older versions build a WebView
            // only to read its settings.
            if (Build.VERSION.SDK_INT >= 17) {
                ua = WebSettings.getDefaultUserAgent(AppEnvLite.getContext());
            }else {
                ua = new WebView(AppEnvLite.getContext()).getSettings().getUserAgentString();
            }
            request.addPostParameter("toutiaoUa", ua);
            request.addPostParameter("toutitoModel", android.os.Build.MODEL);
        }catch (Exception e){
            e.printStackTrace();
        }
        LivingLog.log("AdActive", "muid:"+muid
        +",qdasM2:"+qdasM2
        +",ssaid:"+ssaid
        +",ssoaid:"+oaid
        +",imei2:"+Utils.getImei2());
        HttpClient.send(request);
        // 排除无效的 muid
        if(!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(muid) && !TextUtils.isEmpty(qdasM2) && !TextUtils.isEmpty(ssaid)
                && !TextUtils.equals("d41d8cd98f00b204e9800998ecf8427e", muid)
                && !TextUtils.equals("5284047f4ffb4e04824a2fd1d1f0cd62", muid)){
            // The request has already been sent either way. Only a non-empty oaid, muid, qdasM2
            // and ssaid, with a muid other than the two rejected constants, marks the report done.
            reported = true;
        }
        //安卓10.0以上情况
        if (Build.VERSION.SDK_INT > 28) {
            // Above API 28 this replaces the check above and looks only at the oaid. A non-empty
            // oaid counts even if the other identifiers were empty, and an empty oaid sets the
            // flag back to false.
            reported = !TextUtils.isEmpty(oaid);
        }
    }

    /**
     * Returns true once the privacy dialog no longer needs showing. Until then, the current
     * PrivacyConfig decides whether ad reporting is allowed before consent.
     */
    public static boolean canReport() {
        if (PrivatePolicyManager.getInstance().needShowDialog()) {
            PrivacyCommon common = PrivacyConfig.current;
            return common.allowAdReport();
        }
        return true;
    }
}
