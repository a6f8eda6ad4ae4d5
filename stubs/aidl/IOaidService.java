// Stand-in for Samsung's device-id service interface (IDeviceIdService), as the code names it aidl.IOaidService (a vendor's AIDL interface; no registry serves it).
// asInterface gives a proxy that calls the bound vendor service through its binder; this host has no such service.
package aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOaidService extends IInterface {

    String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

    String getOAID() throws RemoteException;

    abstract class Stub {
        public static IOaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOaidService) {
                return (IOaidService) local;
            }
            return new Proxy(binder);
        }
    }

    class Proxy implements IOaidService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

            @Override
            public String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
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
