package video.test.store;

import video.test.TestType;

/**
 * A test that tells which measurement it is.
 */
public interface Describable {

    /**
     * May return null, as BaseTest.getType does for a test of no type.
     */
    TestType getType();
}
