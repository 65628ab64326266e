package app.measure.sdk.core

import app.core.AppInfoProvider
import app.jobs2.StateStore
import app.location.DeviceLocationProvider
import app.monitor.NetworkStateReader
import app.permission.PermissionManager
import app.telephony.StorageBackend

/**
 * Where the upload's installation object is read from: the device's features, the config's tasks
 * (its modules), the active SIM's telephony, the digester that hides the device code, the app, the
 * device's location and connection, the app's permissions and the subscription whose SIM slot is
 * told.
 */
class InstallationContext(
    @JvmField val flags: DeviceFeatures,
    @JvmField val modules: StateStore,
    @JvmField val storage: StorageBackend,
    @JvmField val digester: Digester,
    @JvmField val appInfo: AppInfoProvider,
    @JvmField val location: DeviceLocationProvider,
    @JvmField val connection: NetworkStateReader,
    @JvmField val permissions: PermissionManager,
    @JvmField val slot: Int
)
