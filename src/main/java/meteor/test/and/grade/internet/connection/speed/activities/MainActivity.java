package meteor.test.and.grade.internet.connection.speed.activities;

import android.os.Bundle;

import meteor.test.and.grade.internet.connection.speed.R;
import speedtest.ui.BaseActivity;

/**
 * The app's main screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
