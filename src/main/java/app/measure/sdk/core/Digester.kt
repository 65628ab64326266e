package app.measure.sdk.core

import app.core.ErrorReporter
import java.security.MessageDigest
import java.util.zip.CRC32

/**
 * Digests the device code before it is sent. Where the platform lacks the algorithm, the caller
 * tells the logger and takes hash, a CRC-32 of the bytes, so the code is still not sent as is.
 */
class Digester(@JvmField val algorithm: String, @JvmField val logger: ErrorReporter) {

    /**
     * getInstance throws NoSuchAlgorithmException when the platform lacks the algorithm.
     */
    fun newDigest(): MessageDigest = MessageDigest.getInstance(algorithm)

    /**
     * Lowercase hex without leading zeros after the prefix; a CRC of 0x00ab12cd gives prefix plus
     * ab12cd.
     */
    fun hash(prefix: String, bytes: ByteArray): String = prefix + CRC32().apply { update(bytes) }.value.toString(16)
}
