/*
 * Declares an Android service whose onBind returns null, so clients cannot bind.
 */
package com.edu.eduapp.jl_custom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BLEService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
