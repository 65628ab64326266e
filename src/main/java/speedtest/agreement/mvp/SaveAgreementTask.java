package speedtest.agreement.mvp;

import speedtest.feature.FeatureGate;

/**
 * Stores the agreement in the feature gate's preferences and, when the user accepted data
 * collection, lets the component record that consent and enable the selected SDK.
 */
public class SaveAgreementTask implements Runnable {

    public final AgreementModel model;
    public final boolean dataCollection;

    public SaveAgreementTask(AgreementModel model, boolean dataCollection) {
        this.model = model;
        this.dataCollection = dataCollection;
    }

    @Override
    public void run() {
        // apply() writes to disk in the background, but the value can be read at once from these
        // preferences in this process.
        model.featureGate.preferences().edit().putBoolean(FeatureGate.PREF_AGREED, model.agreed).apply();
        // Uses the choice given to this task rather than the model's field, so a later toggle does
        // not change it.
        if (dataCollection) {
            model.appComponent.acceptDataCollection();
        }
    }
}
