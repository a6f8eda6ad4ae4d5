// Stand-in for Lenovo/ZUI's device-id service interface (IDeviceidInterface), as the code names it app.oaid.lenovo.OaidService (a vendor's AIDL interface; no registry serves it).
// asInterface gives a proxy that calls the bound vendor service through its binder; this host has no such service.
package app.oaid.lenovo;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidService extends IInterface {

    String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

    String getOAID() throws RemoteException;

    abstract class OaidServiceStub {
        public static OaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OaidService) {
                return (OaidService) local;
            }
            return new Proxy(binder);
        }
    }

    class Proxy implements OaidService {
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
