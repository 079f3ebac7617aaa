package com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Packets that tell a connected scale its users, one packet per user. The tree holds no
 * description of the scale's commands, so the layout is this project's own: 0xCA, 0x11 (the
 * version), user id (4 bytes), age, height, sex, last weight in tenths of a kilogram (2 bytes),
 * then the XOR of all bytes before it.
 */
public class SyncChipseaInstruction {

    public static ArrayList<byte[]> sycnAllRoleInfoV11(List<RoleInfo> roles) {
        ArrayList<byte[]> packets = new ArrayList<>();
        for (RoleInfo role : roles) {
            byte[] packet = new byte[12];
            packet[0] = (byte) 0xCA;
            packet[1] = 0x11;
            packet[2] = (byte) (role.roleId >> 24);
            packet[3] = (byte) (role.roleId >> 16);
            packet[4] = (byte) (role.roleId >> 8);
            packet[5] = (byte) role.roleId;
            packet[6] = role.age;
            packet[7] = role.height;
            packet[8] = role.sex;
            packet[9] = (byte) (role.weight >> 8);
            packet[10] = (byte) role.weight;
            byte check = 0;
            for (int i = 0; i < 11; i++) {
                check ^= packet[i];
            }
            packet[11] = check;
            packets.add(packet);
        }
        return packets;
    }
}
