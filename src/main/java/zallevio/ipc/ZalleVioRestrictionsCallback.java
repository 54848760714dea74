/*
 * Implements a Binder interface that carries one one-way call, onRestrictionsChanged with two
 * booleans, between processes. Stub is the receiving side: asInterface returns the local object
 * when the binder lives in this process and otherwise wraps it in Proxy, and onTransact unpacks
 * incoming parcels. Proxy is the sending side and writes the interface token and the two flags as
 * ints, in the order Stub reads them.
 */
package zallevio.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ZalleVioRestrictionsCallback extends IInterface {
    /**
     * The replace yields
     * androidx.core.app.unusedapprestrictions.IZalleVioRestrictionsBackportCallback. Both ends
     * must use this exact descriptor or enforceInterface fails.
     */
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IZalleVioRestrictionsBackportCallback".replace('$', '.');

    abstract class Stub extends Binder implements ZalleVioRestrictionsCallback {
        public Stub() {
            attachInterface(this, ZalleVioRestrictionsCallback.DESCRIPTOR);
        }

        public static ZalleVioRestrictionsCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ZalleVioRestrictionsCallback.DESCRIPTOR);
            // queryLocalInterface returns an object only when the binder is local, so a remote
            // binder gets a Proxy that sends transactions instead.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ZalleVioRestrictionsCallback)) ? new Proxy(iBinder) : (ZalleVioRestrictionsCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = ZalleVioRestrictionsCallback.DESCRIPTOR;
            // Codes 1 to 16777215 are the user call range, IBinder.FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION. Only those must start with the interface token, and a
            // mismatch throws.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(str);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the descriptor so a peer
            // can ask which interface this binder implements.
            if (i == 1598968902) {
                parcel2.writeString(str);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Reads z before z2, matching the write order in Proxy; any non-zero int reads as
                // true.
                onRestrictionsChanged(parcel.readInt() != 0, parcel.readInt() != 0);
                return true;
            }
        }

        @Override
        public abstract void onRestrictionsChanged(boolean z, boolean z2) throws RemoteException;

        private static class Proxy implements ZalleVioRestrictionsCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onRestrictionsChanged(boolean z, boolean z2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ZalleVioRestrictionsCallback.DESCRIPTOR);
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeInt(z2 ? 1 : 0);
                    // Code 1 matches Stub.onTransact. Flag 1 is IBinder.FLAG_ONEWAY, so no reply
                    // parcel is passed and the call returns without waiting.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ZalleVioRestrictionsCallback.DESCRIPTOR;
            }
        }
    }

    void onRestrictionsChanged(boolean z, boolean z2) throws RemoteException;
}
