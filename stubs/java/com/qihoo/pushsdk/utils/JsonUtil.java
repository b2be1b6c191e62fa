// Stand-in for the outside push SDK's helper, letting the app's code run: reads an int property, 0 when absent.
package com.qihoo.pushsdk.utils;

import org.json.JSONObject;

public class JsonUtil {

    public static int getPropertyInt(JSONObject object, String name) {
        return object == null ? 0 : object.optInt(name, 0);
    }
}
