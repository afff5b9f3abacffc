// Stand-in for the missing part of the OpenUDID library in the adon SDK: the service other apps
// bind to ask for this app's stored OpenUDID; its binder (OpenUDIDBinder) reads it from this
// service's preferences.
package com.evrerio.adon.android.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenUDID_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new OpenUDIDBinder(this);
    }
}
