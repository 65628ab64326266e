package speedtest.agreement.mvp;

/**
 * The agreement screen, as its presenter drives it.
 */
public interface AgreementView {

    void openMainActivity();

    /**
     * Given the model's current choice when the data-collection link is tapped.
     */
    void onDataCollectionChoice(boolean checked);

    void openUrl(String url);
}
