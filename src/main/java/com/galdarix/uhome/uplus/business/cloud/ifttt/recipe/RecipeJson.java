/*
 * Wraps one recipe's JSON object together with its trigger and action device type strings, reads
 * recipe fields out of that JSON, and keeps it in step with the cloud. configure and activate send
 * a request through IftttProtocol and return at once. When the callback reports ErrorType.OK, they
 * change the wrapped JSON (trigger and action macs, or the active flag) and save this same object
 * for the current user through SerializeUtil. Custom writeObject/readObject store the JSON as
 * text, so a saved copy is rebuilt by parsing that text.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.ifttt.IftttProtocol;
import com.galdarix.uhome.uplus.business.ifttt.SerializeUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDRecipeActiveResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonResult;
import com.galdarix.uhome.uplus.data.UplusRecipeActiveResult;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * represent a Recipe Json
 */
public class RecipeJson implements Serializable {
    private final static String TAG = "RecipeJson";

    /**
     * A stream written under a different serialVersionUID fails to deserialize into this class, so
     * changing this value makes earlier saved recipes unreadable.
     */
    private static final long serialVersionUID = 977888477271776695L;
 
    /**
     * Server recipe object; keys used here are id, name, description, sourceRecipeId, active,
     * triggers and actions. It may be null, in which case the getters return null (or false for
     * isActive) and the setters do nothing.
     */
    JSONObject recipeJson;
    /**
     * trigger device type 
     */
    String triggerDeviceType;
    
    /**
     * action device type 
     */
    String actionDeviceType;
  
    /**
     * Leaves every field null; setRecipeJson must be called before configure or activate, which
     * need a recipe id to send.
     */
    public RecipeJson(){
    	
    }
    
    public RecipeJson(JSONObject recipeJson, String triggerDeviceType,
 			String actionDeviceType) {
 		this.recipeJson = recipeJson;
 		this.triggerDeviceType = triggerDeviceType;
 		this.actionDeviceType = actionDeviceType;
 	}

    /**
     * Writes three UTF strings in a fixed order that readObject must match. None of the three
     * fields may be null here, and each written string is bounded by writeUTF's 65535-byte encoded
     * limit.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
    	out.writeUTF(recipeJson.toString());
    	out.writeUTF(triggerDeviceType);
    	out.writeUTF(actionDeviceType);
    }

    /**
     * Reads back in the same order as writeObject; a JSON text that does not parse throws
     * JSONException.
     */
    private void readObject(ObjectInputStream in) throws IOException,
    		ClassNotFoundException, JSONException {
    	recipeJson = new JSONObject(in.readUTF());
    	triggerDeviceType = in.readUTF();
    	actionDeviceType = in.readUTF();
    }

	public JSONObject getRecipeJson() {
		return recipeJson;
	}


	public void setRecipeJson(JSONObject recipeJson) {
		this.recipeJson = recipeJson;
	}


	public String getTriggerDeviceType() {
		return triggerDeviceType;
	}


	public void setTriggerDeviceType(String triggerDeviceType) {
		this.triggerDeviceType = triggerDeviceType;
	}


	public String getActionDeviceType() {
		return actionDeviceType;
	}


	public void setActionDeviceType(String actionDeviceType) {
		this.actionDeviceType = actionDeviceType;
	}
	
	/**
	 * optString gives "" for a missing key, so null here means only that no JSON is set.
	 */
	public String getRecipeId() {
        return recipeJson == null ? null : recipeJson.optString("id");
    }
	
	public String getRecipeName() {
        return recipeJson == null ? null : recipeJson.optString("name");
    }
	
    public String getRecipeDescription() {
        return recipeJson == null ? null : recipeJson.optString("description");
    }
	
    /**
     * the "sourceRecipeId" of the recipe, or null when no recipe json is set
     */
    public String getRecipeSourceRecipeId() {
        return recipeJson == null ? null : recipeJson.optString("sourceRecipeId");
    }
	
    /**
     * this indicate whether a recipe is active
     * @return true when the recipe is active
     */
	public boolean isActive() {
        // A missing "active" key reads as false, the same as having no JSON.
        return recipeJson == null ? false : recipeJson.optBoolean("active");
    }
	
	/**
	 * Does nothing without JSON; a failed put is logged and the flag stays as it was.
	 */
	private void setActive(boolean active) {
	   if(null != recipeJson) {
		 try {
            recipeJson.put("active", active);
         } catch (JSONException e) {
            Log.e(TAG, "setActive Fail", e);
         }
	   }
	}
    
    /**
     * Returns the mac of the first triggers element that has a "trigger" object, e.g.
     * [{"dateTrigger":{}},{"trigger":{"mac":"A"}}] gives "A". Returns "" when that object lacks
     * mac, and null when there is no such element.
     */
    public String getTriggerMac() {
    	if(null != recipeJson) {
	    	  JSONArray triggers = recipeJson.optJSONArray("triggers");
	    	  if(null != triggers) {
	    		  for(int i = 0; i < triggers.length(); i++) {
	    			 JSONObject jsonObject = triggers.optJSONObject(i);
	    			 if(null != jsonObject){
	    				 JSONObject deviceTriggerJson = jsonObject.optJSONObject("trigger");
	    				 if(null != deviceTriggerJson) {
	    					 return deviceTriggerJson.optString("mac");
	    				 }
	    			 }
	    		  }
	    	  }
    	}
		return null;
    }
    
    /**
     * Unlike getTriggerMac, this keeps looping and returns the mac of the last action object. With
     * actions [{"mac":"A"},{"mac":"B"}] it returns "B", and an action without mac yields "".
     */
    public String getActionMac() {
    	String mac = null;
    	if(null != recipeJson) {
	    	  JSONArray actions = recipeJson.optJSONArray("actions");
	    	  if(null != actions) {
	    		  for(int i = 0; i < actions.length(); i++) {
	    			 JSONObject itemJson = actions.optJSONObject(i);
	    			 if(null != itemJson){
	    				 mac = itemJson.optString("mac");
	    			 }
	    		  }
	    	  }
    	}
		return mac;
    }
    
    /**
     * Writes only the first element holding a "trigger" object, the same one getTriggerMac reads;
     * the put failure is only printed.
     */
    private void setTriggerMac(String mac) {
    	if(null != recipeJson) {
	    	  JSONArray triggers = recipeJson.optJSONArray("triggers");
	    	  if(null != triggers) {
	    		  for(int i = 0; i < triggers.length(); i++) {
	    			 JSONObject jsonObject = triggers.optJSONObject(i);
	    			 if(null != jsonObject){
	    				 JSONObject deviceTriggerJson = jsonObject.optJSONObject("trigger");
	    				 if(null != deviceTriggerJson) {
	    					 try {
	    						 deviceTriggerJson.put("mac", mac);
	    					 } catch (JSONException e) {
	    						 e.printStackTrace();
	    					 }
	    					 break;
	    				 }
	    			 }
	    		  }
	    	  }
    	}
    }
    
    /**
     * Writes the same mac into every action object, so getActionMac then returns that value.
     */
    private void setActionMac(String mac) {
    	if(null != recipeJson) {
	    	  JSONArray actions = recipeJson.optJSONArray("actions");
	    	  if(null != actions) {
	    		  for(int i = 0; i < actions.length(); i++) {
	    			 JSONObject itemJson = actions.optJSONObject(i);
	    			 if(null != itemJson){
	    				 try {
	    					itemJson.put("mac", mac);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			 }
	    		  }
	    	  }
    	}
    }
    
    /**
     * configure the recipeJson by providing triggerMac and actionMac
     * @param context
     * @param triggerMac
     * @param actionMac
     * @param handler
     */
    public void configure(final Context context, final String triggerMac, final String actionMac, 
    		final ResultHandler<UplusResult> handler) {
    	Log.d(TAG, "configure" + " context=" +context+ ", triggerMac=" +triggerMac+ ", acitonMac=" 
                                +actionMac+ ", handler=" +handler);
        // A current user must exist, since getCurrentUser() is dereferenced. The id is captured
        // for the request and for saving inside the callback.
        final String userId = UserManager.getInstance(context).getCurrentUser().getId();
        HCCallback<HDRecipeJsonResult> callback = new HCCallback<HDRecipeJsonResult>() {

            @Override
            public void onResult(HDRecipeJsonResult t, HDError error) {
            	Log.d(TAG, "configure" + " onResult t=" +t+ ", error=" +error);
                if (error.getErrorType() == ErrorType.OK) {
                	//set the triggerMac and actionMac of the recipe
                	RecipeJson recipeJson = t.getRecipeJson();
                	// The macs come from the server's returned recipe, not from the arguments.
                	// Each one is copied only when non-empty, so an empty value leaves the local
                	// mac unchanged.
                	if(!TextUtils.isEmpty(recipeJson.getTriggerMac())) {
                		setTriggerMac(recipeJson.getTriggerMac());
                	}
                	if(!TextUtils.isEmpty(recipeJson.getActionMac())) {
                		setActionMac(recipeJson.getActionMac());
                	}
                	//notify caller
                    handler.onSuccess(new UplusResult());
                    //save the recipe to local storage
                    try {
						SerializeUtil.saveRecipeJson(context, RecipeJson.this, userId);
					} catch (Exception e) {
						Log.e(TAG, "configure saveRecipeJson Failed", e);
					}
                } else {
                    handler.onFailure(error, new UplusResult());
                }
            }
        };
        // The callback runs later and changes this same instance, so its JSON can change after
        // configure returns.
        IftttProtocol.getInstance(context).updateRecipe(context, userId, this.getRecipeId(), triggerMac, actionMac, callback);
    }
    
    /**
     * activate the recipeJson. This operation will overwrite the local storage recipeJson
     * @param context
     * @param active
     * @param handler
     */
    public void activate(final Context context, final boolean active, 
    		final ResultHandler<UplusRecipeActiveResult> handler) {
    	Log.d(TAG, "activate" + " context=" +context+ ", active=" +active+ ", handler=" +handler);
        final String userId = UserManager.getInstance(context).getCurrentUser().getId();
        HCCallback<HDRecipeActiveResult> callback = new HCCallback<HDRecipeActiveResult>() {

            @Override
            public void onResult(final HDRecipeActiveResult t, HDError error) {
            	Log.d(TAG, "activate" + " onResult active=" +active+ ", t=" +t+ ", error=" +error);
                if (error.getErrorType() == ErrorType.OK) {
                	//set the recipe active
                	setActive(active);
                    // onSuccess is called only after the save returns normally. If saving throws,
                    // the exception is logged and the handler gets neither onSuccess nor
                    // onFailure, though the in-memory flag has already changed.
                    try {
						SerializeUtil.saveRecipeJson(context, RecipeJson.this, userId);
						handler.onSuccess(new UplusRecipeActiveResult(t.getRecipeActive()));
					} catch (Exception e) {
						Log.e(TAG, "activate saveRecipeJson Failed", e);
					}
                } else {
                    handler.onFailure(error, new UplusRecipeActiveResult());
                }
            }
        };
        IftttProtocol.getInstance(context).activateRecipe(context, userId, this.getRecipeId(), active, callback);
    }

	@Override
	public String toString() {
		// Every value comes through the getters, so with no JSON set the recipe fields print as
		// null and isActive as false.
		return "RecipeJson [recipeId=" + getRecipeId() + ", triggerDeviceType="
				+ triggerDeviceType + ", actionDeviceType=" + actionDeviceType
				+", recipeName="+ getRecipeName() + ",description="+ getRecipeDescription()
				+ ", triggerMac="+ getTriggerMac()+ ", actionMac="+ getActionMac()
				+ ", isActive=" + isActive() +"]";
	}
    
}
