/*
 * Process-wide singleton that binds to CommunicationHostService and keeps the host interface the
 * binding returns. getService is null before onServiceConnected runs and again after a disconnect,
 * so callers must check it. bind and unbind share one ServiceConnection object.
 */
package com.bralefen.communication_host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class CommunicationHostWrapper {
	private static final CommunicationHostWrapper INSTANCE = new CommunicationHostWrapper();

	public static CommunicationHostWrapper getInstance() {
		return INSTANCE;
	}

	private ICommunicationHostAidlInterface service;
	public ICommunicationHostAidlInterface getService() {
		return service;
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// In the service's own process this returns the Stub itself; otherwise it returns a
			// Proxy that marshals calls.
			service = ICommunicationHostAidlInterface.Stub.asInterface(iBinder);
			Log.d("MainActivity","onServiceConnected " + componentName);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			service = null;
			Log.e("MainActivity","onServiceDisconnected " + componentName);
		}
	};

	private CommunicationHostWrapper(){

	}

	public void bind(Context context) {
		Intent i = new Intent(context,CommunicationHostService.class);
		// BIND_AUTO_CREATE starts the service if needed. The service field is filled later, on the
		// connection callback.
		context.bindService(i, connection, Context.BIND_AUTO_CREATE);
	}
	public void unbind(Context context){
		context.unbindService(connection);
	}
}
