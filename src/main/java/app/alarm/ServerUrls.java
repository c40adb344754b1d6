/*
 * Holds the server base addresses and the endpoint strings as static constants. Document pages
 * come in GIT_ and WEB_ pairs, and each accessor method returns the WEB_ member of its pair.
 * Member endpoints are built by appending a path that begins with /auth/ to API_BASE_URL, which
 * memberBaseUrl fills from MEMBER_SERVER_URL during class initialization.
 */
package app.alarm;

/**
 * 记录所有服务器接口地址
 */
public class ServerUrls {

    //服务器地址
    public static final String GIT_SERVER_URL = "https://git.vendor.example:8443";

    //会员后台服务器地址
    public static final String MEMBER_SERVER_URL = "https://member.vendor.example";



	/**
     * 用户协议
     */
    public static final String USER_AGREEMENT_URL = "https://www.appsite.example/app/userAgreement.html";

    /**
     * 隐私政策
     */
    public static final String GIT_PRIVACY_URL = "https://git.vendor.example:8182/appchanneldata/app_privacy?";
    /**
     * Like the other document URLs, it ends in a question mark, so a caller can append query
     * parameters straight after it.
     */
    public static final String WEB_PRIVACY_URL = "https://www.appsite.example/appchanneldata/app_privacy?";
    /**
     * Returns the WEB_ constant; switching this one line to the GIT_ constant changes what every
     * caller of this method receives.
     */
    public static String privacyUrl(){
        return WEB_PRIVACY_URL;
    }


    /**
     * 个人信息
     */
    public static final String GIT_PERSONAL_INFO_URL = "https://git.vendor.example:8182/appchanneldata/Personalinfo-collect?";
    public static final String WEB_PERSONAL_INFO_URL = "https://www.appsite.example/appchanneldata/Personalinfo-collect?";
    public static String personalInfoUrl(){
        return WEB_PERSONAL_INFO_URL;
    }

    /**
     * 合作伙伴
     */
    public static final String GIT_PARTNERS_INFO_URL = "https://git.vendor.example:8182/appchanneldata/partners_info?";
    public static final String WEB_PARTNERS_INFO_URL = "https://www.appsite.example/appchanneldata/partners_info?";
    public static String partnersInfoUrl(){
        return WEB_PARTNERS_INFO_URL;
    }


    //会员接口基础地址
    public static String memberBaseUrl(){
        return MEMBER_SERVER_URL;
    }
    /**
     * Because it is a method result, this is not a compile-time constant. It is assigned when the
     * class initializes, and the endpoint constants below, declared after it, read it in textual
     * order.
     */
    public static final String API_BASE_URL = memberBaseUrl();

    //会员协议信息
    public static final String GIT_VIP_AGREEMENT_URL = "https://git.vendor.example:8182/appchanneldata/VipAgreement?";
    public static final String WEB_VIP_AGREEMENT_URL = "https://www.appsite.example/appchanneldata/VipAgreement?";
    public static String vipAgreementUrl(){
        return WEB_VIP_AGREEMENT_URL;
    }


    //会员
    public static final String REGISTER_BY_MOBILE_URL = API_BASE_URL + "/auth/api/registerByMobile.do";
    public static final String SEND_SMS_URL = API_BASE_URL + "/auth/api/sendsms";
    public static final String MOBILE_CHANGE_PASSWORD_URL = API_BASE_URL + "/auth/api/mobileChangePassword.do";
    public static final String CHANGE_PASSWORD_URL = API_BASE_URL +"/auth/api/changePassword.do";
    public static final String OAUTH_TOKEN_URL = API_BASE_URL +"/auth/oauth/token";
    public static final String BIND_MOBILE_URL = API_BASE_URL +"/auth/api/bindMobile";
    public static final String BIND_THIRD_OAUTH_URL = API_BASE_URL +"/auth/api/bindThirdOauth";
    public static final String UNBIND_THIRD_OAUTH_URL = API_BASE_URL +"/auth/api/unbindThirdOauth";
    public static final String MEMBER_CHECK_FIELD_URL = API_BASE_URL +"/auth/api/memberCheckField.do";
    public static final String MEMBER_EXISTS_FIELD_URL = API_BASE_URL +"/auth/api/memberExistsField.do";
    public static final String GET_MEMBER_INFO_URL = API_BASE_URL +"/auth/api/getMemberInfo";
    public static final String SAVE_MEMBER_INFO_URL = API_BASE_URL +"/auth/api/saveMemberInfo";
    public static final String SAVE_REMOVE_AD_ORDER_URL = API_BASE_URL +"/auth/api/saveRemoveAdOrder";
    public static final String SELECT_COMMODITY_INFO_URL = API_BASE_URL +"/auth/api/selectCommodityInfomation";
    public static final String SELECT_CORRESPOND_NOTICE_URL = API_BASE_URL +"/auth/api/selectCorrespondNotice";
    public static final String LOGOUT_URL = API_BASE_URL +"/auth/api/logout";
    public static final String CHECK_SMS_URL = API_BASE_URL +"/auth/api/checksms";
    public static final String COLLECT_MEMBER_USAGE_URL = API_BASE_URL +"/auth/api/collectMemberUsage";
    public static final String SELECT_DRAWING_INFO_URL = API_BASE_URL +"/auth/api/selectDrawingInfomation";
    public static final String ORDER_PRODUCT_URL = API_BASE_URL +"/auth/api/orderProduct";
    public static final String QUERY_ORDER_URL = API_BASE_URL +"/auth/api/queryOrder";
    /**
     * Holiday queries also go through the member base rather than a separate server.
     */
    public static final String QUERY_HOLIDAYS_URL = API_BASE_URL +"/auth/api/queryHolidays";
    public static final String QUERY_HOLIDAY_DESC_URL = API_BASE_URL +"/auth/api/queryHolidayDesc";
    public static final String QUERY_PIC_INFO_URL = API_BASE_URL +"/auth/api/queryPicInfo";
    public static final String LOGOUT_PAGE_URL = API_BASE_URL +"/auth/memberLogout/logoutPage";
    public static final String SEND_VISIT_EVENT_URL = API_BASE_URL +"/auth/api/sendVisitEvent";
    public static final String UPLOAD_BACKUPS_URL = API_BASE_URL +"/auth/api/uploadBackups";
    public static final String PULL_BACKUPS_URL = API_BASE_URL +"/auth/api/pullBackups";
    public static final String REQUEST_DEV_ID_URL = API_BASE_URL +"/auth/api/requestDevId";
}
