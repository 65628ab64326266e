package video.test.store;

import sdk.core.results.Insertable;

/**
 * A test whose result can be taken after it ran.
 */
public interface RetrievableTest {

    /**
     * The caller writes the returned Insertable into its own ContentValues.
     */
    Insertable retrieveResult();
}
