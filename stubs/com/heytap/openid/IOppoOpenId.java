// Stand-in for the heytap/OPPO open-id service interface com.heytap.openid.IOppoOpenId (a vendor's AIDL interface; no registry serves it).
// asInterface gives a proxy that calls the bound vendor service through its binder; this host has no such service.
package com.heytap.openid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOppoOpenId extends IInterface {

    String DESCRIPTOR = "com.heytap.openid.IOpenID";

    String getOaid(String pkgName, String signature, String type) throws RemoteException;

    abstract class Stub {
        public static IOppoOpenId asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOppoOpenId) {
                return (IOppoOpenId) local;
            }
            return new Proxy(binder);
        }
    }

    class Proxy implements IOppoOpenId {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

            @Override
            public String getOaid(String pkgName, String signature, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkgName);
                data.writeString(signature);
                data.writeString(type);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
    }
}
