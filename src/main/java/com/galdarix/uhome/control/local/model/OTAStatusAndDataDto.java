/*
 * Reports a device's upgrade progress: whether an upgrade is under way, an error number, how much
 * of the file has been transferred and the size of each data packet. Progress can be read as
 * offset against the total. For example, an offset of 4096 with a size of 512 equals eight packets
 * of that size sent.
 */
package com.galdarix.uhome.control.local.model;

public class OTAStatusAndDataDto {
	
	//设备ID
	private String devId;
	//ota升级状态
	private int isOTAing;
	//错误码
	private int errNo;
	//文件已传输大小
	private int offset;
	//每次传输的数据报文大小
	private int size;
	
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public int getIsOTAing() {
		return isOTAing;
	}
	public void setIsOTAing(int isOTAing) {
		this.isOTAing = isOTAing;
	}
	public int getErrNo() {
		return errNo;
	}
	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	@Override
    public String toString() {
        return "OTAStatusAndDataDto{" +
                "devId='" + devId + '\'' +
                ", isOTAing=" + isOTAing +
                ", errNo=" + errNo +
                ", offset=" + offset +
                ", size=" + size +
                '}';
    }
	
}
