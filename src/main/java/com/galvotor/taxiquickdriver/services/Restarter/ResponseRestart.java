/*
 * Starts ResponseService again whenever a broadcast such as the one from its onDestroy arrives.
 */
package com.galvotor.taxiquickdriver.services.Restarter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galvotor.taxiquickdriver.services.ResponseService;

public class ResponseRestart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Intent serviceIntent = new Intent(context, ResponseService.class);
            // From Android O on, a service started from the background must go through
            // startForegroundService and then call startForeground promptly, as
            // ResponseService.onCreate does.
            ContextCompat.startForegroundService(context, serviceIntent);
        }
        else {
            context.startService(new Intent(context, ResponseService.class));
        }
    }
}
