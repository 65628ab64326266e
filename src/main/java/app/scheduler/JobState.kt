/*
 * Names the states a job can hold in the scheduler.
 */
package app.scheduler

enum class JobState
{
    WAITING_FOR_TRIGGERS,
    READY,
    STARTED,
    COMPLETED,
    STOPPED,
    UNSCHEDULED,
    ERROR;
    companion object
}
