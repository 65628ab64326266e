package app.log;

/**
 * Logging sink with six entry points: plain events, events with one or two details, warnings, and
 * errors with or without details.
 */
public interface EventSink {

    void logEventWithDetails(String tag, String key, String json);

    void logError(String error);

    void logEventWithDetail(String tag, String key);

    void logEvent(String tag);

    void logErrorWithDetails(String error, String key, String throwable);

    void logWarning(String tag, String key, String throwable);

}
