/*
 * Builds one identical failure result per device id, so a caller can report a single error against
 * every device it was asked to command.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResult;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResultEnum;

import java.util.ArrayList;
import java.util.List;

public class CommandHelper {
    public static List<FabricCommandResult> makeCommandErrorResultList(FabricCommandResultEnum error, String detail, boolean success,
                                                                       List<String> deviceIdList, String originAttrName, String originAttrValue) {
        List<FabricCommandResult> resultList = new ArrayList<>();
        // A null or empty id list yields an empty list, never null, so the result can go straight
        // to a callback.
        if (deviceIdList != null && !deviceIdList.isEmpty()) {
            for (String deviceId : deviceIdList) {
                // The success flag is used exactly as the caller passes it rather than being
                // forced to false.
                FabricCommandResult commandResult = new FabricCommandResult(
                        error, success, detail, deviceId, originAttrName, originAttrValue);
                resultList.add(commandResult);
            }
        }
        return resultList;
    }
}
