package app.collection.db.measurements

/**
 * A location reading, stamped with the elapsed-realtime clock when it was taken.
 */
class LocationSample(val elapsedRealtimeMs: Long)
