/*
 * Groups the integer codes for camera settings, pan-tilt and lens moves, recording playback, event
 * kinds and detection functions into nested annotation types, each holding its codes as int
 * constants, which are implicitly public static final. SOURCE retention means the compiler
 * discards the annotations, so they have no effect at runtime. The listener interface places some
 * of them on int parameters to mark which code set a value comes from, while callers read the
 * constants as plain static ints.
 */
package com.galdarix.uhome.cam.p2p;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QNCamCommand
{

    /**
     * Picks the storage medium: 0 for the SD card, 1 for internal memory.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STORAGE_INDEX {
        int SDCARD = 0x00;
        int INTERNAL_MEMORY = 0x01;
    }

    /**
     * Each code names which setting a result refers to; onCommandSettingResult receives one of
     * these as commandType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface COMMAND_TYPE {
        int VIDEO_MODE_SETTING = 0x00;
        int VIDEO_QUALITY_SETTING = 0x01;
        int MOTION_DETECT_SETTING = 0x02;
        int STORAGE_ON_OFF_SETTING = 0x03;
        int STORAGE_TYPE_SETTING = 0x04;

    }

    /**
     * FLIP_MIRROR's value 3 equals FLIP (1) and MIRROR (2) combined bitwise, so the two bits can
     * be read as independent flags.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VIDEO_MODE {
        int NORMAL = 0x00;
        int FLIP = 0x01;
        int MIRROR = 0x02;
        int FLIP_MIRROR = 0x03;
    }

    /**
     * Apart from UNKNOWN at 0, a smaller number means higher quality, from MAX at 1 down to MIN at
     * 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VIDEO_QUALITY {
        int	UNKNOWN = 0x00;
        int	MAX = 0x01;
        int	HIGH = 0x02;
        int	MIDDLE = 0x03;
        int	LOW = 0x04;
        int	MIN = 0x05;
    }

    /**
     * The codes run without a gap from 0x00 to 0x25, 38 in all, mixing pan-tilt moves with lens,
     * auto-pan, pattern, aux and motor commands.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PTZ_COMMAND {
        int PTZ_STOP = 0x00;
        int PTZ_UP = 0x01;
        int PTZ_DOWN = 0x02;
        int PTZ_LEFT = 0x03;
        int PTZ_LEFT_UP = 0x04;
        int PTZ_LEFT_DOWN = 0x05;
        int PTZ_RIGHT = 0x06;
        int PTZ_RIGHT_UP = 0x07;
        int PTZ_RIGHT_DOWN = 0x08;
        int PTZ_AUTO = 0x09;
        int PTZ_SET_POINT = 0x0A;
        int PTZ_CLEAR_POINT = 0x0B;
        int PTZ_GOTO_POINT = 0x0C;
        int PTZ_SET_MODE_START = 0x0D;
        int PTZ_SET_MODE_STOP = 0x0E;
        int PTZ_MODE_RUN = 0x0F;
        int PTZ_MENU_OPEN = 0x10;
        int PTZ_MENU_EXIT = 0x11;
        int PTZ_MENU_ENTER = 0x12;
        int PTZ_FLIP = 0x13;
        int PTZ_START = 0x14;
        int LENS_APERTURE_OPEN = 0x15;
        int LENS_APERTURE_CLOSE = 0x16;
        int LENS_ZOOM_IN = 0x17;
        int LENS_ZOOM_OUT = 0x18;
        int LENS_FOCAL_NEAR = 0x19;
        int LENS_FOCAL_FAR = 0x1A;
        int AUTO_PAN_SPEED = 0x1B;
        int AUTO_PAN_LIMIT = 0x1C;
        int AUTO_PAN_START = 0x1D;
        int PATTERN_START = 0x1E;
        int PATTERN_STOP = 0x1F;
        int PATTERN_RUN = 0x20;
        int SET_AUX = 0x21;
        int CLEAR_AUX = 0x22;
        int MOTOR_RESET_POSITION = 0x23;
        int MOTOR_PRIVATE_POSITION_ON = 0x24;
        int MOTOR_PRIVATE_POSITION_OFF = 0x25;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STORAGE_TYPE {
        int EVENT = 0x00;
        int ALL_TIME = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STORAGE_QUALITY {
        int NORMAL = 0x00;
        int HIGH = 0x01;
    }

    /**
     * Like the on/off sets below, 0 is off and 1 is on; this set adds a third value, 2, for
     * automatic switching.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IRCUT_MODE {
        int OFF = 0x00;
        int ON = 0x01;
        int AUTO = 0x02;
    }

    /**
     * This set and the following five all use 0 for off and 1 for on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PROMPT_TONE_MODE {
        int OFF = 0x00;
        int ON = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS_LED_MODE {
        int OFF = 0x00;
        int ON = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PRIVATE_MODE {
        int OFF = 0x00;
        int ON = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SOUND_DETECT {
        int OFF = 0x00;
        int ON = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ALARM {
        int OFF = 0x00;
        int ON = 0x01;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WHITE_LIGHT {
        int OFF = 0x00;
        int ON = 0x01;
    }

    /**
     * Unlike the on/off sets, 0 here selects infrared, 1 full colour and 2 automatic.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NIGHT_VISION {
        int INFRA_RED = 0x00;
        int FULL_COLOR = 0x01;
        int AUTO = 0x02;
    }

    /**
     * The sixteen codes run without a gap from 0x00 to 0x0f, with EVENT_ALL taking 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EVENT_TYPE {
        int EVENT_ALL = 0x00;
        int EVENT_MOTIONDECT = 0x01;
        int EVENT_VIDEOLOST = 0x02;
        int EVENT_IOALARM = 0x03;
        int EVENT_MOTIONPASS = 0x04;
        int EVENT_VIDEORESUME = 0x05;
        int EVENT_IOALARMPASS = 0x06;
        int EVENT_MOVIE = 0x07;
        int EVENT_TIME_LAPSE = 0x08;
        int EVENT_EMERGENCY = 0x09;
        int EVENT_EXPT_REBOOT = 0x0a;
        int EVENT_SDFAULT = 0x0b;
        int EVENT_FULLTIME_RECORDING = 0x0c;
        int EVENT_PIR = 0x0d;
        int EVENT_RINGBELL = 0x0e;
        int EVENT_SOUND = 0x0f;

    }

    /**
     * The codes skip from 8 to 16, so 9 through 15 belong to no command in this set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAY_CONTROL_COMMAND {
        int RECORD_PLAY_PAUSE = 0;
        int RECORD_PLAY_STOP = 1;
        int RECORD_PLAY_STEPFORWARD = 2;
        int RECORD_PLAY_STEPBACKWARD = 3;

        int RECORD_PLAY_FORWARD = 4;
        int RECORD_PLAY_BACKWARD = 5;
        int RECORD_PLAY_SEEKTIME = 6;
        int RECORD_PLAY_END = 7;

        int RECORD_PLAY_NEXT = 8;
        int RECORD_PLAY_START = 16;
        int RECORD_PLAY_MULTISPEED = 17;

    }

    /**
     * There is no 0 value; normal speed is 2, with the slower eighth speed at 1 and faster speeds
     * at 3 to 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAY_CONTROL_SPEED_ENUM {
        int MULTISPEED_EIGHTH = 1;
        int MULTISPEED_NORMAL = 2;
        int MULTISPEED_4TIMES = 3;
        int MULTISPEED_8TIMES = 4;
        int MULTISPEED_16TIMES = 5;
    }





    @Retention(RetentionPolicy.SOURCE)
    public @interface AI_FUNCTION_TYPE {
        int FACE_DETECT = 0;
        int OBJECT_MOVEMENT = 0x01;
        int MOVE_DETECT = 0x02;
        int BABY_CRY = 0x03;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AI_FUNCTION_STATUS {
        int OFF = 0;
        int ON = 1;
    }

    /**
     * 0 turns the feature off; among the other values a smaller number means higher sensitivity,
     * from HIGH at 1 to LOW at 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OBJECT_MOVEMENT_SENSITIVITY {
        int OFF = 0;
        int HIGH = 1;
        int MIDDLE = 2;
        int LOW = 3;
    }

    /**
     * Uses the same scale as the object movement set: 0 off, then 1 high, 2 middle and 3 low.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOUND_DETECTION_SENSITIVITY {
        int OFF = 0;
        int HIGH = 0x01;
        int MIDDLE = 0x02;
        int LOW = 0x03;

    }


}
