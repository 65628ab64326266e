package video.test.store;

import app.core.Storage;

/**
 * A legacy database holder, as the tests that store into it see it.
 */
public interface DatabaseProvider extends Storage {
}
