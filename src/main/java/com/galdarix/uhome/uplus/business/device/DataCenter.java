/*
 * Holds a fixed sample device-list response as a JSON string: a success code and message, then a
 * data object whose deviceinfos array has one entry. The entry is split into baseInfo (ids, owner,
 * permission flags, online state) and extendedInfo (catalogue fields such as model, product
 * number, images, setup steps and warranty).
 */
package com.galdarix.uhome.uplus.business.device;

public class DataCenter {

	
    /**
     * A parser fed this sample must accept JSON nulls in both info blocks (devName, deviceType,
     * familyId, ownerInfo, deviceLoca, orderNo, orderStatus) and a literal string "null" in
     * orderChannel. Numeric fields include channel 4, isEditable 0, remainDays -1 and warrantyDays
     * 3650. The typeId in extendedInfo equals wifiType in baseInfo, and the permission block
     * grants control, set and view with authType owner. The field is public, static and not final,
     * so any caller can replace it.
     */
    public static String device = "{\n" +
            "    \"retCode\": \"00000\",\n" +
            "    \"retInfo\": \"操作成功\",\n" +
            "    \"data\": {\n" +
            "        \"deviceinfos\": [\n" +
            "            {\n" +
            "                \"baseInfo\": {\n" +
            "                    \"deviceId\": \"88331407013D\",\n" +
            "                    \"deviceName\": \"波轮洗衣机\",\n" +
            "                    \"devName\": null,\n" +
            "                    \"deviceType\": null,\n" +
            "                    \"familyId\": null,\n" +
            "                    \"ownerId\": \"100013957366158834\",\n" +
            "                    \"permission\": {\n" +
            "                        \"auth\": {\n" +
            "                            \"control\": true,\n" +
            "                            \"set\": true,\n" +
            "                            \"view\": true\n" +
            "                        },\n" +
            "                        \"authType\": \"owner\"\n" +
            "                    },\n" +
            "                    \"wifiType\": \"111c12002400081005010021800088420000e400000000000000000000000000\",\n" +
            "                    \"isOnline\": false,\n" +
            "                    \"ownerInfo\": null\n" +
            "                },\n" +
            "                \"extendedInfo\": {\n" +
            "                    \"bizId\": \"8762\",\n" +
            "                    \"brand\": \"示例品牌\",\n" +
            "                    \"devAppName\": \"电热水器\",\n" +
            "                    \"category\": \"wifi\",\n" +
            "                    \"channel\": 4,\n" +
            "                    \"class1\": \"大家电\",\n" +
            "                    \"class2\": \"电热水器\",\n" +
            "                    \"configDesc\": [\n" +
            "                        \"手机已通过WiFi接入互联网\",\n" +
            "                        \"电热水器关机状态下，长按开关机键5秒，点击“下一步”完成电热水器的绑定和配置。\",\n" +
            "                        \"若持续未绑定成功、Wifi指示灯未闪烁，或路由器SSID、密码、加密方式更改，需给设备重新上电，并重复上面的第2步。\"\n" +
            "                    ],\n" +
            "                    \"devNo\": \"GA0SRKU0700DhspO1NUP\",\n" +
            "                    \"deviceLoca\": null,\n" +
            "                    \"imageAddr1\": \"http://resource.example/download/mall/uplusApp/uplusH5/images/devimage/640/16dianreshuiqi.png\",\n" +
            "                    \"imageAddr2\": \"http://resource.example/download/mall/uplusApp/uplusH5/images/devimage/1080/16dianreshuiqi.png\",\n" +
            "                    \"isEditable\": 0,\n" +
            "                    \"launchDate\": \"\",\n" +
            "                    \"model\": \"ES60H-A6(E)(U1)(JKF)\",\n" +
            "                    \"orderDetailUrl\": \"\",\n" +
            "                    \"orderNo\": null,\n" +
            "                    \"orderStatus\": null,\n" +
            "                    \"orderChannel\": \"null\",\n" +
            "                    \"prodInfoDesc\": \"\",\n" +
            "                    \"prodNo\": \"GA0SRKU0700\",\n" +
            "                    \"remainDays\": -1,\n" +
            "                    \"typeId\": \"111c12002400081005010021800088420000e400000000000000000000000000\",\n" +
            "                    \"warrantyDays\": 3650,\n" +
            "                    \"buyDate\": \"\"\n" +
            "                }\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";
}
