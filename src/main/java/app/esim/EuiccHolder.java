/*
 * Pairs an EuiccManager with a ConfigHolder in two public final fields. The constructor stores
 * both exactly as given and does no null check.
 */
package app.esim;

import android.telephony.euicc.EuiccManager;

import app.core.ConfigHolder;

/**
 * Holds an EuiccManager together with a ConfigHolder.
 */
public final class EuiccHolder {

    public final EuiccManager euiccManager;
    public final ConfigHolder configHolder;

    public EuiccHolder(EuiccManager euiccManager, ConfigHolder configHolder) {
        this.euiccManager = euiccManager;
        this.configHolder = configHolder;
    }

}
