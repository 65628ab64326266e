// Stand-in for AndroidX appcompat's ActionBar (not served by any registry here): the calls the app
// makes, handed to the platform's action bar.
package androidx.appcompat.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }
}
