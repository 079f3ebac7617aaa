/*
 * Converts a raw 2D cleaning-map grid into a beautified map for the plugin caller. execute parses
 * the room chain list from JSON and the grid bytes from Base64, and checks the grid size against
 * the byte count. It then sets cell values of 10 or more to 127 and passes everything to
 * MapBeauty.GetMap2DForDevice. Invalid input replies with code 900003 and stops. A non-empty
 * result is Base64-encoded under beautifyMap and returned with 000000, while an empty result
 * throws ApiException instead of replying.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException
import com.galdarix.uhome.uplus.plugin.usdk.util.CleanRoomChain
import com.galdarix.uhome.uplus.plugin.usdk.util.MapBeauty
import org.json.JSONObject

/**
 * 地图美化转换
 */
class GetMap2DForDeviceAction(pluginPlatform: PluginPlatform?) :
    BasePluginAction(pluginPlatform) {

    companion object {
        const val ACTION = "MapBeautifyTransformForSCSDKPlugin"
        const val TAG = "uSDKPlugin 3iRobot"
    }

    override fun execute(pluginUnid: String?, arguments: JSONObject?) {
        val chainsStr = JsonUtil.optString(arguments,"chains")
        if (chainsStr.isEmpty()){
            onResult(ResultUtil.createJsonResult("900003", "参数无效(%s)", null))
            return
        }
        val type = object : TypeToken<List<CleanRoomChain.OneRoomChain?>?>() {}.type
        // Gson builds an ArrayList for a List type token, which is why this cast holds for a JSON
        // array.
        val chains = Gson().fromJson<Any>(chainsStr, type) as ArrayList<CleanRoomChain.OneRoomChain>
        Log.i(TAG, "美化前 地图数据 ：list: $chains")

        // An absent or empty map decodes to zero bytes and is rejected below; malformed Base64
        // makes Base64.decode throw instead.
        val mapData = Base64.decode(JsonUtil.optString(arguments,"map"), Base64.DEFAULT)
        if (mapData.isEmpty()){
            onResult(ResultUtil.createJsonResult("900003", "参数无效(%s)", null))
            return
        }
        // The size fields are read as floats and truncated, so 12.9 becomes 12.
        val yHang = JsonUtil.optFloat(arguments,"ySize").toInt()
        // 行
        val xLie = JsonUtil.optFloat(arguments,"xSize").toInt()
        // 列

        val xMax = JsonUtil.optFloat(arguments,"xMax").toFloat()
        val yMax = JsonUtil.optFloat(arguments,"yMax").toFloat()
        val xMin = JsonUtil.optFloat(arguments,"xMin").toFloat()
        val yMin = JsonUtil.optFloat(arguments,"yMin").toFloat()

        val mapRatio = JsonUtil.optFloat(arguments,"ratio").toFloat()


        val mapH: Int  = yHang
        val mapW:Int = xLie
        // The product is taken as Long so it cannot overflow Int. With xSize 4 and ySize 3 the map
        // needs at least 12 bytes; extra bytes are allowed and zero sizes pass.
        if (mapH < 0 || mapW < 0 || mapW.toLong() * mapH.toLong() > mapData.size.toLong()) {
            onResult(ResultUtil.createJsonResult("900003", "参数无效(%s)", null))
            return
        }

        // Collects the distinct cell values before the 127 step; the set is only used in the log
        // line below.
        val nc = HashSet<Byte>()
        for (y in 0 until mapH) {
            for (x in 0 until mapW) {
                // Cells are indexed row by row: with width 4, cell x=1, y=2 is byte 9.
                val byte = x + y * mapW
                nc.add(mapData[byte])
            }
        }

        Log.i(TAG, "美化前  ：: $nc")

        // 不小于10的值统一置为127
        for (y in 0 until mapH) {
            for (x in 0 until mapW) {
                val byte = x + y * mapW
                val bty = mapData[byte]
                // Bytes are signed, so stored values 128 to 255 read as negative and are left
                // unchanged; for example 0xFF is -1.
                if (bty< 10) {
                    mapData[byte] = bty
                } else{
                    mapData[byte] = 127.toByte()
                }
            }
        }
        Log.i(
            TAG,
            "美化前 地图数据 .......： " + mapData.size + " , " + chains.size
        )
        val mapBeauty = MapBeauty.GetMap2DForDevice(
            mapData,
            mapRatio,
            mapW,
            mapH,
            chains,
            xMax,
            yMax,
            xMin,
            yMin
        )
        if (mapBeauty.isEmpty()){
            throw ApiException(PluginError.MAP_BEAUTIFYDATA_NULL)
        }

        val beautifyMapStr = Base64.encodeToString(mapBeauty, Base64.DEFAULT)

        val beautifyMapObj = JSONObject()
        beautifyMapObj.put("beautifyMap", beautifyMapStr)
        Log.i(TAG, "美化后 地图数据 ：: $beautifyMapStr   ")
        onResult(ResultUtil.createJsonResult("000000", "执行成功", beautifyMapObj))
    }

    override fun getAction(): String {
        return ACTION
    }


}
