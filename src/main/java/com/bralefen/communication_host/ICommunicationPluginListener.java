/*
 * Binder contract for the listeners that plugins register with the host: onNotify delivers a
 * notification, and getListenerId reports the id the host indexes the listener by. asInterface
 * returns a local implementation when the binder holds one for DESCRIPTOR and otherwise wraps the
 * binder in a Proxy. The Proxy marshals each call into a blocking transaction whose argument order
 * and codes the receiving side must share.
 */
package com.bralefen.communication_host;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommunicationPluginListener extends android.os.IInterface {
	public static abstract class Stub extends android.os.Binder implements ICommunicationPluginListener {

		public static ICommunicationPluginListener asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICommunicationPluginListener))) {
				return ((ICommunicationPluginListener) iin);
			}
			return new Proxy(obj);
		}

		private static class Proxy implements ICommunicationPluginListener {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean onNotify(String fromPlugin,String tag, NotifyData data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fromPlugin);
					_data.writeString(tag);
					// A 1 followed by the fields, or a lone 0, marks whether a payload is present,
					// in the same shape the host interface uses.
					if ((data != null)) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onNotify, _data, _reply, 0);
					_reply.readException();
					// A nonzero reply int means true.
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getListenerId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent, and the reply is one int. ListenerMgr makes this
					// round trip on every add and remove.
					mRemote.transact(Stub.TRANSACTION_getListenerId, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}

		/**
		 * Codes are fixed by position from FIRST_CALL_TRANSACTION, and the implementing side must
		 * use the same numbering.
		 */
		static final int TRANSACTION_onNotify = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getListenerId = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	static final String DESCRIPTOR = "com.bralefen.communication_host.ICommunicationPluginListener";

	public boolean onNotify(String fromPlugin,String tag, NotifyData data) throws RemoteException;
	public int getListenerId() throws RemoteException;
}
