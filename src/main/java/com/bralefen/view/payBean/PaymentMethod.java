package com.bralefen.view.payBean;

/**
 * What the user pays gifts with: the main balance, or vouchers (804) once switching is enabled and vouchers chosen.
 */
public class PaymentMethod {
    public static final int BALANCE = 0;
    public static final int VOUCHER = 804;

    private static int current = BALANCE;
    private static boolean switchPayEnabled;

    public static int getCurrent() {
        return switchPayEnabled ? current : BALANCE;
    }

    /** Whether the user may switch between balance and vouchers. */
    public static boolean isSwitchPayEnabled() {
        return switchPayEnabled;
    }
}
