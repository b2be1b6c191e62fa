/*
 * Tracks device connectivity and posts it on a network event bus. A lazily created single manager
 * adds subscribers to that bus, counts them, and registers a connectivity broadcast receiver with
 * the application context on each register call. Each connectivity broadcast is turned into a
 * NetWorkBean by getNetworkState and posted to the bus. unregister removes a subscriber; once none
 * are left, it unregisters the receiver and drops the single instance.
 */
package com.bralefen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bralefen.lite.R;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtilsLite;

/**
 * 网络状态管理，通过EventBus调用
 *
 */
public class NetworkStateManager {

	private static NetworkStateManager instance = null;

	/**
	 * Counts distinct bus subscribers added through register; unregister keeps the receiver while
	 * this stays above zero.
	 */
	private int subscriberCount = 0;

	private NetworkStateManager() {

	}

	/**
	 * Lazily created on first call; unregister clears it, so the next call builds a new manager
	 * with a new receiver.
	 */
	public synchronized static NetworkStateManager getInstance() {
		if (null == instance) {
			instance = new NetworkStateManager();
		}
		return instance;
	}

	/**
	 * Maps the type code from HttpUtilsLite.getNetworkType to a state and a localized name: 0
	 * gives state 0 (none), 2 gives 1 (mobile), 3 gives 2 (ethernet), 5 gives 3 (wifi), 4 gives 4
	 * (wimax), and any other code gives -1 (other).
	 */
	public NetWorkBean getNetworkState(Context context) {
		NetWorkBean bean = new NetWorkBean();
		bean.state = 0;
		bean.name =  StringUtilsLite.getString(R.string.network_none);
		switch (HttpUtilsLite.getNetworkType(context)) {
		case 0:
			break;
		case 2:
			bean.state = 1;
			bean.name = StringUtilsLite.getString(R.string.network_mobile);
			break;
		case 4:
			bean.state = 4;
			bean.name = StringUtilsLite.getString(R.string.network_wimax);
			break;

		case 5:
			bean.state = 3;
			bean.name = StringUtilsLite.getString(R.string.network_wifi);
			break;
		case 3:
			bean.state = 2;
			bean.name = StringUtilsLite.getString(R.string.network_ethernet);
			break;
		default:
			bean.state = -1;
			bean.name =  StringUtilsLite.getString(R.string.network_other);
			break;
		}
		return bean;
		
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 注意！注册时添加的Action是ConnectivityManager.CONNECTIVITY_ACTION
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The current state is read fresh on each broadcast rather than taken from the
				// intent extras.
				NetWorkBean bean = getNetworkState(context);
				EventBusManager.getInstance().getNetworkBus().post(bean);
			}
		}
	};

	/**
	 * 注册
	 * 
	 */
	public void register(Object subscriber) {
		// A subscriber that is already on the bus is not counted again, so repeated register calls
		// do not inflate the count.
		if (!EventBusManager.getInstance().getNetworkBus().isRegistered(subscriber)) {
			EventBusManager.getInstance().getNetworkBus().register(subscriber);
			subscriberCount++;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		AppEnvLite.getContext().registerReceiver(connectivityReceiver, filter);
	}

	/**
	 * 销毁
	 * 
	 */
	public void unregister(Object subscriber) {
		try {
			if (EventBusManager.getInstance().getNetworkBus().isRegistered(subscriber)) {
				EventBusManager.getInstance().getNetworkBus().unregister(subscriber);
				subscriberCount--;
			}
			// While other subscribers remain, the early return keeps both the receiver and the
			// instance alive.
			if (subscriberCount > 0) {
				return;
			}
			if (null != connectivityReceiver) {
				AppEnvLite.getContext().unregisterReceiver(connectivityReceiver);
			}
		} catch (Exception e) {

		}
		// Reached after the receiver is unregistered or an exception is swallowed; the next
		// getInstance call then builds a new manager with a new receiver.
		instance = null;
	}
}
