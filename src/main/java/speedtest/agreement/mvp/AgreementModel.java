package speedtest.agreement.mvp;

import java.util.concurrent.Executor;

import app.process.ProcessKiller;
import speedtest.feature.FeatureGate;

/**
 * What the agreement screen records: whether the user agreed and their data-collection choice,
 * saved on the executor.
 */
public class AgreementModel {

    public final FeatureGate featureGate;
    public final ProcessKiller appComponent;
    public final Executor executor;
    /**
     * The choice shown when the data-collection link is tapped, and the one sent to analytics on
     * acceptance.
     */
    public boolean dataCollectionEnabled;
    public boolean agreed;

    public AgreementModel(FeatureGate featureGate, ProcessKiller appComponent, Executor executor) {
        this.featureGate = featureGate;
        this.appComponent = appComponent;
        this.executor = executor;
    }

    /**
     * Only sets the flag; SaveAgreementTask is what writes it to the preferences.
     */
    public void markAgreed() {
        agreed = true;
    }
}
