/*
 * Holds a ServiceStateReader plus TriggerBase's listener slot; TriggerFactory hands it to each
 * ConnectionTrigger.
 */
package app.triggers;

import app.sdk.service.ServiceStateReader;

public final class BatteryTriggerCheck extends TriggerBase {
    public final ServiceStateReader reader;

    public BatteryTriggerCheck(ServiceStateReader reader) {
        this.reader = reader;
    }
}
