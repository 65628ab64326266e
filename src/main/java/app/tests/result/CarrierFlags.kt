package app.tests.result

/**
 * Whether the screen is on and whether it is locked.
 */
data class CarrierFlags(
    @JvmField val screenOn: Boolean?,
    @JvmField val screenLocked: Boolean?
)
