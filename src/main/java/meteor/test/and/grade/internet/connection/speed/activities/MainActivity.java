package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.history.ResultsAdapter;
import app.performance.AppChoiceLookup;
import app.performance.PerformancePresenter;
import app.performance.ResultView;
import app.performance.SpeedTestResult;
import app.performance.config.PerformanceRating;
import app.ui.rating.DialogHost;
import app.ui.rating.PopupDialog;
import app.ui.rating.RatingExtension;
import app.util.PerformanceColors;
import app.view.ResultPanel;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedtest.ui.BaseActivity;

/**
 * The app's main screen: the meteor gauge, how the last stored result rates, overall and for each
 * chosen app, the way into the app chooser, and the mascot, who asks for a rating of the app.
 */
public class MainActivity extends BaseActivity {

    public static final int REQUEST_CHOOSE_APPS = 1;

    public PerformancePresenter presenter;
    public Meteor meteor;
    public DialogHost host = new DialogHost();
    public PopupDialog ratingDialog;
    public RatingExtension rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        meteor = findViewById(R.id.meteor);
        host.attach((ViewGroup) findViewById(R.id.mainRoot));
        findViewById(R.id.buttonChooseApps).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AppChooserActivity.class), REQUEST_CHOOSE_APPS));
        findViewById(R.id.buttonRateApp).setOnClickListener(v -> showRating());
    }

    /**
     * The mascot asks for stars in a popup.
     */
    public void showRating() {
        ratingDialog = new PopupDialog(host);
        rating = new RatingExtension(this, ratingDialog);
        ratingDialog.showExtension(getString(R.string.rate_title), getString(R.string.rate_message), rating.rootView);
        ratingDialog.setSecondaryButton(getString(R.string.rate_later), null);
        ratingDialog.setPrimaryButton(getString(R.string.rate_done), null);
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
        meteor.stop();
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
        // The gauge shows the download speed in Mbit/s, in the colour of the overall rating, once
        // it has been measured; a running speed test sets it going.
        int color = PerformanceColors.INSTANCE.getColorForPerformance(presenter.overallRating);
        meteor.post(() -> {
            meteor.setValue((int) (result.downloadSpeedTrimmed / 1000));
            meteor.animateToColor(color);
        });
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
