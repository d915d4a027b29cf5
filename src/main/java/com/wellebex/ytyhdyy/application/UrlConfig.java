/*
 * Builds the endpoint URLs the app calls by joining a server base, a per-service "name/version"
 * segment and hospital-scoped paths. Per-service segments come from shared preferences through
 * getApiUrl, keyed by a service id such as "sheet" or "kb". The hospital, push, upgrade and share
 * server bases are read from the same preferences, with "localhost" as fallback. getRequestUrl is
 * the main dispatcher: it resolves host, port and hospital id once, from release config or
 * debug-helper settings, then maps an integer flag and a JSON payload to one URL. getBaseUrl and
 * getAccessQueryUrl build from release config only, and no method keeps state between calls.
 */
package com.wellebex.ytyhdyy.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.object.ArticleData;
import com.wellebex.ytyhdyy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static URL builders with no fields; each method reads its inputs fresh from
 * preferences or configuration on every call, so a value written to preferences is picked up by
 * the next call.
 */
public class UrlConfig {

    /**
     * Returns the "name/version" path segment for one service. The preference stored under apiID
     * must be a JSON object with string fields "name" and "version"; for example
     * {"name":"sheet","version":"v2"} yields "sheet/v2". Any parse failure leaves the result
     * empty.
     */
    public static String getApiUrl(Context mContext, String apiID) {
        // Stays "" unless both fields parse, so callers that concatenate it get an empty segment
        // rather than null.
        String urlString = "";
        SharedPreferences mPreferences = AppConfig.getPreference(mContext);
        // A missing key yields "", which the JSONObject constructor rejects with JSONException, so
        // an unconfigured service id falls through to the empty result.
        String model = mPreferences.getString(apiID, "");

        try {
            JSONObject obj = new JSONObject(model);
            // obj.get throws JSONException when the key is absent, which also lands in the catch
            // below.
            String name = (String) obj.get("name");
            String version = (String) obj.get("version");

            // Joined with a single slash and no leading or trailing one, so callers add their own
            // "/" before the next path part, as in getApiUrl(...) + "/hospitals/".
            urlString = name + "/" + version;
        } catch (JSONException e) {
            // The exception is only printed; callers get the empty string and cannot tell a
            // missing entry from a malformed one.
            e.printStackTrace();
        }
        return urlString;
    }

    /**
     * Assay sheet endpoint on the hospital server. With base "B/", sheet segment "sheet/v2" and
     * hospital "H1", the result is "B/sheet/v2/hospitals/H1/sheets/assay".
     */
    public static String getAssaySheetUrl(Context mContext) {
        String urlString = getHospitalServerUrl(mContext)
                + getApiUrl(mContext, "sheet") + "/hospitals/"
                + AppConfig.getHospitalID(mContext) + "/sheets/assay";
        return urlString;
    }

    /**
     * Uses the "hospital_user" service segment, where getPatientImageUrl has the same path under
     * "user". The two mirror flags 2052 and 2050 of getRequestUrl, but on the hospital-server base
     * instead of the host/port base.
     */
    public static String getDoctorImageUrl(Context mContext) {
        String urlString = getHospitalServerUrl(mContext)
                + getApiUrl(mContext, "hospital_user")
                + "/hospitals/" + AppConfig.getHospitalID(mContext)
                + "/my/upload/image";
        return urlString;
    }

    /**
     * Skips any versioned service segment. The hosId query parameter is always sent with an empty
     * value and only usId carries data: for userId "42" the tail is
     * "barcode/route?hosId=&usId=42".
     */
    public static String getDownloadUrl(Context mContext, String userId) {
        String urlString = getHospitalServerUrl(mContext)
                + "barcode/route?hosId=&usId=" + userId;
        return urlString;
    }

    /**
     * The list path ends in "/my/sheets/" with a trailing slash. getHistoryReportUrl builds the
     * same prefix and appends sheetId after it, so both prefixes have to be edited together to
     * stay in step.
     */
    public static String getHistoryReportListUrl(Context mContext) {
        String urlString = getHospitalServerUrl(mContext)
                + getApiUrl(mContext, "sheet") + "/hospitals/"
                + AppConfig.getHospitalID(mContext) + "/my/sheets/";
        return urlString;
    }

    public static String getHistoryReportUrl(Context mContext, String sheetId) {
        String urlString = getHospitalServerUrl(mContext)
                + getApiUrl(mContext, "sheet") + "/hospitals/"
                + AppConfig.getHospitalID(mContext) + "/my/sheets/" + sheetId;
        return urlString;
    }

    /**
     * Base for the hospital-server builders above. No separator is added between this value and
     * the next segment, so a configured value must end with "/" to produce a well-formed path.
     * "localhost" is returned when HOS_SERVER_URL is unset.
     */
    public static String getHospitalServerUrl(Context mContext) {
        SharedPreferences mPreferences = AppConfig.getPreference(mContext);
        String serverUrl = mPreferences.getString("HOS_SERVER_URL", "localhost");
        return serverUrl;
    }

    /**
     * Same shape as getAssaySheetUrl, with "/sheets/screenage" in place of "/sheets/assay".
     */
    public static String getImageReportUrl(Context mContext) {
        String urlString = getHospitalServerUrl(mContext)
                + getApiUrl(mContext, "sheet") + "/hospitals/"
                + AppConfig.getHospitalID(mContext) + "/sheets/screenage";
        return urlString;
    }

    /**
     * Takes the board and article ids directly. Flag 1285 of getRequestUrl builds the same path on
     * the host/port base and derives both ids from an article JSON.
     */
    public static String getKnowledgeArticleDetailUrl(Context context, String boardId, String articleId) {
        String urlString = getHospitalServerUrl(context)
                + getApiUrl(context, "kb") + "/hospitals/"
                + AppConfig.getHospitalID(context) + "/boards/" + boardId + "/articles/" + articleId;
        return urlString;
    }

    public static String getPatientImageUrl(Context mContext) {
        String urlString = getHospitalServerUrl(mContext)
                + getApiUrl(mContext, "user") + "/hospitals/"
                + AppConfig.getHospitalID(mContext) + "/my/upload/image";
        return urlString;
    }

    /**
     * Plain preference lookup with a "localhost" fallback; no path is appended. The push, upgrade
     * and share lookups below follow the same pattern with their own keys.
     */
    public static String getPushHost(Context mContext) {
        SharedPreferences mPreferences = AppConfig.getPreference(mContext);
        String serverUrl = mPreferences.getString("PUSH_HOST", "localhost");
        return serverUrl;
    }

    public static String getPushServerUrl(Context mContext) {
        SharedPreferences mPreferences = AppConfig.getPreference(mContext);
        String serverUrl = mPreferences.getString("PUSH_SERVER_URL", "localhost");
        return serverUrl;
    }

    /**
     * getRequestUrl returns this value unchanged for flag 260.
     */
    public static String getUpgradeServerUrl(Context mContext) {
        SharedPreferences mPreferences = AppConfig.getPreference(mContext);
        String serverUrl = mPreferences.getString("UPGRADE_SERVER_URL", "localhost");
        return serverUrl;
    }

    public static String getShareServerUrl(Context mContext) {
        SharedPreferences mPreferences = AppConfig.getPreference(mContext);
        String serverUrl = mPreferences.getString("SHARE_SERVER_URL", "localhost");
        return serverUrl;
    }

    /**
     * Maps a flag to one endpoint URL, taking path parameters and query values from content.
     * Returns null for any flag without a case. The hospital id in these paths comes from config
     * or debug settings, not from AppConfig.getHospitalID as in the hospital-server builders
     * above.
     */
    public static String getRequestUrl(Context mContext, int flag, JSONObject content) {
        // Remains null for an unknown flag, because the default branch never assigns it.
        String urlString = null;
        // These are the release defaults. They are used whenever the debug browser package is not
        // installed with this app's signing key.
        String hospitalID = Ioc.getIoc().getConfigValue("hospital_id");
        String serverIP = Ioc.getIoc().getConfigValue("server_ip");
        String serverPort = Ioc.getIoc().getConfigValue("server_port");
        // With the debug browser installed under our key, host, port and hospital come from its settings or the debug config
        if (AppConfig.isDebugHelper(mContext)) {
            // Holds JSON saved by the debug helper, with keys setHost, setPort and setHosId. An
            // empty string means nothing was saved; the debug_* config keys are then used, and
            // hospital_id keeps its release value.
            String info = AppConfig.getHostAndPort(mContext);
            try {
                if (!info.isEmpty()) {
                    // If the text is not valid JSON, the constructor throws before any of the
                    // three assignments, so the release values read above are kept.
                    JSONObject infoObj = new JSONObject(info);
                    serverIP = JsonUtils.getStr(infoObj, "setHost");
                    serverPort = JsonUtils.getStr(infoObj, "setPort");
                    hospitalID = JsonUtils.getStr(infoObj, "setHosId");
                } else {
                    // Re-reads hospital_id, the same key loaded above, so only host and port
                    // differ from the release defaults in this branch.
                    hospitalID = Ioc.getIoc().getConfigValue("hospital_id");
                    serverIP = Ioc.getIoc().getConfigValue("server_ip_debug");
                    serverPort = Ioc.getIoc().getConfigValue("server_port_debug");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String urlModuleRequestServer = CloudUtils.getServerHost(serverIP, serverPort) + "/";
        // Hospital-prefixed base. Cases such as 534 use it, while cases such as 545 write
        // urlModuleRequestServer + hospitalID + "/..." by hand, which yields the same prefix.
        String urlString_ModuleRequest = urlModuleRequestServer + hospitalID + "/";

        // Computed once for every flag, although only the hospital-service cases read it. An empty
        // segment here leaves a double slash between the host and "/hospitals/".
        String hos = getApiUrl(mContext, "hos");
        // The "id" field is read up front for every flag, whether or not the chosen case uses it;
        // cases that need an identifier under another key read that key directly.
        String contentID = JsonUtils.getStr(content, "id");
        // Cases are grouped by numeric range and service: low numbers for push, payment and price
        // lookups; 256-262 for sign-in, upgrade and invitations; 512-560 for user, hospital-user,
        // patient and card endpoints; 768-785 for hospital data; and so on up to 4097-4113 for
        // orders and payments.
        switch (flag) {
            case 0:
                // Cases 0 and 9 use the hospital-server base from preferences, not the host/port
                // resolved above, so the debug settings do not affect them. The user id comes from
                // UserManager, not from content.
                urlString = getHospitalServerUrl(mContext) + "med_getPush/pushForPhone?usId=" + UserManager.getUserId(mContext);
                break;
            case 1:
                // Cases 1 and 2 differ only in "create" versus "submit"; contentID supplies the
                // trailing segment after "regs/".
                urlString = urlModuleRequestServer + "pay/v1/hospitals/" + hospitalID + "/my/create/order/alipay/business/regs/" + contentID;
                break;
            case 2:
                urlString = urlModuleRequestServer + "pay/v1/hospitals/" + hospitalID + "/my/submit/order/alipay/business/regs/" + contentID;
                break;
            case 9:
                urlString = getHospitalServerUrl(mContext) + "med_getPush/pushSuccess";
                break;
            case 25:
                // Uses the hospital-prefixed base, so the hospital id appears before the patCard
                // segment rather than after "/hospitals/".
                urlString = urlString_ModuleRequest + getApiUrl(mContext, "patCard") + "/crtPatCard";
                break;
            case 26:
                // Case 26 filters this list path by serviceName, while case 34 pages through the
                // same path with pnum, psize, type and name.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "expense") + "/diagnosisPrice/list/?serviceName=" + JsonUtils.getStr(content, "serviceName") + "&hosId=" + hospitalID;
                break;
            case 27:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "expense") + "/drugPrice/list?drugName=" + JsonUtils.getStr(content, "drugName") + "&pnum=" + JsonUtils.getStr(content, "pnum") + "&psize=" + JsonUtils.getStr(content, "psize") + "&hosId=" + hospitalID;
                break;
            case 34:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "expense") + "/diagnosisPrice/list/?pnum=" + JsonUtils.getStr(content, "pnum") + "&psize=" + JsonUtils.getStr(content, "psize") + "&type=" + JsonUtils.getStr(content, "type") + "&name=" + JsonUtils.getStr(content, "name") + "&hosId=" + hospitalID;
                break;
            case 35:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "expense") + "/drugGroupPrice/list/?pnum=" + JsonUtils.getStr(content, "pnum") + "&psize=" + JsonUtils.getStr(content, "psize") + "&hosId=" + hospitalID + "&name=" + JsonUtils.getStr(content, "name");
                break;
            case 36:
                // Cases 36 and 37 are detail views keyed by accessId; only 37 adds type.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "expense") + "/drupGroupPrice/view/?hosId=" + hospitalID + "&accessId=" + JsonUtils.getStr(content, "accessId");
                break;
            case 37:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "expense") + "/diagnosisPrice/view/?hosId=" + hospitalID + "&accessId=" + JsonUtils.getStr(content, "accessId") + "&type=" + JsonUtils.getStr(content, "type");
                break;
            case 256:
                // Flags 256, 257 and 258 all yield the "signin" path; the URL is the same among
                // them.
                urlString = urlModuleRequestServer + "signin";
                break;
            case 257:
            case 258:
                urlString = urlModuleRequestServer + "signin";
                break;
            case 259:
                urlString = urlModuleRequestServer + "signout";
                break;
            case 260:
                // Returns the upgrade server preference unchanged, ignoring the host/port base and
                // content.
                urlString = getUpgradeServerUrl(mContext);
                break;
            case 261:
                urlString = urlModuleRequestServer + "barcode/inviteFriend";
                break;
            case 262:
                urlString = urlModuleRequestServer + "inviteFriend/barcode";
                break;
            case 264:
                // Category listing on the hospital-prefixed base, filtered by cateType from
                // content.
                urlString = urlString_ModuleRequest + getApiUrl(mContext, "hosDefCate") + "/listHosDefCate/?cateType=" + JsonUtils.getStr(content, "cateType");
                break;
            case 345:
                // Hardcodes the "share/v11" segment instead of a preference-driven one, as do the
                // other "/v11/" paths below.
                urlString = urlModuleRequestServer + hospitalID + "/share/v11/preShare";
                break;
            case 512:
                // Cases 512-520 all sit under the "user" service segment. The phone-specific cases
                // (513, 514, 519) append the "phone" field as the last path part.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/verify/phone";
                break;
            case 513:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/verify/phone/" + JsonUtils.getStr(content, "phone");
                break;
            case 514:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/check/phone/" + JsonUtils.getStr(content, "phone");
                break;
            case 515:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/signup/";
                break;
            case 516:
            case 517:
                // Cases 516 and 517 share the profile path "/my", as 521 and 528 do below for the
                // hospital-user service.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/my";
                break;
            case 518:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/my/password";
                break;
            case 519:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/password/phone/" + JsonUtils.getStr(content, "phone");
                break;
            case 520:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/password";
                break;
            case 521:
            case 528:
                // Cases 521 and 528-533 repeat the user paths under "hospital_user"; for example,
                // 530 mirrors 512 and 533 mirrors 520.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/my";
                break;
            case 529:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/my/password";
                break;
            case 530:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/verify/phone";
                break;
            case 531:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/verify/phone/" + JsonUtils.getStr(content, "phone");
                break;
            case 532:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/check/phone/" + JsonUtils.getStr(content, "phone");
                break;
            case 533:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/password";
                break;
            case 534:
                // Cases 534-537 and 552 use the hospital-prefixed base with a fixed "patient/v11"
                // segment. The list and get cases also repeat the hospital id as the hosId query
                // value.
                urlString = urlString_ModuleRequest + "patient/v11/addPatient";
                break;
            case 535:
                urlString = urlString_ModuleRequest + "patient/v11/editPatient";
                break;
            case 536:
                urlString = urlString_ModuleRequest + "patient/v11/listPatients?hosId=" + hospitalID;
                break;
            case 537:
                urlString = urlString_ModuleRequest + "patient/v11/getPatient?hosId=" + hospitalID + "&patId=" + JsonUtils.getStr(content, "patId");
                break;
            case 545:
                // Card endpoints 545-560 build the hospital prefix by hand. Case 548 takes phoneNo
                // and patId from content, and case 551 needs patId and cardType.
                urlString = urlModuleRequestServer + hospitalID + "/patCard/v11/setDefaultCard";
                break;
            case 546:
                urlString = urlModuleRequestServer + hospitalID + "/hos/v11/listHosCards";
                break;
            case 547:
                urlString = urlModuleRequestServer + hospitalID + "/patCard/v11/addPatCard";
                break;
            case 548:
                urlString = urlModuleRequestServer + hospitalID + "/msgVcode/v11/sendMsgVcode?phoneNo=" + JsonUtils.getStr(content, "phoneNo") + "&patId=" + JsonUtils.getStr(content, "patId");
                break;
            case 549:
                urlString = urlModuleRequestServer + hospitalID + "/patCard/v11/msgVerify";
                break;
            case 550:
                urlString = urlModuleRequestServer + hospitalID + "/patCard/v11/listPatCards?patId=" + JsonUtils.getStr(content, "patId");
                break;
            case 551:
                urlString = urlModuleRequestServer + hospitalID + "/patCard/v11/delPatCard?patId=" + JsonUtils.getStr(content, "patId") + "&cardType=" + JsonUtils.getStr(content, "cardType");
                break;
            case 552:
                urlString = urlString_ModuleRequest + "patient/v11/deletePat?patId=" + JsonUtils.getStr(content, "patId");
                break;
            case 560:
                urlString = urlModuleRequestServer + hospitalID + "/patCard/v11/listPatCardsByAccess?patName=" + JsonUtils.getStr(content, "patName") + "&cardNo=" + JsonUtils.getStr(content, "cardNo") + "&phoneNo=" + JsonUtils.getStr(content, "phoneNo");
                break;
            case 768:
                // Cases 768-785 mostly use the "hos" segment resolved before the switch, with
                // department or doctor ids taken from contentID.
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/modules";
                break;
            case 769:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID;
                break;
            case 770:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/";
                break;
            case 771:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID;
                break;
            case 772:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/doctors/";
                break;
            case 773:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/doctors/" + contentID;
                break;
            case 774:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID + "/doctors";
                break;
            case 775:
                // The schedule path depends on the application-wide registration module setting,
                // read at call time: value 2 selects "/shift/", and any other value selects
                // "/todaysch/".
                if (MedicalApplication.getInstance().getRegModule() == 2) {
                    urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID + "/shift/";
                } else {
                    urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID + "/todaysch/";
                }
                break;
            case 776:
                // Same switch as 775. With module 2 the doctor's shift path is plain; otherwise
                // "?todaySch=1" is appended, so docId "d7" gives
                // ".../doctors/d7/shift?todaySch=1".
                if (MedicalApplication.getInstance().getRegModule() == 2) {
                    urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID + "/doctors/" + JsonUtils.getStr(content, "docId") + "/shift";
                } else {
                    urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID + "/doctors/" + JsonUtils.getStr(content, "docId") + "/shift?todaySch=1";
                }
                break;
            case 777:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/doctors/search";
                break;
            case 778:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/reg";
                break;
            case 779:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/opinion";
                break;
            case 780:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + contentID + "/doctors?e=1&s=1";
                break;
            case 781:
                // Unlike 780, case 781 uses the fixed "doctor/v11" segment on the hand-built
                // hospital prefix and passes deptId and schDate from content as query values
                // instead of path parts.
                urlString = urlModuleRequestServer + hospitalID + "/doctor/v11/listDoctors?hosId=" + hospitalID + "&deptId=" + JsonUtils.getStr(content, "deptId") + "&e=1&s=1" + "&schDate=" + JsonUtils.getStr(content, "schDate");
                break;
            case 782:
                // Case 782 takes the doctor and schedule ids from "did" and "sid". Case 785 builds
                // the same intervals tail for a department from "dpid" and "sid".
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/doctors/" + JsonUtils.getStr(content, "did") + "/schedule/" + JsonUtils.getStr(content, "sid") + "/intervals";
                break;
            case 783:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/city";
                break;
            case 784:
                // Same URL as 3328 below; both take the city from content.
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/hospitals?c=" + JsonUtils.getStr(content, "city");
                break;
            case 785:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/departments/" + JsonUtils.getStr(content, "dpid") + "/schedule/" + JsonUtils.getStr(content, "sid") + "/intervals";
                break;
            case 904:
                // Case 904 lists sections and case 921 fetches one by contentID.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "section") + "/hospitals/" + hospitalID + "/sections";
                break;
            case 921:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "section") + "/hospitals/" + hospitalID + "/sections/" + contentID;
                break;
            case 1024:
            case 1025:
                // Cases 1024 and 1025 share one list path. Cases 1026 and 1027 append the
                // registration id, and 1027 adds "/password.png" after it.
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/regs/";
                break;
            case 1026:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/regs/" + contentID;
                break;
            case 1027:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/regs/" + contentID + "/password.png";
                break;
            case 1028:
                // Cancellation skips the "hos" segment and puts accessId and patientId in the
                // path, in that order.
                urlString = urlModuleRequestServer + hospitalID + "/regs/cancelReg/" + JsonUtils.getStr(content, "accessId") + "/" + JsonUtils.getStr(content, "patientId");
                break;
            case 1029:
            case 1041:
                // Each paired or grouped set of labels here and below (1029/1041, 1030/1042,
                // 1031/1032, 1034-1036, 1038-1040) resolves to one shared path.
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/patients";
                break;
            case 1030:
            case 1042:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/patients/" + contentID;
                break;
            case 1031:
            case 1032:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/pregnancy";
                break;
            case 1033:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/stores/doctors";
                break;
            case 1034:
            case 1035:
            case 1036:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/my/stores/doctors/" + contentID;
                break;
            case 1037:
                // Stored articles use the "kb" segment, unlike the stored doctors above, which use
                // "hos".
                urlString = urlModuleRequestServer + getApiUrl(mContext, "kb") + "/hospitals/" + hospitalID + "/my/stores/articles";
                break;
            case 1038:
            case 1039:
            case 1040:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "kb") + "/hospitals/" + hospitalID + "/my/stores/articles/" + contentID;
                break;
            case 1280:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "kb") + "/hospitals/" + hospitalID + "/boards";
                break;
            case 1281:
                // Cases 1281 and 1282 both start from a board id in contentID and end in "/list"
                // and "/articles" respectively.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "kb") + "/hospitals/" + hospitalID + "/boards/" + contentID + "/list";
                break;
            case 1282:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "kb") + "/hospitals/" + hospitalID + "/boards/" + contentID + "/articles";
                break;
            case 1285: {
                // The block braces keep atcData and bd local to this case.
                ArticleData atcData = new ArticleData(content);
                ArticleData.Board bd = atcData.getBoard();
                // The board id comes from the nested board object when it exists and has a
                // non-null id; otherwise it comes from the article's own boardId field.
                String boardId = bd != null && bd.getId() != null ? bd.getId() : atcData.getBoardId();
                urlString = urlModuleRequestServer + getApiUrl(mContext, "kb") + "/hospitals/" + hospitalID + "/boards/" + boardId + "/articles/" + atcData.getId();
                break;
            }
            case 1536:
                // Cases 1536, 1539 and 1543 produce the same symptoms list URL, and 1537 and 1540
                // produce the same detail URL.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/symptoms";
                break;
            case 1537:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/symptoms/" + contentID;
                break;
            case 1538:
                // Addresses one question of a symptom using symptomId and questionToken from
                // content, not contentID.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/symptoms/"
                        + JsonUtils.getStr(content, "symptomId") + "/questions/" + JsonUtils.getStr(content, "questionToken");
                break;
            case 1539:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/symptoms";
                break;
            case 1540:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/symptoms/" + contentID;
                break;
            case 1541:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/sicknesses";
                break;
            case 1542:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/sicknesses/" + contentID;
                break;
            case 1543:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "diag") + "/hospitals/" + hospitalID + "/symptoms";
                break;
            case 1553:
                // Cases 1553-1557 use a fixed "diag/v3" segment rather than the "diag" preference.
                // contentID is the query value p in 1553 and 1555, but a path segment in 1554,
                // 1556 and 1557.
                urlString = urlModuleRequestServer + "diag/v3/hospitals/" + hospitalID + "/bodyparts?p=" + contentID;
                break;
            case 1554:
                urlString = urlModuleRequestServer + "diag/v3/hospitals/" + hospitalID + "/crowds/" + JsonUtils.getStr(content, "crowds") + "/bodyparts/" + contentID + "/";
                break;
            case 1555:
                urlString = urlModuleRequestServer + "diag/v3/hospitals/" + hospitalID + "/crowds/" + JsonUtils.getStr(content, "crowds") + "/symptoms?p=" + contentID;
                break;
            case 1556:
                urlString = urlModuleRequestServer + "diag/v3/hospitals/" + hospitalID + "/symptoms/" + contentID + "/departments";
                break;
            case 1557:
                urlString = urlModuleRequestServer + "diag/v3/hospitals/" + hospitalID + "/crowds/" + JsonUtils.getStr(content, "crowds") + "/bodyparts/" + contentID + "/symptoms";
                break;
            case 1558:
            case 1560:
                // Cases 1558 and 1560 share the patient-words path, and 1559 appends "/update";
                // all three hardcode "hospital/v1".
                urlString = urlModuleRequestServer + "hospital/v1/hospitals/" + hospitalID + "/my/patients/" + contentID + "/patientwords";
                break;
            case 1559:
                urlString = urlModuleRequestServer + "hospital/v1/hospitals/" + hospitalID + "/my/patients/" + contentID + "/patientwords/update";
                break;
            case 1796:
                // Sheet lookup by the patient fields ic, m and n, with t fixed at 0.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "sheet") + "/hospitals/" + hospitalID + "/patient/sheets/?ic=" + JsonUtils.getStr(content, "ic") + "&m=" + JsonUtils.getStr(content, "m") + "&n=" + JsonUtils.getStr(content, "n") + "&t=0";
                break;
            case 1808:
                // reportType decides whether a date range is sent. With reportType 1, startTime
                // and endTime are added; with any other value, such as 0, they are left out. Both
                // branches send reportType itself as tt, so tt=1 comes with the range and tt=0
                // without it.
                if (JsonUtils.getInt(content, "reportType") == 1) {
                    urlString = urlModuleRequestServer + "sheet/v2/hospitals/" + hospitalID + "/patient/threemonthsheets/?ic=" + JsonUtils.getStr(content, "patIdentifyNo") + "&c=" + JsonUtils.getStr(content, "medCardNo") + "&n=" + JsonUtils.getStr(content, "patName") + "&tt=" + JsonUtils.getInt(content, "reportType") + "&sheetType=" + JsonUtils.getStr(content, "sheetType") + "&startTime=" + JsonUtils.getStr(content, "startTime") + "&endTime=" + JsonUtils.getStr(content, "endTime") + "&patId=" + JsonUtils.getStr(content, "patId");
                } else {
                    urlString = urlModuleRequestServer + "sheet/v2/hospitals/" + hospitalID + "/patient/threemonthsheets/?ic=" + JsonUtils.getStr(content, "patIdentifyNo") + "&c=" + JsonUtils.getStr(content, "medCardNo") + "&n=" + JsonUtils.getStr(content, "patName") + "&tt=" + JsonUtils.getInt(content, "reportType") + "&sheetType=" + JsonUtils.getStr(content, "sheetType") + "&patId=" + JsonUtils.getStr(content, "patId");
                }
                break;
            case 1810:
                urlString = urlModuleRequestServer + "sheet/v2/hospitals/" + hospitalID + "/patient/checks/";
                break;
            case 2050:
                // Cases 2050 and 2052 are the host/port counterparts of getPatientImageUrl and
                // getDoctorImageUrl.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "user") + "/hospitals/" + hospitalID + "/my/upload/image";
                break;
            case 2052:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/my/upload/image";
                break;
            case 2305:
                // The contact endpoints use the "contact" segment. The search cases 2308 and 2309
                // send the content "name" field as q, and 2309 scopes the search to a department
                // from contentID.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "contact") + "/hospitals/" + hospitalID + "/departmentas";
                break;
            case 2306:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "contact") + "/hospitals/" + hospitalID + "/departmentas/" + contentID + "/doctors";
                break;
            case 2307:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "contact") + "/hospitals/" + hospitalID + "/doctors/" + contentID;
                break;
            case 2308:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "contact") + "/hospitals/" + hospitalID + "/search/doctors" + "?q=" + JsonUtils.getStr(content, "name");
                break;
            case 2309:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "contact") + "/hospitals/" + hospitalID + "/departmentas/" + contentID + "/search/doctors" + "?q=" + JsonUtils.getStr(content, "name");
                break;
            case 2561:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "consult") + "/hospitals/" + hospitalID + "/doctors/" + JsonUtils.getStr(content, "doctor_id") + "/rooms";
                break;
            case 2562:
                // Cases 2562 and 2563 produce the same room URL from doctor_id and room_id; case
                // 2564 asks for a room of a given room_type.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "consult") + "/hospitals/" + hospitalID + "/doctors/" + JsonUtils.getStr(content, "doctor_id") + "/rooms/" + JsonUtils.getStr(content, "room_id");
                break;
            case 2563:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "consult") + "/hospitals/" + hospitalID + "/doctors/" + JsonUtils.getStr(content, "doctor_id") + "/rooms/" + JsonUtils.getStr(content, "room_id");
                break;
            case 2564:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "consult") + "/hospitals/" + hospitalID + "/doctors/" + JsonUtils.getStr(content, "doctor_id") + "/getaroom/" + JsonUtils.getStr(content, "room_type");
                break;
            case 2565:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "consult") + "/hospitals/" + hospitalID + "/my/rooms";
                break;
            case 2817:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "hospital_user") + "/hospitals/" + hospitalID + "/password/phone";
                break;
            case 3073:
                // Case 3073 fetches one archive by archive_id. Cases 3074-3096 each fix a media or
                // banner category name in the path, so adding a category means adding a case.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/archives/" + JsonUtils.getStr(content, "archive_id");
                break;
            case 3074:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/hospitalnews";
                break;
            case 3075:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/postpartum_recovery";
                break;
            case 3076:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/milk_replacer_introduction";
                break;
            case 3077:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/nutritious_recipe";
                break;
            case 3078:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/cancer_screening";
                break;
            case 3079:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/medical_characteristics";
                break;
            case 3080:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/obstetric_health_education";
                break;
            case 3081:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/banner/homebanner";
                break;
            case 3088:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/physical_exam";
                break;
            case 3096:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "archive") + "/hospitals/" + hospitalID + "/media/medical_guide";
                break;
            case 3328:
                // Identical to 784; case 3329 fetches a single hospital by contentID.
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/hospitals?c=" + JsonUtils.getStr(content, "city");
                break;
            case 3329:
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/hospitals/" + contentID;
                break;
            case 3585:
                // Queue queries pass the patient fields ic, m, n and c. Case 3587 renames content
                // fields on the way, sending "num" as n and "queueId" as q.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "queue") + "/hospitals/" + hospitalID + "/patient/queues/?ic=" + JsonUtils.getStr(content, "ic") + "&m=" + JsonUtils.getStr(content, "m") + "&n=" + JsonUtils.getStr(content, "n") + "&c=" + JsonUtils.getStr(content, "c");
                break;
            case 3586:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "queue") + "/hospitals/" + hospitalID + "/notify/?ic=" + JsonUtils.getStr(content, "ic") + "&c=" + JsonUtils.getStr(content, "c");
                break;
            case 3587:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "queue") + "/hospitals/" + hospitalID + "/notify/?ic=" + JsonUtils.getStr(content, "ic") + "&n=" + JsonUtils.getStr(content, "num") + "&q=" + JsonUtils.getStr(content, "queueId") + "&c=" + JsonUtils.getStr(content, "c");
                break;
            case 3841:
                // The pairs 3841/3842 and 3843/3844 each differ only in the t flag (0 or 1); the
                // fees pair uses the "fees" segment and a "/patient/fees/" path.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "patient") + "/hospitals/" + hospitalID + "/patient/content.html?ic=" + JsonUtils.getStr(content, "ic") + "&m=" + JsonUtils.getStr(content, "m") + "&n=" + JsonUtils.getStr(content, "n") + "&t=0";
                break;
            case 3842:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "patient") + "/hospitals/" + hospitalID + "/patient/content.html?ic=" + JsonUtils.getStr(content, "ic") + "&m=" + JsonUtils.getStr(content, "m") + "&n=" + JsonUtils.getStr(content, "n") + "&t=1";
                break;
            case 3843:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "fees") + "/hospitals/" + hospitalID + "/patient/fees/content.html?ic=" + JsonUtils.getStr(content, "ic") + "&m=" + JsonUtils.getStr(content, "m") + "&n=" + JsonUtils.getStr(content, "n") + "&t=0";
                break;
            case 3844:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "fees") + "/hospitals/" + hospitalID + "/patient/fees/content.html?ic=" + JsonUtils.getStr(content, "ic") + "&m=" + JsonUtils.getStr(content, "m") + "&n=" + JsonUtils.getStr(content, "n") + "&t=1";
                break;
            case 3845:
                // Cases 3845-3849 use the "pd" segment; case 3849 appends contentID as the last
                // path part.
                urlString = urlModuleRequestServer + getApiUrl(mContext, "pd") + "/hospitals/" + hospitalID + "/my/patients/zwb";
                break;
            case 3847:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "pd") + "/hospitals/" + hospitalID + "/my/patients/impPdUser";
                break;
            case 3848:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "pd") + "/hospitals/" + hospitalID + "/my/patients/hs";
                break;
            case 3849:
                urlString = urlModuleRequestServer + getApiUrl(mContext, "pd") + "/hospitals/" + hospitalID + "/my/patients/" + contentID;
                break;
            case 4097:
                // Order and payment flags mix both bases: some use the hospital-prefixed base and
                // others append hospitalID by hand. Case 4097 reads the patient id from "patId"
                // but sends it as pId.
                urlString = urlString_ModuleRequest + "order/clinic/listAccess?pId=" + JsonUtils.getStr(content, "patId");
                break;
            case 4098:
                // Cases 4098 and 4103 put the content "business" value into the path, so one case
                // serves every business type the server accepts.
                urlString = urlModuleRequestServer + hospitalID + "/order/" + JsonUtils.getStr(content, "business") + "/create";
                break;
            case 4099:
                urlString = urlString_ModuleRequest + "pay/bankpay/url?oId=" + JsonUtils.getStr(content, "oId") + "&bankCode=" + JsonUtils.getStr(content, "bankCode");
                break;
            case 4100:
                urlString = urlString_ModuleRequest + "order/clinic/get?oId=" + JsonUtils.getStr(content, "oId");
                break;
            case 4101:
                urlString = urlModuleRequestServer + hospitalID + "/pay/yujiaopay/remain";
                break;
            case 4102:
                // The payment channel comes from content, so one case covers any channel named
                // there.
                urlString = urlModuleRequestServer + hospitalID + "/pay/" + JsonUtils.getStr(content, "payChannel") + "/sign";
                break;
            case 4103:
                urlString = urlModuleRequestServer + hospitalID + "/order/" + JsonUtils.getStr(content, "business") + "/update";
                break;
            case 4104:
                urlString = urlModuleRequestServer + hospitalID + "/pay/yujiaopay/payment";
                break;
            case 4105:
                urlString = urlModuleRequestServer + hospitalID + "/pay/yujiaopay/chargeRecord";
                break;
            case 4106:
                urlString = urlString_ModuleRequest + "order/clinic/accessOrder";
                break;
            case 4107:
                urlString = urlModuleRequestServer + hospitalID + "/pay/yujiaopay/clinicConfirm";
                break;
            case 4108:
                urlString = urlModuleRequestServer + hospitalID + "/order/clinic/createOrder";
                break;
            case 4109:
                urlString = urlString_ModuleRequest + "order/clinic/getHistoryClinicPayOrder";
                break;
            case 4110:
                urlString = urlString_ModuleRequest + "order/clinic/getHistoryClinicChildOrder";
                break;
            case 4111:
                urlString = urlString_ModuleRequest + "order/clinic/getHistoryClinicDetail";
                break;
            case 4112:
                urlString = urlModuleRequestServer + hospitalID + "/pay/uniompay/sign?oId=" + JsonUtils.getStr(content, "oId");
                break;
            case 4113:
                // Gives the same URL as 4105, because the hospital-prefixed base equals the
                // hand-built server + hospitalID + "/" form.
                urlString = urlString_ModuleRequest + "pay/yujiaopay/chargeRecord";
                break;
            case 4865:
                // Search sends contentID as the query value q.
                urlString = urlModuleRequestServer + hos + "/hospitals/" + hospitalID + "/search?" + "q=" + contentID;
                break;
            case 12290:
                // Reads the district from the content key "discId" and sends it as hosDistId.
                urlString = urlModuleRequestServer + hospitalID + "/hotArea/v11/listHotAreas?hosDistId=" + JsonUtils.getStr(content, "discId");
                break;
            // Unlisted flags, such as 3, leave urlString null.
            default:
                break;
        }
        return urlString;
    }

    public static String getBaseUrl() {
        StringBuilder url = new StringBuilder();
        String serverIP = Ioc.getIoc().getConfigValue("server_ip");
        String serverPort = Ioc.getIoc().getConfigValue("server_port");
        String hospitalID = Ioc.getIoc().getConfigValue("hospital_id");
        String urlModuleRequestServer = CloudUtils.getServerHost(serverIP, serverPort) + "/";
        url.append(urlModuleRequestServer).append(hospitalID);
        return url.toString();
    }

    public static String getAccessQueryUrl() {
        StringBuilder url = new StringBuilder();
        String base = getBaseUrl();
        url.append(base).append("/query/v11/accessQuery");
        return url.toString();
    }
}
