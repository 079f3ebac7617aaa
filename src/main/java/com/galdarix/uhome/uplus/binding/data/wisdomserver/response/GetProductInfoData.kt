/*
 * Carries the product details held in GetProductInfoResponse: identity, category fields, binding
 * guidance, near-field thresholds kept as strings, and fast-link and scan-code settings.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.uplus.binding.domain.model.ScanCodeConfInfo

/**
 * Almost every property is nullable with no default, so readers must handle null; isJoin falls
 * back to 0 when omitted, while subDeviceCommunicationProtocolFlag is a non-null Int that every
 * constructor call must supply.
 */
data class GetProductInfoData(
    val brand: String?,
    val prodNo: String?,
    val model: String?,
    val typeIds: List<String?>?,                //添加品类
    val imageAddr1: String?,                    //产品拍照正面要点
    val imageAddr2: String?,                    //产品拍照背面要点
    val bindType: String?,                      //绑定方式
    val wifiName: String?,                      //wifi名称
    val bindSuccess: String?,                   //添加成功
    val bindSuccessImg: String?,                //添加成功
    val bindFailed: String?,                    //添加失败
    val bindFailedImg: String?,                 //添加失败
    val officialBeans: List<Official?>?,        //引导步骤
    val categoryGrouping: String?,              //品类分组
    val apptypeName: String?,                   //品类名称
    val apptypeCode: String?,                   //品类编码
    val feature: String?,                       //功能描述
    val category: String?,                      //款式细分
    val isJoin: Int = 0,
    val deviceRole: String?,
    val wifiFreqBrand: String?,                 //wifi频率
    val proxAuth: String?,                      //近场绑定方式
    val phoneRssiThreshold: String?,            //近场绑定临界值
    val deviceRssiThreshold: String?,           //近场绑定设备端临界值
    val fastLinkConf: List<FastLinkConfig?>?,       //配标签
    val scanCodeConf: ScanCodeConfInfo?,            //扫码确认信息
    val subDeviceCommunicationProtocolFlag: Int     // 友好型子设备
)
