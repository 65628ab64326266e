/*
 * Orders CallbackHandle items by getTestId using Kotlin compareValues, which places a null id
 * before any non-null one.
 */
package app.convert;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import app.task.CallbackHandle;

public final class TaskIdComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        CallbackHandle itemA = (CallbackHandle) a;
        CallbackHandle itemB = (CallbackHandle) b;
        return ComparisonsKt.compareValues(itemA.getTestId(), itemB.getTestId());
    }
}
