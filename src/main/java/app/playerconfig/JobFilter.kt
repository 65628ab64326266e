/*
 * Tells whether a job can run by checking that each player class its tasks need can be loaded.
 */
package app.playerconfig

import app.scheduler.JobStatus

class JobFilter(val source: PlayerConstants) {
    fun isSupported(status: JobStatus): Boolean {
        for (required in status.tasks) {
            // VIDEO needs the EXOPLAYER class and REFLECTION the REFLECTION class; any other type
            // needs none.
            val classNames: List<PlayerClassName> = when (required.getType()) {
                "VIDEO" -> listOf(PlayerClassName.EXOPLAYER)
                "REFLECTION" -> listOf(PlayerClassName.REFLECTION)
                else -> emptyList()
            }

            for (className in classNames) {
                // The first class that fails to load returns false; a job with no tasks gives
                // true.
                try {
                    Class.forName(className.getClassName())
                } catch (e: ClassNotFoundException) {
                    className.getClassName()
                    return false
                } catch (e: NoClassDefFoundError) {
                    className.getClassName()
                    return false
                }
            }
        }
        return true
    }
}
