package com.bralefen.guard.dialog

import com.bralefen.wallet.MyWalletCache

/**
 * Whether the virtual PK page offers paying in noble coins (payType 64) beside the balance: for a
 * user whose wallet holds noble coins. The page is then made taller for the two pay tabs.
 */
fun isVirtualPkEnabled(): Boolean = MyWalletCache.getCoinBalance() > 0
