package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.convert.ResultParser;
import app.history.ResultsAdapter;
import app.log.ServiceConnector;
import app.performance.AppChoiceLookup;
import app.performance.PerformancePresenter;
import app.performance.ResultView;
import app.performance.SpeedTestResult;
import app.performance.config.PerformanceRating;
import app.report.ResultReporter;
import app.speedtest.SpeedTestRunner;
import app.speedtest.manager.SpeedTestManager;
import app.task.types.TaskTypes;
import app.ui.rating.DialogHost;
import app.ui.rating.PopupDialog;
import app.ui.rating.RatingExtension;
import app.util.PerformanceColors;
import app.view.ResultPanel;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedtest.engine.TestResult;
import speedtest.ui.BaseActivity;
import video.test.state.TestState;

/**
 * The app's main screen: the meteor gauge, the speed test's start and what it measures, how the
 * last stored result rates, overall and for each chosen app, the way into the app chooser, and
 * the mascot, who asks for a rating of the app.
 */
public class MainActivity extends BaseActivity implements ResultReporter {

    /**
     * Request code for the chooser, matched in onActivityResult.
     */
    public static final int REQUEST_CHOOSE_APPS = 1;

    public PerformancePresenter presenter;
    public Meteor meteor;
    public DialogHost host = new DialogHost();
    public PopupDialog ratingDialog;
    public RatingExtension rating;
    public SpeedTestRunner runner;
    /**
     * Whether a speed test that this screen started is running.
     */
    public boolean testing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        meteor = findViewById(R.id.meteor);
        // Attached before any button can open the rating popup, which is shown through this host.
        host.attach(findViewById(R.id.mainRoot));
        findViewById(R.id.buttonChooseApps).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AppChooserActivity.class), REQUEST_CHOOSE_APPS));
        findViewById(R.id.buttonRateApp).setOnClickListener(v -> showRating());
        // The runner is bound to the SDK's service with the screen, so that it hears a job from its
        // start: bound at the tap, the job's first reports came before the listener was there.
        runner = new SpeedTestRunner(new SpeedTestManager(new ServiceConnector(getApplicationContext(), "manual")),
                new ResultParser(), Application.getSettings());
        runner.setCallback(this);
        // Paired with runner.stop(this) in onDestroy.
        runner.attach(this);
        findViewById(R.id.buttonStartTest).setOnClickListener(v -> startTest());
    }

    /**
     * Starts the config's "manual" job through the runner, on a screen cleared of the last run's
     * texts; without that job nothing runs.
     */
    public void startTest() {
        // A tap while a test runs starts nothing.
        if (testing) {
            return;
        }
        // The texts are cleared and the test marked running only when the start succeeds; after a
        // failed start the last run stays on screen.
        if (runner.start()) {
            for (int id : new int[] {R.id.textTestState, R.id.textServer, R.id.textLatency, R.id.textDownload, R.id.textUpload}) {
                ((TextView) findViewById(id)).setText(null);
            }
            // Set before any report can be shown, since show drops reports while this is false.
            testing = true;
            meteor.start();
        }
    }

    /**
     * The chooser's "Test performance" starts a test.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as backing out, start nothing.
        if (requestCode == REQUEST_CHOOSE_APPS && resultCode == RESULT_FIRST_USER) {
            startTest();
        }
    }

    /**
     * Told from the service's thread; the screen shows it on its own.
     */
    @Override
    public void report(TestState state, TaskTypes values) {
        // The error flag is read and cleared on the service's thread, before the hop, so the UI
        // thread shows this report's value and a later report on the same state does not inherit
        // it.
        boolean failed = state.didError;
        state.didError = false;
        runOnUiThread(() -> show(state, failed, values));
    }

    /**
     * Shows a state of the running test with what it has measured, the gauge going with the last
     * speed; an error or the completion ends the test, and the completed one is stored and rated.
     */
    public void show(TestState state, boolean failed, TaskTypes values) {
        // Reports that come after the test ended, or for a run this screen did not start, are
        // dropped.
        if (!testing) {
            return;
        }
        TextView stateView = findViewById(R.id.textTestState);
        stateView.setText(failed ? getString(R.string.test_failed) : state.name());
        if (values.getDisplayedServerName() != null) {
            ((TextView) findViewById(R.id.textServer)).setText(getString(R.string.test_server, values.getDisplayedServerName()));
        }
        if (values.getLatencyFinished()) {
            ((TextView) findViewById(R.id.textLatency)).setText(getString(R.string.test_latency, values.getLatency()));
        }
        // A speed of 25400 shows as 25.4 and moves the gauge to 25.
        if (values.getDownloadFinished()) {
            ((TextView) findViewById(R.id.textDownload)).setText(getString(R.string.test_download, values.getDownloadSpeed() / 1000f));
            meteor.setValue((int) (values.getDownloadSpeed() / 1000));
        }
        // Set after download, so the gauge shows the later of the two speeds.
        if (values.getUploadFinished()) {
            ((TextView) findViewById(R.id.textUpload)).setText(getString(R.string.test_upload, values.getUploadSpeed() / 1000f));
            meteor.setValue((int) (values.getUploadSpeed() / 1000));
        }
        // An error or the completion ends the test; only a completion without an error is stored.
        if (failed || state == TestState.JUST_COMPLETED) {
            testing = false;
            meteor.stop();
        }
        if (!failed && state == TestState.JUST_COMPLETED) {
            TestResult measured = new TestResult();
            measured.minMedianLatency = values.getLatency();
            measured.downloadSpeedTrimmed = values.getDownloadSpeed();
            measured.uploadSpeedTrimmed = values.getUploadSpeed();
            NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Stored as 0 when no network is active.
            measured.connectionType = network == null ? 0 : network.getType();
            // Stored before showLastResult, which reads the last result back.
            SpeedTestDatabase.getDatabase(this).getSpeedDao().insert(new SpeedTestResult(measured));
            showLastResult();
        }
    }

    /**
     * The mascot asks for stars in a popup.
     */
    public void showRating() {
        // Each tap builds a new popup and rating.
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
            // Stops the time label's updates while the screen is away; onResume builds a new
            // presenter through showLastResult.
            presenter.handler.removeCallbacks(presenter.updateRunnable);
        }
        meteor.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        runner.stop(this);
    }

    /**
     * Rebuilds the panel from the last stored result, on resume and after a completed test.
     */
    public void showLastResult() {
        TextView time = findViewById(R.id.textResultTime);
        LinearLayout ratings = findViewById(R.id.layoutRatings);
        // Cleared first, so repeated calls do not stack rows.
        ratings.removeAllViews();
        SpeedTestResult result = SpeedTestDatabase.getDatabase(this).getSpeedDao().getLast();
        // With no result the ratings stay empty and the gauge is left as it was.
        if (result == null) {
            time.setText(R.string.no_result_yet);
            return;
        }
        // The last result's presenter stops keeping its time, as the new one takes the label.
        if (presenter != null) {
            presenter.handler.removeCallbacks(presenter.updateRunnable);
        }
        presenter = new PerformancePresenter(result);
        presenter.listener = new ResultsAdapter.ResultViewHolder(time);
        time.setText(presenter.displayedText);
        // The gauge shows the download speed in Mbit/s, in the colour of the overall rating, once
        // it has been measured; a running speed test sets it going.
        int color = PerformanceColors.INSTANCE.getColorForPerformance(presenter.overallRating);
        meteor.post(() -> {
            // The cast drops the fraction: 25900 gives 25.
            meteor.setValue((int) (result.downloadSpeedTrimmed / 1000));
            meteor.animateToColor(color);
        });
        show(ratings, new ResultView(new TextView(this), ResultPanel.Style.OVERALL),
                getString(R.string.overall), presenter.overallRating);
        // One row for each chosen app, after the overall row, in the helper's order.
        for (AppChoiceLookup choice : Application.getHelper().getSelectedChoices()) {
            show(ratings, new ResultView(new TextView(this), ResultPanel.Style.APP),
                    choice.app.name, choice.app.ratingFor(result));
        }
    }

    private void show(LinearLayout ratings, ResultView view, String name, PerformanceRating rating) {
        view.textView.setText(name + ": " + rating);
        view.textView.setTextColor(PerformanceColors.INSTANCE.getColorForPerformance(rating));
        // Only the overall rating is set in bold.
        if (view.style == ResultPanel.Style.OVERALL) {
            view.textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        ratings.addView(view.textView);
    }
}
