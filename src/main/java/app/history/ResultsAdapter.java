package app.history;

import android.widget.TextView;

import app.listener.ResultTimeListener;

/**
 * The list of stored results.
 */
public class ResultsAdapter {

    /**
     * The views of one result; its time label fades to each new text.
     */
    public static class ResultViewHolder implements ResultTimeListener {

        /**
         * TextFadeListener sets the new time on this view and fades it back in.
         */
        public final TextView timeText;

        public ResultViewHolder(TextView timeText) {
            this.timeText = timeText;
        }
    }
}
