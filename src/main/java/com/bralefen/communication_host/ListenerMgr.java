/*
 * Backs the host service's listener calls. Add, remove and remove-all each ask the listener for
 * its id over binder while holding the lock; a failed id call is logged and changes nothing. A
 * key, once created, stays in the map after its last listener is removed, so getListeners then
 * returns an empty array instead of null.
 */
package com.bralefen.communication_host;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry keyed by plugin and tag. Under each key, listeners are indexed by the id they report.
 * Every method locks this instance.
 */
class ListenerMgr {

	/**
	 * Entries are created lazily by addListener and are never removed.
	 */
	private Map<String, SparseArray<ICommunicationPluginListener>> listenersByKey = new HashMap<>();
	private String buildKey(String fromPlugin, String tag) {
		// For example, ("live", "progress") gives "4:live-progress". The length prefix keeps
		// ("a-b", "c") and ("a", "b-c") apart: "3:a-b-c" and "1:a-b-c".
		String plugin = String.valueOf(fromPlugin);
		// String.valueOf turns a null plugin into "null", so (null, "t") gives "4:null-t". A null
		// tag is concatenated as "null" as well.
		return plugin.length() + ":" + plugin + "-" + tag;
	}
	synchronized void addListener(String fromPlugin,String tag,ICommunicationPluginListener listener){
		Log.d("CommunicationHost","addListener " + fromPlugin + "-" + tag + " " + listener);
		String key =buildKey(fromPlugin,tag);
		SparseArray<ICommunicationPluginListener> listenersWithKey = listenersByKey.get(key);
		if (listenersWithKey == null) {
			listenersWithKey = new SparseArray<>();
			listenersByKey.put(key,listenersWithKey);
		}
		try {
			// A second listener that reports the same id under this key replaces the first.
			listenersWithKey.put(listener.getListenerId(),listener);
		} catch (RemoteException e) {
			Log.e("CommunicationHost","addListener",e);
		}

	}
	synchronized ICommunicationPluginListener[] getListeners(String fromPlugin,String tag) {
		String key =buildKey(fromPlugin,tag);
		SparseArray<ICommunicationPluginListener> listenersWithKey = listenersByKey.get(key);
		if (listenersWithKey == null) {
			return null;
		}

		// A copy is returned so callers can iterate outside the lock. Because SparseArray keeps
		// its keys sorted, the order runs by ascending listener id.
		ICommunicationPluginListener[] listeners = new ICommunicationPluginListener[listenersWithKey.size()];
		for (int i = 0; i < listeners.length; i++) {
			listeners[i] = listenersWithKey.valueAt(i);
		}
		return listeners;
	}
	synchronized void removeAllListeners(ICommunicationPluginListener listener){
		Log.d("CommunicationHost","removeAllListener " + listener);
        // The id is removed under every key, including keys where a different listener object
        // registered with the same id.
        for(SparseArray<ICommunicationPluginListener> listenersWithKey: listenersByKey.values()){
			if (listenersWithKey == null) {
				continue;
			}
			try {
				listenersWithKey.remove(listener.getListenerId());
			} catch (RemoteException e) {
				Log.e("CommunicationHost","removeAllListener",e);
			}
		}
	}
	synchronized void removeListener(String fromPlugin,String tag,ICommunicationPluginListener listener){
		Log.d("CommunicationHost","removeListener " + fromPlugin + "-" + tag + " " + listener);
        String key =buildKey(fromPlugin,tag);
        SparseArray<ICommunicationPluginListener> listenersWithKey = listenersByKey.get(key);
		if (listenersWithKey != null) {
			try {
				// An unknown key or an absent id leaves the registry unchanged.
				listenersWithKey.remove(listener.getListenerId());
			} catch (RemoteException e) {
				Log.e("CommunicationHost","removeListener",e);
			}
		}
	}


}
