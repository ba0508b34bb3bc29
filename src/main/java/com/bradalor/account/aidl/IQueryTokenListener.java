package com.bradalor.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface of the listener that receives the result of a token query made through
 * IHmctAccountService.
 */
public interface IQueryTokenListener extends IInterface {
    /**
     * Binder-side base class. The app subclasses Stub and implements onResult; the account service
     * reaches it through asInterface. Both processes must agree on DESCRIPTOR and on the
     * transaction code below.
     */
    public static abstract class Stub extends Binder implements IQueryTokenListener {
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final String DESCRIPTOR = "com.bradalor.account.aidl.IQueryTokenListener";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradalor.account.aidl.IQueryTokenListener interface,
         * generating a proxy if needed.
         */
        public static IQueryTokenListener asInterface(IBinder objs) {
            if ((objs == null)) {
                return null;
            }
            // In the owning process the local Stub is returned; any other process gets a Proxy.
            IInterface iin = (IInterface) objs.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IQueryTokenListener))) {
                return ((IQueryTokenListener) iin);
            }
            return new IQueryTokenListener.Stub.Proxy(objs);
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
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onResult: {
                data.enforceInterface(DESCRIPTOR);
                // A leading 0 marks a null TokenInfo, 1 a parcelled one.
                TokenInfo info = null;
                if ((0 != data.readInt())) {
                    info = TokenInfo.CREATOR.createFromParcel(data);
                }
                onResult(info);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy class.
         */
        private static class Proxy implements com.bradalor.account.aidl.IQueryTokenListener {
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
            public void onResult(TokenInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void onResult(TokenInfo info) throws RemoteException;
}
