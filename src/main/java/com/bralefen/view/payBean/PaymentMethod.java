package com.bralefen.view.payBean;

import com.bralefen.wallet.MyWalletCache;

/**
 * What the user pays gifts with: the main balance, or vouchers (804) once switching is enabled and vouchers chosen.
 */
public class PaymentMethod {
    public static final int BALANCE = 0;
    public static final int VOUCHER = 804;

    private static int current = BALANCE;
    private static boolean switchPayEnabled;

    /** Voucher payment is offered while the user holds vouchers; without them the balance pays. */
    public static void init() {
        switchPayEnabled = MyWalletCache.getVoucherBalance() > 0;
        if (!switchPayEnabled) {
            current = BALANCE;
        }
    }

    public static void setCurrent(int method) {
        current = method;
    }

    /** A red packet cannot be paid with vouchers. */
    public static boolean isRedPacketLimited() {
        return isVoucher();
    }

    public static boolean isVoucher() {
        return getCurrent() == VOUCHER;
    }

    /** No payment method of this version pays with XiangSiDou. */
    public static boolean isXiangSiDou() {
        return false;
    }

    public static int getCurrent() {
        return switchPayEnabled ? current : BALANCE;
    }

    /** Whether the user may switch between balance and vouchers. */
    public static boolean isSwitchPayEnabled() {
        return switchPayEnabled;
    }
}
