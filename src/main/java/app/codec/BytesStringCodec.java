/*
 * Contract for two-way conversion between byte arrays and strings.
 */
package app.codec;

public interface BytesStringCodec {

    public String decodeString(byte[] bytes);
    
    public byte[] encodeBytes(String string); 
}
