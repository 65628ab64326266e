package app.traffic;

/**
 * Network selector: CELL reads mobile counters, and WIFI reads total minus mobile.
 */
public enum NetworkType {
    CELL,
    WIFI
}
