// Stand-in for the plug-in host framework (not served by any registry): no plug-ins are
// installed, so every plug-in's classes come from the host's own class loader.
package com.qihoo360.replugin;

public class RePlugin {

    public static ClassLoader fetchClassLoader(String pluginName) {
        return RePlugin.class.getClassLoader();
    }
}
