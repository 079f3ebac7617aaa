/*
 * Mutable request holder for starting a Bluetooth firmware upgrade. It collects the target device,
 * session, package location, key and digest details, and size, each as a plain field with a getter
 * and a setter. No field is checked or defaulted, so unset ints read 0, the long size reads 0 and
 * unset strings read null. Callers must fill every value the receiver needs before the object is
 * used.
 */
package com.galdarix.uhome.control.local.model;

public class BleOtaStartReqDto {
	//设备ID
	private String devId;
	//蓝牙MAC地址
	private String bleDevId;
	//会话标识
	private int session;
	//升级包URL 地址
	private String targetFile;
	//传输协议
	private String protocol;
	//升级密钥信息
	private String securityKey;
	//固件加密时的 key
	private String key;
	//AES key 的长度
	private int keyLen;
	//AES key 的算法
	private String keyAlg;
	//是否是断点续传
	private int isOtaResume;
	//模块地址
	private int elementAddr;
	//唯一标识
	private String traceId;
	//固件 id
	private String fwId;
	//固件来源
	private int fwSrc;
	//摘要算法（HASH的算法）
	private String digestAlg;
	//固件包摘要
	private String digest;
	//固件包数据格式
	private String dataFormat;
	//升级文件大小
	private long size;
	//升级标志
	private int upgradeFlag;
	//升级超时（秒）
	private int timeout;

	/**
	 * An unset timeout reads 0, and no range is enforced, so a negative value is stored as given.
	 */
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getBleDevId() {
		return bleDevId;
	}
	public void setBleDevId(String bleDevId) {
		this.bleDevId = bleDevId;
	}
	public int getSession() {
		return session;
	}
	public void setSession(int session) {
		this.session = session;
	}
	public String getTargetFile() {
		return targetFile;
	}
	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getSecurityKey() {
		return securityKey;
	}
	public void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * The key length is stored separately from the key, and nothing here checks that keyLen
	 * matches the length of the key string.
	 */
	public int getKeyLen() {
		return keyLen;
	}
	public void setKeyLen(int keyLen) {
		this.keyLen = keyLen;
	}
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	/**
	 * The resume flag is an int rather than a boolean, so callers pass a number, and the class
	 * does not limit it to 0 or 1.
	 */
	public int getIsOtaResume() {
		return isOtaResume;
	}
	public void setIsOtaResume(int isOtaResume) {
		this.isOtaResume = isOtaResume;
	}
	public int getElementAddr() {
		return elementAddr;
	}
	public void setElementAddr(int elementAddr) {
		this.elementAddr = elementAddr;
	}
	public String getTraceId() {
		return traceId;
	}
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
	public String getFwId() {
		return fwId;
	}
	public void setFwId(String fwId) {
		this.fwId = fwId;
	}
	public int getFwSrc() {
		return fwSrc;
	}
	public void setFwSrc(int fwSrc) {
		this.fwSrc = fwSrc;
	}
	public String getDigestAlg() {
		return digestAlg;
	}
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	/**
	 * Size is a long, while BleOtaInfoDto and OTAStatusAndDataDto use int sizes, so values above
	 * Integer.MAX_VALUE (2147483647) fit here. Copying from BleOtaInfoDto.getSize widens the int
	 * without loss.
	 */
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public int getUpgradeFlag() {
		return upgradeFlag;
	}
	public void setUpgradeFlag(int upgradeFlag) {
		this.upgradeFlag = upgradeFlag;
	}
	public String getDataFormat() {
		return dataFormat;
	}
	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}
	
	/**
	 * Concatenates the fields in declaration order from devId through size and quotes the string
	 * values. The output ends at size, so upgradeFlag and timeout are not included.
	 */
	@Override
    public String toString() {
        return "BleOtaStartReqDto{" + "devId='" + devId + '\'' + ", bleDevId='" + bleDevId + '\'' + ", session=" + session + ", targetFile='" + targetFile + '\'' + ", protocol='" + protocol + '\'' + ", securityKey='" + securityKey + '\'' + ", key='" + key + '\'' + ", keyLen=" + keyLen + ", keyAlg='" + keyAlg + '\'' + ", isOtaResume=" + isOtaResume + ", elementAddr=" + elementAddr + ", traceId='" + traceId + '\'' + ", fwId='" + fwId + '\'' + ", fwSrc='" + fwSrc + '\'' + ", digestAlg='" + digestAlg + '\'' + ", digest='" + digest + '\'' + ", dataFormat='" + dataFormat + '\'' + ", size=" + size + '}';
    }
	
}
