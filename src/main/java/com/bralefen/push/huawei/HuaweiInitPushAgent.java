/*
 * Provides the push-agent calls for the Huawei channel: init and setPushInitObserver only write a
 * debug log of their arguments, and isPushEnabled always returns false, so nothing is registered
 * or stored.
 */
package com.bralefen.push.huawei;

import com.bralefen.push.core.PushInitObserver;
import com.bralefen.utils.LivingLog;

public class HuaweiInitPushAgent {

	/**
	 * 华为推送
	 *
	 * @param isYouke
	 */
	public void init(boolean isYouke) {
		LivingLog.debug("HuaweiInitPushAgent", "init() called with: isYouke = [" + isYouke + "]");
	}

	/**
	 * 华为推送
	 *
	 * @param pushInitObserver
	 */
	public void setPushInitObserver(PushInitObserver pushInitObserver) {
		LivingLog.debug("HuaweiInitPushAgent", "setPushInitObserver() called with: observer = [" + pushInitObserver + "]");
	}

	public boolean isPushEnabled() {
		return false;
	}
}
