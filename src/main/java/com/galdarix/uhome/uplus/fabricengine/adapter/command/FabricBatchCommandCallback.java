package com.galdarix.uhome.uplus.fabricengine.adapter.command;

import java.util.List;

/**
 * Receives the results of a command sent to several devices, one result per device.
 */
public interface FabricBatchCommandCallback {

    void onResult(List<FabricCommandResult> results);
}
