package meteor.test.and.grade.internet.connection.speed.ui;

import android.view.MotionEvent;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import speedtest.util.DensityUtils;

/**
 * Moves the floating app of a drag so that its top-left corner sits at the event's screen point.
 */
public class ChooserTouchListener implements View.OnTouchListener {

    public final AppChooserActivity activity;

    public ChooserTouchListener(AppChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are on screen; subtracting the parent's screen location gives the
        // position inside it, so raw 300 with the parent at 100 gives x 200.
        int[] parent = DensityUtils.getLocation((View) view.getParent());
        view.setX(event.getRawX() - parent[0]);
        view.setY(event.getRawY() - parent[1]);
        // Consumes every event so the whole drag keeps coming here.
        return true;
    }
}
