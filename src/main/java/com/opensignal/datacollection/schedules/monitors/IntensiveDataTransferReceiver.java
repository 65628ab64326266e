package com.opensignal.datacollection.schedules.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows the legacy SDK's intensive data transfers: stopRequested is raised when a stop of the
 * transfer is asked for, and cleared when INTENSIVE_DATA_TRANSFER_OFF says the transfer is over.
 */
public class IntensiveDataTransferReceiver extends BroadcastReceiver {
    private static final IntensiveDataTransferReceiver INSTANCE = new IntensiveDataTransferReceiver();
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);

    public static IntensiveDataTransferReceiver getInstance() {
        return INSTANCE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.opensignal.action.INTENSIVE_DATA_TRANSFER_OFF".equals(intent.getAction())) {
            getInstance().stopRequested.set(false);
        }
    }
}
