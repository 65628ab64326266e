package app.pipeline

import app.sdk.core.common.error.ErrorReporter
import app.sdk.core.common.result.MeasurementRecord
import app.sdk.core.common.result.NameValue
import app.sdk.core.common.result.NetworkType
import app.sdk.core.domain.mapping.Mapper
import app.network.sdk.core.model.CellEntry
import app.network.sdk.core.model.Measurement
import app.shared.base.util.network.AppContext
import java.util.Locale

internal class MeasurementResultMapper(
    private val reporter: ErrorReporter
) : Mapper {

    override fun map(input: Any?): Any? {
        val jobResult: Measurement? = input as Measurement?
        if (jobResult?.signalSnapshot == null) return null
        try {
            return MeasurementRecord().apply {
                fillBaseFields(jobResult, this)

                fillCellFields(jobResult, this)

                fillSignalFields(jobResult, this)

                // valueOf throws IllegalArgumentException for a name with no matching NetworkType;
                // the catch below turns that into a reported error and a null result. Locale.US
                // keeps uppercasing stable under locales such as Turkish, where "i" would not
                // become "I".
                this.networkType = jobResult.signalSnapshot.networkTypeName
                        .run { NetworkType.valueOf(this.uppercase(Locale.US)) }

            }

        } catch (e: Exception) {
            reporter.report(e)
        }
        return null
    }

    fun fillBaseFields(measurementResult: Measurement, recordResult: MeasurementRecord) {
        val currentCell = measurementResult.signalSnapshot ?: return

        with(recordResult) {
            name = measurementResult.name
            primaryCells = toPairs(currentCell.primaryCells)
            connectivity = measurementResult.connectivity
            id = measurementResult.id
            clientKey = measurementResult.clientKey
            // A missing timestamp is stored as 0.
            timestamp = measurementResult.timestamp ?: 0L
        }
    }

    fun fillCellFields(measurementResult: Measurement, recordResult: MeasurementRecord) {
        val currentCell = measurementResult.signalSnapshot ?: return

        with(recordResult) {
            deviceId = measurementResult.deviceId
            neighbourCells = toPairs(currentCell.neighbourCells)
            signalStrength = measurementResult.signalStrength
            signalQuality = measurementResult.signalQuality
            locationMode = measurementResult.locationMode
            // A missing location timestamp is stored as 0.
            locationTimestamp = measurementResult.locationTimestamp ?: 0L
        }
    }

    fun fillSignalFields(measurementResult: Measurement, recordResult: MeasurementRecord) {
        val currentCell = measurementResult.signalSnapshot ?: return

        with(recordResult) {
            secondaryCells = toPairs(currentCell.secondaryCells)
            bandwidth = measurementResult.bandwidth
            frequency = measurementResult.frequency
            latency = measurementResult.latency
            jitter = measurementResult.jitter

            // Each field takes the snapshot value of the slot that the signal type of its network type points to
            gsmSignal = when (AppContext.signalTypeFor(0).ordinal) {
                0 -> currentCell.gsm
                1 -> currentCell.lte
                2 -> currentCell.wcdma
                3 -> currentCell.cdma
                4 -> currentCell.nr
                5 -> currentCell.wifi
                else -> throw NoWhenBranchMatchedException()
            }

            lteSignal = when (AppContext.signalTypeFor(1).ordinal) {
                0 -> currentCell.gsm
                1 -> currentCell.lte
                2 -> currentCell.wcdma
                3 -> currentCell.cdma
                4 -> currentCell.nr
                5 -> currentCell.wifi
                else -> throw NoWhenBranchMatchedException()
            }

            wcdmaSignal = when (AppContext.signalTypeFor(2).ordinal) {
                0 -> currentCell.gsm
                1 -> currentCell.lte
                2 -> currentCell.wcdma
                3 -> currentCell.cdma
                4 -> currentCell.nr
                5 -> currentCell.wifi
                else -> throw NoWhenBranchMatchedException()
            }

            cdmaSignal = when (AppContext.signalTypeFor(3).ordinal) {
                0 -> currentCell.gsm
                1 -> currentCell.lte
                2 -> currentCell.wcdma
                3 -> currentCell.cdma
                4 -> currentCell.nr
                5 -> currentCell.wifi
                else -> throw NoWhenBranchMatchedException()
            }

            // Argument 8 is passed here, not 4, so the slot follows whatever signalTypeFor(8)
            // returns.
            nrSignal = when (AppContext.signalTypeFor(8).ordinal) {
                0 -> currentCell.gsm
                1 -> currentCell.lte
                2 -> currentCell.wcdma
                3 -> currentCell.cdma
                4 -> currentCell.nr
                5 -> currentCell.wifi
                else -> throw NoWhenBranchMatchedException()
            }

            // Argument 13 is passed here; an ordinal outside 0 to 5 throws and ends up in the
            // reporter.
            wifiSignal = when (AppContext.signalTypeFor(13).ordinal) {
                0 -> currentCell.gsm
                1 -> currentCell.lte
                2 -> currentCell.wcdma
                3 -> currentCell.cdma
                4 -> currentCell.nr
                5 -> currentCell.wifi
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Keeps input order; an empty list gives an empty list.
     */
    fun toPairs(cells: List<CellEntry>): List<NameValue> {
        val result: MutableList<NameValue> = ArrayList(cells.size)
        for (cell in cells) {
            result.add(NameValue(cell.name, cell.value))
        }
        return result
    }
}
