package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import meteor.test.and.grade.internet.connection.speed.R;
import speedtest.ui.BaseActivity;

/**
 * Lets the user switch data collection on or off. Opened from the agreement (EXTRAS_GDPR), it
 * hands the choice back as EXTRAS_GDPR_RESULT when Done is tapped.
 */
public class SettingsDataCollectionActivity extends BaseActivity {

    public static final String EXTRAS_GDPR = "EXTRAS_GDPR";
    public static final String EXTRAS_DATA_COLLECTION = "EXTRAS_DATA_COLLECTION";
    public static final String EXTRAS_GDPR_RESULT = "EXTRAS_GDPR_RESULT";

    /**
     * Both flags travel as extras; EXTRAS_GDPR decides whether tapping Done hands any result back.
     */
    public static Intent createIntent(Context context, boolean gdpr, boolean dataCollection) {
        return new Intent(context, SettingsDataCollectionActivity.class)
                .putExtra(EXTRAS_GDPR, gdpr)
                .putExtra(EXTRAS_DATA_COLLECTION, dataCollection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_data_collection);
        Switch dataCollection = findViewById(R.id.switchDataCollection);
        // A missing extra shows the switch off.
        dataCollection.setChecked(getIntent().getBooleanExtra(EXTRAS_DATA_COLLECTION, false));
        findViewById(R.id.buttonDone).setOnClickListener(v -> {
            // Only when opened from the agreement is a result set; otherwise the caller gets
            // RESULT_CANCELED and no data.
            if (getIntent().getBooleanExtra(EXTRAS_GDPR, false)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRAS_GDPR_RESULT, dataCollection.isChecked()));
            }
            finish();
        });
    }
}
