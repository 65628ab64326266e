/*
 * Builds a MeasurementRecord from a CellMeasurement. After the snapshot check, three fill methods
 * each copy part of the measurement and its signal snapshot into one new record. The network type
 * is set last from the snapshot's type name. Any exception thrown while building goes to the
 * reporter and ends in null.
 */
package app.pipeline

import app.core.ErrorReporter
import app.sdk.core.common.result.MeasurementRecord
import app.sdk.core.common.result.NameValue
import app.sdk.core.common.result.NetworkType
import app.convert.Mapper
import app.sdk.core.common.result.CellMeasurement
import java.util.Locale

/**
 * Turns a cell measurement into its record; null for a measurement without cells, or, reported,
 * for one whose network type has no constant.
 */
internal class MeasurementResultMapper(
    private val reporter: ErrorReporter
) : Mapper<CellMeasurement?, MeasurementRecord?> {

    override fun encode(jobResult: CellMeasurement?): MeasurementRecord? {
        // The safe call also returns null for a null measurement, so the fill calls below always
        // get a non-null snapshot.
        if (jobResult?.signalSnapshot == null) return null
        try {
            return MeasurementRecord().apply {
                fillBaseFields(jobResult, this)

                fillCellFields(jobResult, this)

                fillSignalFields(jobResult, this)

                // Uppercasing with Locale.US keeps the match against enum constant names
                // independent of the device locale; "lte" becomes "LTE". A name with no constant
                // makes valueOf throw, which the catch below handles.
                this.networkType = jobResult.signalSnapshot.networkTypeName
                        .run { NetworkType.valueOf(this.uppercase(Locale.US)) }

            }

        } catch (e: Exception) {
            reporter.report(e)
        }
        return null
    }

    /**
     * Each fill method repeats the snapshot check, so if it is called on its own with no snapshot,
     * it leaves the record untouched.
     */
    fun fillBaseFields(measurementResult: CellMeasurement, recordResult: MeasurementRecord) {
        val currentCell = measurementResult.signalSnapshot ?: return

        with(recordResult) {
            name = measurementResult.name
            primaryCells = toPairs(currentCell.primaryCells)
            connectivity = measurementResult.connectivity
            id = measurementResult.id
            clientKey = measurementResult.clientKey
            // A missing timestamp is stored as 0, and so is a missing location timestamp.
            timestamp = measurementResult.timestamp ?: 0L
        }
    }

    fun fillCellFields(measurementResult: CellMeasurement, recordResult: MeasurementRecord) {
        val currentCell = measurementResult.signalSnapshot ?: return

        with(recordResult) {
            deviceId = measurementResult.deviceId
            neighbourCells = toPairs(currentCell.neighbourCells)
            signalStrength = measurementResult.signalStrength
            signalQuality = measurementResult.signalQuality
            locationMode = measurementResult.locationMode
            locationTimestamp = measurementResult.locationTimestamp ?: 0L
        }
    }

    fun fillSignalFields(measurementResult: CellMeasurement, recordResult: MeasurementRecord) {
        val currentCell = measurementResult.signalSnapshot ?: return

        with(recordResult) {
            secondaryCells = toPairs(currentCell.secondaryCells)
            bandwidth = measurementResult.bandwidth
            frequency = measurementResult.frequency
            latency = measurementResult.latency
            jitter = measurementResult.jitter

            // Each field takes the snapshot's signal of its own network type.
            gsmSignal = currentCell.gsm
            lteSignal = currentCell.lte
            wcdmaSignal = currentCell.wcdma
            cdmaSignal = currentCell.cdma
            nrSignal = currentCell.nr
            wifiSignal = currentCell.wifi
        }
    }

    /**
     * Copies each entry into a new NameValue in a new list, so the record shares no list or
     * element with the snapshot; an empty list gives an empty list.
     */
    fun toPairs(cells: List<NameValue>): List<NameValue> {
        val result: MutableList<NameValue> = ArrayList(cells.size)
        for (cell in cells) {
            result.add(NameValue(cell.name, cell.value))
        }
        return result
    }
}
