package app.core.player.video.youtube

/**
 * Chooses which of a YouTube video's streams to play, from their heights in pixels.
 */
interface QualityStrategy {
    /** The index of the stream to play; the heights are not empty. */
    fun choose(heights: List<Int>): Int
}

/**
 * Plays the lowest stream.
 */
class DefaultQualityStrategy : QualityStrategy {
    /**
     * Ties go to the first stream of that height: [360, 240, 240] gives 1.
     */
    override fun choose(heights: List<Int>): Int = heights.indexOf(heights.minOrNull())
}

/**
 * Plays the highest stream.
 */
class HighQualityStrategy : QualityStrategy {
    /**
     * Ties go to the first stream of that height: [720, 360, 720] gives 0.
     */
    override fun choose(heights: List<Int>): Int = heights.indexOf(heights.maxOrNull())
}
