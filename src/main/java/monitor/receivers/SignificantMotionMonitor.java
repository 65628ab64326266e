/*
 * Listens to the significant-motion trigger sensor and posts a SIGNIFICANT_MOTION routine event
 * each time it fires. startMonitoring looks up the sensor manager once, fetches the default sensor
 * and arms the trigger listener; stopMonitoring cancels the pending trigger. A static started flag
 * makes repeated starts or stops do nothing until the opposite call runs.
 */
package monitor.receivers;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.opensignal.datacollection.routines.RoutineService;

import app.sdk.util.AppContext;
import app.collection.events.RoutineEvent;
import sdk.collection.core.monitor.Monitor;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(18)
public class SignificantMotionMonitor implements Monitor {

    public static AtomicBoolean started = new AtomicBoolean(false);

    public static SignificantMotionMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public SensorManager sensorManager;

    public Sensor sensor;

    /**
     * A trigger sensor fires once and is then disabled, so each event requests the next one.
     */
    public final TriggerEventListener triggerListener = new TriggerEventListener() {
        @Override
        public void onTrigger(TriggerEvent event) {
            RoutineService.postEvent(RoutineEvent.Type.SIGNIFICANT_MOTION);
            sensorManager.requestTriggerSensor(this, sensor);
        }
    };

    @Override
    public void startMonitoring() {
        if (started.compareAndSet(false, true)) {
            // Looked up on the first start and kept; later starts reuse it but fetch the sensor
            // again.
            if (sensorManager == null) {
                sensorManager = (SensorManager) AppContext.getAppContext().getSystemService
                        (Context.SENSOR_SERVICE);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
            if (sensor != null) {
                sensorManager.requestTriggerSensor(triggerListener, sensor);
            } else {
                // Without the sensor the flag is reset, so stopMonitoring skips cancelling and a
                // later start tries again.
                started.set(false);
            }
        }
    }

    @Override
    public void stopMonitoring() {
        if (started.compareAndSet(true, false)) {
            // Uses the sensor from the last start; it is non-null here, because a null sensor
            // clears started.
            sensorManager.cancelTriggerSensor(triggerListener, sensor);
        }
    }

    public static final class InstanceHolder {
        public static final SignificantMotionMonitor instance = new SignificantMotionMonitor();
    }
}
