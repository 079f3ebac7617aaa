/*
 * Holds the numeric codes for a command set, as static final constants with package-private access
 * and no methods, so other classes in this package read them directly. The int codes come mostly
 * in request/response pairs, and a response is one above its request. The byte groups after them
 * are option values such as on/off flags, IR-cut modes, video orientations, event kinds, quality
 * levels and pan-tilt/lens actions. The int group at the end holds record playback actions.
 */
package com.galdarix.uhome.cam.p2p;

class TutkCommand {

    /**
     * START and STOP share the low byte 0xFF and differ in the high byte, so they are 0x0100 apart
     * rather than adjacent.
     */
    static final int IOTYPE_USER_IPCAM_START = 0x01FF;
    static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;

    /**
     * From here, a response code is its request plus one, as in 0x0320 and 0x0321 below; audio and
     * speaker start/stop also sit on adjacent values.
     */
    static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
    static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
    static final int IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0350;
    static final int IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x0351;
    /**
     * Written without a leading zero, but 0x352 is the same int as 0x0352, one above SPEAKERSTOP.
     */
    static final int IOTYPE_USER_IPCAM_SPEAKERPROCESS_RESP = 0x352;
    static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 0x0320;
    static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP = 0x0321;
    static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 0x0322;
    static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP = 0x0323;
    /**
     * Event listing and playback control take 0x0318 to 0x031B, just below the stream-control
     * block at 0x0320.
     */
    static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
    static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
    static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
    static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;

    /**
     * A settings block here has four codes: set request, set response, get request and get
     * response. For the status LED these are 0x03C0, 0x03C1, 0x03C2 and 0x03C3, so the get request
     * is the set request plus two.
     */
    static final int IOTYPE_USER_IPCAM_GETSTATUSLED_REQ = 0x03C2;
    static final int IOTYPE_USER_IPCAM_GETSTATUSLED_RESP = 0x03C3;
    static final int IOTYPE_USER_IPCAM_SETSTATUSLED_REQ = 0x03C0;
    static final int IOTYPE_USER_IPCAM_SETSTATUSLED_RESP = 0x03C1;

    static final int IOTYPE_USER_IPCAM_GETSTORAGEQUALITY_REQ = 0x07E2;
    static final int IOTYPE_USER_IPCAM_GETSTORAGEQUALITY_RESP = 0x07E3;
    static final int IOTYPE_USER_IPCAM_SETSTORAGEQUALITY_REQ = 0x07E0;
    static final int IOTYPE_USER_IPCAM_SETSTORAGEQUALITY_RESP = 0x07E1;

    /**
     * Java reads the uppercase 0X prefix the same as 0x, so these are 0x07C0 to 0x07C3.
     */
    static final int IOTYPE_USER_IPCAM_GETALARMONOFF_REQ = 0X07C2;
    static final int IOTYPE_USER_IPCAM_GETALARMONOFF_RESP = 0X07C3;
    static final int IOTYPE_USER_IPCAM_SETALARMONOFF_REQ = 0X07C0;
    static final int IOTYPE_USER_IPCAM_SETALARMONOFF_RESP = 0X07C1;

    static final int IOTYPE_USER_IPCAM_GETWHITELIGHT_REQ = 0x0792;
    static final int IOTYPE_USER_IPCAM_GETWHITELIGHT_RESP = 0x0793;
    static final int IOTYPE_USER_IPCAM_SETWHITELIGHT_REQ = 0x0790;
    static final int IOTYPE_USER_IPCAM_SETWHITELIGHT_RESP = 0x0791;

    static final int IOTYPE_USER_IPCAM_GETSOUNDDETECT_REQ = 0x07B2;
    static final int IOTYPE_USER_IPCAM_GETSOUNDDETECT_RESP = 0x07B3;
    static final int IOTYPE_USER_IPCAM_SETSOUNDDETECT_REQ = 0x07B0;
    static final int IOTYPE_USER_IPCAM_SETSOUNDDETECT_RESP = 0x07B1;

    /**
     * Video mode follows the set/get layout; the byte AVIOCTRL_VIDEOMODE_* constants further down
     * are the orientation values.
     */
    static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 0x0370;
    static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP = 0x0371;
    static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ = 0x0372;
    static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP = 0x0373;


    /**
     * Time zone breaks the plus-two layout: the get request 0x03A0 and the set request 0x03B0 are
     * 0x10 apart, and each response is still one above its request.
     */
    static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ = 0x03A0;
    static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP = 0x03A1;
    static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ = 0x03B0;
    static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP = 0x03B1;


    /**
     * The four storage pairs fill 0x0380 to 0x0387 with no gaps, each response one above its
     * request.
     */
    static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 0x0380;
    static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 0x0381;
    static final int IOTYPE_USER_IPCAM_GETEXTSTORAGEINFO_REQ = 0x0382;
    static final int IOTYPE_USER_IPCAM_GETEXTSTORAGEINFO_RESP = 0x0383;
    static final int IOTYPE_USER_IPCAM_SETEXTSTORAGEONOFF_REQ = 0x0384;
    static final int IOTYPE_USER_IPCAM_SETEXTSTORAGEONOFF_RESP = 0x0385;
    static final int IOTYPE_USER_IPCAM_SETEXTSTORAGETYPE_REQ = 0x0386;
    static final int IOTYPE_USER_IPCAM_SETEXTSTORAGETYPE_RESP = 0x0387;
    
    static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x0330;
    static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 0x0331;
    /**
     * The password request 0x0332 comes right after the device info pair.
     */
    static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 0x0332;

    /**
     * Only responses are defined for motor reset and motor private, at 0x03F0 and 0x03F1; the
     * get-private pair at 0x03F4 sits just above them.
     */
    static final int IOTYPE_USER_IPCAM_MOTORRESET_RESP = 0x03F0;
    static final int IOTYPE_USER_IPCAM_MOTORPRIVATE_RESP = 0x03F1;


    /**
     * 0x1001 lies well outside the other code ranges and has no response constant; the byte
     * AVIOCTRL_PTZ_* and lens values further down are the actions.
     */
    static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;

    static final int IOTYPE_USER_IPCAM_SETNIGHTVISIONMODE_REQ = 0x07F0;
    static final int IOTYPE_USER_IPCAM_SETNIGHTVISIONMODE_RESP = 0x07F1;
    static final int IOTYPE_USER_IPCAM_GETNIGHTVISIONMODE_REQ = 0x07F2;
    static final int IOTYPE_USER_IPCAM_GETNIGHTVISIONMODE_RESP = 0x07F3;


    /**
     * Motion detection carries on the 0x032x block after stream control (0x0320 to 0x0323), with
     * set at 0x0324 and get at 0x0326.
     */
    static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 0x0324;
    static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP = 0x0325;

    static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 0x0326;
    static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP = 0x0327;
    
    static final int IOTYPE_USER_IPCAM_SETPROMPTTONE_REQ = 0x03D0;
    static final int IOTYPE_USER_IPCAM_SETPROMPTTONE_RESP = 0x03D1;
    
    static final int IOTYPE_USER_IPCAM_GETPROMPTTONE_REQ = 0x03D2;
    static final int IOTYPE_USER_IPCAM_GETPROMPTTONE_RESP = 0x03D3;

    static final int IOTYPE_USER_IPCAM_SETALARMVOLUME_REQ = 0x07D0;
    static final int IOTYPE_USER_IPCAM_SETALARMVOLUME_RESP = 0x07D1;

    static final int IOTYPE_USER_IPCAM_GETALARMVOLUME_REQ = 0x07D2;
    static final int IOTYPE_USER_IPCAM_GETALARMVOLUME_RESP = 0x07D3;

    /**
     * The AI, object-movement and sound-detection pairs run from 0x0782 to 0x078D, right after the
     * Wi-Fi status pair at 0x0780.
     */
    static final int IOTYPE_USER_IPCAM_SET_AI_FUNCTION_STATUS_REQ = 0x0782;
    static final int IOTYPE_USER_IPCAM_SET_AI_FUNCTION_STATUS_RESP = 0x0783;

    static final int IOTYPE_USER_IPCAM_GET_AI_FUNCTION_STATUS_REQ = 0x0784;
    static final int IOTYPE_USER_IPCAM_GET_AI_FUNCTION_STATUS_RESP = 0x0785;

    static final int IOTYPE_USER_IPCAM_SET_OBJECT_MOVEMENT_REQ = 0x0786;
    static final int IOTYPE_USER_IPCAM_SET_OBJECT_MOVEMENT_RESP = 0x0787;

    static final int IOTYPE_USER_IPCAM_GET_OBJECT_MOVEMENT_REQ = 0x0788;
    static final int IOTYPE_USER_IPCAM_GET_OBJECT_MOVEMENT_RESP = 0x0789;

    /**
     * These codes (0x078A to 0x078D) are different values from the SOUNDDETECT codes at 0x07B0 to
     * 0x07B3, so the two sets cannot be swapped.
     */
    static final int IOTYPE_USER_IPCAM_SET_SOUND_DETECTION_REQ = 0x078A;
    static final int IOTYPE_USER_IPCAM_SET_SOUND_DETECTION_RESP = 0x078B;

    static final int IOTYPE_USER_IPCAM_GET_SOUND_DETECTION_REQ = 0x078C;
    static final int IOTYPE_USER_IPCAM_GET_SOUND_DETECTION_RESP = 0x078D;

    static final int IOTYPE_USER_IPCAM_SETIRCUT_REQ = 0x03E0;
    static final int IOTYPE_USER_IPCAM_SETIRCUT_RESP = 0x03E1;
    static final int IOTYPE_USER_IPCAM_GETIRCUT_REQ = 0x03E2;
    static final int IOTYPE_USER_IPCAM_GETIRCUT_RESP = 0x03E3;


    static final int IOTYPE_USER_IPCAM_GETWIFSTAT_REQ = 0x0780;
    static final int IOTYPE_USER_IPCAM_GETWIFSTAT_RESP = 0x0781;

    static final int IOTYPE_USER_IPCAM_REBOOT_REQ = 0x07A0;
    static final int IOTYPE_USER_IPCAM_REBOOT_RESP = 0x07A1;

    static final int IOTYPE_USER_IPCAM_GETPRIVATE_REQ = 0x03F4;
    static final int IOTYPE_USER_IPCAM_GETPRIVATE_RESP = 0x03F5;

    /**
     * Has the value 0, the same as AVIOCTRL_EVENT_ALL.
     */
    static final byte EVENT = 0;


    /**
     * Each on/off flag pair below uses 1 for on and 0 for off.
     */
    static final byte ALARM_ON = 1;
    static final byte ALARM_OFF = 0;

    static final byte STATUS_LED_ON = 1;
    static final byte STATUS_LED_OFF = 0;

    static final byte PRIVATE__ON = 1;//ON
    static final byte PRIVATE_OFF = 0;//OFF

    static final byte PROMPT_TONE_ON = 1;
    static final byte PROMPT_TONE_OFF = 0;

    static final byte STORAGE_ON = 1;
    static final byte STORAGE_OFF = 0;

    /**
     * IR-cut has a third state, AUTO = 2, besides on and off.
     */
    static final byte IRCUT_ON = 1;
    static final byte IRCUT_OFF = 0;
    static final byte IRCUT_AUTO = 2;

    static final byte AVIOCTRL_VIDEOMODE_NORMAL = 0;
    static final byte AVIOCTRL_VIDEOMODE_FLIP = 1;
    static final byte AVIOCTRL_VIDEOMODE_MIRROR = 2;
    /**
     * 3 equals FLIP | MIRROR (1 | 2 = 3), so ORing the two single values gives the same byte.
     */
    static final byte AVIOCTRL_VIDEOMODE_FLIP_MIRROR = 3;


    static final byte WHITE_LIGHT_OFF = 0;
    static final byte WHITE_LIGHT_ON = 1;

    static final byte SOUND_DETECT_OFF = 0;
    static final byte SOUND_DETECT_ON = 1;

    /**
     * Event kinds are written in hex, so after EMERGENCY (0x09) the next is 0x10, which is decimal
     * 16, and decimal 10 to 15 are not used.
     */
    static final byte AVIOCTRL_EVENT_ALL = 0x00;
    static final byte AVIOCTRL_EVENT_MOTIONDECT = 0x01;
    static final byte AVIOCTRL_EVENT_VIDEOLOST = 0x02;
    static final byte AVIOCTRL_EVENT_IOALARM = 0x03;
    static final byte AVIOCTRL_EVENT_MOTIONPASS = 0x04;
    static final byte AVIOCTRL_EVENT_VIDEORESUME = 0x05;
    static final byte AVIOCTRL_EVENT_IOALARMPASS = 0x06;
    static final byte AVIOCTRL_EVENT_MOVIE = 0x07;
    static final byte AVIOCTRL_EVENT_TIME_LAPSE = 0x08;
    static final byte AVIOCTRL_EVENT_EMERGENCY = 0x09;
    static final byte AVIOCTRL_EVENT_EXPT_REBOOT = 0x10;
    static final byte AVIOCTRL_EVENT_SDFAULT = 0x11;
    static final byte AVIOCTRL_EVENT_FULLTIME_RECORDING = 0x12;
    static final byte AVIOCTRL_EVENT_PIR = 0x13;
    static final byte AVIOCTRL_EVENT_RINGBELL = 0x14;
    static final byte AVIOCTRL_EVENT_SOUND = 0x15;

    /**
     * 0 marks unknown, and 1 (MAX) to 5 (MIN) run from highest to lowest quality, so a larger
     * number means a lower level.
     */
    static final byte AVIOCTRL_QUALITY_UNKNOWN = 0x00;
    static final byte AVIOCTRL_QUALITY_MAX = 0x01;
    static final byte AVIOCTRL_QUALITY_HIGH = 0x02;
    static final byte AVIOCTRL_QUALITY_MIDDLE = 0x03;
    static final byte AVIOCTRL_QUALITY_LOW = 0x04;
    static final byte AVIOCTRL_QUALITY_MIN = 0x05;

    /**
     * Pan-tilt, lens, auto-pan, pattern, aux and motor actions form one unbroken sequence from 0
     * to 37, so the values stay apart across groups and all fit the signed byte range up to 127.
     */
    static final byte AVIOCTRL_PTZ_STOP = 0;
    static final byte AVIOCTRL_PTZ_UP = 1;
    static final byte AVIOCTRL_PTZ_DOWN = 2;
    static final byte AVIOCTRL_PTZ_LEFT = 3;
    static final byte AVIOCTRL_PTZ_LEFT_UP = 4;
    static final byte AVIOCTRL_PTZ_LEFT_DOWN = 5;
    static final byte AVIOCTRL_PTZ_RIGHT = 6;
    static final byte AVIOCTRL_PTZ_RIGHT_UP = 7;
    static final byte AVIOCTRL_PTZ_RIGHT_DOWN = 8;
    static final byte AVIOCTRL_PTZ_AUTO = 9;
    static final byte AVIOCTRL_PTZ_SET_POINT = 10;
    static final byte AVIOCTRL_PTZ_CLEAR_POINT = 11;
    static final byte AVIOCTRL_PTZ_GOTO_POINT = 12;
    static final byte AVIOCTRL_PTZ_SET_MODE_START = 13;
    static final byte AVIOCTRL_PTZ_SET_MODE_STOP = 14;
    static final byte AVIOCTRL_PTZ_MODE_RUN = 15;
    static final byte AVIOCTRL_PTZ_MENU_OPEN = 16;
    static final byte AVIOCTRL_PTZ_MENU_EXIT = 17;
    static final byte AVIOCTRL_PTZ_MENU_ENTER = 18;
    static final byte AVIOCTRL_PTZ_FLIP = 19;
    static final byte AVIOCTRL_PTZ_START = 20;

    static final byte AVIOCTRL_LENS_APERTURE_OPEN = 21;
    static final byte AVIOCTRL_LENS_APERTURE_CLOSE = 22;
    static final byte AVIOCTRL_LENS_ZOOM_IN = 23;
    static final byte AVIOCTRL_LENS_ZOOM_OUT = 24;
    static final byte AVIOCTRL_LENS_FOCAL_NEAR = 25;
    static final byte AVIOCTRL_LENS_FOCAL_FAR = 26;

    static final byte AVIOCTRL_AUTO_PAN_SPEED = 27;
    static final byte AVIOCTRL_AUTO_PAN_LIMIT = 28;
    static final byte AVIOCTRL_AUTO_PAN_START = 29;

    static final byte AVIOCTRL_PATTERN_START = 30;
    static final byte AVIOCTRL_PATTERN_STOP = 31;
    static final byte AVIOCTRL_PATTERN_RUN = 32;

    static final byte AVIOCTRL_SET_AUX = 33;
    static final byte AVIOCTRL_CLEAR_AUX = 34;

    static final byte AVIOCTRL_MOTOR_RESET_POSITION = 35;
    static final byte AVIOCTRL_MOTOR_PRIVATE_POSITION_ON = 36;
    static final byte AVIOCTRL_MOTOR_PRIVATE_POSITION_OFF = 37;

    /**
     * 2 is also IRCUT_AUTO and AVIOCTRL_VIDEOMODE_MIRROR, so the value alone does not show which
     * group a byte belongs to.
     */
    static final byte ALL_TIME = 2;

    /**
     * Playback actions are ints rather than bytes; 0 to 8 run in sequence, and START jumps to 16.
     */
    static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0;
    static final int AVIOCTRL_RECORD_PLAY_STOP = 1;
    static final int AVIOCTRL_RECORD_PLAY_STEPFORWARD = 2;
    static final int AVIOCTRL_RECORD_PLAY_STEPBACKWARD = 3;
    static final int AVIOCTRL_RECORD_PLAY_FORWARD = 4;
    static final int AVIOCTRL_RECORD_PLAY_BACKWARD = 5;
    static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 6;
    static final int AVIOCTRL_RECORD_PLAY_END = 7;
    static final int AVIOCTRL_RECORD_PLAY_NEXT = 8;
    static final int AVIOCTRL_RECORD_PLAY_START = 16;

}
