package app.view;

/**
 * A panel of a result's figures.
 */
public class ResultPanel {

    /**
     * What a text of the panel shows: the result's overall rating, in bold, or one app's.
     */
    public enum Style {
        OVERALL,
        APP
    }
}
