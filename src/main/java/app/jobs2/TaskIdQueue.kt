package app.jobs2

/**
 * The ids of the tasks run in this process, in the order they were added.
 */
class TaskIdQueue : IdQueue {

    private val ids = ArrayList<Long>()

    @Synchronized
    override fun addId(taskId: Long) {
        ids.add(taskId)
    }

    @Synchronized
    override fun clear() {
        ids.clear()
    }

    /**
     * Returns a copy, so callers can read it while further ids are added.
     */
    @Synchronized
    override fun getIds(): List<Long> = ArrayList(ids)
}
