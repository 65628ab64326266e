package app.core.network

/**
 * The generation of a connection, with Wi-Fi calling (IWLAN) apart.
 */
enum class ConnectionGeneration {
    /**
     * IWLAN is kept apart from FOUR_G rather than counted as a generation.
     */
    UNKNOWN, TWO_G, THREE_G, THREE_POINT5_G, FOUR_G, IWLAN
}
