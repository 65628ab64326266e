package app.task.types

import d.c.a.k.g_2

class TaskTypes : g_2() {

    /**
     * The three kinds of task a run can perform.
     */
    enum class TaskType {
        PING,
        DOWNLOAD,
        UPLOAD
    }
}
