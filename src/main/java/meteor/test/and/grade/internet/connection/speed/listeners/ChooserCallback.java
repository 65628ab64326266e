package meteor.test.and.grade.internet.connection.speed.listeners;

/**
 * Told when the app chooser's grid has been filled.
 */
public interface ChooserCallback {

    /**
     * Called after the grid has been filled, so every grid app's view exists by then.
     */
    void onChooserReady();
}
