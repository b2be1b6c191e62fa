// Stand-in for the permission library's state (not served by any registry).
package xchen.com.permission.util;

public class PermissionValue {
    public static final PermissionValue instance = new PermissionValue();

    private boolean phonePermissionRequested;

    public void setPhonePermissionRequested(boolean requested) {
        phonePermissionRequested = requested;
    }
}
