package app.core

import app.domain.server.TaskManager
import app.tests.SendResultsTask
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.euicc.EuiccManager
import app.collection.db.sdk.SdkInfoColumn
import app.convert.LocationConverter
import app.core.collection.extractor.FiveGFieldExtractor
import app.esim.EuiccHolder
import app.jobs2.Dispatcher
import app.location.DeviceLocationProvider
import app.location.LocationSettingsMonitor
import app.monitor.NetworkStateReader
import app.consent.migration.LegacyAlarmMigrator
import app.monitor.Clock
import app.network.sdk.core.common.NetworkInfoReader
import app.network.sdk.core.common.SubscriptionsReader
import app.permission.PermissionManager
import app.reflection.Reflector
import app.reflection.ReflectorHolder
import app.sdk.util.getSdkInfoValue
import app.task.TaskConfig
import app.telemetry.sdk.core.cells.readers.AppStandbyReader
import app.telemetry.sdk.core.cells.readers.BatteryReader
import app.telemetry.sdk.core.cells.readers.NetworkCapabilitiesReader
import app.telemetry.sdk.core.cells.readers.WifiReader
import app.telephony.SignalListener
import app.telephony.SimCardRegistry
import app.telephony.SubscriptionReader
import app.telephony.TelephonyConstants
import app.telephony.TelephonyStateListener
import app.test.config.TestDependencies
import app.tests.CellSnapshotCollector
import app.traffic.TrafficStatsReader
import app.traffic.TrafficStatsSource
import telephony.signal.TelephonyContext
import android.app.Application
import android.app.job.JobScheduler
import app.convert.JobConfigConverter
import app.convert.Mapper
import app.convert.TaskFactory
import app.events.EventLogger
import app.job.test.JobSchedulerTask
import app.job.test.TestResultProcessor
import app.jobs2.JobQueue
import app.jobs2.JobRecordConverter
import app.jobs2.SqliteJobStore
import app.jobs2.TaskDao
import app.jobs2.TaskIdQueue
import app.monitor.ResetFlag
import app.network.sdk.core.model.SettingValue
import app.network.sdk.core.model.TaskSchedule
import app.task.retry.JobParameters2
import app.pipeline.PipelineBundleMapper
import app.playerconfig.JobFilter
import app.playerconfig.PlayerConstants
import app.remote.RemoteService
import app.scheduler.JobController
import app.scheduler.JobDependencies
import app.scheduler.JobEvaluator
import app.scheduler.JobExecutor
import app.scheduler.JobStateManager
import app.scheduler.JobStatus
import app.scheduler.triggers.ListenerHost
import app.scheduler.triggers.TriggerManager
import app.scheduler.triggers.TriggerMatcher
import app.service.DeviceMonitor
import app.task.CallbackHost
import app.task.retry.ExponentialRetryPolicy
import app.task.retry.LinearRetryPolicy
import app.task.retry.RetryPolicySelector
import app.tests.TaskResultFactory
import app.triggers.BatteryState
import android.content.Context
import app.config.json.BackgroundConfigConverter
import app.config.json.ConfigConverter
import app.config.json.JsonObjectConverter
import app.config.json.LocationConfigConverter
import app.config.json.NetworkTestConfigConverter
import app.config.json.PacketConfigConverter
import app.config.json.ScheduleConverter
import app.config.json.ServerListConverter
import app.config.json.ServerSelectionConverter
import app.config.json.SpeedTestListConverter
import app.config.json.TaskListConverter
import app.config.json.VideoConfigConverter
import app.config.json.VideoTestListConverter
import app.convert.Converter
import app.core.sdk.common.db.model.SnapshotRecord
import app.core.sdk.common.db.model.TaskRecord
import app.core.sdk.common.db.model.TaskStats
import app.database.rows.TriggerRow
import app.database.tables.BroadcastReceiversTable
import app.database.tables.JobResultsTable
import app.database.tables.KeyValueTable
import app.database.tables.TaskStatsTable
import app.database.tables.TaskTable
import app.database.tables.TriggersTable
import app.db.DataRepository
import app.db.entity.EntityDescriptor
import app.jobs2.CredentialsManager
import app.jobs2.ItemStore
import app.jobs2.PreferenceToggle
import app.jobs2.ReceiverRecordConverter
import app.jobs2.ReceiverRepository
import app.jobs2.ReceiverRepositoryImpl
import app.jobs2.StateStore
import app.jobs2.StateStoreImpl
import app.jobs2.TaskRecordConverter
import app.jobs2.TaskRepository
import app.jobs2.TaskRepositoryImpl
import app.jobs2.TimestampFormat
import app.jobs2.Toggle
import app.location.LocationSettingsCheck
import app.monitor.BaseLocationListener
import app.monitor.BatteryPluggedChecker
import app.monitor.CallMonitor
import app.monitor.ContextTracker
import app.monitor.EmptyMonitor
import app.monitor.JobStateStore
import app.monitor.LocationStateListener
import app.monitor.ProviderStateListener
import app.monitor.ScreenMonitor
import app.monitor.SettingsProvider
import app.monitor.StateMonitor
import app.monitor.UnusedMonitor
import app.scheduler.triggers.TriggerStore
import app.sdk.service.ServiceStateReader
import app.triggers.BatteryTriggerCheck
import app.triggers.TriggerFactory
import app.triggers.TriggerListener
import app.triggers.TriggerTable
import data.storage.DatabaseHelper
import app.network.sdk.core.model.ConfigResult
import app.network.sdk.core.model.JsonConfig
import app.network.sdk.core.model.LocationConfig
import app.network.sdk.core.model.Measurement
import app.network.sdk.core.model.PacketConfig
import app.network.sdk.core.model.VideoConfig
import app.monitor.JobResultCache
import app.sdk.core.common.storage.prefs.KeyValueStore
import app.sdk.core.common.storage.prefs.KeyValueTableStore
import app.sdk.core.engine.ClientKeyParser
import data.storage.SqliteRepository
import data.mapping.TriggerMapper
import org.json.JSONObject
import app.task.timeout.TaskTimeoutChecker
import app.tests.LocationTask
import app.tests.TaskType
import app.measure.sdk.core.DeviceFeatures
import app.measure.sdk.core.Digester
import app.measure.sdk.core.InstallationContext
import app.report.installation.AppInfoMapper
import app.report.installation.DeviceSnapshotMapper
import app.report.installation.DownloadResultMapper
import app.report.installation.InstallationDataMapper
import app.report.installation.InstallationReportBuilder
import app.report.installation.LocationResultMapper
import app.report.installation.LatencyResultMapper
import app.report.installation.PublicIpMapper
import app.report.installation.ReflectionMapper
import app.report.installation.SpeedResultMapper
import app.report.installation.UdpResultMapper
import app.report.installation.UploadResultMapper
import app.report.installation.VideoTestMapper
import app.collection.tools.SdkPreferences
import app.core.player.video.EventReporter
import app.jobs.JobContext
import app.remote.ObserverRegistry
import app.sdk.player.PlayerCore
import app.sdk.resources.ContentFetcher
import app.sdk.resources.ResourceFactory
import app.sdk.storage.ConnectionMonitor
import app.sdk.storage.DataStore
import app.sdk.storage.Scheduler
import app.tests.VideoTest
import app.tests.PublicIpLookup
import app.jobs2.Named

/**
 * Where the SDK's parts find each other: its context, database, tables and settings. Each part is
 * made once, on first use.
 */
abstract class AppComponent {

    /**
     * Parts made for another application are made again.
     */
    var application: Application? = null
        set(value) {
            // Every part cached from the context is cleared here, so the next getter builds it for
            // the new application. A new cached part must be cleared here too, or it keeps the old
            // application.
            field = value
            databaseHelper = null
            dataRepository = null
            stateStore = null
            jobStateStore = null
            triggerFactory = null
            triggerStore = null
            jobStore = null
            jobController = null
            simCardRegistry = null
            telephonyStateListeners = null
            telephonyContext = null
        }

    /**
     * The fields from here through itemStore are made with the component and kept when the
     * application changes.
     */
    private val configHolder = ConfigHolder()
    private val observerRegistry = ObserverRegistry()
    private val readyGate = ResetFlag()
    private val clock = TimestampFormat()
    /**
     * Both task tables use TaskTable; only the table name tells them apart.
     */
    private val runningTasksTable: EntityDescriptor<SnapshotRecord> = TaskTable("currently_running_tasks")
    private val tasksTable: EntityDescriptor<SnapshotRecord> = TaskTable("tasks")
    private val jobResultsTable: EntityDescriptor<TaskRecord> = JobResultsTable()
    private val keyValueTable = KeyValueTable()
    private val broadcastReceiversTable = BroadcastReceiversTable()
    private val taskStatsTable: EntityDescriptor<TaskStats> = TaskStatsTable()
    private val triggersTable: EntityDescriptor<TriggerRow> = TriggersTable()
    private val itemStore: ItemStore = JobResultCache()
    private var databaseHelper: DatabaseHelper? = null
    private var dataRepository: DataRepository? = null
    private var stateStore: StateStore? = null
    private var jobStateStore: JobStateStore? = null
    private var triggerFactory: TriggerFactory? = null
    private var triggerStore: TriggerStore? = null
    private var jobStore: TaskDao? = null
    private var jobController: JobController? = null
    private var simCardRegistry: SimCardRegistry? = null
    private var telephonyStateListeners: List<TelephonyStateListener>? = null
    private var telephonyContext: TelephonyContext? = null

    abstract fun getCrashReporter(): ErrorReporter

    /**
     * Throws until application is set.
     */
    fun getContext(): Context = application!!.applicationContext

    fun getConfigProvider(): ConfigHolder = configHolder

    /**
     * A new AppInfoProvider on each call.
     */
    fun getDeviceInfo(): AppInfoProvider = AppInfoProvider(getContext())

    /**
     * The same clock instance goes to every part built here.
     */
    fun getClock(): TimestampFormat = clock

    fun getReadyGate(): ResetFlag = readyGate

    fun getRunningTasksTable(): EntityDescriptor<SnapshotRecord> = runningTasksTable

    fun getTasksTable(): EntityDescriptor<SnapshotRecord> = tasksTable

    fun getJobResultsTable(): EntityDescriptor<TaskRecord> = jobResultsTable

    fun getTaskStatsTable(): EntityDescriptor<TaskStats> = taskStatsTable

    /**
     * These lazy getters share the component's lock. One calling another, as getTriggerStore calls
     * getTriggerFactory, re-enters that lock.
     */
    @Synchronized
    fun getDatabaseHelper(): DatabaseHelper {
        if (databaseHelper == null) {
            // The helper gets all seven table descriptors the component holds.
            databaseHelper = DatabaseHelper(getContext(), listOf(
                runningTasksTable, tasksTable, jobResultsTable, keyValueTable, broadcastReceiversTable, taskStatsTable, triggersTable
            ))
        }
        return databaseHelper!!
    }

    @Synchronized
    fun getDataRepository(): DataRepository {
        if (dataRepository == null) {
            dataRepository = SqliteRepository(this)
        }
        return dataRepository!!
    }

    /**
     * The task results that jobs have stored, in job_results.
     */
    fun getTaskRepository(): TaskRepository =
        TaskRepositoryImpl(getDataRepository(), TaskRecordConverter(), jobResultsTable)

    /**
     * The receiver types registered, in broadcast_receivers.
     */
    fun getReceiverRepository(): ReceiverRepository =
        ReceiverRepositoryImpl(getDataRepository(), ReceiverRecordConverter(), broadcastReceiversTable)

    /**
     * Single values kept in key_value_data.
     */
    fun getKeyValueStore(): KeyValueStore = KeyValueTableStore(getDatabaseHelper(), getDataRepository(), keyValueTable)

    /**
     * The SDK's secret, kept in the key-value store.
     */
    fun getCredentialsManager(): CredentialsManager = CredentialsManager(getKeyValueStore(), ClientKeyParser())

    /**
     * Takes over the old SDK's data once: its client key, its device id, and, when its alarms had
     * entries, its switched-on state.
     */
    fun getLegacyAlarmMigrator(): LegacyAlarmMigrator = LegacyAlarmMigrator(
        getContext(), Clock(getKeyValueStore()), getSdkEnabled(), getKeyValueStore(), getCredentialsManager(), ClientKeyParser()
    )

    /**
     * Each job's pending items, held in memory.
     */
    fun getItemStore(): ItemStore = itemStore

    /**
     * Whether the SDK is switched on; off until it is enabled.
     */
    fun getSdkEnabled(): Toggle =
        PreferenceToggle(getContext().getSharedPreferences("sdk_state", Context.MODE_PRIVATE), "sdk_enabled")

    /**
     * Reads and writes a whole config document, each section through its own converter. The Java
     * section converters implement the raw interface, hence the casts.
     */
    @Suppress("UNCHECKED_CAST")
    fun getConfigConverter(): Converter<String?, ConfigResult?> {
        // One reporter is shared by every section converter; the whole tree is built again on each
        // call.
        val reporter = getCrashReporter()
        // Section converters in ConfigConverter's argument order.
        return ConfigConverter(
            BackgroundConfigConverter(reporter),
            TaskListConverter(ScheduleConverter(reporter), reporter),
            LocationConfigConverter(reporter) as Converter<JSONObject?, LocationConfig?>,
            PacketConfigConverter(SpeedTestListConverter(reporter), reporter) as Converter<JSONObject?, PacketConfig?>,
            NetworkTestConfigConverter(ServerSelectionConverter(ServerListConverter(reporter), reporter), reporter)
                as Converter<JSONObject?, Measurement?>,
            VideoConfigConverter(VideoTestListConverter(reporter), reporter) as Converter<JSONObject?, VideoConfig?>,
            JsonObjectConverter(reporter) as Converter<JSONObject?, JsonConfig?>
        )
    }

    /**
     * The remote config that the SDK's parts read.
     */
    @Synchronized
    fun getStateStore(): StateStore {
        if (stateStore == null) {
            // Built under the lock, with a config converter of its own.
            stateStore = StateStoreImpl(getContext().getSharedPreferences("sdk_config", Context.MODE_PRIVATE), getConfigConverter())
        }
        return stateStore!!
    }

    /**
     * The app's foreground state, fed by the application's activity callbacks from its first use;
     * the SDK's start should ask for it so that no activity start is missed.
     */
    @Synchronized
    fun getJobStateStore(): JobStateStore {
        if (jobStateStore == null) {
            // Registered once per store. A new application clears the store, so the next call
            // registers a new one on that application.
            jobStateStore = JobStateStore().also { it.register(application!!) }
        }
        return jobStateStore!!
    }

    /**
     * Makes the job engine's triggers; triggers of one kind share one source.
     */
    @Synchronized
    fun getTriggerFactory(): TriggerFactory {
        if (triggerFactory == null) {
            // TriggerListener is fed by getJobStateStore, which registers on the application if
            // that has not been done yet.
            val context = getContext()
            // Positional arguments in TriggerFactory's order; BaseLocationListener goes in twice,
            // as two separate instances.
            triggerFactory = TriggerFactory(
                StateMonitor(context), EmptyMonitor(context), UnusedMonitor(context), TriggerListener(getJobStateStore()),
                LocationStateListener(context), SettingsProvider(context), BatteryPluggedChecker(context),
                ContextTracker(context), ScreenMonitor(context), CallMonitor(context), ProviderStateListener(context),
                BaseLocationListener(context), BaseLocationListener(context), BatteryTriggerCheck(ServiceStateReader()),
                LocationSettingsCheck(getStateStore())
            )
        }
        return triggerFactory!!
    }

    /**
     * The job engine's active triggers, kept in the triggers table.
     */
    @Synchronized
    fun getTriggerStore(): TriggerStore {
        if (triggerStore == null) {
            triggerStore = TriggerTable(getDataRepository(), TriggerMapper(getTriggerFactory()), triggersTable)
        }
        return triggerStore!!
    }

    /**
     * Turns a task of the config into the engine's job.
     */
    @Suppress("UNCHECKED_CAST")
    fun getTaskFactory(): Mapper<SettingValue, JobStatus> = TaskFactory(
        clock, getTriggerFactory(), TaskResultFactory(getStateStore(), clock, this), getTaskRepository(), JobConfigConverter() as Mapper<TaskSchedule, JobParameters2>,
        getItemStore(), getSdkEnabled(), getTriggerFactory().triggerListener.triggerSource, getTestDependencies(), null
    ) as Mapper<SettingValue, JobStatus>

    /**
     * The engine's jobs: those running, and all that the config gave.
     */
    @Synchronized
    fun getJobStore(): TaskDao {
        // The store is given both task tables, running tasks apart from all configured ones.
        if (jobStore == null) {
            // getTaskFactory always builds a TaskFactory, so this cast back cannot fail.
            jobStore = SqliteJobStore(getDataRepository(), JobRecordConverter(getTaskFactory() as TaskFactory), runningTasksTable, tasksTable)
        }
        return jobStore!!
    }

    /**
     * The job engine: it stores the jobs, watches their triggers, decides when they run, runs them
     * and retries them.
     */
    @Synchronized
    fun getJobController(): JobController {
        // While this block runs, jobController is still null, and getJobContext passes that null
        // on.
        if (jobController == null) {
            val store = getJobStore()
            // One queue is shared by the evaluator, the JobExecutor and the controller.
            val queue = JobQueue()
            // The same retry selector goes to the evaluator and to the controller.
            val retry = RetryPolicySelector(LinearRetryPolicy(clock), ExponentialRetryPolicy(clock))
            val triggers = getTriggerFactory()
            // One evaluator serves both the JobStateManager and the controller.
            val evaluator = JobEvaluator(
                TriggerMatcher(), store, queue, clock,
                JobDependencies(clock, triggers.wifiService, triggers.createTrigger(BatteryState.WIFI_CONNECTED)),
                getTaskRepository(), getSdkEnabled(), getStateStore(), retry, readyGate, JobFilter(PlayerConstants())
            )
            // The scheduler fills two of JobStateManager's parameters.
            val scheduler = JobSchedulerTask(
                getContext(), configHolder, getContext().getSystemService(JobScheduler::class.java), PipelineBundleMapper()
            )
            // Shared by the TriggerManager and the controller.
            val listenerHost = ListenerHost()
            // The processor gets its own TaskResultFactory, and a task factory separate from the
            // one behind the store.
            val processor = TestResultProcessor(
                triggers, TaskResultFactory(getStateStore(), clock, this), getTaskRepository(), clock, getStateStore(), getItemStore(),
                triggers.triggerListener.triggerSource, getTestDependencies(), getSdkEnabled(), null, getTaskFactory(), getCrashReporter()
            )
            // readyGate is the same flag here, in the evaluator and in the JobStateManager.
            jobController = JobController(
                getContext(), DeviceMonitor(getContext()), JobStateManager(JobExecutor(queue), scheduler, scheduler, evaluator, store, readyGate),
                store, queue, TaskIdQueue(), evaluator, TriggerMatcher(), TriggerManager(getTriggerStore(), listenerHost, EventLogger(), store),
                listenerHost, CallbackHost(RemoteService()), processor, clock, getSdkEnabled(), retry, readyGate, getCrashReporter()
            )
        }
        return jobController!!
    }

    /**
     * Hands the tasks of the current config to the job engine as its jobs.
     */
    fun updateJobs() {
        // One factory encodes every task of this update.
        val factory = getTaskFactory()
        // getJobController runs before any task is encoded. A missing config or task list hands
        // the engine an empty list.
        getJobController().updateTasks(getStateStore().getConfig()?.config?.tasks.orEmpty().map { factory.encode(it) })
    }

    /**
     * The shared instance from PermissionManager's holder.
     */
    fun getPermissionManager(): PermissionManager = PermissionManager.InstanceHolder.INSTANCE

    fun getSubscriptionsReader(): NetworkInfoReader = SubscriptionsReader(getContext(), getPermissionManager())

    fun getNetworkStateReader(): Dispatcher = NetworkStateReader(getContext())

    /**
     * The SIMs' telephony managers by subscription id, read once, on first use.
     */
    @Synchronized
    fun getSimCardRegistry(): SimCardRegistry {
        if (simCardRegistry == null) {
            // Where isAtLeast24 is false, the registry gets INVALID_SUBSCRIPTION_ID instead of the
            // default subscription.
            simCardRegistry = SimCardRegistry(
                getContext().getSystemService(TelephonyManager::class.java), getSubscriptionsReader(), getPermissionManager(),
                configHolder, if (configHolder.isAtLeast24()) SubscriptionManager.getDefaultSubscriptionId() else SubscriptionManager.INVALID_SUBSCRIPTION_ID
            )
        }
        return simCardRegistry!!
    }

    /**
     * One listener for each SIM, told its service state and signal strength by a SignalListener
     * that is made on the main thread, as a PhoneStateListener must be.
     */
    @Synchronized
    fun getTelephonyStateListeners(): List<TelephonyStateListener> {
        if (telephonyStateListeners == null) {
            // One main-thread handler posts the wiring of every listener.
            val main = Handler(Looper.getMainLooper())
            // Only the SIMs known on the first call get a listener; the list is made again only
            // after the application changes.
            telephonyStateListeners = getSimCardRegistry().getManagersBySubscription().values.map { manager ->
                TelephonyStateListener(clock, TelephonyConstants(), manager).also { listener ->
                    main.post {
                        // Runs later on the main thread. The listener is returned before it is
                        // wired here and gets no callback until then.
                        SignalListener(manager).apply {
                            serviceStateCallback = listener
                            signalStrengthCallback = listener
                        }
                    }
                }
            }
        }
        return telephonyStateListeners!!
    }

    /**
     * A new reader on each call, over the cached SIM registry and listeners, so both are built
     * first.
     */
    fun getSubscriptionReader(): SubscriptionReader = SubscriptionReader(
        configHolder, getDeviceInfo(), getPermissionManager(), getSimCardRegistry(), getSubscriptionsReader(),
        getTelephonyStateListeners(), getNetworkStateReader(), getCrashReporter()
    )

    /**
     * What the tasks' runs read the device through: the active SIM's telephony, its traffic and
     * its network state.
     */
    fun getTestDependencies(): TestDependencies =
        TestDependencies(getSubscriptionReader().getActiveTelephonyInfo(), TrafficStatsSource(), clock, getNetworkStateReader(), 0)

    /**
     * The 5G field extractors, fed on the main thread; they keep what they collected between runs.
     */
    @Synchronized
    fun getTelephonyContext(): TelephonyContext {
        if (telephonyContext == null) {
            // Cached, so the extractors keep their data across tasks; only an application change
            // clears it.
            telephonyContext = TelephonyContext(getStateStore(), Handler(Looper.getMainLooper()), listOf(FiveGFieldExtractor()), configHolder)
        }
        return telephonyContext!!
    }

    /**
     * Writes the upload's body from task results: the installation object read from the device as
     * it is now, and the rows of the results, each result's keys from the mapper of its type. The
     * device code is sent as its SHA-256.
     */
    fun getReportBuilder(): InstallationReportBuilder {
        val context = getContext()
        // Built anew on each call, with its own location provider and network reader.
        return InstallationReportBuilder(
            DeviceSnapshotMapper(), LatencyResultMapper(), UdpResultMapper(),
            LocationResultMapper(),
            VideoTestMapper(), DownloadResultMapper(), UploadResultMapper(), PublicIpMapper(), SpeedResultMapper(),
            InstallationDataMapper(),
            InstallationContext(
                DeviceFeatures(context.packageManager), getStateStore(), getSubscriptionReader().getActiveTelephonyInfo(),
                Digester("SHA-256", getCrashReporter()), getDeviceInfo(), newLocationProvider(),
                NetworkStateReader(context), getPermissionManager(), getSimCardRegistry().defaultSubscriptionId
            ),
            AppInfoMapper(), ReflectionMapper()
        )
    }

    /**
     * A new CORE task: a snapshot of the device and of each SIM.
     */
    fun createCoreTask(): CellSnapshotCollector {
        val context = getContext()
        // EuiccManager came in API level 28; otherwise the holder gets null.
        val euiccManager = if (configHolder.isAtLeast28()) context.getSystemService(EuiccManager::class.java) else null
        // The SDK info casts throw unless SDK_VERSION_NAME holds a String and DATABASE_VERSION an
        // Int.
        return CellSnapshotCollector(
            configHolder, configHolder, getDeviceInfo(), getStateStore(),
            newLocationProvider(), getNetworkStateReader(),
            getSubscriptionsReader(), getSimCardRegistry(), getTelephonyStateListeners(), getSubscriptionReader(),
            getPermissionManager(), SettingsReader(configHolder, context.contentResolver),
            getSdkInfoValue(SdkInfoColumn.SDK_VERSION_NAME) as String, getSdkInfoValue(SdkInfoColumn.DATABASE_VERSION) as Int,
            AppStandbyReader(context), getTelephonyContext(), WifiReader(context), NetworkCapabilitiesReader(context),
            BatteryReader(context), LocationSettingsMonitor(context), ReflectorHolder(Reflector()), ScreenMonitor(context),
            EuiccHolder(euiccManager, configHolder), TrafficStatsReader(TrafficStatsSource()), TaskConfig()
        )
    }

    /**
     * A location provider of its own: a task's provider drops its listeners when it is disposed.
     */
    fun newLocationProvider(): DeviceLocationProvider = DeviceLocationProvider(getContext(), LocationConverter(configHolder, clock))

    /**
     * A new LOCATION task: a fresh fix of the device within the config's timeouts, without fallback.
     */
    fun createLocationTask(): LocationTask = LocationTask(
        TaskType.LOCATION.name, false, newLocationProvider(),
        TaskTimeoutChecker(clock, getStateStore(), getCrashReporter()), getStateStore(), TaskConfig()
    )

    /**
     * A new SEND_RESULTS task: it sends the job's stored results with the SDK's credentials.
     */
    fun createSendResultsTask(): SendResultsTask = SendResultsTask(
        getCredentialsManager(), getSdkEnabled(),
        TaskManager(getTaskRepository(), getJobStore(), getReportBuilder(), getCrashReporter()),
        getCrashReporter(), clock, DeviceMonitor(getContext()), TaskConfig()
    )

    /**
     * The observers that follow the SDK's running tests from outside it.
     */
    fun observerRegistry(): ObserverRegistry = observerRegistry

    /**
     * What a job's tasks run with: the context, the engine (null while the engine itself is being
     * made), the network checks, the page fetcher and the public IP source.
     */
    fun getJobContext(): JobContext {
        // One ConnectionMonitor serves both the job context and its resource factory.
        val connection = ConnectionMonitor(getContext())
        val fetcher = ContentFetcher()
        // jobController is read from the field, not through getJobController. A job context
        // therefore never builds the engine, and gets null until something else has built it.
        return JobContext(
            getContext(), SdkPreferences.Holder.INSTANCE, clock, object : PlayerCore {}, object : Scheduler {},
            DataStore { enabled, _ -> Named { if (enabled) PublicIpLookup(getStateStore()).name else null } },
            jobController,
            object : ResourceFactory {
                // The same monitor and fetcher are returned on every call.
                override fun getConnectionMonitor() = connection
                override fun getFetcher() = fetcher
            },
            connection, getStateStore()
        )
    }

    /**
     * A new VIDEO task: it plays an item of the config's video section.
     */
    fun createVideoTask(): VideoTest =
        VideoTest(getStateStore().getConfig()?.config?.video, getJobContext(), EventReporter(), clock, TaskConfig())
}
