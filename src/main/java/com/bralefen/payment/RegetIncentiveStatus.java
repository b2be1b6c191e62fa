package com.bralefen.payment;

/**
 * Whether the recharge incentive (first-recharge gift and the like) was fetched since the wallet
 * last changed; cleared when coins may have come in, so it is fetched again.
 */
public class RegetIncentiveStatus {
    private static boolean fetched;

    public static void set(boolean value) {
        fetched = value;
    }

    public static boolean get() {
        return fetched;
    }
}
