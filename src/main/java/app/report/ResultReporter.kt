package app.report

import app.speedtest.SpeedTestController
import app.task.types.TaskTypes
import video.test.state.TestState

/**
 * The speed screen's side of a test: told each state with the values measured so far.
 */
interface ResultReporter : SpeedTestController.Callback {
    /**
     * [values] hold what has been measured up to [state].
     */
    fun report(state: TestState, values: TaskTypes)
}
