package app.jobs2

import app.convert.Converter
import app.core.sdk.common.db.model.ItemRecord
import app.receiver.factory.Priority

/**
 * Keeps one broadcast_receivers row for each receiver type, its id being the type's position.
 */
class ReceiverRecordConverter : Converter<ItemRecord, Priority> {

    /**
     * Ids follow declaration order, so reordering Priority changes stored ids; reading goes by
     * name.
     */
    override fun serialize(value: Priority): ItemRecord = ItemRecord(value.ordinal.toLong(), value.name)

    override fun deserialize(value: ItemRecord): Priority = Priority.valueOf(value.name)
}
