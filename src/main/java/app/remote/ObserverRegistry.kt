package app.remote

import app.task.ResourceObserver
import java.util.concurrent.ConcurrentHashMap

/**
 * The observers following the SDK's running tests, at most one for each kind of test.
 */
class ObserverRegistry {
    /**
     * A concurrent map, so threads can put and read without a lock. There is one key for each test
     * kind.
     */
    @JvmField
    val observers: MutableMap<TestType, ResourceObserver> = ConcurrentHashMap()
}
