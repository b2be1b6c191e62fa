package com.bralefen.communication_host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that carries messages between the app's pages and its plug-ins.
 */
public class CommunicationHostService extends Service {
    private final CommunicationHostAidlImpl binder = new CommunicationHostAidlImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
