/*
 * Binder contract through which plugins register listeners with the host and send notifications to
 * it. Stub is the receiving side: onTransact checks the interface token, reads arguments in a
 * fixed order, calls the abstract method, then writes no-exception and the boolean result as an
 * int. Proxy is the calling side and writes the same fields in the same order under the same
 * transaction code, so the two sides must change together. asInterface chooses between the local
 * object and a Proxy, so in-process callers skip parceling.
 */
package com.bralefen.communication_host;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommunicationHostAidlInterface extends android.os.IInterface {
	public static abstract class Stub extends android.os.Binder implements ICommunicationHostAidlInterface{
		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which
			// asInterface relies on.
			this.attachInterface(this, DESCRIPTOR);

		}

		public static ICommunicationHostAidlInterface asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from this process yields the local object. A null or mismatched result
			// means the binder is remote, so it is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICommunicationHostAidlInterface))) {
				return ((ICommunicationHostAidlInterface) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers interface-descriptor queries with DESCRIPTOR.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_addListener: {
				// Rejects a parcel whose token differs from DESCRIPTOR, matching
				// writeInterfaceToken in Proxy.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				ICommunicationPluginListener _arg2;
				// A listener from another process arrives as a listener Proxy; a null binder gives
				// a null listener.
				_arg2 = ICommunicationPluginListener.Stub.asInterface(data.readStrongBinder());
				boolean _result = this.addListener(_arg0, _arg1, _arg2);
				reply.writeNoException();
				// The boolean travels as an int: 1 for true, 0 for false.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_removeListener: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				ICommunicationPluginListener _arg2;
				_arg2 = ICommunicationPluginListener.Stub.asInterface(data.readStrongBinder());
				boolean _result = this.removeListener(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_removeAllListeners: {
				data.enforceInterface(DESCRIPTOR);
				ICommunicationPluginListener _arg0;
				_arg0 = ICommunicationPluginListener.Stub.asInterface(data.readStrongBinder());
				boolean _result = this.removeAllListeners(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_notify: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				NotifyData _arg2;
				// A leading int marks presence: 0 means null, and anything else means a NotifyData
				// follows. This mirrors Proxy.notify.
				if (0 != data.readInt()) {
					_arg2 = NotifyData.CREATOR.createFromParcel(data);
				} else {
					_arg2 = null;
				}
				boolean _result = this.notify(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Codes not matched above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICommunicationHostAidlInterface {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean addListener(String fromPlugin, String tag, ICommunicationPluginListener listener) throws RemoteException {
				// Parcels come from a pool and are recycled in finally, even when transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fromPlugin);
					_data.writeString(tag);
					_data.writeStrongBinder(((listener != null) ? (listener.asBinder()) : (null)));
					// Flag 0 makes the call synchronous, so the caller waits for the reply.
					mRemote.transact(Stub.TRANSACTION_addListener, _data, _reply, 0);
					// Rethrows any exception the remote side wrote before the result int is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean removeListener(String fromPlugin, String tag, ICommunicationPluginListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fromPlugin);
					_data.writeString(tag);
					_data.writeStrongBinder(((listener != null) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_removeListener, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean removeAllListeners(ICommunicationPluginListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((listener != null) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_removeAllListeners, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean notify(String fromPlugin, String tag, NotifyData data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fromPlugin);
					_data.writeString(tag);
					// Writes 1 and then the fields for a payload, or a lone 0 for null; Stub reads
					// the same marker.
					if ((data != null)) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_notify, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION in a fixed order, and both Stub and Proxy use
		 * these constants.
		 */
		static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_removeAllListeners = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_notify = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	/**
	 * Written by Proxy and enforced by Stub on every call, so both processes must agree on this
	 * exact string.
	 */
	static final String DESCRIPTOR = "com.bralefen.communication_host.ICommunicationHostAidlInterface";
	public boolean addListener(String fromPlugin,String tag,ICommunicationPluginListener listener) throws RemoteException;
	public boolean removeListener(String fromPlugin,String tag,ICommunicationPluginListener listener) throws RemoteException;
	public boolean removeAllListeners(ICommunicationPluginListener listener) throws RemoteException;
	public boolean notify(String fromPlugin,String tag,NotifyData data) throws RemoteException;
}
