package speedtest.agreement.mvp;

import speedtest.util.AnalyticsTracker;

/**
 * Decides what the agreement screen's links do.
 */
public class AgreementPresenter {

    /**
     * The link of the agreement text that opens the data-collection settings.
     */
    public static final String DATA_COLLECTION_LINK = "data_collection";

    public final AgreementView view;
    public final AgreementModel model;
    public final AnalyticsTracker tracker;

    public AgreementPresenter(AgreementView view, AgreementModel model, AnalyticsTracker tracker) {
        this.view = view;
        this.model = model;
        this.tracker = tracker;
    }

    public void onUrlClicked(String url) {
        // Exact string match, so only a link of exactly data_collection is handled here.
        if (DATA_COLLECTION_LINK.equals(url)) {
            view.onDataCollectionChoice(model.dataCollectionEnabled);
        } else {
            // Every other link, null included, goes to the view to open.
            view.openUrl(url);
        }
    }

    /**
     * Tells analytics of the data-collection choice the user agreed with.
     */
    public void onAgreementAccepted() {
        // Sends the model's current choice, so that choice must be set before this is called.
        tracker.trackEvent("agreement_activity", model.dataCollectionEnabled ? "data_collection_on" : "data_collection_off");
    }
}
