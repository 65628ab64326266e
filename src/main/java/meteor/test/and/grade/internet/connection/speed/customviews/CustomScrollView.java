package meteor.test.and.grade.internet.connection.speed.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off, so a drag inside it is not taken for a scroll.
 */
public class CustomScrollView extends ScrollView {

    public boolean enableScrolling = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, touches are not intercepted from children and are left unconsumed,
        // so a drag inside reaches its child untouched.
        return enableScrolling && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableScrolling && super.onTouchEvent(event);
    }
}
