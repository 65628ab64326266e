package telephony.signal

import android.os.Handler
import app.core.ConfigHolder
import app.core.collection.extractor.NeighborExtractor
import app.jobs2.StateStore

/**
 * What a 5G field collector is built from: the config store, the handler its listeners run on,
 * the extractors it feeds and the SDK-level checks.
 */
class TelephonyContext(
    @JvmField val stateStore: StateStore,
    @JvmField val handler: Handler,
    @JvmField val extractors: List<NeighborExtractor>,
    @JvmField val config: ConfigHolder
)
