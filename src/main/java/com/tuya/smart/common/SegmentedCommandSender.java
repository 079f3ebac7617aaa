/*
 * Prepares BLE write commands and sends them, splitting payloads longer than the MTU. sendChunked
 * first runs splitPayload, which lays the buffer out as MTU-sized frames, each led by a flagged
 * header byte. writeData then cuts that buffer at MTU boundaries and sends each slice through
 * write or writeNoResponse. The per-slice responses are merged into one Callback2 result, and the
 * two factory methods build CommandBean objects aimed at the write or write-no-response service
 * and characteristic.
 */
package com.tuya.smart.common;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.tuya.sdk.tuyamesh.bean.CommandBean;

public class SegmentedCommandSender extends BleCommandSender {

    /**
     * The split buffer replaces commandBean.data, so the caller's bean is changed; writeData
     * slices by the MTU from BleMtuManager, so the frames line up only when i equals that value.
     */
    protected void sendChunked(CommandBean commandBean, int i, Callback2 callback2) {
        commandBean.data = splitPayload(i, commandBean.data);
        writeData(commandBean, callback2);
    }

    /**
     * Requires non-empty data, since data[0] is read even when no split is needed; a payload no
     * longer than mtu is returned as the same array.
     */
    protected byte[] splitPayload(int mtu, byte[] data) {
        //判断是否需要分包
        int packageCount = data.length <= mtu ? 1 : 1 + (data.length - mtu + (mtu - 2)) / (mtu - 1);
        byte packageInfo = data[0];
        if (packageCount > 1) {
            // Each frame after the first adds one header byte, giving length + packageCount - 1,
            // which is 52 bytes in the example above.
            byte[] realData = new byte[data.length + packageCount - 1];
            int middleChunkLength = mtu - 1;
            int readOffset = 0;
            int writeOffset = 0;
            for (int index = 0; index < packageCount; index++) {
                int chunkLength = 0;
                if (index == 0) {
                    // first package keeps the original header byte, flagged as start
                    chunkLength = Math.min(data.length - readOffset, mtu);
                    System.arraycopy(data, readOffset, realData, writeOffset, chunkLength);
                    // The flags are ORed onto the original first byte: 64 marks the first frame,
                    // 128 a middle one and 192 the last.
                    realData[0] = (byte) (packageInfo | 64);
                } else if (index == packageCount - 1) {
                    // The count leaves at most mtu - 1 bytes here, so the header and data still
                    // fit in one frame; in the example, 11 bytes go to positions 41 to 51.
                    chunkLength = Math.min(data.length - readOffset, mtu);
                    realData[writeOffset] = (byte) (packageInfo | 192);
                    System.arraycopy(data, readOffset, realData, writeOffset + 1, chunkLength);
                } else {
                    chunkLength = Math.min(data.length - readOffset, middleChunkLength);
                    realData[writeOffset] = (byte) (packageInfo | 128);
                    System.arraycopy(data, readOffset, realData, writeOffset + 1, chunkLength);
                }
                readOffset += chunkLength;
                // Frames start at fixed mtu strides, which lets writeData cut them apart by the
                // same size.
                writeOffset += mtu;
            }
            return realData;
        } else {
            return data;
        }
    }

    /**
     * A payload within one MTU goes out in a single write using writeRsp directly; a larger one is
     * copied into per-slice CommandBeans that keep the address, UUIDs and type.
     */
    protected void writeData(CommandBean commandBean, final Callback2 action) {
        final BleWriteResponse writeRsp = new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // A failed write reports code 11005 and the BLE status.
                if (code == 0) {
                    if (action != null) {
                        action.onSuccess();
                    }
                } else {
                    if (action != null) {
                        action.onFailure("11005", "sendPdu fail " + code);
                    }
                }
            }
        };

        byte[] data = commandBean.data;
        int mtu = BleMtuManager.getInstance().getMtu();
        int dataLength = data.length;
        //分包数目
        int packageCount = (data.length + (mtu - 1)) / mtu;
        if (packageCount > 1) {
            int offset = 0;
            // One-element arrays let the anonymous callback update the remaining count and the
            // failure flag.
            final int[] pending = {packageCount};
            final boolean[] failed = {false};
            final BleWriteResponse chunkRsp = new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    // Once a failure has been reported, later slice responses are dropped, so
                    // action fires only once.
                    if (failed[0]) {
                        return;
                    }
                    if (code != 0) {
                        failed[0] = true;
                        writeRsp.onResponse(code);
                    } else if (--pending[0] == 0) {
                        writeRsp.onResponse(0);
                    }
                }
            };
            for (int j = 0; j < packageCount; j++) {
                int min = Math.min(dataLength - offset, mtu);
                int pos = 0;
                byte[] b = new byte[min];
                for (int k = offset; k < offset + min; k++) {
                    b[pos] = data[k];
                    pos++;
                }
                offset += min;
                CommandBean realSendCommand = new CommandBean();
                realSendCommand.data = b;
                realSendCommand.characteristicUUID = commandBean.characteristicUUID;
                realSendCommand.macAddress = commandBean.macAddress;
                realSendCommand.serviceUUID = commandBean.serviceUUID;
                realSendCommand.type = commandBean.type;
                // All slices copy the original type, so every slice takes the same send path.
                if (realSendCommand.type == CommandBean.CommandType.WRITE_NO_RESPONSE) {
                    writeNoResponse(realSendCommand, new BleWriteResponse() {
                        @Override
                        public void onResponse(int i) {
                            chunkRsp.onResponse(i);
                        }
                    });
                } else {
                    write(realSendCommand, new BleWriteResponse() {
                        @Override
                        public void onResponse(int i) {
                            chunkRsp.onResponse(i);
                        }
                    });
                }
            }
            // Success is reported once every chunk write succeeds; the first failure is reported instead.
        } else {
            if (commandBean.type == CommandBean.CommandType.WRITE_NO_RESPONSE) {
                writeNoResponse(commandBean, writeRsp);
            } else {
                write(commandBean, writeRsp);
            }
        }
    }

    /**
     * The type is taken as given and decides whether writeData uses write or writeNoResponse.
     */
    public CommandBean createWriteCommand(String macAddress, byte[] data, CommandBean.CommandType type) {
        CommandBean commandBean = CommandBean.newInstance();
        commandBean.type = type;
        commandBean.serviceUUID = BleUuids.WRITE_SERVICE_UUID;
        commandBean.macAddress = macAddress;
        commandBean.characteristicUUID = BleUuids.WRITE_CHARACTERISTIC_UUID;
        commandBean.data = data;
        return commandBean;
    }

    /**
     * Differs from createWriteCommand only in targeting the write-no-response service and
     * characteristic UUIDs.
     */
    public CommandBean createWriteNoResponseCommand(String macAddress, byte[] data, CommandBean.CommandType type) {
        CommandBean commandBean = CommandBean.newInstance();
        commandBean.type = type;
        commandBean.serviceUUID = BleUuids.WRITE_NO_RESPONSE_SERVICE_UUID;
        commandBean.macAddress = macAddress;
        commandBean.characteristicUUID = BleUuids.WRITE_NO_RESPONSE_CHARACTERISTIC_UUID;
        commandBean.data = data;
        return commandBean;
    }
}
