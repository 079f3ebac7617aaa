/*
 * SAX handler that builds a list of ThirdPartyModel from the third-party config XML. startElement
 * creates a new object for each thirdParty, deviceTypes and deviceType element and records the
 * element name. characters routes the text of leaf elements to the matching setter on the current
 * objects. endElement adds each finished deviceType to the current list, the list to the current
 * third party, and the third party to the result. Because each current object is a single field,
 * deviceType must be nested in deviceTypes, and deviceTypes in thirdParty. The result list is
 * created in startDocument, so getThirdParts returns null before any parse.
 */
package com.fensatra.bluetooth.sdk.utils;

import com.fensatra.bluetooth.sdk.model.DeviceTypeModel;
import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析thirdParty_config文件
 * 
 */
public class ThirdPartyHandler extends DefaultHandler {
    public static final String THIRDPARTY_CONFIG = "thirdParty-config";//ThirdParty_config.xml父节点
    public static final String THIRDPARTY = "thirdParty"; //第三方SDK节点
    public static final String DEVICETYPES = "deviceTypes"; //设备类型节点
    public static final String DEVICETYPE = "deviceType";//设备节点
    //属性
    public static final String VERSION = "version";
    //值
    public static final String MANUFACTURER = "Manufacturer";// 生产厂家
    public static final String THIRDPARTYID = "thirdPartyId";// 安卓蓝牙ID
    public static final String PACKAGENAME = "packageName";//包名
    public static final String CLASSNAME = "className";//类名
    public static final String DEVICETYPENAME = "deviceTypeName";//设备类型Name
    public static final String DEVICETYPEID = "deviceTypeId";//设备类型ID
    public static final String DATACONVERSATION = "dataConversion";// 数据转换接口
    public static final String UUID = "uuid";// 通用UUID
    public static final String UUID_READ_0 = "uuid_read_0";// 读UUID
    public static final String UUID_READ_1 = "uuid_read_1";// 读UUID
    public static final String UUID_READ_2 = "uuid_read_2";// 读UUID
    public static final String UUID_READ_3 = "uuid_read_3";// 读UUID
    public static final String UUID_WRITE_0 = "uuid_write_0";// 写UUID
    public static final String UUID_WRITE_1 = "uuid_write_1";// 写UUID
    public static final String UUID_WRITE_2 = "uuid_write_2";// 写UUID
    public static final String UUID_WRITE_3 = "uuid_write_3";// 写UUID
    
    /**
     * Result list, created in startDocument and filled at each closing thirdParty tag.
     */
    private List<ThirdPartyModel> thirdPartys;

    /**
     * Objects under construction; each is replaced when its start tag is seen, so it refers to the
     * most recently started element of that kind.
     */
    private ThirdPartyModel mThirdParty;
    private List<DeviceTypeModel> mDeviceTypes;
    private DeviceTypeModel mDeviceType;
    
    /**
     * Name of the most recently started element; it is not cleared at end tags, so text that
     * follows a closing tag is still matched against that element.
     */
    private String currentTag = null;
    /**
     * Text collected for the current element, reset to null at every start and end tag.
     */
    private String currentValue = null;
    
    public ThirdPartyHandler() {

    }

    public List<ThirdPartyModel> getThirdParts() {
        return this.thirdPartys;
    }

    /**
     * 读到开始符号
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        thirdPartys = new ArrayList<ThirdPartyModel>();
    }

    /**
     * 读到文件结尾
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * 当遇到开始标签
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Matching uses qName, the element name as written in the file.
        if (qName.equals(THIRDPARTY)) {
            mThirdParty = new ThirdPartyModel();
            if (attributes != null && attributes.getLength() > 0) {
                // getValue returns null when the version attribute is absent even though other
                // attributes are present.
                mThirdParty.setVersion(attributes.getValue(VERSION));
            }
        }else if(qName.equals(DEVICETYPES)){
            mDeviceTypes = new ArrayList<DeviceTypeModel>();
        }else if(qName.equals(DEVICETYPE)){
            mDeviceType = new DeviceTypeModel();
        }

        currentTag = qName;
        currentValue = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Resetting here keeps text that follows a closing tag from being appended to the closed
        // element's text.
        currentValue = null;
        if (qName.equals(THIRDPARTY)) {
            thirdPartys.add(mThirdParty);
        }else if(qName.equals(DEVICETYPES)){
            // setDeviceTypes targets the latest thirdParty object, so the list only lands on the
            // right entry when deviceTypes is nested inside it.
            mThirdParty.setDeviceTypes(mDeviceTypes);
        }else if(qName.equals(DEVICETYPE)){
            mDeviceTypes.add(mDeviceType);
        }
    }

    /**
     * 标签之间的文字
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Whitespace-only text, such as indentation between tags, is skipped so it cannot
        // overwrite with an empty string the field of the element still named by currentTag. Each
        // non-blank call sets the field with the text collected so far, so the last call leaves
        // the full trimmed value; for example, "  ABC\n" gives "ABC".
        super.characters(ch, start, length);
        // The text of one element may arrive in several calls, so each call is appended to currentValue.
        currentValue = (currentValue == null ? "" : currentValue) + new String(ch, start, length);
        // 去除空格和制表符
        if (currentValue != null && !currentValue.trim().equals("") && !currentValue.trim().equals("\n")) {
            // Tag names are compared case-sensitively, so this element must be written exactly as
            // "Manufacturer"; text in elements with any other name is ignored.
            if (currentTag.equals(MANUFACTURER)) {
                mThirdParty.setManufacturer(currentValue.trim());
            } else if (currentTag.equals(THIRDPARTYID)) {
                mThirdParty.setThirdPartyId(currentValue.trim());
            } else if (currentTag.equals(PACKAGENAME)) {
                mThirdParty.setPackageName(currentValue.trim());
            } else if (currentTag.equals(CLASSNAME)) {
                mThirdParty.setClassName(currentValue.trim());
            } else if (currentTag.equals(DEVICETYPENAME)) {
                mDeviceType.setDeviceTypeName(currentValue.trim());
            } else if (currentTag.equals(DEVICETYPEID)) {
                mDeviceType.setDeviceTypeId(currentValue.trim());
            } else if(currentTag.equals(DATACONVERSATION)){
                // The text names a class that is loaded and created through its no-argument
                // constructor and cast to IDeviceDataUtil. A load or instantiation failure prints
                // its stack trace and leaves the data conversion unset.
                Class<?> cls;
                try {
                    cls = Class.forName(currentValue.trim());
                    IDeviceDataUtil deviceDataUtil = (IDeviceDataUtil) cls.newInstance();
                    mThirdParty.setDataConversation(deviceDataUtil);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (currentTag.equals(UUID)) {
                mThirdParty.setUuid(currentValue.trim());
            }else if (currentTag.equals(UUID_READ_0)) {
                mThirdParty.setUuidRead_0(currentValue.trim());
            }else if (currentTag.equals(UUID_READ_1)) {
                mThirdParty.setUuidRead_1(currentValue.trim());
            }else if (currentTag.equals(UUID_READ_2)) {
                mThirdParty.setUuidRead_2(currentValue.trim());
            }else if (currentTag.equals(UUID_READ_3)) {
                mThirdParty.setUuidRead_3(currentValue.trim());
            }else if (currentTag.equals(UUID_WRITE_0)) {
                mThirdParty.setUuidWrite_0(currentValue.trim());
            }else if (currentTag.equals(UUID_WRITE_1)) {
                mThirdParty.setUuidWrite_1(currentValue.trim());
            }else if (currentTag.equals(UUID_WRITE_2)) {
                mThirdParty.setUuidWrite_2(currentValue.trim());
            }else if (currentTag.equals(UUID_WRITE_3)) {
                mThirdParty.setUuidWrite_3(currentValue.trim());
            }

        }
    }
}
