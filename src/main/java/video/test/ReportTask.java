/*
 * Runs a CoreTest as an inner test. When the caller asked to store results, it writes one row into
 * the reports table that combines the collector section with the inner test's result, and may then
 * send reports at once. It also serves as the store for that table: it reads the rows with the
 * lowest ids and deletes an inclusive id range. perform must run before getTimeRequired or
 * retrieveResult, because both read innerTest, which perform assigns.
 */
package video.test;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.Storage;
import app.core.TaskContexts;
import app.report.ReportDispatcher;
import app.report.ScheduleManager;
import app.settings.Settings2;
import app.settings.SettingsRegistry;
import app.upload.ReportSender;
import app.sdk.util.AppContext;
import sdk.core.results.Insertable;
import telephony.cells.ReportSection;
import video.test.listeners.Listener;
import video.test.store.Describable;
import video.test.store.ReportStore;
import video.test.store.RetrievableTest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class ReportTask extends BaseTest implements ReportStore, RetrievableTest, Describable {
    /**
     * Null until perform creates it.
     */
    public CoreTest innerTest;
    /**
     * Only the one-argument constructor sets this. It must be non-null before a stored run
     * finishes, because onFinish calls collector.getClass().
     */
    public ReportSection collector;
    public ReportTask() {}

    public ReportTask(final ReportSection collector) {
        this.collector = collector;
    }

    @Override
    public Storage getStorage() {
        return ReportDatabase.getInstance();
    }

    @Override
    public String getTableName() {
        return "reports";
    }

    @Override
    public Cursor queryLatest() {
        // Returns at most 1000 rows, lowest _id first, so the oldest stored rows come first.
        return ReportDatabase.getInstance().getDatabase()
                .rawQuery("select * from reports order by _id asc limit 1000", null);
    }

    @Override
    public Set<Listener> getRequiredListeners() {
        // A fresh CoreTest is built only to ask which listeners it needs, so this task needs the
        // same set as its inner test.
        return new CoreTest().getRequiredListeners();
    }

    @Override
    public int getTimeRequired() {
        return innerTest.getTimeRequired();
    }

    @Override
    public TestType getType() {
        return TestType.CORE_X_REPORT;
    }

    @Override
    public void perform(final TestInstruction instruction) {
        // The copy turns off storing, so the inner test does not save its own result. This task
        // writes the combined row instead, using the caller's original flag.
        TestInstruction coreInstruction = new TestInstruction(instruction);
        coreInstruction.storeResults = false;
        innerTest = new CoreTest();
        innerTest.perform(coreInstruction);
        innerTest.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                if (instruction.storeResults) {
                    // Keyed by class, so each class has one output. If the collector and the
                    // result had the same class, the second put would replace the collector.
                    HashMap outputs = new HashMap<>();
                    outputs.put(collector.getClass(), collector);
                    outputs.put(innerTest.result.getClass(), innerTest.result);
                    ReportDatabase reportDatabase = ReportDatabase.getInstance();
                    ContentValues values = new ContentValues();
                    AppContext.putCommonValues(values);
                    values.put("name", (String) null);
                    // Each output writes its own columns into values. HashMap order is not fixed,
                    // so if two outputs wrote the same key, which one ends up in the row is not
                    // fixed.
                    for (Insertable output : (Collection<Insertable>) outputs.values()) {
                        output.insertInto(values);
                    }
                    // SQLiteDatabase.insert reports failure by returning -1 rather than by
                    // throwing.
                    reportDatabase.getDatabase().insert("reports", null, values);

                    Settings2 settings = SettingsRegistry.getInstance().settings;
                    ScheduleManager scheduleManager = ScheduleManager.Holder.INSTANCE;
                    // The shared schedule manager gets the current settings before isEnabled is
                    // asked about this test type.
                    scheduleManager.settings = settings;
                    if (scheduleManager.isEnabled(TestType.CORE_X_REPORT)) {
                        ReportSender sender = ReportSender.create(TaskContexts.Holder.INSTANCE);
                        ReportDispatcher dispatcher = ReportDispatcher.Holder.INSTANCE;
                        // The sender is attached to the shared dispatcher before dispatch, which
                        // is asked to send immediately.
                        dispatcher.sender = sender;
                        dispatcher.dispatch(TestType.CORE_X_REPORT, ReportTask.this, ReportDatabase.getInstance(),
                                ReportDispatcher.DispatchMode.IMMEDIATE, settings);
                    }
                }

                // Runs whether or not a row was stored, so the task always finishes once the inner
                // test does.
                finish();
            }
        });
    }

    @Override
    public Insertable retrieveResult() {
        return innerTest.result;
    }

    @Override
    public void deleteRange(int from, int to) {
        SQLiteDatabase database = ReportDatabase.getInstance().getDatabase();
        // Both bounds are inclusive: from 5, to 7 deletes ids 5, 6 and 7, and from greater than to
        // deletes nothing. An exception is caught, and the rows then stay.
        String sql = "delete from reports where _id>=" + from + " AND _id<=" + to;
        try {
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }
}
