/*
 * Captures one telephony snapshot and exposes it as named record fields. The constructor reads the
 * network type, call and data state, operator strings, carrier ids, two system settings and the
 * legacy cell location. updateCells then turns a CellInfo list into a JSON array and into
 * per-technology identity and signal fields, keeping only registered cells whose MCC and MNC match
 * the resolved carrier. Boolean "seen" flags record which groups were filled, and getFieldValue
 * returns null for a group whose flag is false. fillValues copies every CellField value into
 * ContentValues, so updateCells must run first for the cell fields to carry values.
 */
package telephony.cells;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONArray;

import app.sdk.util.AppContext;
import app.permission.PermissionManager;
import measurement.sdk.app.tools.Environment;
import app.core.AppInfoProvider;
import app.core.ConfigHolder;
import app.core.Platform;
import app.telemetry.sdk.core.cells.CdmaInfoMapper;
import app.telemetry.sdk.core.cells.CellInfoMapper;
import app.telemetry.sdk.core.cells.GsmInfoMapper;
import app.telemetry.sdk.core.cells.LteInfoMapper;
import app.telemetry.sdk.core.cells.NrInfoMapper;
import app.telemetry.sdk.core.cells.TdscdmaInfoMapper;
import app.telemetry.sdk.core.cells.WcdmaInfoMapper;
import measurement.sdk.base.core.platform.cells.records.RecordSource;
import measurement.sdk.base.core.platform.fields.CarrierInfo;
import measurement.sdk.base.core.platform.fields.SnapshotField;
import measurement.sdk.base.core.platform.status.Status;

/**
 * Nothing is reset between calls, so the flags and values from one updateCells call stay in place
 * for the next one.
 */
public class CellInfoSnapshot implements RecordSource {
    /**
     * Set only by the constructor, when the legacy cell location is a CdmaCellLocation. It gates
     * the five CDMA identity fields in getFieldValue, even though updateCells may later overwrite
     * their values.
     */
    public boolean cdmaSeen;
    public int cdmaBaseStationId;
    public int cdmaLatitude;
    public int cdmaLongitude;
    public int cdmaNetworkId;
    public int cdmaSystemId;

    /**
     * Set by updateCells on a registered CellInfoCdma. Until then the CDMA and EVDO signal fields
     * stay 0 and getFieldValue reports them as null.
     */
    public boolean cdmaSignalSeen;
    public int cdmaAsu;
    public int cdmaDbm;
    public int cdmaEcio;
    public int cdmaLevel;

    public int evdoDbm;
    public int evdoEcio;
    public int evdoLevel;
    public int evdoSnr;

    /**
     * Set only by the constructor for a GsmCellLocation. GSM_CID and GSM_LAC are gated by this
     * flag, while GSM_MCC, GSM_MNC and the GSM signal fields are gated by gsmCellSeen.
     */
    public boolean gsmSeen;
    public int gsmCid;
    public int gsmLac;

    /**
     * Set by updateCells for an accepted, registered CellInfoGsm.
     */
    public boolean gsmCellSeen;
    public int gsmMcc;
    public int gsmMnc;
    /**
     * Boxed so that they stay null below API N or before a GSM cell is accepted; getFieldValue
     * returns them without any flag check.
     */
    public Integer gsmArfcn;
    public Integer gsmBsic;

    public int gsmAsu;
    public int gsmDbm;
    public int gsmLevel;

    /**
     * Set by updateCells for an accepted, registered LTE cell; it gates every int LTE field in
     * getFieldValue.
     */
    public boolean lteSeen;
    /**
     * True once updateCells gets a non-null list with at least one entry, whether or not that
     * entry is registered.
     */
    public boolean cellPopulated;
    public int lteCi;
    public int lteMcc;
    public int lteMnc;
    public int ltePci;
    public int lteTac;
    /**
     * Boxed LTE values stay null unless updateCells reads them, which needs API N for the EARFCN,
     * O for RSRQ and RSSNR, and P for the connection status.
     */
    public Integer lteEarfcn;
    public Integer lteConnectionStatus;
    public int lteAsu;
    public int lteDbm;
    public Integer lteRsrq;
    public Integer lteRssnr;
    public int lteLevel;
    public int lteTimingAdvance;

    /**
     * Set by updateCells for an accepted, registered WCDMA cell on an API level above
     * JELLY_BEAN_MR1; it gates the int WCDMA fields, while wcdmaUarfcn is returned as it is.
     */
    public boolean wcdmaSeen;
    public int wcdmaCid;
    public int wcdmaLac;
    public int wcdmaMcc;
    public int wcdmaMnc;
    public int wcdmaPsc;
    public Integer wcdmaUarfcn;
    public int wcdmaAsu;
    public int wcdmaDbm;
    public int wcdmaLevel;

    /**
     * Null when no Context is available or below Lollipop. Otherwise it is true only when the
     * "mobile_data" global setting equals 1, and a missing setting counts as 0, which gives false.
     */
    public Boolean dataEnabled;

    /**
     * Stays 0 when the constructor gets a null TelephonyManager.
     */
    public int networkTypeInt;
    public int callState;
    public int dataState;
    public int dataActivity;
    public boolean isNetworkRoaming;
    public String networkId;
    public String networkName;
    public String simOperator;
    public String simOperatorName;
    /**
     * Null when the setting is missing or when no Context is available.
     */
    public Integer preferredNetworkMode;
    /**
     * Stays 0 without phone state permission or below API N.
     */
    public Integer voiceNetworkType = 0;

    /**
     * JSON array text with one entry per cell that gets a mapper. It is "[]" after
     * updateCells receives a null or empty list, and "" if updateCells is never called.
     */
    public String cellsInfoJson = "";

    /**
     * Read only with location permission. When it is null, neither cdmaSeen nor gsmSeen is set.
     */
    public CellLocation cellLocation = null;
    public TelephonyManager telephonyManager;

    /**
     * The -1 and "" defaults remain below API P for the carrier id and below Q for the specific
     * carrier id, and also when the manager is null or returns a null name.
     */
    public int simCarrierId = -1;
    public String simCarrierName = "";
    public int simSpecificCarrierId = -1;
    public String simSpecificCarrierName = "";

    /**
     * A null TelephonyManager skips every telephony query and leaves the defaults, but the
     * settings step and the cell location step still run.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public CellInfoSnapshot(TelephonyManager telephonyManager) {
        PermissionManager perms = PermissionManager.InstanceHolder.INSTANCE;
        if (telephonyManager != null) {
            this.telephonyManager = telephonyManager;
            if (perms.hasLocationPermission()) {
                try {
                    // A SecurityException here leaves cellLocation null, so neither location flag
                    // gets set.
                    cellLocation = telephonyManager.getCellLocation();
                } catch (SecurityException e) {
                    // Permission has been removed
                }
            }
            int networkType;
            // Chooses where the network type comes from. When both the app's target SDK and the
            // device are at Q or above and phone state permission is missing, it is read from
            // ConnectivityManager; otherwise it comes from TelephonyManager.getNetworkType.
            if (new AppInfoProvider(AppContext.getAppContext()).getTargetSdkVersion() >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !perms.hasPhoneStatePermission()) {
                // Without phone state permission, take the subtype of the first mobile network instead
                ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.getActiveNetworkInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Stays 0 when no mobile network is found, for example on a Wi-Fi-only
                    // connection.
                    networkType = 0;
                    // Takes the first network of type mobile in getAllNetworks order and uses its
                    // subtype as the network type.
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        // A network that went away in between has no info.
                        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            networkType = info.getSubtype();
                            break;
                        }
                    }
                } else {
                    networkType = 0;
                }
            } else {
                networkType = telephonyManager.getNetworkType();
            }
            this.networkTypeInt = networkType;
            // The voice network type is read only with phone state permission and on API N or
            // later.
            if (perms.hasPhoneStatePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    voiceNetworkType = this.telephonyManager.getVoiceNetworkType();
                }
            }
            this.callState = telephonyManager.getCallState();
            this.isNetworkRoaming = telephonyManager.isNetworkRoaming();
            // A value of -1 means the data state could not be read because getDataState threw
            // SecurityException.
            int dataState = -1;
            try {
                dataState = telephonyManager.getDataState();
            } catch (SecurityException e) {
                // Permission has been removed
            }
            this.dataState = dataState;
            this.dataActivity = telephonyManager.getDataActivity();
            // networkId holds the MCC+MNC string of the registered network and simOperator holds
            // the SIM's; the two name fields pair with them in the same way.
            this.networkId = telephonyManager.getNetworkOperator();
            this.simOperator = telephonyManager.getSimOperator();
            this.networkName = telephonyManager.getNetworkOperatorName();
            this.simOperatorName = telephonyManager.getSimOperatorName();
            // Carrier ids come from the SIM and replace the -1 and "" defaults only on the API
            // levels that offer them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                simCarrierId = telephonyManager.getSimCarrierId();
                CharSequence carrierIdName = telephonyManager.getSimCarrierIdName();
                if (carrierIdName != null) {
                    simCarrierName = String.valueOf(carrierIdName);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                simSpecificCarrierId = telephonyManager.getSimSpecificCarrierId();
                CharSequence carrierIdName = telephonyManager.getSimSpecificCarrierIdName();
                if (carrierIdName != null) {
                    simSpecificCarrierName = String.valueOf(carrierIdName);
                }
            }
        }
        // This step does not depend on the TelephonyManager and runs even when the manager is
        // null.
        Context ctx = AppContext.getAppContext();
        if (ctx != null) {
            try {
                // Below JELLY_BEAN_MR1 the same key is read from Settings.Secure. getInt without a
                // default throws SettingNotFoundException for an absent key, which the catch turns
                // into null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    preferredNetworkMode = Settings.Global.getInt(ctx.getContentResolver(), "preferred_network_mode");
                } else {
                    preferredNetworkMode = Settings.Secure.getInt(ctx.getContentResolver(), "preferred_network_mode");
                }
            } catch (Settings.SettingNotFoundException e) {
                preferredNetworkMode = null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getInt with a default of 0 cannot throw for a missing key, so an absent setting
                // gives false.
                dataEnabled = (Settings.Global.getInt(ctx.getContentResolver(), "mobile_data", 0) == 1);
            }
        }

        // At most one branch runs. A null location or any other subtype sets no flag and leaves
        // the fields at 0.
        if (cellLocation instanceof CdmaCellLocation) {
            cdmaSeen = true;
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
            cdmaBaseStationId = cdmaCellLocation.getBaseStationId();
            cdmaLatitude = cdmaCellLocation.getBaseStationLatitude();
            cdmaLongitude = cdmaCellLocation.getBaseStationLongitude();
            cdmaNetworkId = cdmaCellLocation.getNetworkId();
            cdmaSystemId = cdmaCellLocation.getSystemId();
        } else if (cellLocation instanceof GsmCellLocation) {
            gsmSeen = true;
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            gsmCid = gsmCellLocation.getCid();
            gsmLac = gsmCellLocation.getLac();
        }

    }

    @Override
    public ContentValues fillValues(ContentValues fieldsToBeFilled) {
        for (CellField cellField : CellField.values()) {
            AppContext.putValue(fieldsToBeFilled, cellField.getName(), getFieldValue(cellField));
        }
        return fieldsToBeFilled;
    }

    @Override
    public Status getStatus() {
        return Status.EMPTY;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateCells(List<CellInfo> cellInfoList) {
        // Mapper choice is gated on Platform.get().getSDKInt(), while the second pass checks
        // Build.VERSION.SDK_INT directly.
        Platform platform = Platform.get();
        // One ConfigHolder is shared by every mapper built in this call.
        ConfigHolder converter = new ConfigHolder();
        JSONArray jsonArr = new JSONArray();
        if (cellInfoList != null && !cellInfoList.isEmpty()) {
            jsonArr = new JSONArray();
            // A cell with no matching mapper adds nothing, so the array can be shorter than the
            // list.
            for (CellInfo ci : cellInfoList) {
                CellInfoMapper cellInfoMapper = null;

                // Mapper choice is gated by the platform's reported SDK level. Cell types that
                // are not matched here, such as NR or TD-SCDMA below Q, are left out of the JSON.
                if (platform.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ci instanceof CellInfoWcdma) {
                    cellInfoMapper = new WcdmaInfoMapper((CellInfoWcdma) ci, converter);
                } else if (platform.getSDKInt() >= Build.VERSION_CODES.Q && ci instanceof CellInfoNr) {
                    cellInfoMapper = new NrInfoMapper((CellInfoNr) ci, converter);
                } else if (platform.getSDKInt() >= Build.VERSION_CODES.Q && ci instanceof CellInfoTdscdma) {
                    cellInfoMapper = new TdscdmaInfoMapper((CellInfoTdscdma) ci, converter);
                } else if (ci instanceof CellInfoCdma) {
                    cellInfoMapper = new CdmaInfoMapper((CellInfoCdma) ci, converter);
                } else if (ci instanceof CellInfoGsm) {
                    cellInfoMapper = new GsmInfoMapper((CellInfoGsm) ci, converter);
                } else if (ci instanceof CellInfoLte) {
                    cellInfoMapper = new LteInfoMapper((CellInfoLte) ci, converter);
                }

                if (cellInfoMapper != null) {
                    jsonArr.put(cellInfoMapper.json);
                }
            }
        }

        // Written before the null check below, so a null or empty list still sets "[]".
        this.cellsInfoJson = jsonArr.toString();

        // Get mnc & mcc from carrier.
        int networkMcc = -1;
        int networkMnc = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CarrierInfo carrierInfo = Environment.telephonyWrapper.resolveCarrier(AppContext.getAppContext(), telephonyManager);
            if (carrierInfo != null) {
                networkMcc = carrierInfo.mcc;
                networkMnc = carrierInfo.mnc;
            }
        }

        // With a null list the method returns after the JSON and carrier steps and leaves all cell
        // fields and flags unchanged.
        if (cellInfoList == null) {
            return;
        }

        for (CellInfo ci : cellInfoList) {
            // We have at least one cell in array so fields related to at least one cell are populated.
            cellPopulated = true;
            // Only registered cells reach the field assignments, though unregistered cells still
            // set cellPopulated above.
            if (ci instanceof CellInfoLte && ci.isRegistered()) {
                CellIdentityLte cellIdentity = ((CellInfoLte) ci).getCellIdentity();

                // Example: with carrier 310/260, a cell reporting 310/410 gives true and is
                // skipped; with carrier -1/-1, the same cell gives false and is kept.
                if (isCellChanged(networkMcc, networkMnc, cellIdentity.getMcc(), cellIdentity.getMnc())) {
                    continue;
                }

                // Below API N the first accepted LTE cell wins and later ones are skipped. On N
                // and above every accepted one is processed, so the last one in list order leaves
                // its values. Example: registered cells A then B give A on API 23 and B on API 24.
                if (lteSeen && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // We have seen this already
                    continue;
                } else {
                    lteSeen = true;
                }

                lteCi = cellIdentity.getCi();
                ltePci = cellIdentity.getPci();
                lteTac = cellIdentity.getTac();
                lteMnc = cellIdentity.getMnc();
                lteMcc = cellIdentity.getMcc();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lteEarfcn = cellIdentity.getEarfcn();
                }

                CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) ci).getCellSignalStrength();
                lteAsu = signalStrengthLte.getAsuLevel();
                lteDbm = signalStrengthLte.getDbm();
                lteLevel = signalStrengthLte.getLevel();
                lteTimingAdvance = signalStrengthLte.getTimingAdvance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    lteRsrq = signalStrengthLte.getRsrq();
                    lteRssnr = signalStrengthLte.getRssnr();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lteConnectionStatus = ((CellInfoLte) ci).getCellConnectionStatus();
                }
            } else if (ci instanceof CellInfoCdma && ci.isRegistered()) {

                // There is no carrier check here. This branch overwrites the identity fields the
                // constructor took from CdmaCellLocation, and getFieldValue still gates those
                // fields on cdmaSeen.
                if (cdmaSignalSeen && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // We have seen this already
                    continue;
                } else {
                    cdmaSignalSeen = true;
                }

                CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) ci).getCellIdentity();
                cdmaBaseStationId = cellIdentityCdma.getBasestationId();
                cdmaSystemId = cellIdentityCdma.getSystemId();
                cdmaNetworkId = cellIdentityCdma.getNetworkId();
                cdmaLatitude = cellIdentityCdma.getLatitude();
                cdmaLongitude = cellIdentityCdma.getLongitude();

                CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) ci).getCellSignalStrength();
                cdmaAsu = cellSignalStrengthCdma.getAsuLevel();
                cdmaDbm = cellSignalStrengthCdma.getCdmaDbm();
                cdmaEcio = cellSignalStrengthCdma.getCdmaEcio();
                cdmaLevel = cellSignalStrengthCdma.getCdmaLevel();
                evdoDbm = cellSignalStrengthCdma.getEvdoDbm();
                evdoEcio = cellSignalStrengthCdma.getEvdoEcio();
                evdoLevel = cellSignalStrengthCdma.getEvdoLevel();
                evdoSnr = cellSignalStrengthCdma.getEvdoSnr();
            } else if (ci instanceof CellInfoGsm && ci.isRegistered()) {
                CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) ci).getCellIdentity();
                // Uses the same carrier filter as LTE, so a registered GSM cell from a different
                // MCC/MNC leaves the GSM fields untouched.
                if (isCellChanged(networkMcc, networkMnc, cellIdentityGsm.getMcc(), cellIdentityGsm.getMnc())) {
                    continue;
                }

                if (gsmCellSeen && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // We have seen this already
                    continue;
                } else {
                    gsmCellSeen = true;
                }
                // gsmCid and gsmLac share storage with the legacy location values. Their getters
                // stay gated on gsmSeen, so these two are reported only if the constructor also
                // saw a GsmCellLocation.
                gsmCid = cellIdentityGsm.getCid();
                gsmLac = cellIdentityGsm.getLac();
                gsmMcc = cellIdentityGsm.getMcc();
                gsmMnc = cellIdentityGsm.getMnc();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    gsmArfcn = cellIdentityGsm.getArfcn();
                    gsmBsic = cellIdentityGsm.getBsic();
                }
                CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) ci).getCellSignalStrength();
                gsmAsu = cellSignalStrengthGsm.getAsuLevel();
                gsmDbm = cellSignalStrengthGsm.getDbm();
                gsmLevel = cellSignalStrengthGsm.getLevel();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                    && ci instanceof CellInfoWcdma && ci.isRegistered()) {
                // WCDMA follows the GSM pattern, with the carrier filter, the dedupe below API N,
                // and the UARFCN only from N on, plus the PSC.
                CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) ci).getCellIdentity();
                if (isCellChanged(networkMcc, networkMnc, cellIdentityWcdma.getMcc(), cellIdentityWcdma.getMnc())) {
                    continue;
                }

                if (wcdmaSeen && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // We have seen this already
                    continue;
                } else {
                    wcdmaSeen = true;
                }

                wcdmaCid = cellIdentityWcdma.getCid();
                wcdmaLac = cellIdentityWcdma.getLac();
                wcdmaMcc = cellIdentityWcdma.getMcc();
                wcdmaMnc = cellIdentityWcdma.getMnc();
                wcdmaPsc = cellIdentityWcdma.getPsc();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wcdmaUarfcn = cellIdentityWcdma.getUarfcn();
                }

                CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) ci).getCellSignalStrength();
                wcdmaAsu = cellSignalStrengthWcdma.getAsuLevel();
                wcdmaDbm = cellSignalStrengthWcdma.getDbm();
                wcdmaLevel = cellSignalStrengthWcdma.getLevel();
            }
        }
    }

    public Object getFieldValue(SnapshotField field) {
        // The cast means any SnapshotField that is not a CellField throws ClassCastException.
        switch ((CellField)field) {
            case CI_POPULATED:
                return cellPopulated;
            case CDMA_LAT:
                // The CDMA identity comes from the legacy location flag, not from cdmaSignalSeen.
                return cdmaSeen ? cdmaLatitude : null;
            case CDMA_LNG:
                return cdmaSeen ? cdmaLongitude : null;
            case CDMA_NET_ID:
                return cdmaSeen ? cdmaNetworkId : null;
            case CDMA_SYS_ID:
                return cdmaSeen ? cdmaSystemId : null;
            case CDMA_BSID:
                return cdmaSeen ? cdmaBaseStationId : null;
            case CS_CDMA_ASU:
                return cdmaSignalSeen ? cdmaAsu : null;
            case CS_CDMA_DBM:
                return cdmaSignalSeen ? cdmaDbm : null;
            case CS_CDMA_ECIO:
                return cdmaSignalSeen ? cdmaEcio : null;
            case CS_CDMA_LEVEL:
                return cdmaSignalSeen ? cdmaLevel : null;
            case CS_EVDO_DBM:
                return cdmaSignalSeen ? evdoDbm : null;
            case CS_EVDO_ECIO:
                return cdmaSignalSeen ? evdoEcio : null;
            case CS_EVDO_LEVEL:
                return cdmaSignalSeen ? evdoLevel : null;
            case CS_EVDO_SNR:
                return cdmaSignalSeen ? evdoSnr : null;
            case GSM_CID:
                return gsmSeen ? gsmCid : null;
            case GSM_LAC:
                return gsmSeen ? gsmLac : null;
            case GSM_MCC:
                return gsmCellSeen ? gsmMcc : null;
            case GSM_MNC:
                return gsmCellSeen ? gsmMnc : null;
            case GSM_ARFCN:
                // Returned with no flag check, so the value is null below API N or when no GSM
                // cell was accepted.
                return gsmArfcn;
            case GSM_BSIC:
                return gsmBsic;
            case CS_GSM_ASU:
                return gsmCellSeen ? gsmAsu : null;
            case CS_GSM_DBM:
                return gsmCellSeen ? gsmDbm : null;
            case CS_GSM_LEVEL:
                return gsmCellSeen ? gsmLevel : null;
            case LTE_CI:
                return lteSeen ? lteCi : null;
            case LTE_MCC:
                return lteSeen ? lteMcc : null;
            case LTE_MNC:
                return lteSeen ? lteMnc : null;
            case LTE_PCI:
                return lteSeen ? ltePci : null;
            case LTE_TAC:
                return lteSeen ? lteTac : null;
            case LTE_EARFCN:
                return lteEarfcn;
            case LTE_CI_CONNECTION_STATUS:
                return lteConnectionStatus;
            case CS_LTE_ASU:
                return lteSeen ? lteAsu : null;
            case CS_LTE_DBM:
                return lteSeen ? lteDbm : null;
            case CS_LTE_RSRQ:
                return lteRsrq;
            case CS_LTE_RSSNR:
                return lteRssnr;
            case CS_LTE_LEVEL:
                return lteSeen ? lteLevel : null;
            case CS_LTE_TIMING_ADVANCE:
                return lteSeen ? lteTimingAdvance : null;
            case WCDMA_CID:
                return wcdmaSeen ? wcdmaCid : null;
            case WCDMA_LAC:
                return wcdmaSeen ? wcdmaLac : null;
            case WCDMA_MCC:
                return wcdmaSeen ? wcdmaMcc : null;
            case WCDMA_MNC:
                return wcdmaSeen ? wcdmaMnc : null;
            case WCDMA_PSC:
                return wcdmaSeen ? wcdmaPsc : null;
            case WCDMA_UARFCN:
                return wcdmaUarfcn;
            case CS_WCDMA_ASU:
                return wcdmaSeen ? wcdmaAsu : null;
            case CS_WCDMA_DBM:
                return wcdmaSeen ? wcdmaDbm : null;
            case CS_WCDMA_LEVEL:
                return wcdmaSeen ? wcdmaLevel : null;
            case DATA_ENABLED:
                return dataEnabled;
            case NETWORK_TYPE_INT:
                // Returned even without a capture, as 0 when the manager was null.
                return networkTypeInt;
            case NETWORK_TYPE:
                // The int type is turned into a name by AppContext.getNetworkTypeName.
                return AppContext.getNetworkTypeName(networkTypeInt);
            case CALL_STATE:
                return callState;
            case DATA_STATE:
                return dataState;
            case DATA_ACTIVITY:
                return dataActivity;
            case IS_NETWORK_ROAMING:
                return isNetworkRoaming ? 1 : 0;
            case NETWORK_ID:
                return networkId;
            case NETWORK_ID_SIM:
                return simOperator;
            case NETWORK_NAME:
                return networkName;
            case NETWORK_NAME_SIM:
                return simOperatorName;
            case PREFERRED_NETWORK_MODE:
                return preferredNetworkMode;
            case VOICE_NETWORK_TYPE_INT:
                return voiceNetworkType;
            case CELLS_INFO:
                // Returns "" if updateCells was never called.
                return cellsInfoJson;
            case SIM_CARRIER_ID:
                return simCarrierId;
            case SIM_CARRIER_NAME:
                return simCarrierName;
            case SIM_SPECIFIC_CARRIER_ID:
                return simSpecificCarrierId;
            case SIM_SPECIFIC_CARRIER_NAME:
                return simSpecificCarrierName;
            default:
                // Returns null for any constant without a case.
                return null;
        }
    }

    /**
     * True only when both carrier codes are known (neither is -1) and the cell differs in MCC or
     * MNC. An unknown carrier therefore never causes a cell to be skipped.
     */
    public final boolean isCellChanged(int networkMcc, int networkMnc, int cellMcc, int cellMnc) {
        return (networkMcc != -1 && networkMnc != -1)
                && (networkMcc != cellMcc || networkMnc != cellMnc);
    }

    /**
     * Each field carries the version in which it was added and its value type. DATA_ENABLED's
     * 4_038 is smaller than every other version here. IS_NETWORK_ROAMING is declared as Integer,
     * so getFieldValue returns 1 or 0 for it.
     */
    public enum CellField implements SnapshotField {
        CI_POPULATED(3_000_000, Boolean.class),
        CDMA_LAT(3_000_000, Integer.class),
        CDMA_LNG(3_000_000, Integer.class),
        CDMA_NET_ID(3_000_000, Integer.class),
        CDMA_SYS_ID(3_000_000, Integer.class),
        CDMA_BSID(3_000_000, Integer.class),
        CS_CDMA_ASU(3_000_000, Integer.class),
        CS_CDMA_DBM(3_000_000, Integer.class),
        CS_CDMA_ECIO(3_000_000, Integer.class),
        CS_CDMA_LEVEL(3_000_000, Integer.class),
        CS_EVDO_DBM(3_000_000, Integer.class),
        CS_EVDO_ECIO(3_000_000, Integer.class),
        CS_EVDO_LEVEL(3_000_000, Integer.class),
        CS_EVDO_SNR(3_000_000, Integer.class),
        GSM_CID(3_000_000, Integer.class),
        GSM_LAC(3_000_000, Integer.class),
        GSM_MCC(3_000_000, Integer.class),
        GSM_MNC(3_000_000, Integer.class),
        GSM_ARFCN(3_016_000, Integer.class),
        GSM_BSIC(3_016_000, Integer.class),
        CS_GSM_ASU(3_000_000, Integer.class),
        CS_GSM_DBM(3_000_000, Integer.class),
        CS_GSM_LEVEL(3_000_000, Integer.class),
        LTE_CI(3_000_000, Integer.class),
        LTE_MCC(3_000_000, Integer.class),
        LTE_MNC(3_000_000, Integer.class),
        LTE_PCI(3_000_000, Integer.class),
        LTE_TAC(3_000_000, Integer.class),
        LTE_EARFCN(3016000, Integer.class),
        LTE_CI_CONNECTION_STATUS(3_038_000, Integer.class),
        CS_LTE_ASU(3_000_000, Integer.class),
        CS_LTE_DBM(3_000_000, Integer.class),
        CS_LTE_RSRQ(3_038_000, Integer.class),
        CS_LTE_RSSNR(3_038_000, Integer.class),
        CS_LTE_LEVEL(3_000_000, Integer.class),
        CS_LTE_TIMING_ADVANCE(3_000_000, Integer.class),
        WCDMA_CID(3_000_000, Integer.class),
        WCDMA_LAC(3_000_000, Integer.class),
        WCDMA_MCC(3_000_000, Integer.class),
        WCDMA_MNC(3_000_000, Integer.class),
        WCDMA_PSC(3_000_000, Integer.class),
        WCDMA_UARFCN(3_016_000, Integer.class),
        CS_WCDMA_ASU(3_000_000, Integer.class),
        CS_WCDMA_DBM(3_000_000, Integer.class),
        CS_WCDMA_LEVEL(3_000_000, Integer.class),
        NETWORK_TYPE_INT(3_000_000, Integer.class),
        NETWORK_TYPE(3_000_000, String.class),
        CALL_STATE(3_000_000, Integer.class),
        DATA_ENABLED(4_038, Boolean.class),
        DATA_STATE(3_000_000, Integer.class),
        DATA_ACTIVITY(3_000_000, Integer.class),
        IS_NETWORK_ROAMING(3_000_000, Integer.class),
        NETWORK_ID(3_000_000, String.class),
        NETWORK_ID_SIM(3_000_000, String.class),
        NETWORK_NAME(3_000_000, String.class),
        NETWORK_NAME_SIM(3_000_000, String.class),
        PREFERRED_NETWORK_MODE(3_012_000, Integer.class),
        VOICE_NETWORK_TYPE_INT(3_014_000, Integer.class),
        CELLS_INFO(3_039_000, String.class),
        SIM_CARRIER_ID(3_041_000, Integer.class),
        SIM_CARRIER_NAME(3_051_000, String.class),
        SIM_SPECIFIC_CARRIER_ID(3_051_000, Integer.class),
        SIM_SPECIFIC_CARRIER_NAME(3_051_000, String.class);

        /**
         * The value returned by getVersionAdded.
         */
        public final int version;
        /**
         * The value type returned by getType; getFieldValue is expected to return values of this
         * type or null.
         */
        public final Class type;

        CellField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            // fillValues uses this as the ContentValues key, so renaming a constant changes the
            // stored key.
            return name();
        }

        @Override
        public Class getType() {
            return type;
        }

        @Override
        public int getVersionAdded() {
            // Returns the version number given in the constant's declaration.
            return version;
        }
    }
}
