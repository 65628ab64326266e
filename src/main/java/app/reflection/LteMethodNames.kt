package app.reflection

/**
 * The hidden SignalStrength methods that give the LTE values.
 */
object LteMethodNames {
    /**
     * Looked up by Reflector. A name the platform lacks makes that call give null.
     */
    const val rsrp = "getLteRsrp"
    const val rsrq = "getLteRsrq"
    const val rssnr = "getLteRssnr"
    const val cqi = "getLteCqi"
}
