/*
 * Builds lists of smart scenes for a device, taking them either from the cloud's default recipes
 * or from a scene table that is read once from the bundled asset smart_scene.xml. getInstance
 * creates the single helper, whose constructor parses the XML through parse into SmartSceneEntity
 * records keyed by the int codes that transalte produces. refreshSmartScene decides by the
 * device's type code which source to use, and it reports through OnRefreshSmartScene,
 * synchronously for the XML table and from the cloud callback for recipes. The Context given to
 * the first getInstance call is kept and used later to reach the current user's HomeManager.
 */
package com.galdarix.uhome.uplus.business.ifttt;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusRecipeJsonListResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SmartSceneHelper {
	private static final String TAG = "SmartSceneHelper";

	/**
	 * Lazily created singleton, and the only place the parsed scene table lives.
	 */
	private static SmartSceneHelper mInstance = null;
	private static final String WASHING_MACHINE = "WASHING_MACHINE";
	private static final String GAS_WATER_HEATER = "GAS_WATER_HEATER";
	private static final String FRIDGE = "FRIDGE";
	private static final String HEATPUMPS = "HEATPUMPS";
	private static final String WATERHEATER = "WATERHEATER";
	
	/**
	 * Parsed scene table, or null if opening or parsing the asset failed; lookups then return
	 * null.
	 */
	private List<SmartSceneEntity> mEntityList = null;
	private Context mContext;

	private SmartSceneHelper(Context context) {
		InputStream in = null;
		// Any parse error is caught and printed rather than thrown, so construction always
		// succeeds even when the table stays null.
		try{
			mContext = context;
			in = context.getAssets().open("smart_scene.xml");
			mEntityList = parse(in);
		}catch(IOException e){
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try{
					in.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Double-checked locking: only the first caller builds the helper, and the context of any
	 * later call is ignored.
	 */
	public static SmartSceneHelper getInstance(Context context) {
		if (null == mInstance) {
			synchronized (SmartSceneHelper.class) {
				if (null == mInstance) {
					mInstance = new SmartSceneHelper(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Reads a flat device/mode structure: each device element starts a new entity, each mode
	 * element inside it adds a one-entry map, and the entity joins the list when its device end
	 * tag is reached. For example, a device element whose first attribute is FRIDGE, holding a
	 * mode whose first attribute is a and whose text is Eco, yields an entity with deviceType 5
	 * and modeArray [{a=Eco}].
	 */
	private static List<SmartSceneEntity> parse(InputStream inStream)
            throws Throwable {
        List<SmartSceneEntity> entityList = null;
        SmartSceneEntity smartSceneEntity = null;

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inStream, "UTF-8");

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                // The list exists only after START_DOCUMENT, so mode handling below is guarded by
                // its presence.
                entityList = new ArrayList<SmartSceneEntity>();
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if ("device".equals(name)) {
                    smartSceneEntity = new SmartSceneEntity();
                    // Only the first attribute is read, by position, whatever its name.
                    smartSceneEntity.deviceType = transalte(parser.getAttributeValue(0));
                }

                if (entityList != null) {
                    if ("mode".equals(name)) {
                        Map<String, String> map = new HashMap<String, String>();
                        String key = parser.getAttributeValue(0);
                        // nextText consumes the mode's text and leaves the parser on its end tag,
                        // so the next() call at the bottom of the loop moves past it.
                        String value = parser.nextText();
                        map.put(key, value);
                        // Modes attach to whichever device element was opened most recently.
                        smartSceneEntity.modeArray.add(map);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                if ("device".equals(parser.getName())) {
                    entityList.add(smartSceneEntity);
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
        return entityList;
    }
	
	/**
	 * Maps a device name to the same int codes that DeviceUtil returns, so parsed entities can be
	 * matched against a live device's type; an empty or unknown name gives -1, which matches no
	 * valid type.
	 */
	private static int transalte(String deviceName) {
		int result = -1;
		if (TextUtils.isEmpty(deviceName)) {
			return result;
		}else if (deviceName.equals(FRIDGE)) {
			result = 5;
		}else if (deviceName.equals(HEATPUMPS)) {
			result = 19;
		}else if (deviceName.equals(WASHING_MACHINE)) {
			result = 6;
		}else if (deviceName.equals(GAS_WATER_HEATER)) {
			result = 8;
		}else if (deviceName.equals(WATERHEATER)) {
			result = 20;
		}
		return result;
	}
	
	/**
	 * Returns scenes for the first entity with this type code, with each mode map turned into a
	 * SmartScene whose sceneId is the key and whose name is the value. The result is null when the
	 * table is missing or nothing matches, and an empty list when the matching entity has no
	 * modes.
	 */
	private List<SmartScene> getSmartScene(int deviceType) {
		List<SmartScene> smartSceneData = null;
		if (mEntityList != null && mEntityList.size() > 0) {
			for (SmartSceneEntity entity : mEntityList) {
				if (entity.deviceType == deviceType) {
					smartSceneData = new ArrayList<SmartScene>();
					List<Map<String, String>> modeArray = entity.modeArray;
					if (modeArray != null && modeArray.size() > 0) {
						for (int i = 0; i < modeArray.size(); ++i) {
							SmartScene sc = new SmartScene();
							Map<String, String> map = modeArray.get(i);
							// Each map holds one entry, so this loop sets name and sceneId once
							// per scene.
							Set<String> set = map.keySet();
							Iterator<String> iter = set.iterator();
							while (iter.hasNext()) {
								String key = (String) iter.next();
								String value = map.get(key);
								sc.name = value;
								sc.sceneId = key;
							}
							smartSceneData.add(sc);
						}
					}
					// Only the first matching entity is used, even if the XML lists the same type
					// twice.
					break;
				}
			}
		}
		return smartSceneData;
	}
	
	/**
	 * The listener must be non-null because every path calls it directly; failure reasons are
	 * plain text.
	 */
	public void refreshSmartScene(UpLegacyDevice device, final OnRefreshSmartScene listener){
		if(device == null){
			Log.d(TAG, "The device is null.");
			listener.onFailure("The device is null.");
		}else{
			// A negative code from DeviceUtil means the device's cloud type id was not recognised.
			int uplusDeviceType = DeviceUtil.getTypeFromIdentifier(device.getCloudDevice().getType().getTypeId());
			if(uplusDeviceType < 0){
				Log.d(TAG, "The device type " + uplusDeviceType + " is invalid.");
				listener.onFailure("The device type " + uplusDeviceType + " is invalid.");
			}else{
				// these device types load their scenes as default recipes from the cloud
				if(uplusDeviceType == 1 || 
					uplusDeviceType == 3 ||
					uplusDeviceType == 4 ||
					uplusDeviceType == 2){
					// Requires a logged-in current user, reached through the context stored at
					// construction.
					HomeManager homeManager = UserManager.getInstance(mContext).getCurrentUser().getHomeManager();
					homeManager.getDefaultRecipes(new ResultHandler<UplusRecipeJsonListResult>() {
				
						@Override
						public void onSuccess(UplusRecipeJsonListResult e) {
							List<RecipeJson> list = e.getRecipeJsons();
							List<SmartScene> smartSceneData = new ArrayList<SmartScene>();
							if(list != null && list.size() > 0){
								System.out.println("... list.size = " + list.size());
								for(RecipeJson recipe: list){
									SmartScene scene = new SmartScene();
									scene.name = recipe.getRecipeName();
									// Recipe scenes carry their active flag as the checked state
									// and are marked isIfttt so callers can tell them from XML
									// scenes.
									scene.isChecked = recipe.isActive();
									scene.sceneId = recipe.getRecipeSourceRecipeId();
									scene.isIfttt = true;
									scene.recipeJson = recipe;
									smartSceneData.add(scene);
								}
							}
							listener.onSuccess(smartSceneData);
							
						}
					
						@Override
						public void onFailure(HDError error, UplusRecipeJsonListResult e) {
							listener.onFailure(error.toString());
							
						}
					});
				}else{
					// Local path: the listener may receive null here when the table is missing or
					// has no entry for this type.
					List<SmartScene> smartSceneData = getSmartScene(uplusDeviceType);
					listener.onSuccess(smartSceneData);
				}
			}
		}
	}
	
	/**
	 * Same recipe-to-scene mapping as the cloud branch above, but without any device check, so
	 * every default recipe is returned.
	 */
	public void refreshSmartScene(final OnRefreshSmartScene listener){
		HomeManager homeManager = UserManager.getInstance(mContext).getCurrentUser().getHomeManager();
		homeManager.getDefaultRecipes(new ResultHandler<UplusRecipeJsonListResult>() {
		
			@Override
			public void onSuccess(UplusRecipeJsonListResult e) {
				List<RecipeJson> list = e.getRecipeJsons();
				List<SmartScene> smartSceneData = new ArrayList<SmartScene>();
				if(list != null && list.size() > 0){
					for(RecipeJson recipe: list){
						SmartScene scene = new SmartScene();
						scene.name = recipe.getRecipeName();
						scene.isChecked = recipe.isActive();
						scene.sceneId = recipe.getRecipeSourceRecipeId();
						scene.isIfttt = true;
						scene.recipeJson = recipe;
						smartSceneData.add(scene);
					}
				}
				listener.onSuccess(smartSceneData);
				
			}
		
			@Override
			public void onFailure(HDError error, UplusRecipeJsonListResult e) {
				listener.onFailure(error.toString());
				
			}
		});
	}
	
	/**
	 * One parsed device element: its translated type code and its modes in file order.
	 */
	private static class SmartSceneEntity {
		int deviceType;
		List<Map<String, String>> modeArray = new ArrayList<Map<String,String>>();
	}
	
	public interface OnRefreshSmartScene {
		public void onSuccess(List<SmartScene> sceneList);
		public void onFailure(String reason);
	}
	
	/**
	 * Mutable scene record handed to callers; recipeJson is set only for cloud recipes.
	 */
	public static class SmartScene {
		public String name;
		public String sceneId;
		public boolean isChecked;
		public boolean isIfttt;
		public RecipeJson recipeJson;
		
		@Override
		public String toString() {
			return "SmartScene [name=" + name + ", sceneId=" + sceneId
					+ ", isChecked=" + isChecked + ", isIfttt=" + isIfttt
					+ ", recipeJson=" + recipeJson + "]";
		}
		
		
	}
}
