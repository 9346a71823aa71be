/*
 * Holds the endpoint addresses the app calls. Every address except the upload one is built by
 * appending a path to SERVER_URL, so changing SERVER_URL moves all API calls at once. The list
 * fragment reads TECHSUPPORTlIST to fetch its pages and ACCEPTANCE to accept an application,
 * adding the token and the other parameters it needs.
 */
package com.welvivik.serviceexpert.constans;

public class URLs {
    public static final String SERVER_URL = "https://serviceapi.example:8081/api";
    public static final String LOGIN = SERVER_URL + "/qingqi/expertstation/authority/login";
    public static final String UPDATE_PWD = SERVER_URL + "/qingqi/expertstation/authority/updatePassword";
    public static final String USER_INFO = SERVER_URL + "/qingqi/expertstation/authority/detail";
    public static final String LOGOUT = SERVER_URL + "/qingqi/expertstation/authority/logout";
    public static final String QUERY_PROVINCE = SERVER_URL + "/qingqi/expertstation/queryProvinceList";
    public static final String QUERY_EXPERT_TYPE = SERVER_URL + "/qingqi/expertstation/queryExpertTypeList";
    public static final String EXPERT_MANAGER_LIST = SERVER_URL + "/qingqi/expertstation/queryExpertAndManagerListForExpert";
    public static final String SUBMIT = SERVER_URL + "/qingqi/expertstation/expert/applyRecord/submit";
    public static final String QUERY_EXPERTISE = SERVER_URL + "/qingqi/expertstation/queryBusinessExpertiseList";
    public static final String APPLY_OPERATE_RECORD = SERVER_URL + "/qingqi/expertstation/getApplyOperateRecordForExpert";
    public static final String SUPPORT_APPLY_DETAILS = SERVER_URL + "/qingqi/expertstation/querySupportApplyDetailForExpert";
    public static final String ACCEPTANCE = SERVER_URL + "/qingqi/expertstation/expertAcceptanceSupportApply";
    public static final String RETURN = SERVER_URL + "/qingqi/expertstation/expertReturnSupportApply";
    /**
     * The list fragment calls this with token, page_number, page_size, type and chassisNum as
     * query parameters.
     */
    public static final String TECHSUPPORTlIST = SERVER_URL + "/qingqi/expertstation/expert/techSupportApply/list";
    public static final String SHARE = SERVER_URL + "/qingqi/expertstation/expert/techSupportApply/share";
    public static final String UPGRADE = SERVER_URL + "/qingqi/expertstation/expert/techSupportApply/upgrade";
    public static final String UN_SUPPORTED_TEC = SERVER_URL + "/qingqi/expertstation/expert/techSupportApply/unsupported/count";
    public static final String PUSH_BIND_TOKEN = SERVER_URL + "/qingqi/expertstation/authority/ixinTuiBind";
    private static final String TAG = URLs.class.getSimpleName();
    /**
     * MESSAGE_LIST, MESSAGE_READ_NUM and UPDATE_MESSAGE_FLAG are not final, unlike most of their
     * neighbours, so other code can reassign them at run time.
     */
    public static String MESSAGE_LIST = SERVER_URL + "/qingqi/expertstation/getExpertMessage";
    public static String MESSAGE_READ_NUM = SERVER_URL + "/qingqi/expertstation/getExpertUnreadMessageCnt";
    public static String UPDATE_MESSAGE_FLAG = SERVER_URL + "/qingqi/expertstation/updateMsgReadFlagDync";
    public static final String ONLINE_STATUS = SERVER_URL + "/qingqi/expertstation/getExpertOnlineStatus";
    /**
     * This address is not derived from SERVER_URL, so changing the API server leaves uploads
     * pointing at this separate gateway; it is also non-final.
     */
    public static String fileUpload = "https://upload-gateway.example/app/fsm/fsevice/uploadFile";

}
