package app.collection.tools

/**
 * Where the SDK finds the system services it reads.
 */
object ServiceLocator {
    /**
     * One SystemServices for the process, made when the object loads.
     */
    val systemServiceProvider = SystemServices()
}
