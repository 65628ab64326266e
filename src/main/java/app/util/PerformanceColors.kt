package app.util

import app.performance.config.PerformanceRating

/**
 * The colour each rating is shown in, from green for AWESOME to red for POOR; grey when there is
 * no rating.
 */
object PerformanceColors {

    /**
     * The when covers every rating and null, so a new rating fails compilation until it has a
     * colour.
     */
    fun getColorForPerformance(rating: PerformanceRating?): Int = when (rating) {
        // The literals are ARGB with full alpha. toInt is needed because a hex value above
        // Int.MAX_VALUE is a Long.
        PerformanceRating.AWESOME -> 0xFF2E7D32.toInt()
        PerformanceRating.VERY_GOOD -> 0xFF7CB342.toInt()
        PerformanceRating.OK -> 0xFFF9A825.toInt()
        PerformanceRating.POOR -> 0xFFC62828.toInt()
        null -> 0xFF757575.toInt()
    }
}
