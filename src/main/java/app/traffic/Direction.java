package app.traffic;

/**
 * Traffic direction: TX selects transmit counters and RX selects receive counters.
 */
public enum Direction {
    TX,
    RX
}
