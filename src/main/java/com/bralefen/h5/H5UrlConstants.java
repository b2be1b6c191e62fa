/*
 * Holds addresses of web pages the app opens, many chosen between a test and a production host by
 * HttpConstant.isTestEnv and some built from HttpConstant host fields. The final fields are fixed
 * when this class is first loaded, so a later change to isTestEnv or the host fields does not
 * reach them. Non-final fields, such as the agreement pages, start with defaults and can be
 * reassigned at run time. getNobleUrl is the only method and appends a query parameter to
 * nobleUrl.
 */
package com.bralefen.h5;

import com.bralefen.network.HttpConstant;

public class H5UrlConstants {


    /**
     * The test and production variants differ only by host; the path and the trailing '#/' hash
     * route are shared.
     */
    public final static String myEquipUrl = HttpConstant.isTestEnv ? "https://activity.test.liveapp.example/web/share/banner/2021/myEquip/index.html#/" : "https://activity.liveapp.example/web/share/banner/2021/myEquip/index.html#/";

    public final static String myUpgradeUrl = HttpConstant.isTestEnv ? "https://activity.test.liveapp.example/web/share/banner/ssr/2020/myupgrade/index.html" : "https://activity.liveapp.example/web/share/banner/ssr/2020/myupgrade/index.html";

    public final static String addIdUrl = HttpConstant.isTestEnv ? "https://bao.test.liveapp.example/wapanchor/addid" : "https://bao.liveapp.example/wapanchor/addid";

    /**
     * Both variants already contain a query string, so any extra parameter must be joined with
     * '&', not '?'.
     */
    public final static String anchorUrl = HttpConstant.isTestEnv ? "https://bao.test.liveapp.example/wapanchor/anchor?sonic_remain_params=userId&tab=1" : "https://bao.liveapp.example/wapanchor/anchor?sonic_remain_params=userId&tab=1";

    public final static String addIdConfirmUrl = HttpConstant.isTestEnv ? "https://bao.test.liveapp.example/wapanchor/addid?doadd=0&confirm=1&isFromAuthorAuth=1" : "https://bao.liveapp.example/wapanchor/addid?doadd=0&confirm=1&isFromAuthorAuth=1";

    public final static String identityAuthUrl = HttpConstant.isTestEnv ? "https://voice.test.liveapp.example/web/csr/long/identityAuthentication/index.html" : "https://voice.liveapp.example/web/csr/long/identityAuthentication/index.html";

    public final static String authorAutoGradeUrl = HttpConstant.isTestEnv ? "http://activity.test.liveapp.example/web/share/banner/2019/authorAutoGrade/index.html" : "https://activity.liveapp.example/web/share/banner/2019/authorAutoGrade/index.html";

    public final static String guardRankUrl = HttpConstant.isTestEnv ? "https://activity.test.liveapp.example/web/share/banner/2019/guardrank/index.html" : "https://activity.liveapp.example/web/share/banner/2019/guardrank/index.html";

    /**
     * One address serves both environments; isTestEnv is not consulted.
     */
    public final static String niceAccountUrl = "https://h.liveapp.example/static/niceAccount/index.html";

    /**
     * Both variants carry the same notitle=true query, so further parameters need '&'.
     */
    public final static String liveSaleUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/ssr/2020/liveSale/index.html?notitle=true" : "https://activity.liveapp.example/web/share/banner/ssr/2020/liveSale/index.html?notitle=true";

    public final static String liveSaleGoodsListUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/ssr/2020/liveSale/goodsList.html" : "https://activity.liveapp.example/web/share/banner/ssr/2020/liveSale/goodsList.html";

    public final static String nobleUrl = HttpConstant.isTestEnv ? "https://h.test.liveapp.example/static/html/noble/index.html" : "https://h.liveapp.example/static/html/noble/index.html";

    /**
     * The host comes from HttpConstant.activityHost instead of isTestEnv, and the scheme is
     * always https.
     */
    public final static String tuanDesUrl = "https://" + HttpConstant.activityHost + "/web/share/banner/ssr/2020/tuanDes/index.html";

    /**
     * Not final, so it can be replaced at run time; its default points at the production host in
     * either environment.
     */
    public static String registerAgreementUrl = "https://activity.liveapp.example/h5/platform/agree/app/register.html";

    /**
     * Non-final like the four fields after it; each starts as an empty literal and holds an
     * address only once assigned elsewhere.
     */
    public static String userAgreementUrl = "";

    public static String childPolicyUrl = "";

    public static String thirdPartySdkUrl = "";

    public static String permissionListUrl = "";

    public static String chargeAgreementUrl = "";

    public static String yiyaPageChargeUrl = "https://activity.liveapp.example/web/share/banner/2021/yiyaPage/appCharge.html";

    /**
     * Built from HttpConstant.staticHost; deactivateAccountUrl and the fanclub addresses share
     * that host.
     */
    public final static String myHjbUrl = "https://" + HttpConstant.staticHost + "/dealwith/myHjb";

    /** Agreement page the application sets at start. */
    public static String privacyPolicyUrl;

    /**
     * Its path uses the app_android segment, while the neighbouring agreement pages sit under app;
     * the host is fixed to production.
     */
    public static String privacyUrl = "https://activity.liveapp.example/h5/platform/agree/app_android/privacy.html";

    public static String wmgyUrl = "https://activity.liveapp.example/h5/platform/agree/app/wmgy.html";

    public static String shqgyUrl = "https://activity.liveapp.example/h5/platform/agree/app/shqgy.html";

    public static String adminUrl = "https://activity.liveapp.example/h5/platform/agree/app/admin.html";

    public static String kf04Url = "https://activity.liveapp.example/page/kf04/index.html";

    /**
     * Test and production differ only in the web.test versus web host.
     */
    public final static String jimuUrl = (HttpConstant.isTestEnv) ? "https://web.test.liveapp.example/jimu/176/index.html" : "https://web.liveapp.example/jimu/176/index.html";

    // Fanclub page addresses are built during class init but not exposed.
    static {
        String fanclubChangeUrl = "https://" + HttpConstant.staticHost + "/static/fanclub/change.html";
        String fanclubRecorderUrl = "https://" + HttpConstant.staticHost + "/static/fanclub/recorder.html";
    }

    /**
     * Like myHjbUrl, its environment follows whatever staticHost held when this class loaded.
     */
    public final static String deactivateAccountUrl = "https://" + HttpConstant.staticHost + "/static/deactivateAccount/index.html";

    public final static String regalRankUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/room/regalRank/index.html" : "https://activity.liveapp.example/web/share/banner/room/regalRank/index.html";

    public final static String hjStoreUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/2019/hjStore/index.html?notitle=true" : "https://activity.liveapp.example/web/share/banner/2019/hjStore/index.html?notitle=true";

    public final static String qishituanUrl = (HttpConstant.isTestEnv) ? "http://activity.test.liveapp.example/web/share/banner/ssr/2019/qishituan/index.html" : "https://activity.liveapp.example/web/share/banner/ssr/2019/qishituan/index.html";

    public final static String mallDetailUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/ssr/2020/mall/detail?notitle=true" : "https://activity.liveapp.example/web/share/banner/ssr/2020/mall/detail?notitle=true";

    public final static String mallUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/ssr/2020/mall/index?notitle=true" : "https://activity.liveapp.example/web/share/banner/ssr/2020/mall/index?notitle=true";

    public final static String pkRankUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/2019/pkRank/index.html" : "https://activity.liveapp.example/web/share/banner/2019/pkRank/index.html";

    /**
     * The test variant uses a roomhomepage subdomain of the m host rather than a .test host;
     * setNamingUrl follows the same pattern.
     */
    public final static String roomHomePageUrl = (HttpConstant.isTestEnv) ? "https://roomhomepage.m.liveapp.example/roomHomePage/index" : "https://m.liveapp.example/roomHomePage/index";

    public final static String setNamingUrl = (HttpConstant.isTestEnv) ? "https://roomhomepage.m.liveapp.example/roomHomePage/setNaming" : "https://m.liveapp.example/roomHomePage/setNaming";

    public final static String playMenuUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/ssr/2019/playMenu/index.html" : "https://activity.liveapp.example/web/share/banner/ssr/2019/playMenu/index.html";

    /**
     * Same page as guardRankUrl with jyTab=2 and default=cyclePRank added as query parameters.
     */
    public final static String guardRankCyclePRankUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/2019/guardrank/index.html?jyTab=2&default=cyclePRank" : "https://activity.liveapp.example/web/share/banner/2019/guardrank/index.html?jyTab=2&default=cyclePRank";
    public final static String medalWallUrl = (HttpConstant.isTestEnv) ? "https://activity.test.liveapp.example/web/share/banner/ssr/2020/medalWall/" : "https://activity.liveapp.example/web/share/banner/ssr/2020/medalWall/";

    public final static String roomShareUrl = (HttpConstant.isTestEnv) ? "https://voice.test.liveapp.example/web/csr/long/roomShare/index.html" : "https://voice.liveapp.example/web/csr/long/roomShare/index.html";

    /**
     * Non-final and fixed to the production host regardless of isTestEnv.
     */
    public static String pRankWeekstarUrl = "https://activity.liveapp.example/web/share/banner/ssr/2021/pRank/weekstar";

    /**
     * Builds a new string on each call from nobleUrl plus '?fromWhere=noble', e.g.
     * '.../noble/index.html?fromWhere=noble'; the '?' fits because nobleUrl has no query of its
     * own.
     */
    public static String getNobleUrl() {
        StringBuffer stringBuffer = new StringBuffer(nobleUrl);
        stringBuffer.append("?fromWhere=").append("noble");
        return stringBuffer.toString();
    }

}
