package app.esim;

import android.telephony.euicc.EuiccManager;

import app.core.CellInfoConverter;

/**
 * Holds an EuiccManager together with a CellInfoConverter.
 */
public final class EuiccHolder {

    public final EuiccManager euiccManager;
    public final CellInfoConverter dependency;

    public EuiccHolder(EuiccManager euiccManager, CellInfoConverter cellInfoConverter) {
        this.euiccManager = euiccManager;
        this.dependency = cellInfoConverter;
    }

}
