// Stand-in for the third-party sign-in SDK's manager (weibo and QQ authorization results). No
// third-party app answers here, so an authorization result never signs anyone in.
package com.alimon.lib.asocial.auth;

import android.app.Activity;
import android.content.Intent;

public class AuthManager {

    public AuthManager(Activity activity) {
    }

    /** Weibo authorization result (request code 32973): nobody is signed in. */
    public void onWeiboAuthResult(int requestCode, int resultCode, Intent data) {
    }

    /** QQ authorization result (request code 11101): nobody is signed in. */
    public void onQQAuthResult(int requestCode, int resultCode, Intent data) {
    }
}
