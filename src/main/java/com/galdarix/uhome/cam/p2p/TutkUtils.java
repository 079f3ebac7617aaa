/*
 * Builds and reads the fixed-size little-endian byte layouts used for camera control requests,
 * plus an hour-based time-zone value. Each nested class mirrors one layout with fields, but its
 * static parseContent takes every value from its arguments. It allocates a zero-filled buffer of
 * the layout's size, writes ints through intToByteArrayLittle and shorts through
 * shortToByteArrayLittle at fixed offsets, and leaves reserved bytes zero. Date fields use the
 * 8-byte STimeDay layout and hour/minute pairs use STimeHour. Calendar conversions read and write
 * wall-clock fields in the JVM's default time zone.
 */
package com.galdarix.uhome.cam.p2p;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TutkUtils {

    /**
     * Returns the default zone's offset at the current instant, daylight saving included, in whole
     * hours plus 24, so any real offset gives a positive number. Example: UTC+8 gives 28800000 /
     * 3600000 = 8, so 32; UTC-5 gives -5 + 24 = 19. Integer division truncates toward zero, so
     * UTC+5:30 gives 5 + 24 = 29.
     */
    public static int getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        Calendar gc = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(gc.getTimeInMillis());
        return offsetInMillis / (60 * 60 * 1000) + 24;
    }

    /**
     * 小端将字节转换成short
     *
     * @param b
     * @param index
     * @return short
     */
    public static short byteArrayToShortLittle(byte[] b, int index) {
        // Because & binds tighter than |, this is (b[index+1] << 8) | (b[index] & 0xff). The mask
        // stops a negative low byte from sign-extending over the high byte; the high byte needs no
        // mask because the cast to short drops bits 16 and up. Example: {0xE8, 0x07} gives 0x07E8
        // = 2024. Needs index + 1 < b.length.
        return (short) (((b[index + 1] << 8) | b[index + 0] & 0xff));
    }

    /**
     * 小端将int转为字节数组
     *
     * @param n
     * @return byte数组
     */
    static byte[] intToByteArrayLittle(int n) {
        byte[] b = new byte[4];
        // The least significant byte goes first. Each cast keeps only the low 8 bits, so >>> and
        // >> would give the same bytes. Example: 1 gives {1,0,0,0}, and -1 gives four 0xFF bytes.
        b[0] = (byte) (n);
        b[1] = (byte) (n >>> 8);
        b[2] = (byte) (n >>> 16);
        b[3] = (byte) (n >>> 24);
        return b;
    }

    /**
     * 小端将short转为字节数组
     *
     * @param s
     * @return byte数组
     */
    static byte[] shortToByteArrayLittle(short s) {
        byte[] b = new byte[2];
        // s is sign-extended to int before the shift, but the cast keeps only bits 8-15, so the
        // result is still the short's high byte. Example: 2024 gives {0xE8, 0x07}.
        b[0] = (byte) (s);
        b[1] = (byte) (s >>> 8);
        return b;
    }

    /**
     * Decodes the 8-byte date layout into public fields and keeps a copy of the raw bytes for
     * toByteArray.
     */
    public static class STimeDay {
        private byte[] mBuf = new byte[8];
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        /*
         * 输入参数有足够的字节　m_buf
         */
        public STimeDay(byte[] m_buf) {
            // m_buf must hold at least 8 bytes, or this throws ArrayIndexOutOfBoundsException.
            // Copying means later writes to the caller's array do not change mBuf.
            System.arraycopy(m_buf, 0, mBuf, 0, 8);
            this.year = byteArrayToShortLittle(m_buf, 0);
            // Month is 1-based on the wire, as the month + 1 in the builders below shows. Bytes
            // are signed, but all time-of-day and date values fit under 128.
            this.month = m_buf[2];
            this.day = m_buf[3];
            this.wday = m_buf[4];
            this.hour = m_buf[5];
            this.minute = m_buf[6];
            this.second = m_buf[7];
        }

        public long getTimeInMillis() {
            Calendar c = Calendar.getInstance();
            // month - 1 converts to Calendar's 0-based months. wday is not used here. The default
            // lenient Calendar rolls values that are out of range forward, so month 13 becomes
            // January of the next year.
            c.set(year, month - 1, day, hour, minute, second);
            // getInstance starts from the current time, so without this the result would keep that
            // moment's milliseconds.
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }

        public String getLocalTime() {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(getTimeInMillis());
            // Uses the default locale's short date and time pattern. Formatting in the same
            // default zone that getTimeInMillis used gives back the original wall-clock fields.
            SimpleDateFormat fmt = new SimpleDateFormat();
            fmt.setTimeZone(TimeZone.getDefault());
            return fmt.format(c.getTime());
        }

        public byte[] toByteArray() {
            // Returns the internal array itself, not a copy. Writes into it change the bytes this
            // returns but not the decoded fields.
            return mBuf;
        }


        /**
         * The inverse of the constructor. year is cut to 16 bits and every other argument to its
         * low byte. Example: (2024, 3, 15, 6, 10, 5, 0) gives E8 07 03 0F 06 0A 05 00.
         */
        public static byte[] parseContent(int year, int mon, int day, int wday, int hour, int minute, int second) {
            byte[] btTimeDay = new byte[8];
            System.arraycopy(TutkUtils.shortToByteArrayLittle((short) year), 0, btTimeDay, 0, 2);
            btTimeDay[2] = (byte)mon;
            btTimeDay[3] = (byte)day;
            btTimeDay[4] = (byte)wday;
            btTimeDay[5] = (byte)hour;
            btTimeDay[6] = (byte)minute;
            btTimeDay[7] = (byte)second;
            return btTimeDay;
        }

    }

    /**
     * 4-byte layout: onoff at byte 0, bytes 1-3 zero. The no-argument builder returns four zero
     * bytes. The next two classes build the same shape.
     */
    static class SMsgAVIoctrlStatusLED {
        byte  onoff;
        byte[] reserved = new byte[3];

        static byte[] parseContent() {
            return new byte[4];
        }
        static byte[] parseContent(byte onoff) {
            byte[] buf = new byte[4];
            buf[0] = onoff;
            return buf;
        }
    }

    static class SMsgAVIoctrlPromptTone {
        byte  onoff;
        byte[] reserved = new byte[3];

        static byte[] parseContent() {
            return new byte[4];
        }
        static byte[] parseContent(byte onoff) {
            byte[] buf = new byte[4];
            buf[0] = onoff;
            return buf;
        }
    }

    static class SMsgAVIoctrlIRCut {
        byte  onoff;
        byte[] reserved = new byte[3];

        static byte[] parseContent() {
            return new byte[4];
        }
        static byte[] parseContent(byte onoff) {
            byte[] buf = new byte[4];
            buf[0] = onoff;
            return buf;
        }
    }

    static class SMsgAVIoctrlExtStorageTypeReq {
        int storage;
        byte type;
        byte[]  reserved = new byte[3];

        /**
         * 8 bytes: storage int at 0-3, type at 4, bytes 5-7 zero.
         */
        static byte[] parseContent(int storage, byte type) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(storage), 0, buf, 0, 4);
            buf[4] = type;
            return buf;
        }
    }

    static class SMsgAVIoctrlExtStorageOnoffReq {
        int storage;
        byte  onoff;
        byte[]  reserved = new byte[3];

        /**
         * 8 bytes: storage at 0-3, onoff at 4, bytes 5-7 zero.
         */
        static byte[] parseContent(int storage, byte onoff) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(storage), 0, buf, 0, 4);
            buf[4] = onoff;
            return buf;
        }
    }

    static class SMsgAVIoctrlExtStorageInfoReq {
        int storage;
        byte[]  reserved = new byte[4];

        /**
         * 8 bytes: storage at 0-3, bytes 4-7 zero.
         */
        static byte[] parseContent(int storage) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(storage), 0, buf, 0, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlDeviceInfoReq {
        static byte[] reserved = new byte[4];

        static byte[] parseContent() {
            // Every call returns the same shared static array, so a caller that writes into it
            // changes what later calls return.
            return reserved;
        }
    }

    static class SMsgAVIoctrlPlayRecord {
        int Param;
        int channel;
        int command;
        byte[] stTimeDay = new byte[8]; // 具体结构参考STimeDay
        byte[] reserved = new byte[4];
        int utcTime; //时间戳

        /**
         * 24 bytes: Param, channel and command at 0, 4 and 8, then the local date of the
         * millisecond utcTime as STimeDay at 12-19. Bytes 20-23 stay zero. wday takes Calendar's
         * DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
         */
        static byte[] parseContent(int Param, int channel, int command, long utcTime){
            byte[] buf = new byte[24];
            System.arraycopy(TutkUtils.intToByteArrayLittle(Param), 0, buf, 0, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 4, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle(command), 0, buf, 8, 4);
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(utcTime);
            // 服务器端的月份是从1到12月
            System.arraycopy(STimeDay.parseContent(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH) + 1, startTime.get(Calendar.DAY_OF_MONTH),
                    startTime.get(Calendar.DAY_OF_WEEK), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND)), 0, buf, 12, 8);
            return buf;
        }

        /**
         * 28 bytes, unlike the 24 bytes of the overload above. timeDay is copied raw and must hold
         * at least 8 bytes, utcTime goes at 20-23, and bytes 24-27 stay zero.
         */
        static byte[] parseContent(int Param, int channel, int command, byte[] timeDay, int utcTime){
            byte[] buf = new byte[28];
            System.arraycopy(TutkUtils.intToByteArrayLittle(Param), 0, buf, 0, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 4, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle(command), 0, buf, 8, 4);
            System.arraycopy(timeDay, 0, buf, 12, 8);
            System.arraycopy(TutkUtils.intToByteArrayLittle(utcTime), 0, buf, 20, 4);
            return buf;
        }
    }



    static class SMsgAVIoctrlListEventReq {
        int channel;
        byte[]  stStartTime = new byte[8];
        byte[]  stEndTime = new byte[8];
        int utcStartTime;
        int utcEndTime;
        byte event;
        byte status;
        byte[] reversed = new byte[2];

        /**
         * 32 bytes: channel at 0, start STimeDay at 4, end STimeDay at 12, start and end epoch
         * seconds at 20 and 24, event at 28, status at 29, bytes 30-31 zero. The STimeDay second
         * byte is written as 0, while the epoch fields keep full seconds. Example: utcStartTime
         * 1700000000000 ms is written as 1700000000.
         */
        static byte[] parseConent(int channel, long utcStartTime, long utcEndTime, byte event, byte status) {
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            startTime.setTimeInMillis(utcStartTime);
            endTime.setTimeInMillis(utcEndTime);

            byte[] btream = new byte[32];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, btream, 0, 4);
            System.arraycopy(STimeDay.parseContent(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH) + 1,
                            startTime.get(Calendar.DAY_OF_MONTH), startTime.get(Calendar.DAY_OF_WEEK),
                            startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), 0),
                    0, btream, 4, 8);
            System.arraycopy(STimeDay.parseContent(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH) + 1,
                            endTime.get(Calendar.DAY_OF_MONTH), endTime.get(Calendar.DAY_OF_WEEK),
                            endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), 0),
                    0, btream, 12, 8);
            System.arraycopy(TutkUtils.intToByteArrayLittle((int) (utcStartTime / 1000)), 0, btream, 20, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle((int) (utcEndTime / 1000)), 0, btream, 24, 4);
            btream[28] = event;
            btream[29] = status;

            return btream;
        }
    }

    /**
     * Two-byte hour-then-minute layout. The constructor keeps only the raw bytes and needs at
     * least 2 of them.
     */
    static class STimeHour {
        byte hour; //小时
        byte minute; //分钟
        byte[] mBuf = new byte[2];

        /*
         * 输入参数有足够的字节　m_buf
         * @param m_buf
         */
        public STimeHour(byte[] m_buf) {
            this.mBuf[0] = m_buf[0];
            this.mBuf[1] = m_buf[1];
        }

        /**
         * Each value is cut to its low byte: hour at 0, minute at 1.
         */
        static byte[] parseContent(int hour, int minute) {
            byte[] buf = new byte[2];
            buf[0] = (byte)hour;
            buf[1] = (byte)minute;
            return buf;
        }
    }

    static class SMsgAVIoctrlGetStreamCtrlReq {
        int channel;
        byte[]  reserved = new byte[4];

        /**
         * 8 bytes: channel at 0-3, the rest zero.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlSetStreamCtrlReq {
        int channel;
        byte quality;
        byte[]  reserved = new byte[3];

        /**
         * 8 bytes: channel at 0-3, quality at 4, bytes 5-7 zero.
         */
        static byte[] parseContent(int channel, byte quality) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            buf[4] = quality;
            return buf;
        }
    }

    static class SMsgAVIoctrlGetVideoModeReq {
        int channel;
        byte[]  reserved = new byte[4];

        /**
         * 8 bytes: channel at 0-3, the rest zero.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            return buf;
        }
    };

    static class SMsgAVIoctrlSetVideoModeReq {
        int channel;
        byte mode; // 镜像模式
        byte[]  reserved = new byte[3];

        /**
         * 8 bytes: channel at 0-3, mode at 4, bytes 5-7 zero.
         */
        static byte[] parseContent(int channel, byte mode) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            buf[4] = mode;
            return buf;
        }

    };

    static class SMsgAVIoctrlAVStream {
        int channel = 0;
        int[] reserved = new int[4];

        /**
         * 20 bytes: channel at 0-3, bytes 4-19 zero.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[20];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlCamStart {
        int channel = 0;
        int[] reserved = new int[4];

        /**
         * 20 bytes: channel, current epoch seconds, the getTimeZone hour value, bytes 12-19 zero.
         * Example: on a UTC+8 device, bytes 8-11 hold 32.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[20];

            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle((int)(System.currentTimeMillis()/1000)), 0, buf, 4, 4);
            System.arraycopy(TutkUtils.intToByteArrayLittle(getTimeZone()), 0, buf, 8, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlPtzCmd {
        byte  control;
        byte channel;
        byte point;
        byte  limit;
        byte  aux;
        byte speed;
        byte[] reserved = new byte[2];

        /**
         * 8 bytes with only control set at byte 0. The channel, point, limit, aux and speed
         * positions stay zero.
         */
        static byte[] parseContent(byte control) {
            byte[] buf = new byte[8];
            buf[0] = control;
            return buf;
        }
    }

    static class SMsgAVIoctrlGetMotionDetectReq {
        int channel;
        int[] reserved = new int[4];

        /**
         * 20 bytes: channel at 0-3, the rest zero.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[20];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlSetMotionDetectReq {
        int channel;
        int sensitivity; // 移动侦测的灵敏度
        byte[] startTime = new byte[2];
        byte[] endTime = new byte[2];
        int[] reserved = new int[16];

        /**
         * 28 bytes: channel at 0, sensitivity at 4, start hour and minute at 8-9, end at 10-11,
         * and 12-27 zero. Only the local hour and minute of each millisecond argument are kept.
         * Example: a timestamp at 22:30 local time becomes {22, 30}, and its date and seconds are
         * dropped.
         */
        static byte[] parseContent(int channel, int sensitivity, long startTimeHour, long endTimeHour) {
            byte[] buf = new byte[28];

            byte[] channelByte = TutkUtils.intToByteArrayLittle(channel);
            byte[] sensitivityByte = TutkUtils.intToByteArrayLittle(sensitivity);
            System.arraycopy(channelByte, 0, buf, 0, 4);
            System.arraycopy(sensitivityByte, 0, buf, 4, 4);
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            startTime.setTimeInMillis(startTimeHour);
            endTime.setTimeInMillis(endTimeHour);
            System.arraycopy(STimeHour.parseContent(startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE)), 0, buf, 8, 2);
            System.arraycopy(STimeHour.parseContent(endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE)), 0, buf, 10, 2);
            return buf;
        }
    }

    static class SFrameInfo {
        short    codec_id;/*视频格式*/
        byte     flags;
        byte     cam_index; /*camera number*/
        byte     onlingNum;
        byte[] reserved = new byte[3];
        int      timestamp;
        int      reserved2;

        /**
         * 16 bytes: codec_id at 0-1, flags at 2, cam_index at 3, onlingNum at 4, bytes 5-11 zero,
         * timestamp at 12-15.
         */
        static byte[] parseContent(short codec_id, byte flags, byte cam_index, byte onlingNum, int timestamp) {
            byte[] buf = new byte[16];
            System.arraycopy(TutkUtils.shortToByteArrayLittle(codec_id), 0, buf, 0, 2);
            buf[2] = flags;
            buf[3] = cam_index;
            buf[4] = onlingNum;
            System.arraycopy(TutkUtils.intToByteArrayLittle(timestamp), 0, buf, 12, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlGetAIFunctioSensitivityReq {
        int channel = 0;
        byte[] reserved = new byte[16];

        /**
         * 28 bytes: channel at 0-3, the rest zero.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[28];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlSetAIFunctioSensitivityReq {

        int sensitivity;
        int channel = 0;
        byte[] reserved = new byte[16];

        /**
         * sensitivity goes at 0-3 and channel at 4-7, the reverse of the motion-detect request's
         * order. Bytes 8-27 stay zero.
         */
        static byte[] parseContent(int sensitivity, int channel) {
            byte[] buf = new byte[28];
            byte[] channelByte = TutkUtils.intToByteArrayLittle(channel);
            byte[] sensitivityByte = TutkUtils.intToByteArrayLittle(sensitivity);
            System.arraycopy(sensitivityByte, 0, buf, 0, 4);
            System.arraycopy(channelByte, 0, buf, 4, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlGetAIFuctionStatusReq {
        int  func_id;
        int  channel = 0;
        byte[] reserved = new byte[16];

        /**
         * 32 bytes: funcId at 0-3, channel at 4-7, bytes 8-31 zero.
         */
        static byte[] parseContent(int funcId, int channel) {
            byte[] buf = new byte[32];
            byte[] funcIdByte = TutkUtils.intToByteArrayLittle(funcId);
            byte[] channelByte = TutkUtils.intToByteArrayLittle(channel);
            System.arraycopy(funcIdByte, 0, buf, 0, 4);;
            System.arraycopy(channelByte, 0, buf, 4, 4);
            return buf;
        }
    }

    static class SMsgAVIoctrlSetAIFuctionStatusReq {

        int  func_id;
        int  on_off;
        int  channel = 0;
        byte[] reserved = new byte[16];

        /**
         * 32 bytes: func_id, on_off and channel at 0, 4 and 8, bytes 12-31 zero.
         */
        static byte[] parseContent(int func_id, int on_off, int channel) {
            byte[] buf = new byte[32];
            byte[] funcIdByte = TutkUtils.intToByteArrayLittle(func_id);
            byte[] onOffByte = TutkUtils.intToByteArrayLittle(on_off);
            byte[] channelByte = TutkUtils.intToByteArrayLittle(channel);
            System.arraycopy(funcIdByte, 0, buf, 0, 4);;
            System.arraycopy(onOffByte, 0, buf, 4, 4);;
            System.arraycopy(channelByte, 0, buf, 8, 4);

            return buf;
        }
    }

    static class SMsgAVIoctrlNightVisionModeReq {
        byte mode;
        byte[] reserved = new byte[3];

        /**
         * Only the low byte of mode is kept, so 256 is written as 0. The next two classes use the
         * same one-byte-plus-padding layout.
         */
        static byte[] parseContent(int mode) {
            byte[] buf = new byte[4];
            buf[0] = (byte)mode;
            return buf;
        }
    }

    static class SMsgAVIoctrlStorageQualityReq {
        byte quality;
        byte[] reserved = new byte[3];

        static byte[] parseContent(int quality) {
            byte[] buf = new byte[4];
            buf[0] = (byte)quality;
            return buf;
        }
    }

    static class SMsgAVIoctrlAlarmVolumeReq {
        byte  volume;
        byte[] reserved = new byte[3];

        static byte[] parseContent(int volume) {
            byte[] buf = new byte[4];
            buf[0] = (byte)volume;
            return buf;
        }
    }


    static class SMsgAVIoctrlBaseReq {
        int channel;
        byte[] reserved = new byte[4];

        /**
         * A channel-only 8-byte request that produces the same bytes as
         * SMsgAVIoctrlGetStreamCtrlReq.
         */
        static byte[] parseContent(int channel) {
            byte[] buf = new byte[8];
            System.arraycopy(TutkUtils.intToByteArrayLittle(channel), 0, buf, 0, 4);
            return buf;
        }
    }
}
