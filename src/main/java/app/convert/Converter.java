package app.convert;

/**
 * Pairs deserialize with serialize over the same In and Out types.
 */
public interface Converter<In, Out> {

    Out deserialize(In value);

    In serialize(Out value);
}
