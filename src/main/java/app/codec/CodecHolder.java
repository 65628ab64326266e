/*
 * Holds one BytesStringCodec, assigned once when constructed and never replaced.
 */
package app.codec;

public final class CodecHolder {

    public final BytesStringCodec codec;

    public CodecHolder(BytesStringCodec codec) {
        this.codec = codec;
    }
}
