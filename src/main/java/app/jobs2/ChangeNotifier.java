/*
 * Receives one ChangeEvent per call through its single notifyChange method.
 */
package app.jobs2;

import app.test.config.ChangeEvent;

public interface ChangeNotifier {

    void notifyChange(ChangeEvent changeEvent);

}
