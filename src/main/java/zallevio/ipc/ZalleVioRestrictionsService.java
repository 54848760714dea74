/*
 * Implements a Binder interface with one one-way call, registerCallback, which passes a
 * ZalleVioRestrictionsCallback to another process. Stub is the receiving side: asInterface returns
 * the local object in-process or a Proxy otherwise. Its onTransact reads the callback's binder and
 * wraps it with ZalleVioRestrictionsCallback.Stub.asInterface. Proxy is the sending side and
 * writes the interface token and the callback as a strong binder under code 1.
 */
package zallevio.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ZalleVioRestrictionsService extends IInterface {
    /**
     * Resolves to androidx.core.app.unusedapprestrictions.IZalleVioRestrictionsBackportService,
     * which must match the remote side exactly for enforceInterface to pass.
     */
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IZalleVioRestrictionsBackportService".replace('$', '.');

    abstract class Stub extends Binder implements ZalleVioRestrictionsService {
        public Stub() {
            attachInterface(this, ZalleVioRestrictionsService.DESCRIPTOR);
        }

        public static ZalleVioRestrictionsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ZalleVioRestrictionsService.DESCRIPTOR);
            // A local binder comes back as the object itself; a remote one gets a Proxy that
            // marshals calls.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ZalleVioRestrictionsService)) ? new Proxy(iBinder) : (ZalleVioRestrictionsService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = ZalleVioRestrictionsService.DESCRIPTOR;
            // Only transaction codes in the user range 1 to 16777215 are checked against the
            // interface token; enforceInterface throws if the token differs.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(str);
            }
            // Handles IBinder.INTERFACE_TRANSACTION by replying with the descriptor instead of
            // dispatching.
            if (i == 1598968902) {
                parcel2.writeString(str);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // A null binder in the parcel gives a null callback, since asInterface returns
                // null for null. A binder from this process yields the local callback object
                // rather than a Proxy.
                registerCallback(ZalleVioRestrictionsCallback.Stub.asInterface(parcel.readStrongBinder()));
                return true;
            }
        }

        @Override
        public abstract void registerCallback(ZalleVioRestrictionsCallback zalleVioRestrictionsCallback) throws RemoteException;

        private static class Proxy implements ZalleVioRestrictionsService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(ZalleVioRestrictionsCallback zalleVioRestrictionsCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ZalleVioRestrictionsService.DESCRIPTOR);
                    // Writes the callback's binder, which Stub on the other side reads back with
                    // readStrongBinder in the same position.
                    obtain.writeStrongInterface(zalleVioRestrictionsCallback);
                    // One-way (flag 1) with no reply parcel, so the call does not wait for the
                    // remote registerCallback to run.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ZalleVioRestrictionsService.DESCRIPTOR;
            }
        }
    }

    void registerCallback(ZalleVioRestrictionsCallback zalleVioRestrictionsCallback) throws RemoteException;
}
