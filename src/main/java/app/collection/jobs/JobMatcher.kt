package app.collection.jobs

import android.os.Bundle

/**
 * Tells whether two jobs' extras describe the same job: the same keys holding equal values.
 */
class JobMatcher {

    fun matches(first: Bundle?, second: Bundle?): Boolean {
        if (first == null || second == null) {
            // Two nulls match; a null against a Bundle does not.
            return first == second
        }
        // Values are compared by toString, so Int 5 and String "5" match.
        return first.keySet() == second.keySet() &&
            first.keySet().all { first.get(it).toString() == second.get(it).toString() }
    }
}
