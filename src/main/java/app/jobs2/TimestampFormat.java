/*
 * Holds the fixed pattern dd-MM-yyyy hh:mm:ss, where hh is the 12-hour clock hour.
 */
package app.jobs2;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimestampFormat {
    public final String pattern;

    public TimestampFormat() {
        this.pattern = "dd-MM-yyyy hh:mm:ss";
        new SimpleDateFormat(this.pattern, Locale.ENGLISH);
    }

}
