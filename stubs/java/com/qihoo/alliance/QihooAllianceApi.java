// Stand-in for the outside app-alliance wake-up SDK, letting the app's code run: tells which partner app, if any, started the service.
package com.qihoo.alliance;

import android.content.Intent;

public class QihooAllianceApi {
    private static final String EXTRA_FROM = "alliance_from";

    /** The waking partner's package, or null when the intent did not come from the alliance. */
    public static String processIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_FROM);
    }
}
