// Stand-in for the outside plug-in host SDK, letting the app's code run: no plug-ins are installed, so none is found.
package com.qihoo360.replugin;

public class RePlugin {

    /** The class loader of the named plug-in, or null when it is not installed. */
    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }
}
