/*
 * The possible outcomes of JobEvaluator for a job, from running it now to doing nothing.
 */
package app.scheduler;

public enum ExecutionDecision {
    EXECUTE_IMMEDIATELY,
    EXECUTE_IMMEDIATELY_IGNORE_DELAY,
    EXECUTE_LATER,
    WAITING_FOR_TRIGGERS,
    SCHEDULE,
    DO_NOTHING,
    DO_NOT_HAVE_CONSENT
}
