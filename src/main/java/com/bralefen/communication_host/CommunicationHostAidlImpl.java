/*
 * Service-side body of the host binder interface. It hands every registration call to one
 * ListenerMgr and fans notify out to the listeners registered under the sender's plugin name and
 * tag.
 */
package com.bralefen.communication_host;

import android.os.RemoteException;
import android.util.Log;

class CommunicationHostAidlImpl extends ICommunicationHostAidlInterface.Stub {
	private ListenerMgr listenerMgr = new ListenerMgr();
	@Override
	public boolean notify(String fromPlugin,String tag, NotifyData data) throws RemoteException {
		Log.d("CommunicationHost","notify tag=" + tag + " from=" + fromPlugin + " data=" + data);
		// The result is null only when the key was never registered. A key whose listeners were
		// all removed yields an empty array, so notify still returns true.
		ICommunicationPluginListener[] listeners = listenerMgr.getListeners(fromPlugin,tag);
		if (listeners == null) {
			Log.w("CommunicationHost","no listeners notify tag=" + tag + " from=" + fromPlugin + " data=" + data);
			return false;
		}
		for(ICommunicationPluginListener listener:listeners){
			if (listener == null) continue;
			// For listeners in another process this is a blocking binder call. A RemoteException
			// from one listener ends the loop and propagates to the caller.
			listener.onNotify(fromPlugin,tag, data);
		}
		return true;
	}

	@Override
	public boolean addListener(String fromPlugin, String tag, ICommunicationPluginListener listener) throws RemoteException {
		listenerMgr.addListener(fromPlugin, tag, listener);
		// The result is true even when ListenerMgr fails to read the listener id and stores
		// nothing.
		return true;
	}

	@Override
	public boolean removeAllListeners(ICommunicationPluginListener listener) throws RemoteException {
		listenerMgr.removeAllListeners(listener);
		return true;
	}

	@Override
	public boolean removeListener(String fromPlugin, String tag, ICommunicationPluginListener listener) throws RemoteException {
		listenerMgr.removeListener(fromPlugin,tag, listener);
		return true;
	}
}
