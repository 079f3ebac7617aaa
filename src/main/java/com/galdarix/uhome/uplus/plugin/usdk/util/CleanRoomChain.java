package com.galdarix.uhome.uplus.plugin.usdk.util;

import java.util.List;

/**
 * The room outlines of a cleaning robot's map, as the page hands them to
 * MapBeautifyTransformForSCSDKPlugin ("chains", a JSON array read by Gson) and as
 * {@link MapBeauty#GetMap2DForDevice} passes them on to the native renderer: each room is its id and
 * the chain of grid points along its border.
 */
public class CleanRoomChain {

    public static class OneRoomChain {
        public int roomId;
        public List<Point> chain;

        @Override
        public String toString() {
            return "OneRoomChain{roomId=" + roomId + ", chain=" + chain + '}';
        }
    }

    public static class Point {
        public int x;
        public int y;

        @Override
        public String toString() {
            return "(" + x + "," + y + ")";
        }
    }
}
