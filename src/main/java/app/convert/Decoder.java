/*
 * Contract for one-way conversion, from the Out type back to In.
 */
package app.convert;

public interface Decoder<In, Out> {

    In decode(Out value);
}
