package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.history.ResultsAdapter;
import app.performance.AppChoiceLookup;
import app.performance.PerformancePresenter;
import app.performance.ResultView;
import app.performance.SpeedTestResult;
import app.performance.config.PerformanceRating;
import app.util.PerformanceColors;
import app.view.ResultPanel;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedtest.ui.BaseActivity;

/**
 * The app's main screen: the way into the app chooser, and how the last stored result rates,
 * overall and for each chosen app.
 */
public class MainActivity extends BaseActivity {

    public static final int REQUEST_CHOOSE_APPS = 1;

    public PerformancePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.buttonChooseApps).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AppChooserActivity.class), REQUEST_CHOOSE_APPS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLastResult();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.handler.removeCallbacks(presenter.updateRunnable);
        }
    }

    public void showLastResult() {
        TextView time = findViewById(R.id.textResultTime);
        LinearLayout ratings = findViewById(R.id.layoutRatings);
        ratings.removeAllViews();
        SpeedTestResult result = SpeedTestDatabase.getDatabase(this).getSpeedDao().getLast();
        if (result == null) {
            time.setText(R.string.no_result_yet);
            return;
        }
        presenter = new PerformancePresenter(result);
        presenter.listener = new ResultsAdapter.ResultViewHolder(time);
        time.setText(presenter.displayedText);
        show(ratings, new ResultView(new TextView(this), ResultPanel.Style.OVERALL),
                getString(R.string.overall), presenter.overallRating);
        for (AppChoiceLookup choice : Application.getHelper().getSelectedChoices()) {
            show(ratings, new ResultView(new TextView(this), ResultPanel.Style.APP),
                    choice.app.name, choice.app.ratingFor(result));
        }
    }

    private void show(LinearLayout ratings, ResultView view, String name, PerformanceRating rating) {
        view.textView.setText(name + ": " + rating);
        view.textView.setTextColor(PerformanceColors.INSTANCE.getColorForPerformance(rating));
        if (view.style == ResultPanel.Style.OVERALL) {
            view.textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        ratings.addView(view.textView);
    }
}
