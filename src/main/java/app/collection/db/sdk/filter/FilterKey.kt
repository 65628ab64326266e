package app.collection.db.sdk.filter

/**
 * The columns a stored-row filter ("name=value") can name.
 */
enum class FilterKey {
    /**
     * Filters can only name these two columns.
     */
    NAME,
    TIME
}
