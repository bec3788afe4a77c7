/*
 * Defines the control channel to the jdbase service. getVersion returns an int, setCallback
 * registers an IAidlCallback under a package name, and doAction sends an action code, a uri, data
 * and an optional callback, returning a string. The service extends Stub, whose onTransact decodes
 * each call and invokes the abstract methods. Clients get a Proxy from asInterface, which encodes
 * each call into a Parcel and blocks for the reply. Callbacks cross as binders: a client hands
 * over its IAidlCallback.Stub, and the service receives an object through which it can call
 * onResult back into the client.
 */
package com.garrafen.support.jdbase.aidl;

/**
 * Control interface of the jdbase service; written the way aidl generates it.
 */
public interface IAidlCtrl extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.garrafen.support.jdbase.aidl.IAidlCtrl {
        private static final java.lang.String DESCRIPTOR = "com.garrafen.support.jdbase.aidl.IAidlCtrl";
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * The codes follow declaration order, so getVersion is 1, setCallback is 2 and doAction is
         * 3. Reordering them without rebuilding the peer breaks the protocol.
         */
        static final int TRANSACTION_doAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.garrafen.support.jdbase.aidl.IAidlCtrl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the service object itself, so calls run directly with no
            // Parcel copying.
            if (((iin != null) && (iin instanceof com.garrafen.support.jdbase.aidl.IAidlCtrl))) {
                return ((com.garrafen.support.jdbase.aidl.IAidlCtrl) iin);
            }
            return new com.garrafen.support.jdbase.aidl.IAidlCtrl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // This answers the framework's descriptor query and is the only case that skips
                // enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersion();
                    reply.writeNoException();
                    // The no-exception marker must come before the value, because Proxy.getVersion
                    // calls readException before readInt.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    // A null binder becomes a null callback. A binder from another process becomes
                    // an IAidlCallback proxy, and one from this process becomes the original
                    // object.
                    com.garrafen.support.jdbase.aidl.IAidlCallback _arg1 = com.garrafen.support.jdbase.aidl.IAidlCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doAction: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    com.garrafen.support.jdbase.aidl.IAidlCallback _arg3 = com.garrafen.support.jdbase.aidl.IAidlCallback.Stub.asInterface(data.readStrongBinder());
                    java.lang.String _result = this.doAction(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // The result string may be null. writeString encodes null, and the proxy's
                    // readString gives back null.
                    reply.writeString(_result);
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.garrafen.support.jdbase.aidl.IAidlCtrl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This blocks until the service returns. The reply is read in the stub's
                    // order: the exception marker first, then the int.
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setCallback(java.lang.String packageName, com.garrafen.support.jdbase.aidl.IAidlCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_setCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String doAction(int action, java.lang.String uri, java.lang.String data, com.garrafen.support.jdbase.aidl.IAidlCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    _data.writeString(uri);
                    _data.writeString(data);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags of 0 make this a blocking call, so doAction does not return until the
                    // service has produced its string.
                    mRemote.transact(Stub.TRANSACTION_doAction, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Each method throws RemoteException because, through a Proxy, the transaction can fail, for
     * example when the service process has died.
     */
    public int getVersion() throws android.os.RemoteException;

    public void setCallback(java.lang.String packageName, com.garrafen.support.jdbase.aidl.IAidlCallback callback) throws android.os.RemoteException;

    public java.lang.String doAction(int action, java.lang.String uri, java.lang.String data, com.garrafen.support.jdbase.aidl.IAidlCallback callback) throws android.os.RemoteException;
}
