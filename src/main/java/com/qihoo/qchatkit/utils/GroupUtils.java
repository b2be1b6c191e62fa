package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Intent;

/** Group kinds and the group pages. */
public class GroupUtils {
    /** Group types: a guard group and a fans (knightage) group belong to an anchor. */
    public static final int TYPE_GUARD = 0;
    public static final int TYPE_KNIGHTAGE = 1;

    /** A group of its own, not an anchor's guard or fans group. */
    public static boolean isNormalGroup(int groupType) {
        return groupType != TYPE_GUARD && groupType != TYPE_KNIGHTAGE;
    }

    public static void gotoGroupLordTransferActivity(Activity activity, long groupId) {
        start(activity, "com.qihoo.qchatkit.activity.GroupLordTransferActivity", groupId);
    }

    public static void gotoGroupAdminsActivity(Activity activity, long groupId) {
        start(activity, "com.qihoo.qchatkit.activity.GroupAdminsActivity", groupId);
    }

    private static void start(Activity activity, String className, long groupId) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), className);
        intent.putExtra("chat_id", groupId);
        activity.startActivity(intent);
    }
}
