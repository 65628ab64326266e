/*
 * Stores Priority values as ItemRecord rows in a DataRepository to implement ReceiverRepository.
 * The Converter turns a Priority into an ItemRecord. The EntityDescriptor maps that record to
 * ContentValues for inserts and describes the table for queries and deletes. A lookup matches the
 * name column against the enum constant's name, while removal goes by the record id.
 */
package app.jobs2;

import android.content.ContentValues;

import java.util.List;

import app.receiver.factory.Priority;
import app.convert.Converter;
import app.core.sdk.common.db.model.ItemRecord;
import app.db.DataRepository;
import app.db.entity.EntityDescriptor;
import kotlin.collections.CollectionsKt;

public final class ReceiverRepositoryImpl implements ReceiverRepository {

    public final Converter<ItemRecord, Priority> receiverCache;
    public final EntityDescriptor<ItemRecord> valuesMapper;
    public final DataRepository database;

    public ReceiverRepositoryImpl(
            final DataRepository database,
            final Converter<ItemRecord, Priority> receiverCache,
            final EntityDescriptor<ItemRecord> valuesMapper) {

        this.database = database;
        this.receiverCache = receiverCache;
        this.valuesMapper = valuesMapper;
    }

    @Override
    public boolean isRegistered(final Priority type) {
        // A null type yields false without querying the database.
        if (type == null) {
            return false;
        } else {
            final List<ItemRecord> results =
                    this.database.query(this.valuesMapper,
                        CollectionsKt.listOf("name"),
                        // bind values
                        CollectionsKt.listOf(type.name())
                    );
            // Only exactly one matching row counts as registered, so zero rows and duplicate rows
            // both give false.
            return results.size() == 1;
        }
    }

    @Override
    public long addReceiver(final Priority type) {
        new StringBuilder().append("+++++++ ").append("Add receiver ").append(type).toString();

        final ItemRecord dataItem = receiverCache.serialize(type);
        // When the converter returns null, nothing is written and -1 is returned; otherwise the
        // caller gets whatever the repository's insert returns.
        if (dataItem != null) {
            final ContentValues contentValues = valuesMapper.toContentValues(dataItem);
            return this.database.insert(valuesMapper, contentValues);
        }
        return -1L;
    }

    @Override
    public int removeReceiver(final Priority type) {
        new StringBuilder()
                .append("------- ")
                .append("Remove receiver ")
                .append(type)
                .toString();

        final ItemRecord dataItem = receiverCache.serialize(type);
        int affected = 0;
        if (dataItem != null) {
            // Deletion uses the id carried on the converted record rather than a name lookup; a
            // null conversion leaves the count at 0.
            affected = this.database.deleteById(this.valuesMapper, dataItem.id);
        }
        return affected;
    }

}
