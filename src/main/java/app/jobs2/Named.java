/*
 * Exposes a single String name through getName and declares nothing else.
 */
package app.jobs2;

public interface Named {

    String getName();

}
