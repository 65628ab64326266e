/*
 * Contract for one-way conversion of an In value to Out.
 */
package app.convert;

public interface Mapper<In, Out> {

    public Out encode(In value);
}
