package app.report.installation

import android.os.SystemClock
import app.convert.Mapper
import app.measure.sdk.domain.tests.result.LocationResult

/**
 * A LocationResult's fix under the report's location keys, those DeviceSnapshotMapper writes for a
 * snapshot's location; a value the fix lacks, or every value when there is no fix, is left out.
 */
class LocationResultMapper : Mapper<LocationResult, Map<String, Any?>> {

    override fun encode(value: LocationResult): Map<String, Any?> {
        // Age example: the result is 2000 ms old, the elapsed clock reads 100000 now, and the fix
        // was at 90000. The age is 100000 - 2000 - 90000 = 8000 ms.
        val fix = value.location ?: return emptyMap()
        // The age when the result was taken: the elapsed-realtime clock then, less the fix's time.
        val age = fix.elapsedRealTimeMillis?.let { SystemClock.elapsedRealtime() - (System.currentTimeMillis() - value.timestamp) - it }
        // Nulls are filtered out, so a missing value drops its key.
        return mapOf(
            "ALTITUDE" to fix.altitude,
            "LATITUDE" to fix.latitude,
            "LONGITUDE" to fix.longitude,
            "LOC_ACCURACY" to fix.accuracy?.toDouble(),
            "LOC_AGE" to age,
            "LOC_MOCKING_ENABLED" to fix.isFromMockProvider?.let { if (it) 1 else 0 },
            "LOC_SPEED" to fix.speed?.toDouble()
        ).filterValues { it != null }
    }
}
