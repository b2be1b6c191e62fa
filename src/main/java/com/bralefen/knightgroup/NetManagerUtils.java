package com.bralefen.knightgroup;

import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/** The knight group's requests. */
public class NetManagerUtils {

    /** The knight club the signed-in user belongs to (clubInfo null when none). */
    public static void getMyClubInfo(ModelRequestListener<KnightGroupMyClubInfo> listener) {
        HttpClient.addRequest(new ModelRequest<>(HttpConstant.KnightGroup.myClubInfoUrl, listener));
    }
}
