package app.convert;

/**
 * Pairs encode with decode over the same In and Out types.
 */
public interface Converter<In, Out> extends Mapper<In, Out>, Decoder<In, Out> {
    // Combined interface for bidirectional mapping
    @Override
    In decode(Out value);
}
