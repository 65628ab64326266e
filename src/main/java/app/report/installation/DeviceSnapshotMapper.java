/*
 * Flattens a DeviceInfoSnapshot and its nested sub-records into one HashMap keyed by upper-case
 * column-style names. encode writes the header fields directly, reads most sub-records inline, and
 * passes the rest to the public add* helpers, which all write into the same map passed by
 * reference. Apart from the unconditional header puts, a null sub-record or a null field adds no
 * key, so absent data shows up as a missing key rather than a null value. Boolean fields are
 * stored as Integer 1 or 0, while numeric and string fields go in unchanged.
 */
package app.report.installation;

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

import app.convert.Mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so each call works only on its argument and the map it creates; one instance can
 * be reused for any number of snapshots.
 */
public final class DeviceSnapshotMapper implements Mapper<DeviceInfoSnapshot, Map<String, Object>> {

    /**
     * Builds and returns a new map on every call. Sections are visited in a fixed order, and each
     * one reads one sub-record of the snapshot into keys that share a section prefix such as SS_,
     * PM_, SB_, WF_, DHCP_, NC_ or BT_.
     */
    @Override
    public Map<String, Object> encode(DeviceInfoSnapshot dataClass) {
        // A null argument throws NullPointerException at the first field read below.
        DeviceInfoSnapshot d = (DeviceInfoSnapshot) dataClass;
        // A HashMap is created because the add* helpers take HashMap, not Map. HashMap also
        // accepts null values, so the unconditional header puts below still add their keys when a
        // field is null.
        HashMap<String,Object> map = new HashMap<>();
        // The record id goes under the lower-case key _id, unlike every other key in the map.
        map.put("_id",d.id);
        map.put("TIME",d.time);   // TIME is forced
        map.put("NAME",d.name);   // NAME is forced
        map.put("ANDROID_SDK",d.androidSdk);  // ANDROID_SDK is forced

        // ANDROID_VRS is skipped when null, unlike the forced keys around it.
        if(d.androidVrs != null)
            map.put("ANDROID_VRS", d.androidVrs);

        // APP_VRS_CODE and the keys below it have no null check, so they are present even when the
        // field is null.
        map.put("APP_VRS_CODE", d.appVrsCode);
        map.put("CLIENT_VRS_CODE", d.clientVrsCode); // forced

        map.put("APP_VRS_CODE", d.appVrsCode);
        map.put("DC_VRS_CODE", d.dcVrsCode);  // forced
        map.put("DB_VRS_CODE", d.dbVrsCode); // forced

        map.put("REPORT_CONFIG_REVISION", d.reportConfigRevision); // forced

        // These four header keys are also written unconditionally, with no forced marker.
        map.put("REPORT_CONFIG_ID", d.reportConfigId);
        map.put("CONFIG_HASH", d.configHash);
        map.put("COHORT_ID", d.cohortId);
        map.put("NETWORK_CONNECTION_TYPE", d.networkConnectionType);
        // The cells info value is stored as a single object under one key and is not flattened
        // like the other sections.
        if(d.cellsInfo != null)
            map.put("CELLS_INFO", d.cellsInfo);

        // Settings Record
        SettingsRecord s =d.settings;
        // dsb is a scratch Integer reused by many sections below. Each use assigns it before the
        // null check, so a value from an earlier field never reaches a later key.
        Integer dsb = null;
        if(s!=null && s.dataEnabled != null){
            // Boolean to number: dataEnabled true gives 1, false gives 0, and a null settings
            // record or null flag leaves dsb null, so DATA_ENABLED is omitted.
            dsb = s.dataEnabled?1:0;
        }
        if(dsb != null)
            map.put("DATA_ENABLED", dsb);

        // preferredNetworkMode is already an integer and is stored unchanged; a null settings
        // record yields null and no key.
        dsb= s==null?null:s.preferredNetworkMode;
        if(dsb	!=null)
            map.put("PREFERRED_NETWORK_MODE",dsb);

        // Service Record
        ServiceRecord ssr=d.service;
        // The nested ternary reads as ssr==null ? null : (ssr.manual ? 1 : 0). With a service
        // record present, SS_IS_MANUAL gets 1 or 0.
        dsb= ssr==null?null:ssr.manual?1:0;

        if(dsb	!=null)
            map.put("SS_IS_MANUAL",dsb);

        String dsc= ssr==null?null:ssr.operatorAlphaLong;
        if(dsc	!=null)
            map.put("SS_OPERATOR_ALPHA_LNG",dsc);

        dsc= ssr==null?null:ssr.operatorNum;
        if(dsc	!=null)
            map.put("SS_OPERATOR_NUM",dsc);
        dsb= ssr==null?null:ssr.roaming?1:0;
        if(dsb	!=null)
            map.put("SS_ROAMING",dsb);

        dsb= ssr==null?null:ssr.state;
        if(dsb	!=null)
            map.put("SS_STATE",dsb);
        // This form checks both the record and the Boolean before unboxing it. A present record
        // with a null usingCarrierAggregation leaves dss null, so the key is skipped instead of
        // throwing.
        Integer dss=ssr==null || ssr.usingCarrierAggregation == null?null:ssr.usingCarrierAggregation?1:0;
        if(dss	!=null)
            map.put("SS_IS_USING_CARRIER_AGGREGATION",dss);
        dsc= ssr==null?null:ssr.stringValue;
        if(dsc	!=null)
            map.put("SS_STRING_VALUE",dsc);
        dsc= ssr==null?null:ssr.cellBandwidths;
        if(dsc	!=null)
            map.put("SS_CELL_BANDWIDTHS",dsc);
        // dsl is the Long scratch used for timestamps and ages. SS_UPDATE_TIME holds the raw value
        // with no unit conversion.
        Long dsl= ssr==null?null:ssr.updateTime;
        if(dsl	!=null)
            map.put("SS_UPDATE_TIME",dsl);

        // Permissions
        NetworkConfig pm=d.permissions;
        // Permission fields are assigned to Integer as they are, with no 1/0 mapping, so each PM_
        // key holds whatever integer the record carries.
        dsb= pm==null?null:pm.readPhoneState;
        if(dsb	!=null)
            map.put("PM_READ_PHONE_STATE",dsb);
        dsb= pm==null?null:pm.fineLocation;
        if(dsb	!=null)
            map.put("PM_ACCESS_FINE_LOCATION",dsb);
        dsb= pm==null?null:pm.coarseLocation;
        if(dsb	!=null)
            map.put("PM_ACCESS_COARSE_LOCATION",dsb);

        dsb= pm==null?null:pm.backgroundLocation;
        if(dsb != null)
            map.put("PM_ACCESS_BACKGROUND_LOCATION", dsb);

        // Location
        LocationInfo lc=d.location;
        // dsd is the Double scratch for coordinates, accuracy and speed. Each value is copied
        // unrounded and only when present.
        Double dsd= lc==null?null:lc.altitude;
        if(dsd	!=null)
            map.put("ALTITUDE",dsd);
        dsd= lc==null?null:lc.latitude;
        if(dsd	!=null)
            map.put("LATITUDE",dsd);
        dsd= lc==null?null:lc.longitude;
        if(dsd	!=null)
            map.put("LONGITUDE",dsd);
        dsd= lc==null?null:lc.accuracy;
        if(dsd	!=null)
            map.put("LOC_ACCURACY",dsd);
        dsl= lc==null?null:lc.age;
        if(dsl	!=null)
            map.put("LOC_AGE",dsl);
        // This reads as lc==null ? null : (lc.mocking==null ? null : (lc.mocking ? 1 : 0)). A
        // location with mocking=false gives 0, and a location with mocking=null gives no key.
        dss=lc==null?null:lc.mocking == null?null:lc.mocking?1:0;
        if(dss	!=null)
            map.put("LOC_MOCKING_ENABLED",dss);
        dsd= lc==null?null:lc.speed;
        if(dsd	!=null)
            map.put("LOC_SPEED",dsd)  ;
        // Same pattern as for mocking, but the result goes into dsb. LOC_ENABLED is 1, 0 or
        // absent.
        dsb=lc==null?null:lc.enabled==null?null:lc.enabled?1:0;
        if(dsb	!=null)
            map.put("LOC_ENABLED",dsb);

        // SIM subscription
        CallStateRecord sb=d.simInfo;
        // The SIM subscription section comes from d.simInfo and uses SB_ keys. Its counts and ids
        // are stored unchanged, and only the four role flags and the embedded flag below get the
        // 1/0 mapping.
        dsb = sb==null?null:sb.activeCount;
        if(dsb!=null)
            map.put("SB_ACTIVE_COUNT",dsb);

        dsc = sb==null?null:sb.carrierName;
        if(dsc!=null)
            map.put("SB_CARRIER_NAME",dsc);

        // dataRoaming is assigned to Integer directly, so SB_DATA_ROAMING carries the stored
        // number rather than a converted boolean.
        dsb = sb==null?null:sb.dataRoaming;
        if(dsb!=null)
            map.put("SB_DATA_ROAMING",dsb);

        dsc = sb==null?null:sb.displayName;
        if(dsc!=null)
            map.put("SB_DISPLAY_NAME",dsc);

        dsb = sb==null?null:sb.id;
        if(dsb!=null)
            map.put("SB_ID",dsb);

        // Example: a record whose dataSim is true gives SB_IS_DATA_SIM=1. A null record or a null
        // dataSim short-circuits to null, and the key is omitted.
        dss=sb==null || sb.dataSim == null?null:sb.dataSim?1:0;
        if(dss!=null)
            map.put("SB_IS_DATA_SIM",dss);

        dss=sb==null || sb.defaultSim == null?null:sb.defaultSim?1:0;
        if(dss!=null)
            map.put("SB_IS_DEFAULT_SIM",dss);

        dss=sb==null || sb.smsSim == null?null:sb.smsSim?1:0;
        if(dss!=null)
            map.put("SB_IS_SMS_SIM",dss);

        dss=sb==null || sb.voiceSim == null?null:sb.voiceSim?1:0;
        if(dss!=null)
            map.put("SB_IS_VOICE_SIM",dss);

        dsc = sb==null?null:sb.mccmncList;
        if(dsc!=null)
            map.put("SB_MCCMNC_LIST",dsc);

        dsc = sb==null?null:sb.networkId;
        if(dsc!=null)
            map.put("SB_NETWORK_ID",dsc);

        dsb = sb==null?null:sb.slotIndex;
        if(dsb!=null)
            map.put("SB_SLOT_INDEX",dsb);

        dsb = sb==null?null:sb.cardId;
        if(dsb!=null)
            map.put("SB_CARD_ID",dsb);

        dss=sb==null || sb.embedded == null?null:sb.embedded?1:0;
        if(dss!=null)
            map.put("SB_IS_EMBEDDED",dss);

        // Data Connection State
        DataConnectionState dcs=d.dataState;
        // The data connection section writes keys with no prefix. CALL_STATE and the other state
        // values are the raw integers from the record.
        dsb= dcs==null?null:dcs.callState;
        if(dsb	!=null)
            map.put("CALL_STATE",dsb);

        dsb= dcs==null?null:dcs.dataActivity;
        if(dsb	!=null)
            map.put("DATA_ACTIVITY",dsb);
        dsb= dcs==null?null:dcs.dataState;
        if(dsb	!=null)
            map.put("DATA_STATE",dsb);
        // networkRoaming is the only boolean in this section, so it is the only value mapped to 1
        // or 0.
        dss=dcs==null?null:dcs.networkRoaming == null?null:dcs.networkRoaming?1:0;
        if(dss	!=null)
            map.put("IS_NETWORK_ROAMING",dss);
        dsc= dcs==null?null:dcs.networkId;
        if(dsc	!=null)
            map.put("NETWORK_ID",dsc);
        dsc= dcs==null?null:dcs.networkIdSim;
        if(dsc	!=null)
            map.put("NETWORK_ID_SIM",dsc);
        dsc= dcs==null?null:dcs.networkName;
        if(dsc	!=null)
            map.put("NETWORK_NAME",dsc);
        dsc= dcs==null?null:dcs.networkNameSim;
        if(dsc	!=null)
            map.put("NETWORK_NAME_SIM",dsc);
        // The network type values are stored as integers, with no name lookup.
        dsb= dcs==null?null:dcs.networkTypeInt;
        if(dsb	!=null)
            map.put("NETWORK_TYPE_INT",dsb);
        dsb= dcs==null?null:dcs.voiceNetworkTypeInt;
        if(dsb	!=null)
            map.put("VOICE_NETWORK_TYPE_INT",dsb);
        dsb= dcs==null?null:dcs.activeModemCount;
        if(dsb	!=null)
            map.put("ACTIVE_MODEM_COUNT",dsb);
        dsb= dcs==null?null:dcs.supportModemCount;
        if(dsb	!=null)
            map.put("SUPPORT_MODEM_COUNT",dsb);

        // App Standby
        AppStandbyState asb= d.appStandby;
        // App standby booleans map to 1/0, or are absent; the standby bucket at the end of the
        // section is a plain integer.
        dss=asb==null || asb.appInactive == null ?null:asb.appInactive?1:0;
        if(dss	!=null)
            map.put("IS_APP_INACTIVE",dss);
        dss=asb==null || asb.foregroundAppProcess == null ?null:asb.foregroundAppProcess?1:0;
        if(dss	!=null)
            map.put("FOREGROUND_APP_PROCESS",dss);
        dss=asb==null || asb.deviceIdle == null ?null:asb.deviceIdle?1:0;
        if(dss	!=null)
            map.put("IS_DEVICE_IDLE",dss);
        dss=asb==null || asb.powerSaveMode == null ?null:asb.powerSaveMode?1:0;
        if(dss	!=null)
            map.put("IS_POWER_SAVE_MODE",dss);
        dsb=asb==null ?null:asb.appStandbyBucket;
        if(dsb	!=null)
            map.put("APP_STANDBY_BUCKET",dsb);
        // Experimental
        dsc = d.experimental;
        // The experimental value is read directly from the snapshot, not from a sub-record, and is
        // stored as a string when present.
        if(dsc!=null)
            map.put("EXPERIMENTAL",dsc);

        // WiFi
        DeviceRecord dev=d.wifi;
        // The Wi-Fi section reads d.wifi into WF_ keys, mixing strings, integers, one Long and
        // booleans. Each value uses the scratch variable of its own type.
        dsc= dev==null?null:dev.bssid;
        if(dsc	!=null)
            map.put("WF_BSSID",dsc);
        dsb= dev==null?null:dev.freq;
        if(dsb	!=null)
            map.put("WF_FREQ",dsb);
        dsc= dev==null?null:dev.ssid;
        if(dsc	!=null)
            map.put("WF_SSID",dsc);
        dss=dev==null || dev.hiddenSsid == null?null:dev.hiddenSsid?1:0;
        if(dss	!=null)
            map.put("WF_HIDDEN_SSID",dss);
        dsb= dev==null?null:dev.linkSpeed;
        if(dsb	!=null)
            map.put("WF_LINK_SPD",dsb);
        dsb= dev==null?null:dev.rssi;
        if(dsb	!=null)
            map.put("WF_RSSI",dsb);
        dsc= dev==null?null:dev.macAddress;
        if(dsc	!=null)
            map.put("WF_MAC_ADDRESS",dsc);
        // The IP is held as an Integer and stored unformatted.
        dsb= dev==null?null:dev.ip;
        if(dsb	!=null)
            map.put("WF_IP",dsb);
        dsc= dev==null?null:dev.supplicantState;
        if(dsc	!=null)
            map.put("WF_SUPPLICANT_STATE",dsc);
        dsc= dev==null?null:dev.capabilities;
        if(dsc	!=null)
            map.put("WF_CAPABILITIES",dsc);
        dsb= dev==null?null:dev.centerFq0;
        if(dsb	!=null)
            map.put("WF_CENTER_FQ_0",dsb);
        dsb= dev==null?null:dev.centerFq1;
        if(dsb	!=null)
            map.put("WF_CENTER_FQ_1",dsb);
        dsb= dev==null?null:dev.channelWidth;
        if(dsb	!=null)
            map.put("WF_CHANNEL_WD",dsb);
        dsb= dev==null?null:dev.fq;
        if(dsb	!=null)
            map.put("WF_FQ",dsb);
        // The boolean flags in this section use the double null guard, so a present record with a
        // null flag adds no key.
        dss=dev==null || dev.is80211mc == null?null:dev.is80211mc?1:0;
        if(dss	!=null)
            map.put("WF_80211MC",dss);
        dss=dev==null || dev.passpoint == null?null:dev.passpoint?1:0;
        if(dss	!=null)
            map.put("WF_PASSPOINT",dss);
        dsb= dev==null?null:dev.level;
        if(dsb	!=null)
            map.put("WF_LEVEL",dsb);
        dsc= dev==null?null:dev.operatorName;
        if(dsc	!=null)
            map.put("WF_OPERATOR_NAME",dsc);
        dsc= dev==null?null:dev.venueName;
        if(dsc	!=null)
            map.put("WF_VENUE_NAME",dsc);
        // The scan age is a Long and is copied as is.
        dsl= dev==null?null:dev.scanAge;
        if(dsl	!=null)
            map.put("WF_SCAN_AGE",dsl);
        // WIFI_ON comes from the same Wi-Fi record but has no WF_ prefix.
        dss=dev==null || dev.wifiOn == null?null:dev.wifiOn?1:0;
        if(dss	!=null)
            map.put("WIFI_ON",dss);

        // DHCP
        BandRecord dh=d.dhcp;
        // DHCP addresses, netmask and lease duration are integers from d.dhcp and are stored
        // unchanged. Each key appears only when its value is present.
        dsb= dh==null?null:dh.dns1;
        if(dsb	!=null)
            map.put("DHCP_DNS1",dsb);
        dsb= dh==null?null:dh.dns2;
        if(dsb	!=null)
            map.put("DHCP_DNS2",dsb);
        dsb= dh==null?null:dh.gateway;
        if(dsb	!=null)
            map.put("DHCP_GATEWAY",dsb);
        dsb= dh==null?null:dh.ip;
        if(dsb	!=null)
            map.put("DHCP_IP",dsb);
        dsb= dh==null?null:dh.leaseDuration;
        if(dsb	!=null)
            map.put("DHCP_LEASE_DUR",dsb);
        dsb= dh==null?null:dh.netmask;
        if(dsb	!=null)
            map.put("DHCP_NETMASK",dsb);
        dsb= dh==null?null:dh.serverAddress;
        if(dsb	!=null)
            map.put("DHCP_SERVER_ADDR",dsb);

        // *** NetworkCapabilities
        FeatureRecord nc=d.networkCapabilities;
        // dsbool is a fresh scratch variable for the network capability flags. Every NC_ key below
        // follows the same rule: true gives 1, false gives 0, and a null record or null flag gives
        // no key.
        Integer dsbool= nc==null || nc.captivePortal == null?null:nc.captivePortal?1:0;
        if(dsbool!=null)
            map.put("NC_IS_CAPTIVE_PORTAL",dsbool);

        dsbool= nc==null || nc.cbs == null?null:nc.cbs?1:0;
        if(dsbool!=null)
            map.put("NC_IS_CBS_AVAILABLE",dsbool);
        dsbool= nc==null || nc.dun == null?null:nc.dun?1:0;
        if(dsbool!=null)
            map.put("NC_IS_DUN_AVAILABLE",dsbool);
        dsbool= nc==null || nc.eims == null?null:nc.eims?1:0;
        if(dsbool!=null)
            map.put("NC_IS_EIMS_AVAILABLE",dsbool);

        dsbool= nc==null || nc.foregroundApps == null?null:nc.foregroundApps?1:0;
        if(dsbool!=null)
            map.put("NC_IS_FOREGROUND_APPS",dsbool);

        dsbool= nc==null || nc.fota == null?null:nc.fota?1:0;
        if(dsbool!=null)
            map.put("NC_IS_FOTA_AVAILABLE",dsbool);
        dsbool= nc==null || nc.ia == null?null:nc.ia?1:0;
        if(dsbool!=null)
            map.put("NC_IS_IA_AVAILABLE",dsbool);
        dsbool= nc==null || nc.ims == null?null:nc.ims?1:0;
        if(dsbool!=null)
            map.put("NC_IS_IMS_AVAILABLE",dsbool);
        // For example, a capabilities record with internet=true and mms=null yields
        // NC_IS_INTERNET_AVAILABLE=1 and no NC_IS_MMS_AVAILABLE key.
        dsbool= nc==null || nc.internet == null?null:nc.internet?1:0;
        if(dsbool!=null)
            map.put("NC_IS_INTERNET_AVAILABLE",dsbool);
        dsbool= nc==null || nc.mms == null?null:nc.mms?1:0;
        if(dsbool!=null)
            map.put("NC_IS_MMS_AVAILABLE",dsbool);
        dsbool= nc==null || nc.rcs == null?null:nc.rcs?1:0;
        if(dsbool!=null)
            map.put("NC_IS_RCS_AVAILABLE",dsbool);
        dsbool= nc==null || nc.supl == null?null:nc.supl?1:0;
        if(dsbool!=null)
            map.put("NC_IS_SUPL_AVAILABLE",dsbool);
        dsbool= nc==null || nc.wifiP2p == null?null:nc.wifiP2p?1:0;
        if(dsbool!=null)
            map.put("NC_IS_WIFI_P2P_AVAILABLE",dsbool);
        dsbool= nc==null || nc.xcap == null?null:nc.xcap?1:0;
        if(dsbool!=null)
            map.put("NC_IS_XCAP_AVAILABLE",dsbool);
        dsbool= nc==null || nc.notCongested == null?null:nc.notCongested?1:0;
        if(dsbool!=null)
            map.put("NC_IS_NOT_CONGESTED",dsbool);
        dsbool= nc==null || nc.notMetered == null?null:nc.notMetered?1:0;
        if(dsbool!=null)
            map.put("NC_IS_NOT_METERED",dsbool);
        dsbool= nc==null || nc.notRestricted == null?null:nc.notRestricted?1:0;
        if(dsbool!=null)
            map.put("NC_IS_NOT_RESTRICTED",dsbool);
        dsbool= nc==null || nc.notRoaming == null?null:nc.notRoaming?1:0;
        if(dsbool!=null)
            map.put("NC_IS_NOT_ROAMING",dsbool);
        dsbool= nc==null || nc.notSuspended == null?null:nc.notSuspended?1:0;
        if(dsbool!=null)
            map.put("NC_IS_NOT_SUSPENDED",dsbool);
        dsbool= nc==null || nc.notVpn == null?null:nc.notVpn?1:0;
        if(dsbool!=null)
            map.put("NC_IS_NOT_VPN",dsbool);
        dsbool= nc==null || nc.trusted == null?null:nc.trusted?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRUSTED",dsbool);
        dsbool= nc==null || nc.validated == null?null:nc.validated?1:0;
        if(dsbool!=null)
            map.put("NC_IS_VALIDATED",dsbool);

        // The transport flags follow, one NC_IS_TRANSPORT_ key per transport field, using the same
        // 1/0 rule.
        dsbool= nc==null || nc.transportBluetooth == null?null:nc.transportBluetooth?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_BLUETOOTH",dsbool);

        dsbool= nc==null || nc.transportCellular == null?null:nc.transportCellular?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_CELLULAR",dsbool);

        dsbool= nc==null || nc.transportEthernet == null?null:nc.transportEthernet?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_ETHERNET",dsbool);

        dsbool= nc==null || nc.transportLowpan == null?null:nc.transportLowpan?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_LOWPAN",dsbool);

        dsbool= nc==null || nc.transportVpn == null?null:nc.transportVpn?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_VPN",dsbool);

        dsbool= nc==null || nc.transportWifi == null?null:nc.transportWifi?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_WIFI",dsbool);

        dsbool= nc==null || nc.transportWifiAware == null?null:nc.transportWifiAware?1:0;
        if(dsbool!=null)
            map.put("NC_IS_TRANSPORT_WIFI_AWARE",dsbool);

        // *** Battery
        BatteryInfo bt= d.battery;
        // Level and scale are stored as two separate keys. No percentage is computed here; a
        // reader can derive it, for example level 45 with scale 100 gives 45 percent.
        dsb= bt==null?null:bt.batteryLevel;
        if(dsb	!=null)
            map.put("BT_LEVEL",dsb);
        dsb= bt==null?null:bt.scale;
        if(dsb	!=null)
            map.put("BT_SCALE",dsb);

        dsb= bt==null?null:bt.health;
        if(dsb	!=null)
            map.put("BT_HEALTH",dsb);
        dsb= bt==null?null:bt.plugged;

        if(dsb	!=null)
            map.put("BT_PLUGGED",dsb);
        dsb= bt==null?null:bt.status;

        if(dsb	!=null)
            map.put("BT_STATUS",dsb);
        // The battery technology is the only string in this section.
        dsc= bt==null?null:bt.tech;
        if(dsc	!=null)
            map.put("BT_TECH",dsc);
        dsb= bt==null?null:bt.temperature;
        if(dsb	!=null)
            map.put("BT_TEMP",dsb);
        dsb= bt==null?null:bt.voltage;
        if(dsb	!=null)
            map.put("BT_VOLT",dsb);
        // present is the one battery boolean, so it alone is mapped to 1 or 0.
        dss=bt==null || bt.present == null?null:bt.present?1:0;
        if(dss	!=null)
            map.put("BT_PRESENT",dss);

        // *** ScreenStatus
        addScreenState(d.screenState,map);

        // LTE signal
        addLteSignal(d.lteSignal,map);

        // eSim
        addEsimInfo(d.esimInfo,map);
        // Carrier
        addSimCarrier(d.simCarrier,map);
        // Cells and signal strength
        addGsmCell(d.gsmCell,map);
        // Each helper writes only its own keys, and none of them is shared with another helper or
        // with encode, so the order of these calls does not change the resulting map.
        addWcdmaCell(d.wcdmaCell,map);
        addSignalStrength(d.signalStrength,map);
        addCdmaCell(d.cdmaCell,map);
        addLteCell(d.lteCell,map);

        //*** Data Usage
        addDataUsage(d.dataUsage,map);

        // The HashMap is returned as a Map, so callers see only the interface type.
        return map;
    }

    /**
     * Adds the four byte counters, received and sent, each split by cellular and Wi-Fi, as Long
     * values. No totals are summed. A null argument adds nothing; an existing map can be passed to
     * add just this section.
     */
    public final void addDataUsage(DataUsageInfo dataUsage, HashMap<String,Object> map){
        Long dsl= dataUsage==null?null:dataUsage.cellRx;
        if(dsl	!=null)
            map.put("DT_TOT_RX_BYTES_CELL",dsl);
        dsl= dataUsage==null?null:dataUsage.wifiRx;
        if(dsl	!=null)
            map.put("DT_TOT_RX_BYTES_WIFI",dsl);
        dsl= dataUsage==null?null:dataUsage.cellTx;
        if(dsl	!=null)
            map.put("DT_TOT_TX_BYTES_CELL",dsl);
        dsl= dataUsage==null?null:dataUsage.wifiTx;
        if(dsl	!=null)
            map.put("DT_TOT_TX_BYTES_WIFI",dsl);
    }
    /**
     * Copies four LTE signal integers under LTE_ keys. These differ from the CS_LTE_ keys written
     * by addLteCell, so both can be present together.
     */
    public final void addLteSignal(LteSignalInfo lteSignal, HashMap<String,Object> map){
        Integer dsb= lteSignal==null?null:lteSignal.rsrp;
        if(dsb	!=null)
            map.put("LTE_RSRP",dsb);
        dsb= lteSignal==null?null:lteSignal.rsrq;
        if(dsb	!=null)
            map.put("LTE_RSRQ",dsb);
        dsb= lteSignal==null?null:lteSignal.rssnr;
        if(dsb	!=null)
            map.put("LTE_RSSNR",dsb);
        dsb= lteSignal==null?null:lteSignal.cqi;
        if(dsb	!=null)
            map.put("LTE_CQI",dsb);
    }

    /**
     * IS_ESIM_ENABLED is the 1/0 form of the Boolean. The OS version string and the default eUICC
     * card id are copied unchanged, and a null argument adds none of the three keys.
     */
    public final void addEsimInfo(EsimInfo esimInfo, HashMap<String,Object> map){
        Integer dss=esimInfo==null || esimInfo.enabled == null?null:esimInfo.enabled?1:0;
        if(dss	!=null)
            map.put("IS_ESIM_ENABLED",dss);
        String st= esimInfo==null?null:esimInfo.osVersion;
        if(st!=null)
            map.put("ESIM_OS_VERSION",st);
        Integer ndx= esimInfo==null?null:esimInfo.cardIdForDefaultEuicc;
        if(ndx!=null)
            map.put("ESIM_CARD_ID_FOR_DEFAULT_EUICC",ndx);
    }

    /**
     * Writes the carrier id and name plus the specific carrier id and name under SIM_ keys. These
     * do not collide with SB_CARRIER_NAME from the subscription section.
     */
    public final void addSimCarrier(SimCarrierInfo simCarrier, HashMap<String,Object> map){
        Integer ndx= simCarrier==null?null:simCarrier.carrierId;
        if(ndx!=null)
            map.put("SIM_CARRIER_ID",ndx);

        String st= simCarrier==null?null:simCarrier.carrierName;
        if(st!=null)
            map.put("SIM_CARRIER_NAME",st);
        ndx= simCarrier==null?null:simCarrier.specificCarrierId;
        if(ndx!=null)
            map.put("SIM_SPECIFIC_CARRIER_ID",ndx);
        st= simCarrier==null?null:simCarrier.specificCarrierName;
        if(st!=null)
            map.put("SIM_SPECIFIC_CARRIER_NAME",st);
    }

    /**
     * Identity fields go under GSM_ keys and strength fields (asu, dbm, level) under CS_GSM_ keys.
     * Both sets come from the same cell object.
     */
    public final void addGsmCell(GsmCellInfo gsmCell, HashMap<String,Object> map){
        Integer ndx= gsmCell==null?null:gsmCell.cid;
        if(ndx!=null)
            map.put("GSM_CID",ndx);
        ndx= gsmCell==null?null:gsmCell.lac;
        if(ndx!=null)
            map.put("GSM_LAC",ndx);
        ndx= gsmCell==null?null:gsmCell.mcc;
        if(ndx!=null)
            map.put("GSM_MCC",ndx);
        ndx= gsmCell==null?null:gsmCell.mnc;
        if(ndx!=null)
            map.put("GSM_MNC",ndx);
        ndx= gsmCell==null?null:gsmCell.arfcn;
        if(ndx!=null)
            map.put("GSM_ARFCN",ndx);
        ndx= gsmCell==null?null:gsmCell.bsic;
        if(ndx!=null)
            map.put("GSM_BSIC",ndx);
        ndx= gsmCell==null?null:gsmCell.asu;
        if(ndx!=null)
            map.put("CS_GSM_ASU",ndx);
        ndx= gsmCell==null?null:gsmCell.dbm;
        if(ndx!=null)
            map.put("CS_GSM_DBM",ndx);
        ndx= gsmCell==null?null:gsmCell.level;
        if(ndx!=null)
            map.put("CS_GSM_LEVEL",ndx);
    }

    /**
     * Mirrors addGsmCell for WCDMA. PSC and UARFCN replace BSIC and ARFCN, and the strength values
     * go under CS_WCDMA_.
     */
    public final void addWcdmaCell(WcdmaCellInfo wcdmaCell, HashMap<String,Object> map){
        Integer ndx= wcdmaCell==null?null:wcdmaCell.cid;
        if(ndx!=null)
            map.put("WCDMA_CID",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.lac;
        if(ndx!=null)
            map.put("WCDMA_LAC",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.mcc;
        if(ndx!=null)
            map.put("WCDMA_MCC",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.mnc;
        if(ndx!=null)
            map.put("WCDMA_MNC",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.psc;
        if(ndx!=null)
            map.put("WCDMA_PSC",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.uarfcn;
        if(ndx!=null)
            map.put("WCDMA_UARFCN",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.asu;
        if(ndx!=null)
            map.put("CS_WCDMA_ASU",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.dbm;
        if(ndx!=null)
            map.put("CS_WCDMA_DBM",ndx);
        ndx= wcdmaCell==null?null:wcdmaCell.level;
        if(ndx!=null)
            map.put("CS_WCDMA_LEVEL",ndx);
    }

    /**
     * Writes the signal strength values without the CS_ prefix, so CDMA_DBM here and CS_CDMA_DBM
     * from addCdmaCell are separate keys. The summary string and the Long time are added only when
     * present.
     */
    public final void addSignalStrength(SignalStrengthInfo signal, HashMap<String,Object> map){
        Integer ndx= signal==null?null:signal.gsmSignalStrength;
        if(ndx!=null)
            map.put("GSM_SIGNAL_STRENGTH",ndx);
        ndx= signal==null?null:signal.gsmBitErrorRate;
        if(ndx!=null)
            map.put("GSM_BIT_ERROR_RATE",ndx);
        ndx= signal==null?null:signal.cdmaDbm;
        if(ndx!=null)
            map.put("CDMA_DBM",ndx);
        ndx= signal==null?null:signal.cdmaEcio;
        if(ndx!=null)
            map.put("CDMA_ECIO",ndx);
        ndx= signal==null?null:signal.evdoDbm;
        if(ndx!=null)
            map.put("EVDO_DBM",ndx);
        ndx= signal==null?null:signal.evdoEcio;
        if(ndx!=null)
            map.put("EVDO_ECIO",ndx);
        ndx= signal==null?null:signal.evdoSnr;
        if(ndx!=null)
            map.put("EVDO_SNR",ndx);
        String st= signal==null?null:signal.stringValue;
        if(st!=null)
            map.put("SIGNAL_STRENGTH_STRING",st);
        Long dsl=  signal==null?null:signal.time;
        if(dsl!=null)
            map.put("SIGNAL_STRENGTH_TIME",dsl);
    }

    /**
     * The base station id, system id, network id and the lat/lng integers are stored unscaled. The
     * CDMA and EVDO strength values follow under CS_ keys.
     */
    public final void addCdmaCell(CdmaCellInfo cdmaCell, HashMap<String,Object> map){
        Integer cl= cdmaCell==null?null:cdmaCell.bsid;
        if(cl	!=null)
            map.put("CDMA_BSID",cl);
        cl= cdmaCell==null?null:cdmaCell.sysId;
        if(cl	!=null)
            map.put("CDMA_SYS_ID",cl);
        cl= cdmaCell==null?null:cdmaCell.netId;
        if(cl	!=null)
            map.put("CDMA_NET_ID",cl);
        cl= cdmaCell==null?null:cdmaCell.lat;
        if(cl	!=null)
            map.put("CDMA_LAT",cl);
        cl= cdmaCell==null?null:cdmaCell.lng;
        if(cl	!=null)
            map.put("CDMA_LNG",cl);

        cl= cdmaCell==null?null:cdmaCell.asu;
        if(cl	!=null)
            map.put("CS_CDMA_ASU",cl);
        cl= cdmaCell==null?null:cdmaCell.dbm;
        if(cl	!=null)
            map.put("CS_CDMA_DBM",cl);
        cl= cdmaCell==null?null:cdmaCell.ecio;
        if(cl	!=null)
            map.put("CS_CDMA_ECIO",cl);
        cl= cdmaCell==null?null:cdmaCell.level;
        if(cl	!=null)
            map.put("CS_CDMA_LEVEL",cl);
        cl= cdmaCell==null?null:cdmaCell.evdoDbm;
        if(cl	!=null)
            map.put("CS_EVDO_DBM",cl);
        cl= cdmaCell==null?null:cdmaCell.evdoEcio;
        if(cl	!=null)
            map.put("CS_EVDO_ECIO",cl);
        cl= cdmaCell==null?null:cdmaCell.evdoLevel;
        if(cl	!=null)
            map.put("CS_EVDO_LEVEL",cl);
        cl= cdmaCell==null?null:cdmaCell.evdoSnr;
        if(cl	!=null)
            map.put("CS_EVDO_SNR",cl);
    }

    /**
     * tac is the scratch Integer for every field here, not only the tracking area code. Each
     * assignment overwrites it before its null check.
     */
    public final void addLteCell(LteCellInfo lteCell, HashMap<String,Object> map){
        Integer tac= lteCell==null?null:lteCell.ci;
        if(tac	!=null)
            map.put("LTE_CI",tac);
        tac= lteCell==null?null:lteCell.pci;
        if(tac	!=null)
            map.put("LTE_PCI",tac);
        tac= lteCell==null?null:lteCell.tac;
        if(tac	!=null)
            map.put("LTE_TAC",tac);
        tac= lteCell==null?null:lteCell.mcc;
        if(tac	!=null)
            map.put("LTE_MCC",tac);
        tac= lteCell==null?null:lteCell.mnc;
        if(tac	!=null)
            map.put("LTE_MNC",tac);
        tac= lteCell==null?null:lteCell.earfcn;
        if(tac	!=null)
            map.put("LTE_EARFCN",tac);

        tac= lteCell==null?null:lteCell.asu;
        if(tac	!=null)
            map.put("CS_LTE_ASU",tac);
        tac= lteCell==null?null:lteCell.rsrq;
        if(tac	!=null)
            map.put("CS_LTE_RSRQ",tac);
        tac= lteCell==null?null:lteCell.rssnr;
        if(tac	!=null)
            map.put("CS_LTE_RSSNR",tac);
        tac= lteCell==null?null:lteCell.dbm;
        if(tac	!=null)
            map.put("CS_LTE_DBM",tac);
        tac= lteCell==null?null:lteCell.level;
        if(tac	!=null)
            map.put("CS_LTE_LEVEL",tac);
        tac= lteCell==null?null:lteCell.timingAdvance;
        if(tac	!=null)
            map.put("CS_LTE_TIMING_ADVANCE",tac);
        // The connection status is stored under LTE_CI_CONNECTION_STATUS.
        tac= lteCell==null?null:lteCell.connectionStatus;
        if(tac	!=null)
            map.put("LTE_CI_CONNECTION_STATUS",tac);
    }

    /**
     * Maps screenOn and screenLocked from the CarrierFlags argument to 1/0, using the same double
     * null guard as encode. A null argument or a null flag adds no key.
     */
    public final void addScreenState(CarrierFlags screenState, HashMap<String, Object> map) {
        Integer screenOnBool = (screenState != null && screenState.screenOn != null) ? (screenState.screenOn ? 1 : 0) : null;
        if (screenOnBool != null) {
            map.put("SCREEN_ON", screenOnBool);
        }

        Integer screenLockedBool = (screenState != null && screenState.screenLocked != null) ? (screenState.screenLocked ? 1 : 0) : null;
        if (screenLockedBool != null) {
            map.put("SCREEN_LOCKED", screenLockedBool);
        }
    }
}
