package app.job.test;

import android.os.Parcelable;

/**
 * A unit of work that can be run and reports whether it is due; being Parcelable, it can travel in
 * Parcels and Bundles.
 */
public interface Task extends Parcelable {

    void run();

    boolean isDue();


}
