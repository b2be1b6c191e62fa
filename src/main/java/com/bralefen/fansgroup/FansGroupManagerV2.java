package com.bralefen.fansgroup;

import com.bralefen.fansgroup.beanv2.MyJoinedClubListData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.Request.SecurityPostModelRequest;

/**
 * The fans-group requests of the payment host: the groups a user joined and an anchor's members.
 */
public class FansGroupManagerV2 {
    private static final FansGroupManagerV2 INSTANCE = new FansGroupManagerV2();

    public static FansGroupManagerV2 getInstance() {
        return INSTANCE;
    }

    /** A page of the groups uid joined, from offset; the reply tells the next offset. */
    public void getMyJoinedClubList(String uid, int offset, ModelRequestListener<MyJoinedClubListData> listener) {
        SecurityPostModelRequest<MyJoinedClubListData> request = new SecurityPostModelRequest<>(HttpConstant.Club.myJoinedClubUrl, listener);
        request.addSecurityPostParameter("uid", uid);
        request.addSecurityPostParameter("offset", offset);
        HttpClient.addRequest(request);
    }

    /** A page of count members of the anchor's group, from offset. */
    public void getMemberList(String anchorUid, int offset, int count, JsonRequestListener listener) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.Club.myClubMemberListUrl, listener);
        request.addSecurityPostParameter("anchor_uid", anchorUid);
        request.addSecurityPostParameter("offset", offset);
        request.addSecurityPostParameter("num", count);
        HttpClient.addRequest(request);
    }
}
