/*
 * Defines a single-method Binder interface, onResult(action, result, data), together with the
 * standard pair that carries it between processes. Stub is extended by the side that receives
 * calls, and its onTransact unpacks incoming Parcels into onResult. Proxy wraps a remote IBinder
 * and packs each call into a Parcel. asInterface chooses between the two. Both sides must write
 * and read the int and two strings in the same fixed order.
 */
package com.garrafen.support.jdbase.aidl;

/**
 * Result callback passed to the jdbase service; written the way aidl generates it.
 */
public interface IAidlCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.garrafen.support.jdbase.aidl.IAidlCallback {
        /**
         * Proxies write this token first and the stub checks it. It is also the key that
         * attachInterface and queryLocalInterface use, so both processes must use the identical
         * string.
         */
        private static final java.lang.String DESCRIPTOR = "com.garrafen.support.jdbase.aidl.IAidlCallback";
        /**
         * FIRST_CALL_TRANSACTION is 1, so onResult travels as code 1. Peers built with a different
         * numbering would misroute calls.
         */
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object directly to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.garrafen.support.jdbase.aidl.IAidlCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so it is returned as is
            // and no parceling takes place. Otherwise a new Proxy is created on every call. A null
            // binder yields null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.garrafen.support.jdbase.aidl.IAidlCallback))) {
                return ((com.garrafen.support.jdbase.aidl.IAidlCallback) iin);
            }
            return new com.garrafen.support.jdbase.aidl.IAidlCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // This is the framework's descriptor query, answered without enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // enforceInterface throws SecurityException when the token does not match. The
                    // reads then follow the proxy's write order: int, string, string.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    this.onResult(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.garrafen.support.jdbase.aidl.IAidlCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(int action, java.lang.String result, java.lang.String data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    _data.writeString(result);
                    _data.writeString(data);
                    // Flags of 0 make this a blocking two-way call. readException then rethrows
                    // any exception that the remote side reported in the reply.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The parcels are returned to the pool in finally, so a RemoteException from
                    // transact does not leak them.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onResult(int action, java.lang.String result, java.lang.String data) throws android.os.RemoteException;
}
