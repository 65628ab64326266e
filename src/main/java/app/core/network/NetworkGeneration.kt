package app.core.network

/**
 * The generation of a mobile network type; the _P steps are the faster variants of a generation.
 */
enum class NetworkGeneration {
    /**
     * Generations rise after UNKNOWN, so ordinal order follows speed.
     */
    UNKNOWN, TWO_G, TWO_G_P, THREE_G, THREE_G_P, FOUR_G
}
