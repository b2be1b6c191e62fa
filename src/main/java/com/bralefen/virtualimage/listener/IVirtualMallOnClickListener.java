/*
 * Callback contract for a virtual-goods mall screen, reporting VIP state, item or goods selection
 * with a flag for whether the mall page is showing, purchase results, tab switches, refresh, close
 * and cancel.
 */
package com.bralefen.virtualimage.listener;

import com.bralefen.virtualimage.info.VirtualGoodsInfo;
import com.bralefen.virtualimage.info.VirtualMallItemInfo;

public interface IVirtualMallOnClickListener {
	public void onVipStateChanged(boolean is);

	public void onItemSelected(VirtualMallItemInfo info,
			boolean isOnMallPage);

	public void onGoodsSelected(VirtualGoodsInfo goods, boolean isOnMallPage);
	public void onPurchaseResult(boolean isSuccess, int purchaseType, String purchaseResult);

	public void onRefresh();
	public void onMallClosed();
	public void onCancel();
	void onTabChanged(boolean isOnMall);
}
