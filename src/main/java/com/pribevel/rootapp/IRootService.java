/*
 * Binder interface through which clients control RootService's patch task and register for its
 * reports. RootControl is the service-side stub: it attaches itself as the local interface, so
 * asInterface can return the same object that the service returned from onBind. No transact
 * handling is defined, so a client only gets an interface when it is bound in the same process.
 */
package com.pribevel.rootapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Control of RootService's patch task, for clients bound in the same process.
 */
public interface IRootService extends IInterface {

    void registerCallback(RootCallback callback) throws RemoteException;

    void unregister(RootCallback callback) throws RemoteException;

    void startTask() throws RemoteException;

    void cancelTask() throws RemoteException;

    void restartTask() throws RemoteException;

    void setUpgrading(boolean upgrading) throws RemoteException;

    boolean isTaskRunning() throws RemoteException;

    /**
     * The service's side: a local binder that hands itself to clients.
     */
    abstract class RootControl extends Binder implements IRootService {

        /**
         * The same string must be used in attachInterface and queryLocalInterface, or asInterface
         * returns null.
         */
        private static final String DESCRIPTOR = "com.pribevel.rootapp.IRootService";

        public RootControl() {
            // Registers this object so queryLocalInterface(DESCRIPTOR) on this binder returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRootService asInterface(IBinder binder) {
            // A null binder gives null. A binder from another process is a proxy whose
            // queryLocalInterface returns null, so that also yields null rather than a working
            // interface.
            return binder == null ? null : (IRootService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
