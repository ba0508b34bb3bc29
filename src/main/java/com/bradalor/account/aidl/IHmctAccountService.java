/*
 * Defines a Binder IPC contract for requesting account tokens, with a `Stub` for the service side
 * and a `Proxy` for the client side. On the client, a `Proxy` writes the interface token, then
 * `appid` and `appkey` (except for `getBaiduToken`), then the listener binder into a Parcel and
 * sends it with a method-specific transaction code. On the service, `Stub.onTransact` checks the
 * token, reads the values back in the same order and calls the abstract method. Token results come
 * back through the `IQueryTokenListener` callback; the reply Parcel carries only the exception
 * status. Write order in `Proxy` and read order in `onTransact` must stay identical for each code.
 */
package com.bradalor.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface of HmctAccountService.
 */
public interface IHmctAccountService extends IInterface {
    public static abstract class Stub extends Binder implements IHmctAccountService {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and `Proxy` and `Stub` must use the same
         * value per method; renumbering breaks any client built with the old numbers.
         */
        static final int TRANSACTION_getBaiduToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getHmctToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_loginAccount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_refreshHmctToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * Written as the interface token by each `Proxy` call, checked by `enforceInterface` on
         * arrival, and used as the key for `queryLocalInterface`.
         */
        private static final String DESCRIPTOR = "com.bradalor.account.aidl.IHmctAccountService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets `queryLocalInterface` in `asInterface` return this
            // object directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradalor.account.aidl.IHmctAccountService interface,
         * generating a proxy if needed.
         */
        public static IHmctAccountService asInterface(IBinder objs) {
            // A null binder, for example from a failed service connection, gives a null interface
            // rather than a `Proxy`.
            if ((objs == null)) {
                return null;
            }
            IInterface iin = (IInterface) objs.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned, so calls run as plain Java calls
            // with no parceling.
            if (((iin != null) && (iin instanceof IHmctAccountService))) {
                return ((IHmctAccountService) iin);
            }
            // Otherwise calls go through a `Proxy` that marshals each call into a binder
            // transaction.
            return new IHmctAccountService.Stub.Proxy(objs);
        }

        /**
         * @description Retrieve the IBinder interface.
         *
         * @return The IBinder interface.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * @description Call on binder transaction
         * @param code RemoteCall transaction code
         * @param data Data to transfer
         * @param reply Reply
         * @param flags Transaction flags
         *
         * @return True if the transaction was handled
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the platform's descriptor query so the remote side can report which
            // interface it implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getBaiduToken: {
                // `enforceInterface` throws `SecurityException` if the caller's interface token
                // differs from `DESCRIPTOR`.
                data.enforceInterface(DESCRIPTOR);
                // A null binder written by the `Proxy` for a null listener comes back here as a
                // null listener.
                IQueryTokenListener listenerStub = com.bradalor.account.aidl.IQueryTokenListener.Stub
                        .asInterface(data.readStrongBinder());
                getBaiduToken(listenerStub);
                // Writes the no-exception header that `Proxy`'s `readException` expects before
                // returning normally.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getHmctToken: {
                data.enforceInterface(DESCRIPTOR);
                // Reads `appid`, `appkey`, then the listener binder, mirroring the write order in
                // `Proxy.getHmctToken`.
                String appid = data.readString();
                String appkey = data.readString();
                IQueryTokenListener listenerStub = com.bradalor.account.aidl.IQueryTokenListener.Stub
                        .asInterface(data.readStrongBinder());
                getHmctToken(appid, appkey, listenerStub);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_loginAccount: {
                data.enforceInterface(DESCRIPTOR);
                String appid = data.readString();
                String appkey = data.readString();
                IQueryTokenListener listenerStub = com.bradalor.account.aidl.IQueryTokenListener.Stub
                        .asInterface(data.readStrongBinder());
                loginAccount(appid, appkey, listenerStub);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_refreshHmctToken: {
                data.enforceInterface(DESCRIPTOR);
                String appid = data.readString();
                String appkey = data.readString();
                IQueryTokenListener listenerStub = com.bradalor.account.aidl.IQueryTokenListener.Stub
                        .asInterface(data.readStrongBinder());
                refreshHmctToken(appid, appkey, listenerStub);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed fall through to `Binder.onTransact`, which handles the platform's
            // own codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy class.
         */
        private static class Proxy implements com.bradalor.account.aidl.IHmctAccountService {
            /**
             * Binder of the remote service; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void getBaiduToken(com.bradalor.account.aidl.IQueryTokenListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder instead of calling `asBinder` on
                    // null.
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flag 0 makes a two-way call that blocks until the remote `onTransact`
                    // returns; the token itself is delivered to the listener, not in `reply`.
                    mRemote.transact(Stub.TRANSACTION_getBaiduToken, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // The finally block returns both Parcels to the pool even when `transact` or
                    // `readException` throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getHmctToken(String appid, String appkey,
                    com.bradalor.account.aidl.IQueryTokenListener listener)
                        throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(appid);
                    data.writeString(appkey);
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_getHmctToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginAccount(String appid, String appkey,
                    com.bradalor.account.aidl.IQueryTokenListener listener)
                        throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(appid);
                    data.writeString(appkey);
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_loginAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshHmctToken(String appid, String appkey,
                    com.bradalor.account.aidl.IQueryTokenListener listener)
                        throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(appid);
                    data.writeString(appkey);
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_refreshHmctToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Result is delivered through `listener`; only `RemoteException` or a rethrown remote
     * exception reaches the caller.
     */
    public void getBaiduToken(IQueryTokenListener listener) throws RemoteException;

    public void getHmctToken(String appid, String appkey, IQueryTokenListener listener)
            throws RemoteException;

    public void loginAccount(String appid, String appkey, IQueryTokenListener listener)
            throws RemoteException;

    public void refreshHmctToken(String appid, String appkey, IQueryTokenListener listener)
            throws RemoteException;
}
