package app.convert;

import org.json.JSONObject;

import app.sdk.util.AppContext;
import app.tests.result.AppStandbyState;
import app.tests.result.BandRecord;
import app.tests.result.BatteryInfo;
import app.tests.result.CallStateRecord;
import app.tests.result.CarrierFlags;
import app.tests.result.CdmaCellInfo;
import app.tests.result.DataConnectionState;
import app.tests.result.DataUsageInfo;
import app.tests.result.DeviceInfoSnapshot;
import app.tests.result.DeviceRecord;
import app.tests.result.EsimInfo;
import app.tests.result.FeatureRecord;
import app.tests.result.GsmCellInfo;
import app.tests.result.LocationInfo;
import app.tests.result.LteCellInfo;
import app.tests.result.LteSignalInfo;
import app.tests.result.NetworkConfig;
import app.tests.result.ServiceRecord;
import app.tests.result.SettingsRecord;
import app.tests.result.SignalStrengthInfo;
import app.tests.result.SimCarrierInfo;
import app.tests.result.WcdmaCellInfo;

/**
 * Converts a DeviceInfoSnapshot to and from the flat JSON form that DeviceInfoSnapshot.toJson
 * writes. A record none of whose keys is present reads back as null.
 */
public final class DeviceInfoSnapshotJsonConverter extends ResultJsonConverter<DeviceInfoSnapshot> {

    @Override
    public JSONObject serialize(DeviceInfoSnapshot value) {
        // Writing is left to DeviceInfoSnapshot.toJson, so its keys and the ones read below must
        // match. A renamed key reads back as null, 0 or false, and can turn a whole record null.
        return value.toJson();
    }

    /**
     * Builds the constructor's arguments in its order. Each record's fields must be read inside
     * that record's own v.record call.
     */
    @Override
    public DeviceInfoSnapshot deserialize(JSONObject json) {
        // The common fields are read straight from json, not through v, so they never mark a
        // record as present.
        CommonFields common = readCommonFields(json);
        // A fresh Values per call. found carries over between record calls, so it must start false
        // for the first record.
        Values v = new Values(json);
        // Java evaluates these arguments left to right, so each record's keys are read just before
        // its v.record call and after the previous record's call. That order is what ties found to
        // one record. The loose fields between records, such as CELLS_INFO and EXPERIMENTAL, go
        // through AppContext rather than v, so they do not count toward the next record. For
        // example, if BT_LEVEL is the only battery key, BatteryInfo is kept with its other fields
        // null, while GsmCellInfo with no GSM key becomes null.
        return new DeviceInfoSnapshot(common.id, common.taskId, common.taskName, common.jobType,
                common.endpoint, common.timestamp,
                AppContext.getStringOrNull(json, "ANDROID_SDK"), AppContext.getStringOrNull(json, "APP_VRS_CODE"),
                json.optLong("CLIENT_VRS_CODE"), AppContext.getStringOrNull(json, "DC_VRS_CODE"),
                AppContext.getStringOrNull(json, "ANDROID_VRS"), json.optInt("DB_VRS_CODE"),
                json.optInt("REPORT_CONFIG_ID"), json.optInt("REPORT_CONFIG_REVISION"),
                AppContext.getStringOrNull(json, "CONFIG_HASH"), AppContext.getStringOrNull(json, "COHORT_ID"),
                v.record(new ServiceRecord(v.flag("SS_IS_MANUAL"), v.text("SS_OPERATOR_ALPHA_LNG"),
                        v.text("SS_OPERATOR_NUM"), v.flag("SS_ROAMING"), v.number("SS_STATE"),
                        v.bool("SS_IS_USING_CARRIER_AGGREGATION"), v.text("SS_STRING_VALUE"),
                        v.text("SS_CELL_BANDWIDTHS"), v.longValue("SS_UPDATE_TIME"))),
                v.record(new NetworkConfig(v.integer("PM_ACCESS_FINE_LOCATION"), v.integer("PM_READ_PHONE_STATE"),
                        v.integer("PM_ACCESS_COARSE_LOCATION"), v.integer("PM_ACCESS_BACKGROUND_LOCATION"))),
                v.record(new LocationInfo(v.decimal("ALTITUDE"), v.decimal("LATITUDE"), v.decimal("LONGITUDE"),
                        v.decimal("LOC_ACCURACY"), v.longValue("LOC_AGE"), v.bool("LOC_MOCKING_ENABLED"),
                        v.decimal("LOC_SPEED"), v.bool("LOC_ENABLED"))),
                v.record(new CallStateRecord(v.integer("SB_ACTIVE_COUNT"), v.text("SB_CARRIER_NAME"),
                        v.integer("SB_DATA_ROAMING"), v.text("SB_DISPLAY_NAME"), v.integer("SB_ID"),
                        v.bool("SB_IS_DATA_SIM"), v.bool("SB_IS_DEFAULT_SIM"), v.bool("SB_IS_SMS_SIM"),
                        v.bool("SB_IS_VOICE_SIM"), v.text("SB_MCCMNC_LIST"), v.text("SB_NETWORK_ID"),
                        v.integer("SB_SLOT_INDEX"), v.integer("SB_CARD_ID"), v.bool("SB_IS_EMBEDDED"))),
                v.record(new DataConnectionState(v.number("CALL_STATE"), v.number("DATA_ACTIVITY"),
                        v.number("DATA_STATE"), v.bool("IS_NETWORK_ROAMING"), v.text("NETWORK_ID"),
                        v.text("NETWORK_ID_SIM"), v.text("NETWORK_NAME"), v.text("NETWORK_NAME_SIM"),
                        v.integer("NETWORK_TYPE_INT"), v.integer("VOICE_NETWORK_TYPE_INT"),
                        v.integer("ACTIVE_MODEM_COUNT"), v.integer("SUPPORT_MODEM_COUNT"))),
                v.record(new SettingsRecord(v.bool("DATA_ENABLED"), v.integer("PREFERRED_NETWORK_MODE"))),
                AppContext.getStringOrNull(json, "CELLS_INFO"),
                AppContext.getIntegerOrNull(json, "NETWORK_CONNECTION_TYPE"),
                v.record(new AppStandbyState(v.bool("IS_APP_INACTIVE"), v.bool("FOREGROUND_APP_PROCESS"),
                        v.bool("IS_DEVICE_IDLE"), v.bool("IS_POWER_SAVE_MODE"), v.integer("APP_STANDBY_BUCKET"))),
                AppContext.getStringOrNull(json, "EXPERIMENTAL"),
                v.record(new DeviceRecord(v.text("WF_BSSID"), v.integer("WF_FREQ"), v.text("WF_SSID"),
                        v.bool("WF_HIDDEN_SSID"), v.integer("WF_LINK_SPD"), v.integer("WF_RSSI"),
                        v.text("WF_MAC_ADDRESS"), v.integer("WF_IP"), v.text("WF_SUPPLICANT_STATE"),
                        v.text("WF_CAPABILITIES"), v.integer("WF_CENTER_FQ_0"), v.integer("WF_CENTER_FQ_1"),
                        v.integer("WF_CHANNEL_WD"), v.integer("WF_FQ"), v.bool("WF_80211MC"),
                        v.bool("WF_PASSPOINT"), v.integer("WF_LEVEL"), v.text("WF_OPERATOR_NAME"),
                        v.text("WF_VENUE_NAME"), v.longValue("WF_SCAN_AGE"), v.bool("WIFI_ON"))),
                v.record(new BandRecord(v.integer("DHCP_DNS1"), v.integer("DHCP_DNS2"), v.integer("DHCP_GATEWAY"),
                        v.integer("DHCP_IP"), v.integer("DHCP_LEASE_DUR"), v.integer("DHCP_NETMASK"),
                        v.integer("DHCP_SERVER_ADDR"))),
                v.record(new FeatureRecord(v.bool("NC_IS_CAPTIVE_PORTAL"), v.bool("NC_IS_CBS_AVAILABLE"),
                        v.bool("NC_IS_DUN_AVAILABLE"), v.bool("NC_IS_EIMS_AVAILABLE"), v.bool("NC_IS_FOREGROUND_APPS"),
                        v.bool("NC_IS_FOTA_AVAILABLE"), v.bool("NC_IS_IA_AVAILABLE"), v.bool("NC_IS_IMS_AVAILABLE"),
                        v.bool("NC_IS_INTERNET_AVAILABLE"), v.bool("NC_IS_MMS_AVAILABLE"),
                        v.bool("NC_IS_RCS_AVAILABLE"), v.bool("NC_IS_SUPL_AVAILABLE"),
                        v.bool("NC_IS_WIFI_P2P_AVAILABLE"), v.bool("NC_IS_XCAP_AVAILABLE"),
                        v.bool("NC_IS_NOT_CONGESTED"), v.bool("NC_IS_NOT_METERED"), v.bool("NC_IS_NOT_RESTRICTED"),
                        v.bool("NC_IS_NOT_ROAMING"), v.bool("NC_IS_NOT_SUSPENDED"), v.bool("NC_IS_NOT_VPN"),
                        v.bool("NC_IS_TRUSTED"), v.bool("NC_IS_VALIDATED"), v.bool("NC_IS_TRANSPORT_BLUETOOTH"),
                        v.bool("NC_IS_TRANSPORT_CELLULAR"), v.bool("NC_IS_TRANSPORT_ETHERNET"),
                        v.bool("NC_IS_TRANSPORT_LOWPAN"), v.bool("NC_IS_TRANSPORT_VPN"),
                        v.bool("NC_IS_TRANSPORT_WIFI"), v.bool("NC_IS_TRANSPORT_WIFI_AWARE"))),
                v.record(new BatteryInfo(v.integer("BT_LEVEL"), v.integer("BT_SCALE"), v.integer("BT_HEALTH"),
                        v.integer("BT_PLUGGED"), v.integer("BT_STATUS"), v.text("BT_TECH"), v.integer("BT_TEMP"),
                        v.integer("BT_VOLT"), v.bool("BT_PRESENT"))),
                v.record(new GsmCellInfo(v.integer("GSM_CID"), v.integer("GSM_LAC"), v.integer("GSM_MCC"),
                        v.integer("GSM_MNC"), v.integer("GSM_ARFCN"), v.integer("GSM_BSIC"), v.integer("CS_GSM_ASU"),
                        v.integer("CS_GSM_DBM"), v.integer("CS_GSM_LEVEL"))),
                v.record(new LteCellInfo(v.integer("LTE_CI"), v.integer("LTE_PCI"), v.integer("LTE_TAC"),
                        v.integer("LTE_MNC"), v.integer("LTE_MCC"), v.integer("LTE_EARFCN"), v.integer("CS_LTE_ASU"),
                        v.integer("CS_LTE_DBM"), v.integer("CS_LTE_LEVEL"), v.integer("CS_LTE_RSRQ"),
                        v.integer("CS_LTE_RSSNR"), v.integer("CS_LTE_TIMING_ADVANCE"),
                        v.integer("LTE_CI_CONNECTION_STATUS"))),
                v.record(new CdmaCellInfo(v.integer("CDMA_BSID"), v.integer("CDMA_SYS_ID"), v.integer("CDMA_NET_ID"),
                        v.integer("CDMA_LAT"), v.integer("CDMA_LNG"), v.integer("CS_CDMA_ASU"), v.integer("CS_CDMA_DBM"),
                        v.integer("CS_CDMA_ECIO"), v.integer("CS_CDMA_LEVEL"), v.integer("CS_EVDO_DBM"),
                        v.integer("CS_EVDO_ECIO"), v.integer("CS_EVDO_LEVEL"), v.integer("CS_EVDO_SNR"))),
                v.record(new WcdmaCellInfo(v.integer("WCDMA_CID"), v.integer("WCDMA_LAC"), v.integer("WCDMA_MCC"),
                        v.integer("WCDMA_MNC"), v.integer("WCDMA_PSC"), v.integer("WCDMA_UARFCN"),
                        v.integer("CS_WCDMA_ASU"), v.integer("CS_WCDMA_DBM"), v.integer("CS_WCDMA_LEVEL"))),
                v.record(new SimCarrierInfo(v.integer("SIM_CARRIER_ID"), v.text("SIM_CARRIER_NAME"),
                        v.integer("SIM_SPECIFIC_CARRIER_ID"), v.text("SIM_SPECIFIC_CARRIER_NAME"))),
                v.record(new LteSignalInfo(v.integer("LTE_RSRP"), v.integer("LTE_RSRQ"), v.integer("LTE_RSSNR"),
                        v.integer("LTE_CQI"))),
                v.record(new CarrierFlags(v.bool("SCREEN_ON"), v.bool("SCREEN_LOCKED"))),
                v.record(new EsimInfo(v.bool("IS_ESIM_ENABLED"), v.text("ESIM_OS_VERSION"),
                        v.integer("ESIM_CARD_ID_FOR_DEFAULT_EUICC"))),
                v.record(new SignalStrengthInfo(v.integer("GSM_BIT_ERROR_RATE"), v.integer("GSM_SIGNAL_STRENGTH"),
                        v.integer("CDMA_DBM"), v.integer("CDMA_ECIO"), v.integer("EVDO_DBM"), v.integer("EVDO_ECIO"),
                        v.integer("EVDO_SNR"), v.text("SIGNAL_STRENGTH_STRING"), v.longValue("SIGNAL_STRENGTH_TIME"))),
                v.record(new DataUsageInfo(v.longValue("DT_TOT_RX_BYTES_CELL"), v.longValue("DT_TOT_RX_BYTES_WIFI"),
                        v.longValue("DT_TOT_TX_BYTES_CELL"), v.longValue("DT_TOT_TX_BYTES_WIFI"))));
    }

    /**
     * Reads values and notes whether any key read since the last record was present, so that
     * record can tell an absent record from one with absent values. A record's arguments are all
     * read before record is called on it.
     */
    private static final class Values {
        private final JSONObject json;
        /**
         * True once any key read since the last record call is present in json.
         */
        private boolean found;

        Values(JSONObject json) {
            this.json = json;
        }

        private JSONObject seen(String key) {
            // This is an or, so an absent key never clears a present one read before it. has is
            // true even for a key holding JSON null, so such a key still marks its record present.
            found |= json.has(key);
            // Returns json so each getter reads its value through here and no key skips the tally.
            return json;
        }

        /**
         * Each getter below marks its key before reading it, so a present key counts even when its
         * value reads as null.
         */
        String text(String key) {
            return AppContext.getStringOrNull(seen(key), key);
        }

        Integer integer(String key) {
            return AppContext.getIntegerOrNull(seen(key), key);
        }

        Long longValue(String key) {
            return AppContext.getLongOrNull(seen(key), key);
        }

        Double decimal(String key) {
            return AppContext.getDoubleOrNull(seen(key), key);
        }

        Boolean bool(String key) {
            return AppContext.getBooleanOrNull(seen(key), key);
        }

        // The two below are for fields a record always has; absent, they give false and 0.
        boolean flag(String key) {
            return seen(key).optBoolean(key);
        }

        int number(String key) {
            return seen(key).optInt(key);
        }

        <R> R record(R read) {
            // The record object is always built; it is swapped for null here when none of its keys
            // was present.
            R record = found ? read : null;
            // Reset for the next record. Without it, every record after the first present one
            // would read as present.
            found = false;
            return record;
        }
    }
}
