/*
 * Wraps one BLE peripheral for a third-party SDK. It turns attribute commands into GATT writes,
 * and it turns GATT reads and notifications back into Attribute objects, which it passes to an
 * IDeviceServiceCallback. Connection events arrive at the callback returned by getmGattCallback.
 * That callback binds read and write characteristics from UUIDs held statically on DeviceService,
 * then enables notifications on the read characteristic. Commands enter through execOperation and
 * are written in 18-byte segments, with a 500 ms pause after each. Incoming bytes are decoded by
 * DeviceService.conversion, and Devices compare equal by MAC alone.
 */
package com.fensatra.bluetooth_classic.ble.SDK;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Message;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import java.util.List;
import java.util.UUID;

import utils.mLogUtils;

/**
 * 代表一个第三方的实体硬件设备
 * 访问设备上的数据必须通过预定义的属性名称进行或通过调用
 *
 */
@SuppressLint("HandlerLeak")
public class Device extends AbstractDevice {
	private static final long serialVersionUID = 1L;
	/**
	 * Only setMyGattService writes this field. The GATT callbacks fill mGattServices instead.
	 */
	private BluetoothGattService mGattService;// 特征服务集合
	private BluetoothGatt mBluetoothGatt;
	private String mac;
	/**
	 * Holds the newState value from the last connection callback, or STATE_DISCONNECTED when a
	 * failure status forces it. It is read through getState.
	 */
	private int mState;// 当前连接状态
	/**
	 * While this is true, every disconnect that reaches the GATT callback posts a message to the
	 * service handler. Setting it false suppresses that message.
	 */
	private Boolean isConn = true;
	/**
	 * Service looked up by DeviceService.uuid on connect and again on discovery. All
	 * characteristic fields below are taken from it.
	 */
	private BluetoothGattService mGattServices;// 特征服务集合
	/**
	 * Writes of 18 bytes or less, and the first segment of longer ones, go to
	 * writeGattCharacteristic. Dedicated queries read back from readGattCharacteristic, which also
	 * gets notifications enabled.
	 */
	private BluetoothGattCharacteristic readGattCharacteristic, writeGattCharacteristic;
	/**
	 * Extra write characteristics carry the second, third and fourth 18-byte segment of a long
	 * payload. Each stays null when its UUID is absent on the device.
	 */
	private BluetoothGattCharacteristic writeGattCharacteristic1;
	private BluetoothGattCharacteristic writeGattCharacteristic2;
	private BluetoothGattCharacteristic writeGattCharacteristic3;
	private BluetoothGattCharacteristic readGattCharacteristic1;
	private BluetoothGattCharacteristic readGattCharacteristic2;
	private BluetoothGattCharacteristic readGattCharacteristic3;
	/**
	 * Counts reads since the last decoded one. The read callback uses its parity to drop every
	 * other result of a colour query, and resets it to 0 after decoding.
	 */
	public int readCount = 0;
	/**
	 * Set to 1 or 2 by execOperations before a dedicated query. Only value 1 turns on the
	 * discard-one-read rule in onCharacteristicRead.
	 */
	private int isGetAttrComand = 1;// 是否是读取不同数据的标识 1:颜色 2:开关

	/**
	 * 广播携带的数据
	 */
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	/**
	 * BluetoothLeService 连接成功，服务发现之后会进行回调
	 */
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	/**
	 * BluetoothLeService 连接成功，成功返回数据会回调
	 */
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	/**
	 * Compared in setCharacteristicNotification; only a characteristic with this UUID gets its
	 * descriptor written there.
	 */
	public final static UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);
	/**
	 * Must be set before GATT events arrive, because state changes and decoded attributes are
	 * passed to it with no null check.
	 */
	private IDeviceServiceCallback mCallback;// 连接到设备并获取数据后进行回调的接口
	public ThirdPartyModel thirdPartyModel;// 实体表示设备信息
	private List<Attribute> attributes;
	/**
	 * 广播，连接成功
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	/**
	 * 广播，连接断开
	 */
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	/**
	 * Read once when the Device is built, so a later reassignment of DeviceService.conversion is
	 * not seen here. The GATT callbacks, by contrast, read the static field on every event.
	 */
	private IDeviceDataUtil dcUtil = DeviceService.conversion;

	/**
	 * Stores only the model. The MAC must be set separately through setMac, since equals and
	 * hashCode depend on it.
	 */
	public Device(BluetoothDevice device, ThirdPartyModel model) {
		this.thirdPartyModel = model;

	}

	public void setCallback(IDeviceServiceCallback mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * 设置
	 * 
	 * @param mBluetoothGatt
	 */
	public void setMyBluetoothGatt(BluetoothGatt mBluetoothGatt) {
		this.mBluetoothGatt = mBluetoothGatt;
	}

	/**
	 * 获取
	 * 
	 * @return mBluetoothGatt
	 */
	public BluetoothGatt getMyBluetoothGatt() {
		return mBluetoothGatt;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * Keeps the MAC both in the superclass and here. The local copy is what equals, hashCode and
	 * the log lines use.
	 */
	public void setMac(String mac) {
		super.setMac(mac);
		this.mac = mac;
	}

	public Boolean getIsConn() {
		return isConn;
	}

	public void setIsConn(Boolean isConn) {
		this.isConn = isConn;
	}

	/**
	 * 获取
	 * 
	 * @return mGattService
	 */
	public BluetoothGattService getMyGattService() {
		return mGattService;
	}

	/**
	 * 设置
	 * 
	 * @param mGattService
	 */
	public void setMyGattService(BluetoothGattService mGattService) {
		this.mGattService = mGattService;
	}

	/**
	 * 读 获取
	 */
	public BluetoothGattCharacteristic getReadGattCharacteristic() {
		return readGattCharacteristic;
	}

	public void setReadGattCharacteristic(BluetoothGattCharacteristic readGattCharacteristic) {
		this.readGattCharacteristic = readGattCharacteristic;
	}

	/**
	 * 写获取
	 */
	public BluetoothGattCharacteristic getWriteGattCharacteristic() {
		return writeGattCharacteristic;
	}

	public void setWriteGattCharacteristic(BluetoothGattCharacteristic writeGattCharacteristic) {
		this.writeGattCharacteristic = writeGattCharacteristic;
	}

	/**
	 * 设置
	 */
	public void setWriteGattCharacteristic1(BluetoothGattCharacteristic writeGattCharacteristic1) {
		this.writeGattCharacteristic1 = writeGattCharacteristic1;
	}

	/**
	 * 获取
	 */
	public BluetoothGattCharacteristic getWriteGattCharacteristic2() {
		return writeGattCharacteristic2;
	}

	public void setWriteGattCharacteristic2(BluetoothGattCharacteristic writeGattCharacteristic2) {
		this.writeGattCharacteristic2 = writeGattCharacteristic2;
	}

	/**
	 * 获取
	 */
	public BluetoothGattCharacteristic getWriteGattCharacteristic3() {
		return writeGattCharacteristic3;
	}

	public void setWriteGattCharacteristic3(BluetoothGattCharacteristic writeGattCharacteristic3) {
		this.writeGattCharacteristic3 = writeGattCharacteristic3;
	}

	/**
	 * 获取
	 */
	public BluetoothGattCharacteristic getReadGattCharacteristic1() {
		return readGattCharacteristic1;
	}

	public void setReadGattCharacteristic1(BluetoothGattCharacteristic readGattCharacteristic1) {
		this.readGattCharacteristic1 = readGattCharacteristic1;
	}

	/**
	 * 获取
	 */
	public BluetoothGattCharacteristic getReadGattCharacteristic2() {
		return readGattCharacteristic2;
	}

	public void setReadGattCharacteristic2(BluetoothGattCharacteristic readGattCharacteristic2) {
		this.readGattCharacteristic2 = readGattCharacteristic2;
	}

	/**
	 * 获取
	 */
	public BluetoothGattCharacteristic getReadGattCharacteristic3() {
		return readGattCharacteristic3;
	}

	public void setReadGattCharacteristic3(BluetoothGattCharacteristic readGattCharacteristic3) {
		this.readGattCharacteristic3 = readGattCharacteristic3;
	}

	/**
	 * 获取
	 */
	public BluetoothGattCharacteristic getWriteGattCharacteristic1() {
		return writeGattCharacteristic1;
	}

	@Override
	protected int execOperation(List<Attribute> attrubites, String dataKey, Object value) {
		int result = -1;

		// 选择匹配设备的协议
		if ("0005-XGATB46BJF".equals(dataKey)) {
			result = execOperations(attrubites, dataKey, value);
		} else if ("".equals(dataKey)) { // 其他

		}
		return result;
	}

	/**
	 * 对手表指定命令进行数据转换为byte[]后，并进行蓝牙回传
	 * 
	 * @param attrubites
	 * @param dataKey
	 * @param data
	 * @return 0 成功，-1 失败
	 */
	private int execOperations(List<Attribute> attrubites, String dataKey, Object data) {
		int result = -1;
		if (attrubites != null) {
			if ((writeGattCharacteristic != null) && (this.mBluetoothGatt != null)) {
				// Converted up front on every path, but only the generic branch below sends it.
				byte[] value = dcUtil.dataConversion(attrubites, dataKey);
				// Dedicated query: writes a fixed 18-byte command, waits 500 ms, then reads back.
				// Because isGetAttrComand is 1, the read callback discards the first result.
				if ((attrubites.size() == 1) && "21000ZZ".equals(attrubites.get(0).getName())) {// 读取手表颜色
					isGetAttrComand = 1;
					// Only the first seven bytes are set; the rest stay 0 from array creation.
					// This command differs from the switch query only in byte 6.
					byte[] order = new byte[18];
					order[0] = 18;
					order[1] = 52;
					order[2] = 0;
					order[3] = 8;
					order[4] = 0x00;
					order[5] = 0x01;
					order[6] = 0x02;
					System.out.println("写入读取颜色的数据:" + order.length);
					for (int i = 0; i < order.length; i++) {
						System.out.print(String.format("0x%02x", order[i]) + " ");
					}
					System.out.println("数据写完成..............");
					writeGattCharacteristic.setValue(order);
					mBluetoothGatt.writeCharacteristic(writeGattCharacteristic);
					try {
						// Blocks the calling thread so the write can go out before the read
						// request is issued.
						Thread.sleep(500);
						mBluetoothGatt.readCharacteristic(readGattCharacteristic);
						System.out.println("执行第一次读取..............");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					result = 0;
				} else if ((attrubites.size() == 1) && "21000ZC".equals(attrubites.get(0).getName())) {// 查询手环开关的状态
					isGetAttrComand = 2;
					byte[] order = new byte[18];
					order[0] = 18;
					order[1] = 52;
					order[2] = 0;
					order[3] = 8;
					order[4] = 0x00;
					order[5] = 0x01;
					order[6] = 0x01;
					System.out.println("写入读取开关状态的数据:" + order.length);
					for (int i = 0; i < order.length; i++) {
						System.out.print(String.format("0x%02x", order[i]) + " ");
					}
					System.out.println("数据写完成..............");
					writeGattCharacteristic.setValue(order);
					mBluetoothGatt.writeCharacteristic(writeGattCharacteristic);
					try {
						Thread.sleep(500);
						mBluetoothGatt.readCharacteristic(readGattCharacteristic);
						System.out.println("准备读取数据..............");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					result = 0;
				} else {
					if ((value != null) && value.length > 0) {
						StringBuilder sb = new StringBuilder(value.length);
						for (byte byteChar : value)
							sb.append(String.format("%02X ", byteChar));
						mLogUtils.LogD("attrubite:" + sb.toString());
					}

					// 如果数据长度不超过18 则直接数据写入对应的UUID
					if ((value != null) && (value.length <= 18)) {
						writeGattCharacteristic.setValue(value);
						mBluetoothGatt.writeCharacteristic(writeGattCharacteristic);
					} else {
						// 需截取数据并进行分发，每段18个字节
						if ((value != null) && (value.length > 18)) {
							// One 18-byte buffer is reused for every segment.
							byte[] subCompy = new byte[18];
							// Segment count is the number of full segments, plus one if there is a
							// remainder. For example, 40 bytes gives 2 full segments and 4 bytes
							// left over, so other becomes 3.
							int other = value.length / subCompy.length;
							int num = value.length % subCompy.length;
							mLogUtils.LogE("writeGattCharacteristic:" + writeGattCharacteristic.getUuid()
									+ "  writeGattCharacteristic1:"
									+ (writeGattCharacteristic1 == null ? null : writeGattCharacteristic1.getUuid())
									+ "  num:" + other + "  other:" + num);
							if (num > 0) {
								other++;
							}
							// Counts down, so the last segment is written first and segment 0
							// last. For 40 bytes: other 3 sends bytes 36–39 to
							// writeGattCharacteristic2, other 2 sends bytes 18–35 to
							// writeGattCharacteristic1, and other 1 sends bytes 0–17 to the
							// primary characteristic.
							while (other > 0) {
								switch (other) {
								case 1:
									// The first segment copies a full 18 bytes from offset 0. This
									// stays in range because this branch is reached only with more
									// than 18 bytes.
									System.arraycopy(value, 0, subCompy, 0, subCompy.length);
									writeGattCharacteristic.setValue(subCompy);
									mBluetoothGatt.writeCharacteristic(writeGattCharacteristic);
									System.out.println("开始使用ffff1写数据 ");
									StringBuilder sb = new StringBuilder();
									for (byte byteChar : subCompy)
										sb.append(String.format("%02X ", byteChar));
									mLogUtils.LogD("attrubite: " + sb.toString());
									System.out.println("开始使用ffff1写数据OK ");
									break;
								case 2:
									// Math.min limits the copy to the bytes left after this
									// segment's offset, so a short final segment never reads past
									// the array.
									System.arraycopy(value, (other - 1) * subCompy.length, subCompy, 0, Math.min(subCompy.length, value.length - (other - 1) * subCompy.length));
									// When a segment's characteristic was not found, that segment
									// is skipped without any error.
									if (writeGattCharacteristic1 != null) {
										writeGattCharacteristic1.setValue(subCompy);
										mBluetoothGatt.writeCharacteristic(writeGattCharacteristic1);
									}
									System.out.println("开始使用ffff2写数据 ");
									StringBuilder sb2 = new StringBuilder();
									for (byte byteChar : subCompy)
										sb2.append(String.format("%02X ", byteChar));
									mLogUtils.LogD("attrubite: " + sb2.toString());
									System.out.println("开始使用ffff2写数据OK ");
									break;
								case 3:
									System.arraycopy(value, (other - 1) * subCompy.length, subCompy, 0, Math.min(subCompy.length, value.length - (other - 1) * subCompy.length));
									if (writeGattCharacteristic2 != null) {
										writeGattCharacteristic2.setValue(subCompy);
										mBluetoothGatt.writeCharacteristic(writeGattCharacteristic2);
										System.out.println("开始使用ffff3写数据 ");
										StringBuilder sb3 = new StringBuilder();
										for (byte byteChar : subCompy)
											sb3.append(String.format("%02X ", byteChar));
										mLogUtils.LogD("attrubite :" + sb3.toString());
										System.out.println("开始使用ffff3写数据OK ");
									}
									break;
								case 4:
									System.arraycopy(value, (other - 1) * subCompy.length, subCompy, 0, Math.min(subCompy.length, value.length - (other - 1) * subCompy.length));
									if (writeGattCharacteristic3 != null) {
										writeGattCharacteristic3.setValue(subCompy);
										mBluetoothGatt.writeCharacteristic(writeGattCharacteristic3);
									}
									break;
								}
								try {
									// Pauses 500 ms after each segment, so a 40-byte payload
									// blocks the caller for about 1.5 s.
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								other--;
							}
						}
					}
					result = 0;
				}

			} else { // 连接断开,通知调用方状态已经改变
				// A missing write characteristic or GATT handle is treated as a lost connection:
				// mCallback is told, and the state is set to disconnected.
				mLogUtils.LogE("mBluetoothGatt: " + mBluetoothGatt);
				this.mCallback.onStateChanged(this);
				setState(BluetoothGatt.STATE_DISCONNECTED);
				return -1;
			}
		}

		else {
			mLogUtils.LogD("Commend: NULL");
		}
		return result;
	}

	/**
	 * Returns null, so callers must handle a null list.
	 */
	@Override
	public List<Alarm> getAlarmList() {

		return null;
	}

	/**
	 * 根据名称获取属性
	 * 
	 * @param name
	 *            属性名称
	 * @return the attribute
	 */
	@Override
	public Attribute getAttribute(String name) {
		// Linear search by exact name over the converter's list. Returns the first match, or null
		// when nothing matches or no converter is set.
		if (dcUtil != null) {
			List<Attribute> atts = dcUtil.getAttributeList();
			for (Attribute attribute : atts) {
				if (attribute.getName().equals(name)) {
					return attribute;
				}
			}
			return null;
		}

		return null;
	}

	/**
	 * 获取
	 * 
	 * @return attributes the mAttributes
	 */
	@Override
	public List<Attribute> getAttributeList() {
		if (dcUtil == null)
			return null;
		return dcUtil.getAttributeList();
	}

	// 返回是否连接 ，连接中，断开连接
	public int getState() {
		// Holds whatever the last connection callback or setState stored, for example
		// BluetoothGatt.STATE_CONNECTED.
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	/**
	 * GATT 事件回调
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int gattStatus, int newState) {
			mLogUtils.LogD(  mac+":  newState : "+ newState+"  gattStatus : " + gattStatus);
			// Adopts the GATT handle from the event, so later calls use the live connection even
			// if setMyBluetoothGatt was never called.
			mBluetoothGatt = gatt;
			if (Device.this != null) {
				Device.this.setState(newState);	//设置GATT状态
				//新的状态回调给第三方
				Device.this.mCallback.onStateChanged(Device.this);
			}
			// Statuses 133 and 129 are treated as failures. The state is forced to disconnected
			// and reported a second time, and the service is asked to disconnect this device.
			// Changing the local newState also makes the next check post the disconnect message.
			if ((gattStatus == 133) || (gattStatus == 129)) {
				if (Device.this != null) {
					newState = BluetoothGatt.STATE_DISCONNECTED;
					Device.this.setState(newState);
					//新的状态回调给第三方
					Device.this.mCallback.onStateChanged(Device.this);
				}
				DeviceService.mBluetoothLeService.disconnect(Device.this);
			}
			// The handler message has what=0 and carries this Device. It is sent only while isConn
			// is true.
			if ((newState == BluetoothGatt.STATE_DISCONNECTED) && (this != null) && (getIsConn())) {
				Message msg = Message.obtain();
				msg.obj = Device.this;
				msg.what = 0;
				DeviceService.mBluetoothLeService.handler.sendMessage(msg);
				mLogUtils.LogE(newState + " disconn MAC " + getMac() + " isConn " + isConn);
			}
			if (newState == BluetoothGatt.STATE_CONNECTED) {// 配对成功之后
				// Service discovery is asynchronous, so the getService lookup just after it may
				// find nothing. onServicesDiscovered repeats the binding and also sets read
				// characteristics 1 to 3.
				mBluetoothGatt.getServices();
				mBluetoothGatt.discoverServices(); // 获取服务
				if (mBluetoothGatt != null)
					mGattServices = mBluetoothGatt.getService(DeviceService.uuid);
				if (mGattServices != null) {
					setReadGattCharacteristic(mGattServices.getCharacteristic(DeviceService.UUID_READ));// 读数据服务
					setWriteGattCharacteristic(mGattServices.getCharacteristic(DeviceService.UUID_WRITE));// 写数据服务
					// An optional characteristic is stored only when both its UUID and the
					// characteristic exist. A missing one leaves any earlier value in place.
					if ((DeviceService.UUID_WRITE1 != null)
							&& (mGattServices.getCharacteristic(DeviceService.UUID_WRITE1) != null)) {
						setWriteGattCharacteristic1(mGattServices.getCharacteristic(DeviceService.UUID_WRITE1));
					}
					if ((DeviceService.UUID_WRITE2 != null)
							&& (mGattServices.getCharacteristic(DeviceService.UUID_WRITE2) != null)) {
						setWriteGattCharacteristic2(mGattServices.getCharacteristic(DeviceService.UUID_WRITE2));
					}
					if ((DeviceService.UUID_WRITE3 != null)
							&& (mGattServices.getCharacteristic(DeviceService.UUID_WRITE3) != null)) {
						setWriteGattCharacteristic3(mGattServices.getCharacteristic(DeviceService.UUID_WRITE3));
					}
				}
			}
		}

		/*
		 * 服务发现回调
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mLogUtils.LogD("onServicesDiscovered received: " + status);
			} else {
				mLogUtils.LogD("onServicesDiscovered received: " + status);
			}
			// Runs whatever the status, so a failed discovery still attempts the lookup against
			// mBluetoothGatt.
			if (mBluetoothGatt != null)
				mGattServices = mBluetoothGatt.getService(DeviceService.uuid);
			if ((mGattServices != null) && (this != null)) {
				setReadGattCharacteristic(mGattServices.getCharacteristic(DeviceService.UUID_READ));// 读数据服务
				setWriteGattCharacteristic(mGattServices.getCharacteristic(DeviceService.UUID_WRITE));// 写数据服务
				if ((DeviceService.UUID_WRITE1 != null)
						&& (mGattServices.getCharacteristic(DeviceService.UUID_WRITE1) != null)) {
					setWriteGattCharacteristic1(mGattServices.getCharacteristic(DeviceService.UUID_WRITE1));
				}
				if ((DeviceService.UUID_WRITE2 != null)
						&& (mGattServices.getCharacteristic(DeviceService.UUID_WRITE2) != null)) {
					setWriteGattCharacteristic2(mGattServices.getCharacteristic(DeviceService.UUID_WRITE2));
				}
				if ((DeviceService.UUID_WRITE3 != null)
						&& (mGattServices.getCharacteristic(DeviceService.UUID_WRITE3) != null)) {
					setWriteGattCharacteristic3(mGattServices.getCharacteristic(DeviceService.UUID_WRITE3));
				}

				// 根据不同的UUID加载读特征
				if ((DeviceService.UUID_READ1 != null)
						&& (mGattServices.getCharacteristic(DeviceService.UUID_READ1) != null)) {
					setReadGattCharacteristic1(mGattServices.getCharacteristic(DeviceService.UUID_READ1));
				}
				if ((DeviceService.UUID_READ2 != null)
						&& (mGattServices.getCharacteristic(DeviceService.UUID_READ2) != null)) {
					setReadGattCharacteristic2(mGattServices.getCharacteristic(DeviceService.UUID_READ2));
				}
				if ((DeviceService.UUID_READ3 != null)
						&& (mGattServices.getCharacteristic(DeviceService.UUID_READ3) != null)) {
					setReadGattCharacteristic3(mGattServices.getCharacteristic(DeviceService.UUID_READ3));
				}
			}

			// Notifications on the read characteristic are turned on only when both the read and
			// write characteristics were found.
			if ((this != null) && (getReadGattCharacteristic() != null) && (getWriteGattCharacteristic() != null)) {
				setAttCharacteristicNotification(getReadGattCharacteristic(), true);
			}
		}

		/*
		 * 对特征写入应答回调
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Only logs the outcome; a failed write is neither retried nor reported to mCallback.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mLogUtils.LogD(getMac() + ": 进入写入回调中，写入数据成功  : status==" + status);
			} else {
				mLogUtils.LogD(getMac() + ": 进入写入回调中，写入数据失败: status==" + status);
			}
		}

		/*
		 * 返回数据情景 读取字符
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Handles replies to readCharacteristic calls. A null value is ignored and leaves
			// readCount unchanged.
			byte[] bt = characteristic.getValue();
			if (bt != null) {
				readCount++;
				// 在连续读取命令情况下，舍弃一次数据
				if (thirdPartyModel.getThirdPartyId().equals("0005-XGATB46BJF") && readCount % 2 != 0 && isGetAttrComand == 1) {
					mBluetoothGatt.readCharacteristic(mGattServices.getCharacteristic(DeviceService.UUID_READ));
					System.out.println("执行第二次读取..............");
					return;
				}
				System.out.println("开始读取数据。。。。。。。。。。。。" + readCount);
				List<Attribute> attrs = null;
				// With an empty key, the shared converter decodes the raw bytes into attributes.
				// Each non-null attribute is passed to mCallback.
				attrs = DeviceService.conversion.dataConversion(bt, "");
				if ((attrs != null) && (attrs.size() > 0)) {
					for (int i = 0; i < attrs.size(); i++) {
						Attribute attr = attrs.get(i);

						if (attr != null) {
							//返回数据给第三方SDK
							mCallback.onAttributeChanged(Device.this, attr);
						}
					}
				}

				// Reset so that the next colour query starts from an odd count again.
				readCount = 0;
				System.out.println("测试读取到的数据：" + characteristic.getUuid() + "  data length:" + bt.length);
				byte[] key = new byte[18];// placeholder
				// Debug dump printed only for 18-byte payloads. Each byte is XORed with the same
				// index of key, whose length of 18 keeps the index in range.
				for (int i = 0; i < bt.length; i++) {
					if (bt.length == 18) {
						System.out.print(String.format("0x%02x", bt[i] ^ key[i]) + " ");
					}
				}
				System.out.println("---------------------测试打印完成");
			}
		}

		/*
		 * 硬件给手机上报数据，上报给应用层情景
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Handles unsolicited notifications from the device. They are decoded the same way as
			// read replies, but without the readCount logic.
			byte[] data = characteristic.getValue();
			StringBuilder sb = new StringBuilder(data.length);
			for (byte byteChar : data)
				sb.append(String.format("%02X ", byteChar));
			mLogUtils.LogE("上报数据: " + sb.toString());
			mLogUtils.LogD("onServicesDiscovered received: data : " + data);
			attributes = DeviceService.conversion.dataConversion(data, "");
			if (attributes != null) {
				for (int i = 0; i < attributes.size(); i++) {
					Attribute attr = attributes.get(i);

					if (attr != null) {
						//返回数据给第三方SDK
						mCallback.onAttributeChanged(Device.this, attr);
						mLogUtils.LogD(attr.getName() + "-----" + attr.getValue());
					}
				}
				// The field is cleared after delivery so it does not hold on to the last batch.
				attributes = null;
			} else {
				mLogUtils.LogE("attributes: attributes == null");
			}

		}

	};

	/**
	 * 获取实例
	 * 
	 * @return mGattCallback
	 */
	public BluetoothGattCallback getmGattCallback() {
		return mGattCallback;
	}

	/*
	 * 手机发送读取数据请求
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Only logs and returns if the service's adapter or this device's GATT handle is missing.
		if ((DeviceService.mBluetoothLeService.mBluetoothAdapter == null) || (getMyBluetoothGatt() == null)) {
			mLogUtils.LogW("BluetoothAdapter not initialized");
			return;
		}
		getMyBluetoothGatt().readCharacteristic(characteristic);
	}

	/*
	 * discoverServices后 手机向硬件发送打开通知请求
	 */
	public void setAttCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if ((DeviceService.mBluetoothLeService.mBluetoothAdapter == null) || (getMyBluetoothGatt() == null)) {
			return;
		}
		getMyBluetoothGatt().setCharacteristicNotification(characteristic, enabled);
		mLogUtils.LogE("connection---UUID" + characteristic.getUuid());
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			getMyBluetoothGatt().writeDescriptor(descriptor);
		}

	}

	/**
	 * Unlike setAttCharacteristicNotification, this writes the descriptor only for the heart-rate
	 * measurement UUID. Every other characteristic gets the local flag alone.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if ((DeviceService.mBluetoothLeService.mBluetoothAdapter == null) || (getMyBluetoothGatt() == null)) {
			mLogUtils.LogW("BluetoothAdapter not initialized");
			return;
		}
		getMyBluetoothGatt().setCharacteristicNotification(characteristic, enabled);

		// This is specific to Heart Rate Measurement.
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
					UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			getMyBluetoothGatt().writeDescriptor(descriptor);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mac == null) ? 0 : mac.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Device other = (Device) obj;
		if (mac == null) {
			if (other.mac != null)
				return false;
		} else if (!mac.equals(other.mac))
			return false;
		return true;
	}
}
