package com.galdarix.uhome.uplus.fabricengine.adapter.command;

/**
 * Receives the one result of a command sent to a single device.
 */
public interface FabricCommandCallback {

    void onResult(FabricCommandResult result);
}
