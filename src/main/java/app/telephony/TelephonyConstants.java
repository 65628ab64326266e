/*
 * Declares an empty final class; TelephonyStateListener receives an instance as its telemetry
 * field.
 */
package app.telephony;

public final class TelephonyConstants {
}
