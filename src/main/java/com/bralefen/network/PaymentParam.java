/*
 * Request parameters for payment calls, with "f" preset to "android_new".
 */
package com.bralefen.network;

import com.bralefen.kotlin.ParamsAny;

public class PaymentParam extends ParamsAny {
    public PaymentParam() {
        super();
        getParams().put("f", "android_new");
    }
}
