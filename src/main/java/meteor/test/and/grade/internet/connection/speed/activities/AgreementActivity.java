/*
 * Shows the agreement screen and sends the user to the main screen once they accept. The activity
 * is the view of an AgreementPresenter. The agree button and a positive data-collection result
 * follow the same steps: mark the model agreed, save it on the thread pool, notify the presenter,
 * then open the main screen and finish. The data-collection choice goes out with request code 123
 * and comes back through onActivityResult. Links in the description text are rewrapped so that
 * taps reach a UrlHandler.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import speedtest.ui.BaseActivity;
import speedtest.ui.UrlHandler;
import speedtest.agreement.mvp.AgreementModel;
import speedtest.agreement.mvp.AgreementPresenter;
import speedtest.agreement.mvp.AgreementView;
import speedtest.agreement.mvp.SaveAgreementTask;
import speedtest.feature.FeatureGate;
import speedtest.util.AnalyticsTracker;
import speedtest.util.DensityUtils;
import speedtest.util.UrlSpan;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

public class AgreementActivity extends BaseActivity implements AgreementView {

    public AgreementPresenter presenter;

    @Override
    public void openMainActivity() {
        Intent intent = new Intent(AgreementActivity.this, MainActivity.class);
        DensityUtils.startActivity(this, intent, true);
        // Finishing removes the agreement screen from the back stack, so pressing back on the main
        // screen does not return here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the code used by onDataCollectionChoice, and other results or a missing intent
        // are ignored.
        if (requestCode != 123 || data == null)
            return;

        boolean dataCollection = data.getBooleanExtra(SettingsDataCollectionActivity.EXTRAS_GDPR_RESULT, false);

        AgreementModel model = presenter.model;
        model.dataCollectionEnabled = dataCollection;
        // A declined choice only stores false in the model and leaves the user on this screen to
        // press agree.
        if (dataCollection) {
            model.markAgreed();
            model.executor.execute(new SaveAgreementTask(model, true));
            presenter.onAgreementAccepted();
            presenter.view.openMainActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DensityUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        // The agreement is asked once: after it, the launcher goes straight to the main screen.
        if (FeatureGate.getInstance().isEnabled()) {
            openMainActivity();
            return;
        }
        setContentView(R.layout.activity_agreement);

        AgreementModel model = new AgreementModel(FeatureGate.getInstance(),
                Application.getAppComponent(),
                AsyncTask.THREAD_POOL_EXECUTOR);

        presenter = new AgreementPresenter(this, model, AnalyticsTracker.INSTANCE);

        final Button agree = findViewById(R.id.buttonAgree);

        agree.setOnClickListener(v -> {
            // The listener clears itself on the first tap, so a second tap cannot save the
            // agreement or open the main screen twice.
            agree.setOnClickListener(null);
            presenter.tracker.trackEvent("agreement_activity", "agreed");
            AgreementModel agreementModel = presenter.model;
            // Uses whatever the model holds now, which onActivityResult may have set from the
            // data-collection screen.
            boolean dataCollection = agreementModel.dataCollectionEnabled;
            agreementModel.markAgreed();
            agreementModel.executor.execute(new SaveAgreementTask(agreementModel, dataCollection));
            presenter.onAgreementAccepted();
            presenter.view.openMainActivity();
        });

        presenter.tracker.trackEvent("agreement_activity", "agreement_shown");

        TextView terms = findViewById(R.id.descriptionAgreement);
        // Without a link movement method, the spans in the text would not react to taps.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        UrlHandler handler = new UrlHandler(this);

        // Route the links of the description through the handler instead of the default URL spans
        String string = getResources().getString(R.string.descriptionAgreement);
        Spanned fromHtml = DensityUtils.fromHtml(string);
        SpannableString spanString = new SpannableString(fromHtml);
        // getSpans returns an array built before the loop, so removing and adding spans inside it
        // does not change what the loop visits.
        URLSpan[] spans = spanString.getSpans(0, spanString.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spanString.getSpanStart(span);
            int end = spanString.getSpanEnd(span);
            int flags = spanString.getSpanFlags(span);

            spanString.removeSpan(span);
            // Keeping the original start, end and flags makes the new span cover exactly the same
            // text.
            spanString.setSpan(new UrlSpan(span.getURL(), handler), start, end, flags);
        }
        terms.setText(spanString);
    }

    @Override
    public void onDataCollectionChoice(boolean checked) {
        Intent intent = SettingsDataCollectionActivity.createIntent(this, true, checked);
        DensityUtils.startActivityForResult(this, intent, true, 123);
    }

    @Override
    public void openUrl(String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(webIntent);
    }
}
