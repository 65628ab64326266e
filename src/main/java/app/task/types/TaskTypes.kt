/*
 * Extends TestValues with a nested enum of three task kinds: ping, download and upload.
 */
package app.task.types

class TaskTypes : TestValues() {

    enum class TaskType {
        PING,
        DOWNLOAD,
        UPLOAD
    }
}
