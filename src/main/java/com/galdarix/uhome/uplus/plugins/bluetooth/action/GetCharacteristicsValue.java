/*
 * Handles "getCharacteristicsValue" by asking the delegate to read a characteristic and then
 * reshaping the answer before the caller sees it. An inner callback catches the delegate's result,
 * and convert cuts its extra data down to a single "value" entry. A new result with the same error
 * code, extra code and extra info then goes to the callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import org.json.JSONObject;

public abstract class GetCharacteristicsValue<Arguments, ContainerContext>  extends UpBlueToothPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "getCharacteristicsValue";

    public GetCharacteristicsValue() {
        super(ACTION);
    }

    protected abstract String getPeripheralUuid(Arguments argument);
    protected abstract String getServiceUuid(Arguments argument);
    protected abstract String getCharacteristicUuid(Arguments argument);

    @Override
    public void execute(Arguments argument, ContainerContext containerContext) {
        // This is final so the anonymous callback below can use it.
        final UpBaseCallback baseCallback=createBaseCallback(containerContext);
          delegate.readValueForCharacteristic(getPeripheralUuid(argument), getServiceUuid(argument), getCharacteristicUuid(argument), new UpBaseCallback<JSONObject>() {
              @Override
              public void onResult(UpBaseResult<JSONObject> result) {
                  JSONObject extraData = result.getExtraData();
                  UpPluginLog.logger().info("GetCharacteristicsValue extraData={}",extraData);
                  JSONObject value=convert(extraData);

                  // Only the data is replaced; the error code, extra code and extra info are
                  // copied from the delegate's result as they are.
                  UpBaseResult<JSONObject> pluginResult = new UpBaseResult<>(result.getErrorCode(), value, result.getExtraCode(), result.getExtraInfo());
                  UpPluginLog.logger().info("GetCharacteristicsValue result={}",pluginResult);
                  baseCallback.onResult(pluginResult);
              }
          });
    }

    /**
     * Builds {"value": ...} from extraData.characteristic.value; for example,
     * {"characteristic":{"value":"abc","uuid":"x"}} gives {"value":"abc"}. Null extraData or a
     * missing "characteristic" key gives an empty object, and a missing value gives "". A
     * "characteristic" that is not an object throws, the exception is printed, and the object
     * stays empty.
     */
    private JSONObject convert(JSONObject extraData){
        JSONObject jsonObject=new JSONObject();
        if(extraData!=null && extraData.has("characteristic")){
             try{
                 JSONObject characteristic= extraData.getJSONObject("characteristic");
                 String value=characteristic.optString("value","");
                 jsonObject.put("value", value);
             }catch (Exception e){
                 e.printStackTrace();
             }
        }
        return jsonObject;
    }
}
