/*
 * Stores triggers as rows in a repository table, converting in both directions with TriggerMapper
 * and identifying each row by the trigger's hashKey(). Removals, lookups and inserts lock on the
 * repository object, so the check-then-insert in add() cannot interleave with another caller
 * holding that lock. getAll() reads without taking the lock.
 */
package app.triggers;

import app.scheduler.triggers.Trigger;
import app.scheduler.triggers.TriggerStore;
import app.database.rows.TriggerRow;
import app.db.DataRepository;
import app.db.entity.EntityDescriptor;
import data.mapping.TriggerMapper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class TriggerTable implements TriggerStore {
    public final DataRepository repository;
    public final TriggerMapper mapper;
    public final EntityDescriptor<TriggerRow> descriptor;

    public TriggerTable(DataRepository repository, TriggerMapper mapper, EntityDescriptor<TriggerRow> descriptor) {
        this.repository = repository;
        this.mapper = mapper;
        this.descriptor = descriptor;
    }

    @Override
    public List<Trigger> getAll() {
        // The query runs with both further arguments null; rows the mapper turns into null are
        // skipped, so the list may hold fewer entries than there are rows.
        Iterable rows = repository.query(descriptor, null, null);
        ArrayList<Trigger> triggers = new ArrayList<>();
        for (TriggerRow row : (Iterable<TriggerRow>) rows) {
            Trigger trigger = mapper.toTrigger(row);
            if (trigger != null) {
                triggers.add(trigger);
            }
        }
        return triggers;
    }

    @Override
    public void remove(Trigger trigger) {
        synchronized (repository) {
            repository.deleteById(descriptor, trigger.hashKey());
        }
    }

    @Override
    public boolean contains(Trigger trigger) {
        boolean found;
        synchronized (this.repository) {
            found = repository.findById(descriptor, trigger.hashKey()) != null;
        }

        return found;
    }

    @Override
    public void add(Trigger trigger) {
        synchronized (repository) {
            // contains() takes the same monitor again, which Java allows because intrinsic locks
            // are reentrant. An existing row with the same hashKey makes add() do nothing, so the
            // same key is not inserted twice.
            if (!contains(trigger)) {
                TriggerRow row = mapper.toRow(trigger);
                // A trigger the mapper cannot convert is skipped without an exception.
                if (row != null) {
                    repository.insert(descriptor, descriptor.toContentValues(row));
                } else {
                    String textEx = "Unable to map trigger table row. " + row;
                }
            }

            Unit unit = Unit.INSTANCE;
        }
    }
}
