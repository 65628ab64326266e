/*
 * Stopping this test first broadcasts ACTION_OFF through the app context to
 * IntensiveDataTransferReceiver, then runs the base stop. markStopRequested only sets the receiver
 * instance's stopRequested flag.
 */
package app.playback.buffer;

import android.content.Intent;

import com.opensignal.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import app.sdk.util.AppContext;
import video.test.BaseTest;

public class IntensiveTransferController extends BaseTest {
    @Override
    public void stop() {
        Intent intent = new Intent(AppContext.getAppContext(), IntensiveDataTransferReceiver.class);
        intent.setAction(IntensiveDataTransferReceiver.ACTION_OFF);
        AppContext.getAppContext().sendBroadcast(intent);
        super.stop();
    }

    public void markStopRequested() {
        IntensiveDataTransferReceiver.getInstance().stopRequested.set(true);
    }
}
