/*
 * Gathers app-wide constants: server endpoint addresses, request codes, handler message and result
 * codes, state and type codes, preference keys and broadcast action strings. It also holds a few
 * mutable static fields filled in while the app runs. The only behaviour is getDoWhatUrl, which
 * returns the primary doWhat endpoint.
 */
package app.alarm;

public class AppConstants {
    // 运行状态常量
    public static String DEVICE_ID = "";
    /**
     * These are not final and start as empty strings; code that reads them before they are
     * assigned gets the empty string.
     */
    public static String USER_TOKEN = "";
    public static String CHANNEL_ID = "";
    public static final int APP_ID = 62;
    
    // 本地文件夹
    public static String APK_PATH;
    /**
     * No default is set, so these stay null until assigned.
     */
    public static String DOWNLOAD_DIR;
    public static String TEMP_DIR;
    

    /**
     * Always returns the primary address; the backup endpoint is never chosen here.
     */
    public static String getDoWhatUrl(){
        return URL_DO_WHAT;
    }
    // HTTP服务器地址
    public static final String URL_APP_UPDATE = "https://www.vendor.example/app_api/AppUpdate";
    public static final String URL_DO_WHAT = "https://www.vendor.example/app_api/doWhat";
    public static final String URL_DO_WHAT_BACKUP = "https://git.vendor.example:8181/app_api/doWhat";
    public static final String URL_SAVE_FEEDBACK = "https://www.vendor.example/app_api/saveFeedBackInfo";
    public static final String URL_HELP_DOC = "http://www.vendor.example/appchanneldata/clock_help_doc?aidx=62_";
    public static final String URL_USER_AGREEMENT = "http://www.vendor.example/app/userAgreement.html";
    public static final String URL_CERT_PEM = "https://www.vendor.example/refStc/oaid/app/com.example.alarmclock.cert.pem";

    //常量
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * 1000 × 60 = 60 000 milliseconds per minute.
     */
    public static final int MILLIS_PER_MINUTE = 1000 * 60;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int REQUEST_CODE_PERMISSION = 65;
    
    public static final String URL_THEME_LIST = "https://www.vendor.example/calculator/calculatorTheme/getAllThemeInformation";     // 主题列表URL
    
    /**
     * Broadcast actions are matched by exact text, so a sender and its receiver must use the same
     * constant.
     */
    public static final String ACTION_STOP_REMIND_LATER = "DOU_DOU_BIRD_STOP_REMIND_LATER";
    /**
     * Request codes are told apart only by their value. Values already taken in this class are 65,
     * 70, 75 to 79, 90 to 92, 96 to 98, 237, 238, 242 to 244, 247, 248 and 1234.
     */
    public static final int REQUEST_CODE_ALARM_CLOSE = 70;
    public static final int REQUEST_CODE_NOTE = 75;
    public static final int REQUEST_CODE_SETTINGS = 76;
    public static final int REQUEST_CODE_SHARE = 77;
    public static final int REQUEST_CODE_ABOUT = 78;
    public static final int REQUEST_CODE_FEEDBACK = 79;

    public static final int REQUEST_CODE_CITY = 91;
    public static final int REQUEST_CODE_HISTORY = 92;//我的历史requestCode
    public static final int REQUEST_CODE_THEME = 90;
    public static final int REQUEST_CODE_WIDGET = 96;
    public static final int REQUEST_CODE_WEATHER = 97;
    public static final int REQUEST_CODE_SOUND = 98;
    public static final int REQUEST_CODE_BACKUP = 248;
    
    public static final String KEY_OPEN = "open";
    public static final String KEY_DOWN = "down";
    public static final String KEY_INSTALL = "ins";
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
        
    // HTTP
    public static final int NO_VALUE = -1;

    public static final int RESULT_SUCCESS = 100; //成功
    public static final int ERROR_NETWORK = 101; //网络异常
    
    // 通用的消息值
    public static final int MESSAGE_UPDATE_CHECK = 130; // 检查更新
    public static final int MESSAGE_DOWNLOAD_DONE = 131;
        
    /**
     * These are stored preference key names; changing the text leaves values saved under the old
     * name unreachable.
     */
    public static final String PREF_DOWNLOADING_DYNAMIC = "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";
    public static final String PREF_DOWNLOADED_FAIL = "DOU_DOU_BIRD_DOWNLOADED_FAIL";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_SHARE_ID = "YOUR_SHARE_ID";
    public static final String APP_ID_PREFIX = "62_";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final int LOADING_TIMEOUT_MILLIS = 5000;
    
    /**
     * Minute choices from 5 to 55 in steps of 5; each value equals the number in its name.
     */
    public static final int MINUTE_OPTION_5 = 5;
    public static final int MINUTE_OPTION_10 = 10;
    public static final int MINUTE_OPTION_15 = 15;
    public static final int MINUTE_OPTION_20 = 20;
    public static final int MINUTE_OPTION_25 = 25;
    public static final int MINUTE_OPTION_30 = 30;
    public static final int MINUTE_OPTION_35 = 35;
    public static final int MINUTE_OPTION_40 = 40;
    public static final int MINUTE_OPTION_45 = 45;
    public static final int MINUTE_OPTION_50 = 50;
    public static final int MINUTE_OPTION_55 = 55;
    
    public static final int TYPE_ONCE = 0x00000000; // 一次
    public static final int TYPE_DAILY = 0x00000001; // 每天
    public static final int TYPE_WEEKLY = 0x00000002; // 每星期
    
    /**
     * These two values differ only in bit 0, and both contain 0x400, so they must be compared with
     * == rather than by masking 0x400.
     */
    public static final int FLAG_ALARM_SOUND = 0x00000400; // 声音闹钟
    public static final int FLAG_ALARM_VIBRATE = 0x00000401; // 振动闹钟
    
    public static final int SOUND_ENABLED = 0x00000001; // 声音闹钟
    
    public static final String KEY_REQUEST = "req";
    public static final String KEY_DISMISS = "dis";
    public static final String KEY_CLICK = "cli";
    
    public static final String ACTION_DOWNLOAD_CANCEL = "DOWNLOAD_CANCELL.alarmclock";
    
    /**
     * A leading 0 makes these octal literals, where a digit 8 or 9 would not compile; their values
     * are 1, 1, 2 and 3.
     */
    public static final int SNOOZE_TYPE_ONE = 00000001;
    public static final int SNOOZE_TYPE_TWO = 00000001;
    public static final int SNOOZE_TYPE_THREE = 00000002;
    public static final int FLAG_ALARM_SOUND_VIBRATE = 00000003;
    
    public static final int REQUEST_CODE_PASSWORD = 1234; //密码requestCode
    
    public static final int REQUEST_CODE_PICK_RINGTONE = 237;//requestCode--选择铃声
    public static final int REQUEST_CODE_PICK_IMAGE = 238;//requestCode--选择图片
    public static final int REQUEST_CODE_CLOCK_EDIT = 243; //requestCode--修改闹钟
    public static final int REQUEST_CODE_RINGTONE_LIST = 242;
    public static final int REQUEST_CODE_IMAGE_LIST = 244;
    public static final int REQUEST_CODE_LOCK = 247;
    public static final long DELAY_MILLIS_5000 = 5 * 1000L;
}
