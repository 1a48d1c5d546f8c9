package com.pribevel.rootapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What RootService reports to its registered clients.
 */
public interface RootCallback extends IInterface {

    void onMessage(String value) throws RemoteException;

    void onMessageWithTotal(String value, int count) throws RemoteException;

    void onProgress(int value) throws RemoteException;

    void onCheckpoint() throws RemoteException;

    void onNotice() throws RemoteException;

    /**
     * The client's side: a local binder, so RemoteCallbackList can keep it.
     */
    abstract class Callback extends Binder implements RootCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
