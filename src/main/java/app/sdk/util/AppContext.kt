/*
 * Top-level helpers for a measurement SDK and the app that hosts it. initialise swaps an Activity
 * for its application context and stores the result in appContext, decodes the API key and checks
 * the JSON it yields, then queues InitTask; requireInitialised and scheduleRemoteConfigRetry gate
 * later calls on the stored key. Routine work travels as Bundles: routineActionToBundle writes the
 * keys that handleRoutineAction reads back and hands to a RoutineHandler, while rescheduleJob and
 * the describe functions inspect JobScheduler jobs. The database helpers derive SQL types, column
 * lists and ALTER statements from column enums, using the version each column was added, and fill
 * ContentValues with common and SDK values. The rest are standalone helpers for themes, drawables,
 * JSON lookups, UTC day calendars, HTTP and telephony network types; appContext must be set by
 * initialise or requireInitialised before any helper that reads it runs.
 */
@file:JvmName("AppContext")

package app.sdk.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewParent
import app.sdk.core.collect.info.ReportCounter
import app.sdk.core.collect.info.ReportField
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray
import androidx.core.view.ViewCompat
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.firebase.components.Component
import com.google.firebase.platforminfo.AutoValue_LibraryVersion
import com.google.firebase.platforminfo.LibraryVersion
import com.opensignal.datacollection.OpensignalContentProvider
import com.opensignal.datacollection.configurations.RemoteConfigRetryBackgroundService
import com.opensignal.datacollection.configurations.RemoteConfigRetryJobService
import com.opensignal.datacollection.exceptions.ApiKeyErrorException
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException
import com.opensignal.datacollection.routines.RoutineService
import app.collection.InitTask
import app.collection.config.RemoteConfigManager
import app.collection.db.BaseColumn
import app.collection.db.measurements.AirplaneModeMeasurement
import app.collection.db.measurements.AppUsageMeasurement
import app.collection.db.measurements.BatteryMeasurement
import app.collection.db.measurements.CallStateMeasurement
import app.collection.db.measurements.CellInfoMeasurement
import app.collection.db.measurements.ConnectivityMeasurement
import app.collection.db.measurements.DataUsageMeasurement
import app.collection.db.measurements.DeviceInfoMeasurement
import app.collection.db.measurements.DeviceSettingsMeasurement
import app.collection.db.measurements.LocationMeasurement
import app.collection.db.measurements.LocationSample
import app.collection.db.measurements.MemoryMeasurement
import app.collection.db.measurements.MobilityMeasurement
import app.collection.db.measurements.NetworkCapabilitiesMeasurement
import app.collection.db.measurements.PermissionsMeasurement
import app.collection.db.measurements.PowerMeasurement
import app.collection.db.measurements.PublicIpMeasurement
import app.collection.db.measurements.ScreenMeasurement
import app.collection.db.measurements.ServiceStateMeasurement
import app.collection.db.measurements.SignalStrengthMeasurement
import app.collection.db.measurements.SimMeasurement
import app.collection.db.measurements.StorageMeasurement
import app.collection.db.measurements.SystemStatusMeasurement
import app.collection.db.measurements.TelephonyMeasurement
import app.collection.db.measurements.TimeMeasurement
import app.collection.db.measurements.TrafficMeasurement
import app.collection.db.measurements.WifiMeasurement
import app.collection.db.sdk.CommonColumn
import app.collection.db.sdk.SdkInfoColumn
import app.collection.db.sdk.filter.FilterKey
import app.collection.db.speedtest.SpeedTestColumn
import app.collection.events.RoutineEvent
import app.collection.init.ApiKeyCipher
import app.collection.init.ApiKeyDecoder
import app.collection.init.ConfigKey
import app.collection.jobs.JobMatcher
import app.collection.routines.Routine
import app.collection.routines.RoutineAction
import app.collection.routines.RoutineHandler
import app.collection.routines.RoutineJobScheduler
import app.collection.routines.RoutineManagerInterface
import app.collection.tasks.TaskExecutor
import app.collection.tools.DatabaseHelper
import app.collection.tools.SdkManager
import app.collection.tools.SdkPreferences
import app.collection.tools.ServiceLocator
import app.collection.tools.SystemServices
import app.core.network.ConnectionGeneration as ConnectionGenerationType
import app.core.network.NetworkGeneration as NetworkGenerationType
import app.db.DataRepository as ItemRepository
import app.db.entity.EntityDescriptor as ItemQuery
import app.core.Platform
import app.core.network.CellTechnology
import app.core.network.ConnectionGeneration
import app.core.network.NetworkGeneration
import measurement.sdk.base.core.platform.fields.SnapshotField as EntityDescriptor
import app.scheduler.JobListener
import app.scheduler.JobStatus
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import java.io.Closeable
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.sql.Time
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.hypot
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Context shared by the helpers below. initialise and requireInitialised write it;
 * handleRoutineAction, registerReceiverForActions, getSdkInfoValue and getCommonValue read it, so
 * one of the two writers must run first. registerReceiverForActions dereferences it with !! and
 * throws NullPointerException while it is null.
 */
var appContext: Context? = null

/**
 * Holds the client built by getHttpClient. It is null until the first call, and every later call
 * returns this same instance.
 */
var cachedHttpClient: OkHttpClient? = null

var cachedFlag: Boolean? = null

/**
 * Prints the stack trace of e to standard error when e is non-null; a null e produces no output.
 */
fun logException(msg: String, e: Exception?) {
    if (e != null) {
        e.printStackTrace()
    }
}

/**
 * Returns true only when SdkManager says initialisation should be skipped. It returns false both
 * when the SDK was already initialised and when a new start is queued, so the result does not tell
 * those two apart. A null context or a bad API key throws instead, and a false result means
 * InitTask was queued, not that it has finished.
 */
@Throws(ApiKeyErrorException::class, SdkNotInitialisedException::class)
fun initialise(
    ctx: Context?,
    initConfig: ConfigKey,
    initialiseData: Boolean
): Boolean {
    if (ctx == null) {
        // Checked first, so nothing, not even appContext, is touched for a null context.
        throw SdkNotInitialisedException("Context is null. Use valid Application Context.")
    }
    var context: Context = ctx
    // An Activity is swapped for its application context so the stored reference does not hold on
    // to the Activity; any other Context, such as a Service, is stored as given.
    if (context is Activity) {
        context = context.applicationContext
    }
    // Stored before the skip and already-initialised checks, so appContext is set even on the
    // early returns below.
    appContext = context

    // Makes sure SdkManager exists before the next lines query its state.
    SdkManager.ensureInstance()
    if (SdkManager.shouldSkipInitialisation(context)) {
        return true
    }
    if (SdkManager.isInitialised()) {
        return false
    }
    val apiKey = initConfig.apiKey
    val apiKeyDecoder = ApiKeyDecoder(ApiKeyCipher())

    val jsonString: String
    try {
        // The decoded key must be JSON text, which the next block relies on.
        jsonString = apiKeyDecoder.decode(apiKey)
    } catch (e: Exception) {
        // Crypto, argument and null failures from decoding all become the same
        // ApiKeyErrorException tagged [1]; any other exception type is rethrown unchanged.
        when (e) {
            is NoSuchPaddingException, is InvalidAlgorithmParameterException, is NoSuchAlgorithmException,
            is IllegalBlockSizeException, is BadPaddingException, is InvalidKeyException,
            is IllegalArgumentException, is NullPointerException ->
                throw ApiKeyErrorException("Problem with API KEY [1]. Please make sure you've used the correct one, or contact SDK developer.")
            else -> throw e
        }
    }

    // getJSONObject and getString throw JSONException when their key is missing. This block
    // therefore checks that client has id, secret, code, hmac and sentryUrl and that endpoints has
    // api and data; the values read are not kept. A missing key, or text that is not JSON, gives
    // ApiKeyErrorException tagged [2].
    try {
        val configJson = JSONObject(jsonString)
        val clientJson = configJson.getJSONObject("client")
        val clientId = clientJson.getString("id")
        val clientSecret = clientJson.getString("secret")
        val clientCode = clientJson.getString("code")
        val clientHmac = clientJson.getString("hmac")
        val sentryDsnUrl = clientJson.getString("sentryUrl")
        val endpointsJson = configJson.getJSONObject("endpoints")

        val apiEndpoint = endpointsJson.getString("api")
        val dataEndpoint = endpointsJson.getString("data")
    } catch (e: JSONException) {
        throw ApiKeyErrorException("Problem with API KEY [2]. Please make sure you've used the correct one, or contact SDK developer.")
    }

    // InitTask gets the raw key, not the decoded JSON, together with the initialiseData flag.
    val asyncTask = InitTask(apiKey, initialiseData)
    // AsyncTask.SERIAL_EXECUTOR runs queued tasks one at a time in order, so this start never
    // overlaps other tasks on that executor.
    asyncTask.executeOnExecutor(
        AsyncTask.SERIAL_EXECUTOR
    )

    return false
}

/**
 * Does nothing once SdkManager reports the SDK initialised. Otherwise it hands retryCause to a
 * JobScheduler-based service on API 26 and later, or to a background service below that. A null
 * Platform.get() throws NullPointerException before either path is chosen.
 */
@SuppressLint("NewApi")
fun scheduleRemoteConfigRetry(context: Context, retryCause: Int) {
    if (SdkManager.isInitialised()) {
        return
    }

    if (Platform.get() == null) {
        throw NullPointerException()
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        RemoteConfigRetryJobService.scheduleRetry(context, retryCause)
    } else {
        RemoteConfigRetryBackgroundService.startRetry(context, retryCause)
    }
}

/**
 * Sets appContext from context, then counts the SDK as initialised only if the content provider
 * returns a non-empty api_key value. queryProviderValue gives an empty string on any failure, so a
 * missing provider or row also throws SdkNotInitialisedException. When the key is present, the
 * call goes on to scheduleRemoteConfigRetry.
 */
@Throws(SdkNotInitialisedException::class)
fun requireInitialised(context: Context, retryCause: Int) {
    appContext = context.applicationContext
    val hasApiKey =
        !TextUtils.isEmpty(queryProviderValue(appContext, "api_key"));

    if (!hasApiKey) {
        throw SdkNotInitialisedException("OpenSignal SDK not initialised correctly. Did you forget to call initialiseSdk() before this call?");
    }
    scheduleRemoteConfigRetry(context, retryCause);
}

/**
 * Schedules jobInfo unless an SDK job already pending in jobScheduler matches it, with jobMatcher
 * comparing the two jobs' transient extras. The first match ends the search.
 */
fun rescheduleJob(
    jobInfo: JobInfo,
    jobScheduler: JobScheduler,
    jobMatcher: JobMatcher
) {
    val pendingBundle = jobInfo.transientExtras
    // Only pending jobs whose service class lies in the SDK's package are compared; see
    // getPendingSdkJobs.
    val jobs = getPendingSdkJobs(jobScheduler)
    var found = false

    try {
        for (job in jobs) {
            if (jobMatcher.matches(
                    job.transientExtras,
                    pendingBundle
                )
            ) {
                describeJobInfo(job)
                found = true
                break
            }
        }
    } catch (e: Exception) {
        // If matching throws, every routine job is cancelled and the routine service restarted.
        // found is still false at that point, so jobInfo is then scheduled below as a new job.
        RoutineJobScheduler.Holder.INSTANCE.cancelAll()
        RoutineService.restart()
    }

    if (!found) {

        try {
            // Any exception from schedule is swallowed, so the caller gets no sign that the job
            // was not scheduled.
            jobScheduler.schedule(jobInfo)
        } catch (ignored: Exception) {
        }

    } else {
        // When a match exists, the pending job is left as it is and only a text form of the extras
        // is built.
        describeBundleExtras(pendingBundle)
    }
}

/**
 * Converts density-independent pixels to pixels using the display density; for example, 16 dp at
 * density 2.0 gives 32f.
 */
fun dpToPx(context: Context, dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources
            .displayMetrics
    )
}

/**
 * Returns null when the theme does not define attributeRes. resolveRefs true follows references,
 * so the value returned is the final one rather than another attribute reference.
 */
fun resolveThemeAttribute(
    context: Context,
    attributeRes: Int
): TypedValue? {
    val outValue = TypedValue()
    return if (context.theme.resolveAttribute(
            attributeRes, outValue,
            true
        )
    ) {
        outValue
    } else null
}

/**
 * Reads R.bool.is_rtl_layout as it resolves for the current configuration.
 */
fun isRtlLayout(context: Context): Boolean {
    return context.resources.getBoolean(R.bool.is_rtl_layout)
}

/**
 * Falls back to defaultValue both when the theme lacks the attribute and when it holds something
 * other than a boolean. For a boolean, any non-zero data counts as true.
 */
fun getThemeBoolean(
    context: Context,
    attributeResId: Int,
    defaultValue: Boolean
): Boolean {
    val attributeValue = resolveThemeAttribute(context, attributeResId)
    var value = defaultValue

    if (attributeValue != null) {
        if (attributeValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            value = attributeValue.data != 0
        }
    }

    return value
}

/**
 * Returns the raw data word of the resolved attribute, whatever its type. A missing attribute
 * throws IllegalArgumentException, with a message naming caller and the attribute's resource name.
 */
fun getThemeAttributeInt(
    context: Context,
    attributeResId: Int,
    caller: String
): Int {
    val value =
        resolveThemeAttribute(context, attributeResId)
    if (value != null) {
        return value.data
    } else {
        throw IllegalArgumentException(
            String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",

                caller, context.resources.getResourceName(attributeResId)

            )
        )
    }
}

/**
 * A resource reference is loaded through AppCompatResources first. If the entry holds no reference
 * (resource id 0), or that load returns null, the TypedArray's own value is used, which also
 * covers inline colours. Returns null when neither yields a list.
 */
fun getColorStateListAttr(
    context: Context,
    attributes: TypedArray,
    index: Int
): ColorStateList? {
    if (attributes.hasValue(index)) {
        val resourceId = attributes.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = AppCompatResources.getColorStateList(
                context, resourceId
            )
            if (value != null) {
                return value
            }
        }
    }
    return attributes.getColorStateList(index)
}

/**
 * Uses the same lookup order as getColorStateListAttr, but for drawables: AppCompatResources for a
 * resource id, otherwise the TypedArray's getDrawable.
 */
fun getDrawableAttr(
    context: Context,
    attributes: TypedArray,
    index: Int
): Drawable? {
    if (attributes.hasValue(index)) {
        val resourceId = attributes.getResourceId(index, 0)
        if (resourceId != 0) {
            val drawable = AppCompatResources.getDrawable(
                context, resourceId
            )
            if (drawable != null) {
                return drawable
            }
        }
    }
    return attributes.getDrawable(index)
}

/**
 * The TintTypedArray form of getColorStateListAttr, with the same fallback order.
 */
fun getColorStateListFromWrapper(
    context: Context,
    tintTypedArray: TintTypedArray,
    index: Int
): ColorStateList? {
    if (tintTypedArray.hasValue(index)) {
        val resourceId = tintTypedArray.getResourceId(index, 0)
        if (resourceId != 0) {
            val value =
                AppCompatResources.getColorStateList(
                    context, resourceId
                )
            if (value != null) {
                return value
            }
        }
    }
    return tintTypedArray.getColorStateList(index)
}

/**
 * Adds up the elevation of every View ancestor and gives the drawable that total as its parent's
 * absolute elevation; for example, ancestors at 2 and 4 give 6. Does nothing unless the drawable's
 * elevation overlay is enabled.
 */
fun updateShadowElevation(
    view: View,
    materialShapeDrawable: MaterialShapeDrawable
) {
    if (materialShapeDrawable.isElevationOverlayEnabled()) {
        var elevation = 0f
        var ancestor: ViewParent? = view.parent
        // The walk stops at the first parent that is not a View, which is the top of the view
        // hierarchy.
        while (ancestor is View) {
            elevation += ViewCompat.getElevation(ancestor)
            ancestor = ancestor.getParent()
        }
        materialShapeDrawable.setParentAbsoluteElevation(elevation)
    }
}

/**
 * Only a MaterialShapeDrawable background takes the elevation; any other background, or none,
 * leaves the view unchanged.
 */
fun setShapeElevation(view: View, elevation: Float) {
    val background = view.background
    if (background is MaterialShapeDrawable) {
        background.setElevation(elevation)
    }
}

/**
 * Returns null unless both tint and tintMode are given. The colour is picked for the drawable's
 * current state, falling back to transparent when the list has no entry for that state.
 */
fun createTintFilter(
    drawable: Drawable,
    tint: ColorStateList?,
    tintMode: PorterDuff.Mode?
): PorterDuffColorFilter? {
    if (tint != null && tintMode != null) {
        val color: Int =
            tint.getColorForState(drawable.state, Color.TRANSPARENT)
        return PorterDuffColorFilter(color, tintMode)
    }
    return null
}

/**
 * Ids other than 3, 5, 9, 14, 15 and 16 return defaultMode, so 5 gives SRC_IN while 7 gives
 * defaultMode.
 */
fun toPorterDuffMode(tintModeId: Int, defaultMode: PorterDuff.Mode): PorterDuff.Mode {
    when (tintModeId) {
        3 -> return PorterDuff.Mode.SRC_OVER
        5 -> return PorterDuff.Mode.SRC_IN
        9 -> return PorterDuff.Mode.SRC_ATOP
        14 -> return PorterDuff.Mode.MULTIPLY
        15 -> return PorterDuff.Mode.SCREEN
        16 -> return PorterDuff.Mode.ADD
        else -> return defaultMode
    }
}

/**
 * Only cornerFamily 1 gives a cut corner; 0 and every other value give a rounded one.
 */
fun createCornerTreatment(cornerFamily: Int): CornerTreatment {
    if (cornerFamily != 0) {
        if (cornerFamily != 1) {
            return RoundedCornerTreatment()
        }
        return CutCornerTreatment()
    }
    return RoundedCornerTreatment()
}

/**
 * Nanoseconds since boot, including deep sleep; a null Platform.get() throws NullPointerException
 * first. Below API 17 the millisecond clock is scaled instead, so 1500 ms becomes 1,500,000,000 ns
 * and the value keeps only millisecond precision.
 */
@SuppressLint("NewApi")
fun getElapsedRealtimeNanos(): Long {
    if (Platform.get() == null) {
        throw NullPointerException()
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        return SystemClock.elapsedRealtimeNanos()
    } else {
        return TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
    }
}

/**
 * Behaves exactly like getElapsedRealtimeNanos, including the Platform.get() check.
 */
@SuppressLint("NewApi")
fun getDeviceElapsedRealtimeNanos(): Long {
    if (Platform.get() == null) {
        throw NullPointerException()
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        return SystemClock.elapsedRealtimeNanos()
    } else {
        return TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())
    }
}

/**
 * Returns obj as a non-null value, or throws NullPointerException carrying message; checkNotNull
 * below does the same.
 */
fun <T> requireNonNull(obj: T?, message: String) =
    obj ?: throw NullPointerException(message)

fun <T> checkNotNull(obj: T?, message: String) =
    obj ?: throw NullPointerException(message)

/**
 * This getter and the ones that follow return null only when the key is absent. A present key goes
 * through the matching opt call, so a value of the wrong type comes back as that call's fallback
 * (NaN, false or 0) rather than null.
 */
fun getDoubleOrNull(jsonObject: JSONObject, key: String): Double? {
    return if (jsonObject.has(key)) jsonObject.optDouble(key) else null
}

fun getStringOrNull(jsonObject: JSONObject, key: String): String? {
    return if (jsonObject.has(key)) jsonObject.optString(key) else null
}

fun getBooleanOrNull(jsonObject: JSONObject, key: String): Boolean? {
    return if (jsonObject.has(key)) jsonObject.optBoolean(key) else null
}

fun getIntegerOrNull(jsonObject: JSONObject, key: String): Int? {
    return if (jsonObject.has(key)) jsonObject.optInt(key) else null
}

/**
 * Unlike the other getters, this one reads the raw value and converts only Float, Double and Int.
 * Any other type, including a Long or a numeric string, gives null.
 */
fun getFloatOrNull(jsonObject: JSONObject, key: String): Float? {
    if (jsonObject.has(key)) {
        val any = jsonObject.get(key)
        if (any is Float) {
            return any.toFloat()
        } else if (any is Double) {
            return any.toFloat()
        } else if (any is Int) {
            return any.toFloat()
        }
    }

    return null
}

fun getLongOrNull(jsonObject: JSONObject, key: String): Long? {
    return if (jsonObject.has(key)) jsonObject.optLong(key) else null
}

/**
 * Removes one leading "--", or else one leading "-": "--size" gives "size", "-s" gives "s", "---x"
 * gives "-x", and "size" is returned unchanged.
 */
fun stripLeadingDashes(option: String?): String? {
    if (option == null) {
        return null
    }
    if (option.startsWith("--")) {
        return option.substring(2, option.length)
    }
    return if (option.startsWith("-")) option.substring(1, option.length) else option
}

/**
 * Sleeps for sleepMillis. If interrupted, it sets the thread's interrupt flag again so callers
 * further up the stack can still see the interrupt; sleepQuietly below behaves the same way.
 */
fun pauseQuietly(sleepMillis: Long) {
    try {
        Thread.sleep(sleepMillis)
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
    }

}

fun sleepQuietly(sleepMillis: Long) {
    try {
        Thread.sleep(sleepMillis)
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
    }

}

/**
 * Closes closeable if it is non-null and drops any IOException; other exceptions still propagate
 * to the caller.
 */
fun closeSilently(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (ignore: IOException) {
            // ignore
        }

    }
}

/**
 * Closes 'closeable', ignoring any IOException. Does nothing if 'closeable' is null.
 */
fun closeQuietly(closeable: Closeable?) {
    // Exception types other than IOException are not caught and reach the caller.
    try {
        closeable?.close()
    } catch (ioe: IOException) {
        // ignore
    }

}

/**
 * A report field's value for ReportGzipWriter.buildReports; no field is named.
 */
fun getFieldValue(field: ReportField): Any? = null

/**
 * A report counter's value for ReportGzipWriter.buildReports; no counter is named.
 */
fun getCounterValue(counter: ReportCounter): Any? = null

/**
 * Built once, with 20-second connect and read timeouts and no automatic retry after a connection
 * failure; later calls get the cached instance.
 */
fun getHttpClient(): OkHttpClient? {
    if (cachedHttpClient == null) {
        cachedHttpClient = OkHttpClient()
        // newBuilder starts from the default client's settings, so only the three values set here
        // differ from the defaults.
        val builder = cachedHttpClient!!.newBuilder()
        builder.connectTimeout(20, TimeUnit.SECONDS)
        builder.readTimeout(20, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(false)
        cachedHttpClient = builder.build()
    }

    return cachedHttpClient
}

/**
 * Joins the still-encoded path and query, so path "/a%20b" with query "x=1" gives "/a%20b?x=1";
 * with no query, only the path is returned.
 */
fun requestPath(url: HttpUrl): String {
    val path = url.encodedPath()
    val query = url.encodedQuery()
    return if (query != null) path + "?" + query else path
}

/**
 * Returns 0 for 200–299 and 400–499, and 1 for 300–399 and every other code. For example, 204 and
 * 404 give 0, while 302, 503 and 100 give 1.
 */
fun classifyHttpStatus(statusCode: Int): Int {
    return if (statusCode in 200..299) {
        0
    } else if (statusCode in 300..399) {
        1
    } else if (statusCode in 400..499) {
        0
    } else {
        1
    }
}

/**
 * Case-sensitive: only the exact strings "GET" and "HEAD" return false, so "get" returns true.
 */
fun permitsRequestBody(method: String): Boolean {
    return "GET" != method && "HEAD" != method
}

/**
 * True when the sample exists and was taken less than locationAgeLimitMs ago on the boot clock,
 * which wall-clock changes do not affect. A sample with elapsedRealtimeMs 10,000, checked at
 * 40,000 with a 30,000 limit, is not recent, because 30,000 is not below 30,000.
 */
fun isRecentLocation(
    locationDaily: LocationSample?,
    locationAgeLimitMs: Long
): Boolean {

    val nowPd = SystemClock.elapsedRealtime()
    return locationDaily != null && nowPd - locationDaily.elapsedRealtimeMs < locationAgeLimitMs
}

/**
 * Euclidean distance, computed in double and narrowed to float; (0,0) to (3,4) gives 5.
 */
fun distance(
    x1: Float,
    y1: Float,
    x2: Float,
    y2: Float
): Float {
    return hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
}

/**
 * Linear blend: amount 0 gives startValue, amount 1 gives endValue, and 0.25 between 0 and 100
 * gives 25. Amounts outside 0..1 extrapolate beyond the two values.
 */
fun lerp(
    startValue: Float,
    endValue: Float,
    amount: Float
): Float {
    return amount * endValue + (1.0f - amount) * startValue
}

/**
 * Today's date at midnight UTC. The current instant is moved into a UTC calendar before the time
 * is dropped, so the date is the UTC date. At 23:30 on a device at UTC−5 it is already 04:30 UTC
 * on the next day, and that next day is returned.
 */
fun getCurrentCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    return truncateToDay(calendar)
}

/**
 * Copies calendar into UTC, or starts from the epoch when it is null, and keeps only year, month
 * and day. It sets them on a cleared calendar, so hour, minute, second and millisecond are all
 * zero, and the argument itself is not modified.
 */
fun truncateToDay(calendar: Calendar?): Calendar {

    val dateTimeCalendar: Calendar = copyToCalendar(calendar)

    val dayCalendar: Calendar = getClearedCalendar()
    dayCalendar.set(
        dateTimeCalendar[Calendar.YEAR],
        dateTimeCalendar[Calendar.MONTH],
        dateTimeCalendar[Calendar.DAY_OF_MONTH]
    )

    return dayCalendar
}

/**
 * A UTC calendar with all fields cleared, which stands at the epoch, 1 January 1970 00:00 UTC.
 */
fun getClearedCalendar(): Calendar {
    return copyToCalendar(null)
}

/**
 * Always returns a new UTC calendar: cleared when calendar is null, otherwise holding the same
 * instant. The original's time zone is not carried over, and the original is left unchanged.
 */
fun copyToCalendar(calendar: Calendar?): Calendar {

    val copy = Calendar.getInstance(getUtcTimeZone())

    if (calendar == null) {
        copy.clear()
    } else {
        copy.timeInMillis = calendar.timeInMillis
    }

    return copy
}

fun getUtcTimeZone(): TimeZone {
    return TimeZone.getTimeZone("UTC")
}

/**
 * On API 17 and later, start and end follow the layout direction; below that, they are applied as
 * left and right.
 */
fun setPaddingCompat(
    view: View,
    paddingStart: Int,
    top: Int,
    paddingEnd: Int,
    bottom: Int
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        view.setPaddingRelative(
            paddingStart, top, paddingEnd,
            bottom
        )
    } else {
        view.setPadding(paddingStart, top, paddingEnd, bottom)
    }
}

/**
 * Returns the scheduler's pending jobs whose service class name contains the SDK's package name. A
 * null scheduler gives an empty list, and an exception while listing returns whatever was gathered
 * before the failure.
 */
fun getPendingSdkJobs(jobScheduler: JobScheduler?): List<JobInfo> {
    val pendingSdkJobs = ArrayList<JobInfo>()
    if (jobScheduler != null) {
        try {
            val jobs = jobScheduler.allPendingJobs
            for (job in jobs) {
                if (job != null && job.service.className.contains(
                        "com.opensignal.datacollection"
                    )
                ) {
                    pendingSdkJobs.add(job)
                }
            }
        } catch (exception: Exception) {
        }
    }

    return pendingSdkJobs
}

/**
 * Builds text such as "PendingJobs: [2]  {5, A, 7, B, }" from the SDK's pending jobs, giving each
 * job's id and service class name followed by ", ".
 */
fun describePendingJobs(jobScheduler: JobScheduler?) {
    val jobs = getPendingSdkJobs(jobScheduler)
    val builder = StringBuilder("PendingJobs: [")
    builder.append(jobs.size)
    builder.append("]  {")
    for (job in jobs) {
        builder.append(job.id)
        builder.append(", ")
        builder.append(job.service.className)
        builder.append(", ")
    }
    builder.append("}").toString()
}

/**
 * Registers receiver on appContext for all the given actions through one shared filter. appContext
 * must already be set, because the !! throws NullPointerException otherwise.
 */
fun registerReceiverForActions(receiver: BroadcastReceiver, vararg actions: String) {
    val filter = IntentFilter()
    for (action in actions) {
        filter.addAction(action)
    }
    appContext!!.registerReceiver(receiver, filter)
}

/**
 * Calls [JobListener.onJobRetry], using false for the flag when bit 4 of [mask] is set.
 */
fun retryJob(
    newJobListener: JobListener,
    jobStatus: JobStatus,
    waitSeconds: Int,
    flag: Boolean,
    mask: Int,
    marker: Any?
) {
    // A non-null marker is refused with UnsupportedOperationException, so callers always pass
    // null.
    if (marker != null) {
        throw UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute")
    }
    // For example, mask 4 with flag true passes false, while mask 0 or 2 passes flag as given.
    newJobListener.onJobRetry(jobStatus, waitSeconds, if ((mask and 4) != 0) false else flag)
}

/**
 * Calls [ItemRepository.query], passing null for each list whose bit (2, 4) is set in [mask].
 */
fun <T> getAllItems(
    repository: ItemRepository,
    query: ItemQuery<T>,
    firstItems: List<String>?,
    secondItems: List<String>?,
    mask: Int,
    marker: Any?
): List<*> {
    // Same rule as retryJob: a non-null marker is refused.
    if (marker != null) {
        throw UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllItems")
    }
    // Mask 2 drops firstItems, mask 4 drops secondItems and mask 6 drops both, so repository.query
    // receives null in those places.
    return repository.query(
        query,
        if ((mask and 2) != 0) null else firstItems,
        if ((mask and 4) != 0) null else secondItems
    )
}

/**
 * Names each new thread threadNamePrefix followed by the next counter value, so a counter starting
 * at 1 yields "pool1", "pool2" and so on; the thread itself comes from the default factory.
 * getAndIncrement is atomic, so concurrent calls still get distinct numbers.
 */
class ThreadFactoryImpl(private val threadNamePrefix: String, private val threadCount: AtomicLong) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        val thread = Executors.defaultThreadFactory().newThread(runnable)
        thread.name = threadNamePrefix + threadCount.getAndIncrement()
        return thread
    }
}

/**
 * Run as a runtime shutdown hook by newShutdownExecutor. It asks the executor to stop taking work,
 * waits up to terminationTimeout for queued tasks, then interrupts whatever is still running.
 */
class ShutdownTask(private val serviceName: String, private val executor: ExecutorService, private val terminationTimeout: Long, private val timeUnit: TimeUnit) : Runnable {

    override fun run() {
        try {
            executor.shutdown()
            if (!executor.awaitTermination(terminationTimeout, timeUnit)) {
                executor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            // An interrupt while waiting also ends in shutdownNow, so the hook does not block any
            // further.
            executor.shutdownNow()
        }
    }
}

/**
 * Returns a single-thread executor whose thread is named name followed by a count starting at 1.
 * It also adds a shutdown hook that gives queued tasks up to 2 seconds when the runtime runs its
 * shutdown hooks, before forcing them down.
 */
fun newShutdownExecutor(name: String): ExecutorService {
    val threadCount = AtomicLong(1L);
    val threadFactoryImpl = ThreadFactoryImpl(name, threadCount)
    val executor = Executors.newSingleThreadExecutor(threadFactoryImpl)
    val timeUnit = TimeUnit.SECONDS
    Runtime.getRuntime().addShutdownHook(
        Thread(ShutdownTask(name, executor, 2L, timeUnit), "Crashlytics Shutdown Hook for " + name)
    )
    return executor
}

/**
 * Wraps sdkName and version in a LibraryVersion and registers it as a set-contributing Firebase
 * component, so it is collected together with every other LibraryVersion in that set.
 */
fun createLibraryVersionComponent(sdkName: String, version: String): Component<*> {
    val libraryVersion = AutoValue_LibraryVersion(sdkName, version)
    return Component.intoSet(libraryVersion, LibraryVersion::class.java)
}

/**
 * Stores the enum constant's name as a string, or null for a null value; reading it back needs
 * Enum.valueOf with the same type.
 */
@TargetApi(21)
fun <T : Enum<T>> putEnum(bundle: Bundle, key: String, value: T?) {
    bundle.putString(key, value?.name)
}

/**
 * Renders keys in keySet order as key:value joined by commas, recursing into nested bundles, so a
 * bundle with a=1 and b holding c=2 gives "{a:1,b:{c:2}}". Other values use their toString, and an
 * empty bundle gives "{}".
 */
fun bundleToString(bundle: Bundle): String {
    val builder = StringBuilder("{")
    var first = true
    for (key in bundle.keySet()) {
        if (!first) {
            builder.append(',')
        } else {
            first = false
        }
        val value = bundle.get(key)
        if (value is Bundle) {
            builder.append(key)
            builder.append(':')
            builder.append(bundleToString(value))
            continue
        }
        builder.append(key)
        builder.append(':')
        builder.append(value)
    }
    return builder.append('}').toString()
}

/**
 * Each entry becomes " {key:value} " after a fixed prefix. A null bundle, or an exception while
 * reading it, gives "null PersistableBundle ". Values are not expanded, so a nested bundle prints
 * through its own toString.
 */
fun describeBundleExtras(bundle: Bundle?): String {
    if (bundle != null) {
        try {
            val builder = StringBuilder("    Bundle extras: ")
            for (key in bundle.keySet()) {
                builder.append(" {")
                builder.append(key)
                builder.append(':')
                builder.append(bundle.get(key))
                builder.append("} ")
            }
            return builder.toString()
        } catch (e: Exception) {
            return "null PersistableBundle "
        }
    }
    return "null PersistableBundle "
}

/**
 * Returns the job id followed by describeBundleExtras of the transient extras; a null argument or
 * any exception gives "null JobParameters ".
 */
fun describeJobParameters(parameters: JobParameters?): String {
    if (parameters != null) {
        try {
            return " JobParameters [ \nId: " + parameters.jobId + describeBundleExtras(parameters.transientExtras)
        } catch (e: Exception) {
            return "null JobParameters "
        }
    }
    return "null JobParameters "
}

/**
 * Multi-line text giving the job's id, transient extras and service component; a null argument or
 * any exception gives "null JobInfo ".
 */
fun describeJobInfo(jobInfo: JobInfo?): String {
    if (jobInfo != null) {
        try {
            return "JobInfo [\n    Id: " + jobInfo.id + "\n" + describeBundleExtras(jobInfo.transientExtras) +
                    "\n    Component: [" + jobInfo.service + "]\n]"
        } catch (e: Exception) {
            return "null JobInfo "
        }
    }
    return "null JobInfo "
}

/**
 * Text giving the intent's action and its extras; a null intent or any failure gives "null Intent
 * ".
 */
fun describeIntent(intent: Intent?): String {
    if (intent != null) {
        try {
            return " Intent [{action: " + intent.action + "}, {" + describeBundleExtras(intent.extras) + "}]"
        } catch (e: Exception) {
            return "null Intent "
        }
    }
    return "null Intent "
}

/**
 * Packs an action into the keys that handleRoutineAction reads back, so a key name changed here
 * must also change there. Only non-null parts are written, and sdkMethod is left out when it
 * equals -10.
 */
fun routineActionToBundle(action: RoutineAction): Bundle {
    val bundle = Bundle(5)
    bundle.putString("extras_action_name", action.actionName)
    val routine = action.routine
    if (routine != null) {
        bundle.putSerializable("extras_routine", routine)
    }
    val event = action.event
    if (event != null) {
        bundle.putSerializable("extras_event", event)
    }
    val routineNames = action.routineNames
    if (routineNames != null) {
        // The names are copied into a new ArrayList because putStringArrayList takes an ArrayList.
        bundle.putStringArrayList("extras_routine_name", ArrayList<String>(routineNames))
    }
    val sdkMethod = action.sdkMethod
    if (sdkMethod != -10) {
        bundle.putInt("extras_sdk_method", sdkMethod)
    }
    return bundle
}

/**
 * Reads the action name written by routineActionToBundle and runs the matching step. Most steps
 * are submitted to the handler's executor, while ACTION_NEW_EVENT, ACTION_INIT_SDK and the event
 * part of ACTION_REFRESH_SDK_AFTER_UPDATE call the handler directly. A null, empty or unknown
 * action does nothing, and appContext must already be set because several tasks receive it.
 */
fun handleRoutineAction(bundle: Bundle, routineManagerInterface: RoutineManagerInterface) {
    // A new RoutineHandler is built for every call, using the shared TaskExecutor instance.
    val handler = RoutineHandler(TaskExecutor.getInstance(), routineManagerInterface)
    val action = bundle.getString("extras_action_name")
    if (!TextUtils.isEmpty(action)) {
        when (action) {
            "ACTION_DELETE_ALL" ->
                handler.executor.execute(RoutineHandler.DeleteAllRoutinesTask(handler, appContext))
            "ACTION_ADD_ROUTINE" -> {
                // The cast allows null, so a bundle without a routine passes null to
                // AddRoutineTask.
                val routine = bundle.getSerializable("extras_routine") as Routine?
                handler.executor.execute(RoutineHandler.AddRoutineTask(handler, appContext, routine))
            }
            "ACTION_DELETE_ROUTINE" -> {
                val routineNames = bundle.getStringArrayList("extras_routine_name")
                handler.executor.execute(RoutineHandler.DeleteRoutinesTask(handler, appContext, routineNames))
            }
            "ACTION_NEW_EVENT" -> {
                val routineNames = bundle.getStringArrayList("extras_routine_name")
                // A missing event and DEVICE_BOOT are both handled as REFRESH_BASE_ROUTINES.
                var event = bundle.getSerializable("extras_event") as RoutineEvent.Type?
                if (event == null) {
                    event = RoutineEvent.Type.REFRESH_BASE_ROUTINES
                } else if (event == RoutineEvent.Type.DEVICE_BOOT) {
                    event = RoutineEvent.Type.REFRESH_BASE_ROUTINES
                }
                // The routine names are required here: a bundle without them throws
                // NullPointerException, and an empty list handles no event.
                for (routineName in routineNames!!) {
                    handler.handleEvent(event, routineName)
                }
            }
            "ACTION_CANCEL_ALL_ALARMS" ->
                handler.executor.execute(RoutineHandler.CancelAllAlarmsTask(handler, appContext))
            "ACTION_CANCEL_ALL_JOBS" ->
                handler.executor.execute(RoutineHandler.CancelAllJobsTask(handler, appContext))
            "ACTION_INIT_SDK" ->
                handler.initSdk(bundle.getInt("extras_sdk_method"))
            "ACTION_REFRESH_SDK_AFTER_UPDATE" -> {
                // config_download_time is set to 0 before the update routine is removed and the
                // base routines are refreshed.
                SdkPreferences.Holder.INSTANCE.getSharedPreferences().edit().putLong("config_download_time", 0L).apply()
                handler.executor.execute(RoutineHandler.RemoveRoutineTask(handler, appContext, "ui_update_routine"))
                handler.handleEvent(RoutineEvent.Type.REFRESH_BASE_ROUTINES, null)
                // The SDK is started again only when data collection is enabled, using the stored
                // runSpeed, or -1 when none is stored.
                if (SdkPreferences.Holder.INSTANCE.getSharedPreferences().getBoolean("pref_data_collection_enabled", false)) {
                    handler.initSdk(SdkPreferences.Holder.INSTANCE.getSharedPreferences().getInt("runSpeed", -1))
                }
            }
            else -> {
            }
        }
    }
}

/**
 * Looks up key through the content provider and reads the column of the same name from the first
 * row. Returns an empty string when context is null, the cursor is null or empty, or any exception
 * occurs, and can return null when the column value itself is null. The cursor is closed in every
 * case.
 */
fun queryProviderValue(context: Context?, key: String): String? {
    var value: String? = ""
    if (context != null) {
        var cursor: Cursor? = null
        try {
            val uri = Uri.withAppendedPath(OpensignalContentProvider.getContentUri(context), key)
            cursor = context.contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(key))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
    }
    return value
}

/**
 * Once [table] holds more than [maxRows] rows, deletes the oldest rows so that about half of [maxRows] remain.
 */
fun trimTable(databaseHelper: DatabaseHelper?, table: String, maxRows: Long) {
    // Without a helper, nothing is trimmed.
    if (databaseHelper == null) {
        return
    }
    val countQuery = "select count(*) from " + table
    var rowCount = 0L
    try {
        // A failed count leaves rowCount at 0, which skips the trim.
        rowCount = databaseHelper.getDatabase().compileStatement(countQuery).use { it.simpleQueryForLong() }
    } catch (e: Exception) {
    }
    if (rowCount > maxRows) {
        // maxRows / 2 is evaluated first, so offset is the number of oldest rows to delete. With
        // 1200 rows and maxRows 1000, offset is 700: the subquery finds the id at position 700 in
        // id order, and the delete removes the 700 lower ids, keeping 500.
        val offset = rowCount - maxRows / 2L
        val deleteQuery = "delete from " + table + " where _id < (select _id from " + table +
                " order by _id asc limit " + offset + ", 1)"
        val database: SQLiteDatabase = databaseHelper.getDatabase()
        try {
            database.execSQL(deleteQuery)
        } catch (e: Exception) {
        }
        val vacuumDatabase: SQLiteDatabase = databaseHelper.getDatabase()
        try {
            // Runs only after a delete attempt; VACUUM rebuilds the database file and releases the
            // freed pages. Errors from either statement are ignored.
            vacuumDatabase.execSQL("vacuum;")
        } catch (e: Exception) {
        }
    }
}

/**
 * Puts value under key using the ContentValues overload for its type. A null becomes an empty
 * string and any other type becomes its toString, so a null is stored as "" rather than SQL NULL.
 * Returns the same values object so calls can be chained.
 */
fun putValue(values: ContentValues, key: String, value: Any?): ContentValues {
    if (value == null) {
        values.put(key, "")
    } else if (value is Double) {
        values.put(key, value)
    } else if (value is String) {
        values.put(key, value)
    } else if (value is Float) {
        values.put(key, value)
    } else if (value is Boolean) {
        values.put(key, value)
    } else if (value is Int) {
        values.put(key, value)
    } else if (value is Long) {
        values.put(key, value)
    } else {
        values.put(key, "" + value)
    }
    return values
}

/**
 * Adds one entry per SdkInfoColumn, named by the column and valued by getSdkInfoValue.
 */
fun putSdkInfo(values: ContentValues): ContentValues {
    val columns = SdkInfoColumn.values()
    for (i in columns.indices) {
        val column: EntityDescriptor = columns[i]
        putValue(values, column.getName(), getSdkInfoValue(column))
    }
    return values
}

fun getSdkInfoValue(column: EntityDescriptor): Any? {
    // The value is chosen by the column's ordinal, so the cases below depend on the enum's
    // declaration order: reordering SdkInfoColumn changes which value lands in which column. A
    // descriptor that is not an SdkInfoColumn throws ClassCastException.
    val ordinal = (column as SdkInfoColumn).ordinal
    var intValue = -999
    var release: String? = null
    return when (ordinal) {
        // Ordinals 0 and 5 both take SdkManager's client id for appContext.
        0 -> SdkManager.getClientId(appContext)
        // Ordinals 1 and 2 return constants written in place here.
        1 -> "75.2.5"
        2 -> 3057000
        // Gives null if reading the release string throws.
        3 -> {
            try {
                release = Build.VERSION.RELEASE
            } catch (e: Exception) {
            }
            release
        }
        4 -> {
            // Throws NullPointerException when Platform.get() returns null, before the API level
            // is read.
            if (Platform.get() == null) {
                throw NullPointerException()
            }
            Build.VERSION.SDK_INT
        }
        5 -> SdkManager.getClientId(appContext)
        // Ordinals 6 and 9 read strings from the remote config values, and give an empty string
        // when the value is unset.
        6 -> RemoteConfigManager.getInstance().config.values.getString("cohort_id", "")
        7 -> {
            val configJson = RemoteConfigManager.getInstance().config.values.json
            try {
                // Ordinals 7 and 8 return -999 when the config JSON lacks the number or holds
                // something getInt cannot convert.
                intValue = configJson.getInt("metaId")
            } catch (e: Exception) {
            }
            intValue
        }
        8 -> {
            val configJson = RemoteConfigManager.getInstance().config.values.json
            try {
                intValue = configJson.getInt("config_id")
            } catch (e: Exception) {
            }
            intValue
        }
        9 -> RemoteConfigManager.getInstance().config.values.getString("config_hash", "")
        else -> null
    }
}

/**
 * Only TIME and NETWORK_ROAMING have values. TIME gives the current wall-clock time in
 * milliseconds; NETWORK_ROAMING gives 1 when the telephony manager reports roaming, otherwise 0,
 * including when there is no manager. Every other column gives null, which putValue stores as "".
 */
fun getCommonValue(column: EntityDescriptor): Any? {
    if (column === CommonColumn.TIME) {
        return System.currentTimeMillis()
    }
    if (column === CommonColumn.NETWORK_ROAMING) {
        val provider = ServiceLocator.systemServiceProvider
        val context = appContext
        // The provider is cast to SystemServices; a provider of any other type throws
        // ClassCastException.
        val manager = (provider as SystemServices).getTelephonyManager(context)
        return if (manager != null && manager.isNetworkRoaming) 1 else 0
    }
    return null
}

/**
 * Compares against the boxed Java classes. Integer, Long and java.sql.Time map to INTEGER, Double
 * and Float to REAL, Boolean to NUMERIC, and String and any unlisted class to TEXT. A primitive
 * class such as int is not matched and also gives TEXT.
 */
fun getSqlType(cls: Class<*>): String {
    if (cls == String::class.java) {
        return "TEXT"
    }
    if (cls == Int::class.javaObjectType) {
        return "INTEGER"
    }
    if (cls == Time::class.java) {
        return "INTEGER"
    }
    if (cls == Long::class.javaObjectType) {
        return "INTEGER"
    }
    if (cls == Double::class.javaObjectType) {
        return "REAL"
    }
    if (cls == Float::class.javaObjectType) {
        return "REAL"
    }
    if (cls == Boolean::class.javaObjectType) {
        return "NUMERIC"
    }
    return "TEXT"
}

/**
 * Builds "name TYPE" pairs joined by commas, so a String column a and a Long column b give "a
 * TEXT,b INTEGER". The trailing comma is removed with deleteCharAt, so an empty array, which
 * leaves the builder empty, throws StringIndexOutOfBoundsException.
 */
fun getColumnDefinitions(columns: Array<out EntityDescriptor>): String {
    val builder = StringBuilder()
    for (column in columns) {
        builder.append(column.getName())
        builder.append(" ")
        builder.append(getSqlType(column.getType()))
        builder.append(",")
    }
    builder.deleteCharAt(builder.length - 1)
    return builder.toString()
}

/**
 * Adds one ALTER TABLE ADD COLUMN per column whose versionAdded lies in (oldVersion, newVersion].
 * Going from 10 to 12, a column added at 11 or 12 is included and one added at 10 is not. The
 * returned list is mutable so callers can append more statements.
 */
fun getUpgradeStatements(
    newVersion: Int,
    oldVersion: Int,
    table: String,
    columns: Array<out EntityDescriptor>
): MutableList<String> {
    val statements = ArrayList<String>()
    for (column in columns) {
        if (column.getVersionAdded() <= newVersion && column.getVersionAdded() > oldVersion) {
            statements.add("alter table " + table + " add column " + column.getName() + " " + getSqlType(column.getType()))
        }
    }
    return statements
}

/**
 * The columns every legacy row starts with: when it was taken, roaming, and the SDK's details.
 */
fun commonColumns(): String {
    // Uses the same order putCommonValues fills: the CommonColumn definitions first, then the
    // SdkInfoColumn definitions.
    return getColumnDefinitions(CommonColumn.values()) + "," + getSdkInfoColumns()
}

/**
 * The name of the routine that took a row.
 */
fun baseColumns(): String {
    return getColumnDefinitions(arrayOf<EntityDescriptor>(BaseColumn.NAME))
}

/**
 * Collects the ALTER statements for the common, SDK-info and name columns, in that order, between
 * the two versions.
 */
fun alterStatements(newVersion: Int, oldVersion: Int, table: String): MutableList<String> {
    val statements = getUpgradeStatements(newVersion, oldVersion, table, CommonColumn.values())
    statements.addAll(getSdkInfoUpgradeStatements(newVersion, oldVersion, table))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, arrayOf<EntityDescriptor>(BaseColumn.NAME)))
    return statements
}

/**
 * The legacy tables have no index besides their key, so an upgrade adds none.
 */
fun indexStatements(newVersion: Int, oldVersion: Int, table: String): MutableList<String> {
    return ArrayList()
}

/**
 * Fills every CommonColumn and then every SdkInfoColumn into values, and returns values.
 */
fun putCommonValues(values: ContentValues): ContentValues {
    for (column in CommonColumn.values()) {
        putValue(values, column.getName(), getCommonValue(column))
    }
    return putSdkInfo(values)
}

fun getSdkInfoColumns(): String {
    return getColumnDefinitions(SdkInfoColumn.values())
}

fun getSdkInfoUpgradeStatements(newVersion: Int, oldVersion: Int, table: String): List<String> {
    return getUpgradeStatements(newVersion, oldVersion, table, SdkInfoColumn.values())
}

fun getSpeedTestTableStatements(newVersion: Int, oldVersion: Int, table: String): List<String> {
    // An oldVersion below 3012000 gets a full CREATE TABLE with an autoincrement _id key, and
    // newVersion is not checked on that path. From that version on, only the columns added between
    // the two versions are added.
    if (oldVersion < 3012000) {
        val createStatement = "CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                getColumnDefinitions(SpeedTestColumn.values()) + " )"
        val statements = ArrayList<String>()
        statements.add(createStatement)
        return statements
    }
    return getUpgradeStatements(newVersion, oldVersion, table, SpeedTestColumn.values())
}

/**
 * Builds a single column list: the name column, then each measurement's Field enum, with
 * CellInfoMeasurement supplying its own definitions. A new measurement needs an entry here and in
 * getMeasurementUpgradeStatements, so that tables built from this list and tables upgraded by
 * those statements end up with the same columns.
 */
fun getMeasurementColumnDefinitions(): String {
    return getColumnDefinitions(arrayOf<EntityDescriptor>(BaseColumn.NAME)) + ", " +
            getColumnDefinitions(DeviceInfoMeasurement.Field.values()) + "," +
            getColumnDefinitions(LocationMeasurement.Field.values()) + "," +
            getColumnDefinitions(ServiceStateMeasurement.Field.values()) + "," +
            getColumnDefinitions(SignalStrengthMeasurement.Field.values()) + "," +
            CellInfoMeasurement.getColumnDefinitions() + "," +
            getColumnDefinitions(CallStateMeasurement.Field.values()) + "," +
            getColumnDefinitions(WifiMeasurement.Field.values()) + "," +
            getColumnDefinitions(BatteryMeasurement.Field.values()) + "," +
            getColumnDefinitions(ScreenMeasurement.Field.values()) + "," +
            getColumnDefinitions(TimeMeasurement.Field.values()) + "," +
            getColumnDefinitions(PermissionsMeasurement.Field.values()) + "," +
            getColumnDefinitions(DataUsageMeasurement.Field.values()) + "," +
            getColumnDefinitions(NetworkCapabilitiesMeasurement.Field.values()) + "," +
            getColumnDefinitions(SystemStatusMeasurement.Field.values()) + "," +
            getColumnDefinitions(AppUsageMeasurement.Field.values()) + "," +
            getColumnDefinitions(StorageMeasurement.Field.values()) + "," +
            getColumnDefinitions(MemoryMeasurement.Field.values()) + "," +
            getColumnDefinitions(PowerMeasurement.Field.values()) + "," +
            getColumnDefinitions(ConnectivityMeasurement.Field.values()) + "," +
            getColumnDefinitions(TelephonyMeasurement.Field.values()) + "," +
            getColumnDefinitions(AirplaneModeMeasurement.Field.values()) + "," +
            getColumnDefinitions(PublicIpMeasurement.Field.values()) + "," +
            getColumnDefinitions(TrafficMeasurement.Field.values()) + "," +
            getColumnDefinitions(SimMeasurement.Field.values()) + "," +
            getColumnDefinitions(MobilityMeasurement.Field.values()) + "," +
            getColumnDefinitions(DeviceSettingsMeasurement.Field.values())
}

fun getMeasurementUpgradeStatements(newVersion: Int, oldVersion: Int, table: String): List<String> {
    // Starts from DeviceInfoMeasurement's mutable list and appends the statements for each other
    // measurement; CellInfoMeasurement supplies its own.
    val statements = getUpgradeStatements(newVersion, oldVersion, table, DeviceInfoMeasurement.Field.values())
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, LocationMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, ServiceStateMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, SignalStrengthMeasurement.Field.values()))
    statements.addAll(CellInfoMeasurement.getUpgradeStatements(newVersion, oldVersion, table))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, PermissionsMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, DataUsageMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, CallStateMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, WifiMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, BatteryMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, ScreenMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, TimeMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, PowerMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, NetworkCapabilitiesMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, AppUsageMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, SystemStatusMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, MemoryMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, StorageMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, ConnectivityMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, TelephonyMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, AirplaneModeMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, PublicIpMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, TrafficMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, SimMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, MobilityMeasurement.Field.values()))
    statements.addAll(getUpgradeStatements(newVersion, oldVersion, table, DeviceSettingsMeasurement.Field.values()))
    return statements
}

/**
 * Takes the text before the first '=', uppercases it with the default locale and looks up the
 * FilterKey of that name, so "abc=1" looks up ABC. Input without '=' makes substring throw, and a
 * name with no matching constant makes valueOf throw IllegalArgumentException.
 */
fun parseFilterKey(filter: String): FilterKey {
    return FilterKey.valueOf(filter.substring(0, filter.indexOf("=")).uppercase(Locale.getDefault()))
}

fun formatRelativeDateTime(time: Long): String {
    // Abbreviated relative text for time, counted in minutes at the finest, together with the time
    // of day; once time is more than a week away, an absolute date is shown instead. Uses the
    // Application's context.
    return DateUtils.getRelativeDateTimeString(Application.getAppContext(), time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
}

/**
 * True only for a non-empty list with no null entries; an empty list gives false.
 */
fun hasAllTelephonyManagers(managers: List<TelephonyManager?>): Boolean {
    if (!managers.isEmpty()) {
        for (manager in managers) {
            if (manager == null) {
                return false
            }
        }
        return true
    }
    return false
}

/**
 * Names telephony network type codes 0 to 18; any other code is returned as its decimal string, so
 * 20 gives "20".
 */
fun getNetworkTypeName(networkType: Int): String {
    return when (networkType) {
        0 -> "unknown"
        1 -> "GPRS"
        2 -> "EDGE"
        3 -> "UMTS"
        4 -> "CDMA"
        5 -> "EVDO 0"
        6 -> "EVDO A"
        7 -> "1xRTT"
        8 -> "HSDPA"
        9 -> "HSUPA"
        10 -> "HSPA"
        11 -> "iDEN"
        12 -> "EVDO B"
        13 -> "LTE"
        14 -> "eHRPD"
        15 -> "HSPAP"
        16 -> "GSM"
        17 -> "TD SCDMA"
        18 -> "IWLAN"
        else -> "" + networkType
    }
}

/**
 * Groups network type codes into cell technologies. Codes above 15, including 16 to 18, and
 * negative codes give UNKNOWN.
 */
fun toCellTechnology(networkType: Int): CellTechnology {
    return when (networkType) {
        0 -> CellTechnology.UNKNOWN
        1 -> CellTechnology.GSM
        2 -> CellTechnology.GSM
        3 -> CellTechnology.WCDMA
        4 -> CellTechnology.CDMA
        5 -> CellTechnology.EVDO
        6 -> CellTechnology.EVDO
        7 -> CellTechnology.GSM
        8 -> CellTechnology.WCDMA
        9 -> CellTechnology.WCDMA
        10 -> CellTechnology.WCDMA
        11 -> CellTechnology.GSM
        12 -> CellTechnology.EVDO
        13 -> CellTechnology.LTE
        14 -> CellTechnology.GSM
        15 -> CellTechnology.WCDMA
        else -> CellTechnology.UNKNOWN
    }
}

/**
 * NetworkGenerationType is an import alias of NetworkGeneration, so this function returns the same
 * constant as toNetworkGeneration for every code.
 */
fun toNetworkGenerationType(networkType: Int): NetworkGenerationType {
    return when (networkType) {
        0 -> NetworkGenerationType.UNKNOWN
        1 -> NetworkGenerationType.TWO_G
        2 -> NetworkGenerationType.TWO_G_P
        3 -> NetworkGenerationType.THREE_G
        4 -> NetworkGenerationType.TWO_G
        5 -> NetworkGenerationType.THREE_G
        6 -> NetworkGenerationType.THREE_G
        7 -> NetworkGenerationType.TWO_G
        8 -> NetworkGenerationType.THREE_G_P
        9 -> NetworkGenerationType.THREE_G_P
        10 -> NetworkGenerationType.THREE_G_P
        11 -> NetworkGenerationType.TWO_G
        12 -> NetworkGenerationType.THREE_G_P
        13 -> NetworkGenerationType.FOUR_G
        14 -> NetworkGenerationType.THREE_G_P
        15 -> NetworkGenerationType.THREE_G_P
        else -> NetworkGenerationType.UNKNOWN
    }
}

/**
 * 13 gives FOUR_G; 8 to 10, 12, 14 and 15 give THREE_G_P; 3, 5 and 6 give THREE_G; 2 gives
 * TWO_G_P; 1, 4, 7 and 11 give TWO_G; 0 and every other code give UNKNOWN.
 */
fun toNetworkGeneration(networkType: Int): NetworkGeneration {
    return when (networkType) {
        0 -> NetworkGeneration.UNKNOWN
        1 -> NetworkGeneration.TWO_G
        2 -> NetworkGeneration.TWO_G_P
        3 -> NetworkGeneration.THREE_G
        4 -> NetworkGeneration.TWO_G
        5 -> NetworkGeneration.THREE_G
        6 -> NetworkGeneration.THREE_G
        7 -> NetworkGeneration.TWO_G
        8 -> NetworkGeneration.THREE_G_P
        9 -> NetworkGeneration.THREE_G_P
        10 -> NetworkGeneration.THREE_G_P
        11 -> NetworkGeneration.TWO_G
        12 -> NetworkGeneration.THREE_G_P
        13 -> NetworkGeneration.FOUR_G
        14 -> NetworkGeneration.THREE_G_P
        15 -> NetworkGeneration.THREE_G_P
        else -> NetworkGeneration.UNKNOWN
    }
}

fun toConnectionGenerationType(networkType: Int): ConnectionGenerationType {
    // Code 18 is checked before the table and gives IWLAN. ConnectionGenerationType is an import
    // alias of ConnectionGeneration, so this function matches toConnectionGeneration for every
    // code.
    if (networkType != 18) {
        return when (networkType) {
            0 -> ConnectionGenerationType.UNKNOWN
            1 -> ConnectionGenerationType.TWO_G
            2 -> ConnectionGenerationType.TWO_G
            3 -> ConnectionGenerationType.THREE_G
            4 -> ConnectionGenerationType.TWO_G
            5 -> ConnectionGenerationType.THREE_G
            6 -> ConnectionGenerationType.THREE_G
            7 -> ConnectionGenerationType.TWO_G
            8 -> ConnectionGenerationType.THREE_G
            9 -> ConnectionGenerationType.THREE_G
            10 -> ConnectionGenerationType.THREE_G
            11 -> ConnectionGenerationType.TWO_G
            12 -> ConnectionGenerationType.THREE_G
            13 -> ConnectionGenerationType.FOUR_G
            14 -> ConnectionGenerationType.THREE_G
            15 -> ConnectionGenerationType.THREE_POINT5_G
            else -> ConnectionGenerationType.UNKNOWN
        }
    }
    return ConnectionGenerationType.IWLAN
}

fun toConnectionGeneration(networkType: Int): ConnectionGeneration {
    // Unlike the network generation tables, this one has no separate plus levels: 2 gives TWO_G, 8
    // gives THREE_G rather than THREE_G_P, and only 15 gives THREE_POINT5_G.
    if (networkType != 18) {
        return when (networkType) {
            0 -> ConnectionGeneration.UNKNOWN
            1 -> ConnectionGeneration.TWO_G
            2 -> ConnectionGeneration.TWO_G
            3 -> ConnectionGeneration.THREE_G
            4 -> ConnectionGeneration.TWO_G
            5 -> ConnectionGeneration.THREE_G
            6 -> ConnectionGeneration.THREE_G
            7 -> ConnectionGeneration.TWO_G
            8 -> ConnectionGeneration.THREE_G
            9 -> ConnectionGeneration.THREE_G
            10 -> ConnectionGeneration.THREE_G
            11 -> ConnectionGeneration.TWO_G
            12 -> ConnectionGeneration.THREE_G
            13 -> ConnectionGeneration.FOUR_G
            14 -> ConnectionGeneration.THREE_G
            15 -> ConnectionGeneration.THREE_POINT5_G
            else -> ConnectionGeneration.UNKNOWN
        }
    }
    return ConnectionGeneration.IWLAN
}
