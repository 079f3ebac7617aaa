/*
 * Loads app settings from the XML resource named by configName into static maps, parsing once per
 * process. A CONFIG_TAG element, or an override set through reSetConfigTAG, selects which TAG
 * block's children apply, and elements outside any TAG always apply. Elements marked type="list"
 * collect their ITEM children into lists of maps in listMap. Plain values go to configMap, and the
 * getters read straight from these shared maps.
 */
package com.galdarix.uhome.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 全局参数配置类<br>
 * 读取 res/xml 下配置文件（默认 imconfig.xml）中的配置参数
 */
public class MyConfig {
	protected static final String TAG = MyConfig.class.getSimpleName();
	
	public static String configName = "imconfig";//存放配置文件的名称，不带扩展名称
	
	/**
	 * Set before parsing, so later init calls return early even when the resource was missing;
	 * only reSetConfigTAG clears it.
	 */
	private static boolean isInited = false;
	
	private static HashMap<String, String> configMap = new HashMap<String, String>();

	/**
	 xml 中的TAG对应的列表
	*/
	private static HashMap<String,ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
	
	/**
	 * When non-null, replaces the CONFIG_TAG value read from the XML; it is written by
	 * reSetConfigTAG and also by getConfigTAG.
	 */
	private static String configTAG=null;
	
	/**
	 * 初始化(获取xml文件参数)
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static void init(Context context) {
		Log.w(TAG, TAG + ".init() IS_INIT=" + isInited + ": " + context);
		if (context == null) {
			Log.i(TAG, "There is no Context. Is this on the lock screen?");
			return;
		}
		if (isInited) {
			return;
		}
		isInited = true;//避免重复初始化

		// getIdentifier returns 0 when the resource does not exist; then only the log records it
		// and the maps keep their contents.
		int id = context.getResources().getIdentifier(configName, "xml",context.getPackageName());//程序内xml文件夹下文件存放配置参数 
	    if(id==0){
	    	try{
				throw new Exception("res/xml/config.xml not found...",new FileNotFoundException());
			}catch(Exception e){
				e.printStackTrace();
				Log.w(TAG, configName + ".xml missing. Ignoring...");
			}
	    	
	    }else
		{
		
			String configTag="";
			boolean flagTag = false;
			boolean isConfigInTag = false;    //当前是否处于TAG标签内
			
			boolean isListTag = false;        // 当前是否处于列表标签内
			boolean isListItemTag = false;    // 当前是否处于列表的ITEM标签内
			String currentListTag = "";        // 当前列表标签名
			ArrayList<HashMap<String, String>> currentList = null;
			HashMap<String, String> currentItem = null;
			
			Log.i(TAG, "init " + TAG + " begin =======================");
			XmlResourceParser xml = context.getResources().getXml(id);

			// -1 matches no event type, so the first pass only advances the parser.
			int eventType = -1;
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				if (eventType == XmlResourceParser.START_TAG) {
					String strNode = xml.getName();
					// CONFIG_TAG must come before the TAG blocks, because a TAG read earlier is
					// compared against the initial configTag.
					if ("CONFIG_TAG".equalsIgnoreCase(strNode)) {
						String value = xml.getAttributeValue(null, "value");
						if (configTAG == null) {
							if (value != null && !"".equals(value.trim())) {
								configTag = value;
								configMap.put(strNode, value);
								Log.w(TAG, "当前配置的环境configTag=" + configTag);
							}
						} else {
							configTag = configTAG; //使用指定的环境
							configMap.put(strNode, configTAG);
						}
					} else if ("TAG".equalsIgnoreCase(strNode)) {
						isConfigInTag = true;
						String value = xml.getAttributeValue(null, "name");
						// Selection example: with CONFIG_TAG value="test", hostname inside TAG
						// name="test" is stored while hostname inside TAG name="prod" is skipped.
						if (value != null && configTag.equals(value.trim())) {
							flagTag = true;
						}
					} else if (flagTag || !isConfigInTag) {
						String value = xml.getAttributeValue(null, "value");
						String type = xml.getAttributeValue(null, "type");
						// Selection example: under a list element, each ITEM starts a new map and
						// its children's non-empty value attributes are stored in that map under
						// their element names.
						if (type != null && "list".equalsIgnoreCase(type.trim())) {
							//<standard type="list"/>
							isListTag = true;
							currentListTag = strNode;
							currentList = new ArrayList<HashMap<String, String>>();
							listMap.put(currentListTag, currentList);
						}
						if (isListTag) {
							if ("ITEM".equalsIgnoreCase(strNode)) {
								isListItemTag = true;
								currentItem = new HashMap<String, String>();
								currentList.add(currentItem);
							} else if (isListItemTag) {
								if (value != null && !"".equals(value.trim())) {
									currentItem.put(strNode, value);
								}
							}
						} else {
							if (value != null && !"".equals(value.trim())) {
								configMap.put(strNode, value);//configMap存放普通标签的value属性值
							}
						}
					}
				} else if (eventType == XmlResourceParser.END_TAG) {
					String strNode = xml.getName();
					if ("TAG".equalsIgnoreCase(strNode)) {
						isConfigInTag = false;
						flagTag = false;
					} else if (strNode.equalsIgnoreCase(currentListTag)) {
						isListTag = false;
					} else if (isListTag) {
						if ("ITEM".equalsIgnoreCase(strNode)) {
							isListItemTag = false;
						}
					}
				}
				try {
					eventType = xml.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			xml.close();
			Log.i(TAG, "init " + TAG + " end =======================");
		}
	}
	
	public static HashMap<String,String> getConfigMap(){
		return configMap;
	}
	
	public static String getConfig(String key){
		return configMap.get(key);
	}
	
    public static ArrayList<HashMap<String, String>> getList(String key) {
        return listMap.get(key);
    }
	
	public static String getConfigTAG(){
		// Besides reading, this stores the value as the override, so the next re-initialisation
		// keeps the same environment.
		configTAG = configMap.get("CONFIG_TAG");
		return configTAG;	
	}
	
	public static void reSetConfigTAG(Context context,String configTAG){
		MyConfig.configTAG = configTAG;
		//强制重新初始化一次属性值
		isInited = false;
		// The maps are not cleared, so keys from the previous parse remain unless the new parse
		// overwrites them.
		MyConfig.init(context);
	}
	
	/**
	 * 拼接 hostname、project 与 name 对应的配置值
	 * @param name
	 * @return
	 */
	public static String getUrlByName(String name){
		// A missing key is concatenated as the text "null". The system property upcloud.server (a
		// stand-in server on this machine) replaces the hostname when it is set, as in UrlBase.
		String localServer = System.getProperty("upcloud.server");
		String hostname = localServer != null && !localServer.isEmpty() ? localServer : configMap.get("hostname");
		// Joining example: hostname "H/", project "P/" and a name value "login" give "H/P/login".
		return hostname + configMap.get("project") + configMap.get(name);
	}
	
	/**
	 * 自定义配置key/value
	 * @param k
	 * @param v
	 */
	public static void setSelfDefineKV(String k, String v){
		// Shares configMap with the parsed values, so it overrides them, and a later
		// re-initialisation can overwrite it in turn.
		configMap.put(k, v);
	}
	
}
