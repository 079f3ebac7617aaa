/*
 * Parses an XML resource, named by configName, once per process into static key-value and list
 * tables used as app configuration. A CONFIG_TAG element selects an environment name. Elements
 * inside a TAG whose name matches it are read, elements inside other TAG sections are skipped, and
 * elements outside any TAG are always read. Elements with type="list" collect their ITEM children
 * into listMap. reSetConfigTAG forces an environment and parses again. The maps are not cleared
 * first, so keys the new parse does not set keep their earlier values.
 */
package com.galdarix.uhome.uplus.business.devicectl.http;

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
 * 读取工程配置文件,根据CONFIG_TAG值,生产系统中各种参数值，供应用程序初始化使用。<br>
 * 环境切换:将配置文件(device_config.xml)“CONFIG_TAG”节点的value值替换成需要切换的网络环境即可。
 *<p>
 * 使用原理:当外部项目调用init方法后,系统自动识别当前环境。外部项目通过getConfig()方法得到对应网络环境的参数值，并将其赋值给对应变量。
 *</p>
 */
public class MyConfig
{
    protected static final String TAG = MyConfig.class.getSimpleName();
    
    /**
     * 配置文件名称
     */
    public static String configName = "device_config";
    
    /**
     * Set before parsing starts, so a second init returns at once even when the first one stopped
     * early.
     */
    private static boolean isInited = false;
    
    /**
     * Flat settings by element name, plus CONFIG_TAG itself; later elements with the same name
     * overwrite earlier ones.
     */
    private static HashMap<String, String> configMap = new HashMap<String, String>();
    
    /**
     * Lists by the name of the element marked type="list"; each entry is one ITEM's child values.
     */
    private static HashMap<String, ArrayList<HashMap<String, String>>> listMap =
        new HashMap<String, ArrayList<HashMap<String, String>>>();
    
    /**
     * 指定的运行环境,为空时使用配置文件中CONFIG_TAG的值
     */
    private static String configTAG = null;
    
    /**
     * 该方法属于框架,请务必在初始化时，调用
     * 
     * @param context
     */
    @SuppressLint("NewApi")
    public static void init(Context context)
    {
        Log.w(TAG, new StringBuilder().append(TAG).append(".init() IS_INIT=").append(isInited).append(": ")
            .append(context).toString());
        
        if (context == null)
        {
            Log.i(TAG, "There is no Context. Is this on the lock screen?");
            return;
        }
        // Parses only once; reSetConfigTAG clears this flag to force a new parse.
        if (!isInited)
        {
            isInited = true;
        }
        else
        {
            return;
        }
        
        // Starts empty, so CONFIG_TAG must come before the TAG sections in the file; a TAG met
        // earlier never matches.
        String currentTAG = "";
        
        // Read from the XML file
        int resId = context.getResources().getIdentifier(configName, "xml", context.getPackageName());
        // getIdentifier returns 0 when no xml resource has that name, and the maps are then left
        // empty.
        if (resId == 0)
        {
            try
            {
                throw new Exception("res/xml/config.xml not found...", new FileNotFoundException());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.w(TAG, configName + ".xml missing. Ignoring...");
            return;
        }
        
        // Starting at -1 makes the first pass skip both branches and just advance the parser to
        // its first event.
        int eventType = -1;
        boolean isConfigInTag = false, flagTag = false, isListTag = false, isListItemTag = false;
        String currentListTag = "";
        ArrayList<HashMap<String, String>> currentList = null;
        HashMap<String, String> currentItem = null;
        
        Log.i(TAG, "init " + TAG + " begin =======================");
        XmlResourceParser xml = context.getResources().getXml(resId);
        while (eventType != XmlResourceParser.END_DOCUMENT)
        {
            if (eventType == XmlResourceParser.START_TAG)
            {
                String strNode = xml.getName();
                if ("CONFIG_TAG".equalsIgnoreCase(strNode))
                {
                    String configTag = xml.getAttributeValue(null, "value");
                    // A tag set by reSetConfigTAG overrides the file's value; a blank value in the
                    // file leaves currentTAG empty, so no TAG section is read.
                    if (configTAG == null)
                    {
                        if (configTag != null && !"".equals(configTag.trim()))
                        {
                            currentTAG = configTag;
                            configMap.put(strNode, currentTAG);
                            Log.w(TAG, "当前配置的环境configTag=" + currentTAG);
                        }
                    }
                    else
                    {
                        currentTAG = configTAG;
                        configMap.put(strNode, currentTAG);
                    }
                    
                }
                else if ("TAG".equalsIgnoreCase(strNode))
                {
                    isConfigInTag = true;
                    String tagName = xml.getAttributeValue(null, "name");
                    // With CONFIG_TAG "test", contents of TAG name="test" are read and those of
                    // TAG name="prod" are skipped.
                    if (tagName != null && currentTAG.equals(tagName.trim()))
                    {
                        flagTag = true;
                    }
                }
                else if (flagTag || !isConfigInTag)
                {
                    String value = xml.getAttributeValue(null, "value");
                    String type = xml.getAttributeValue(null, "type");
                    // A list element replaces any list already stored under its name in listMap.
                    if (type != null && "list".equalsIgnoreCase(type.trim()))
                    {
                        isListTag = true;
                        currentListTag = strNode;
                        currentList = new ArrayList<HashMap<String, String>>();
                        listMap.put(currentListTag, currentList);
                    }
                    
                    // Inside a list, only children of an ITEM with a non-blank value are kept; the
                    // list element and ITEM add nothing themselves.
                    if (isListTag)
                    {
                        if ("ITEM".equalsIgnoreCase(strNode))
                        {
                            isListItemTag = true;
                            currentItem = new HashMap<String, String>();
                            currentList.add(currentItem);
                            
                        }
                        else if (isListItemTag && value != null && !"".equals(value.trim()))
                        {
                            currentItem.put(strNode, value);
                        }
                    }
                    else
                    {
                        // Blank or missing values are not stored, so an earlier value for that key
                        // stays.
                        if (value != null && !"".equals(value.trim()))
                        {
                            configMap.put(strNode, value);
                            Log.d(TAG, strNode + " = " + value);
                        }
                    }
                }
            }
            else if (eventType == XmlResourceParser.END_TAG)
            {
                String strNode = xml.getName();
                if ("TAG".equalsIgnoreCase(strNode))
                {
                    isConfigInTag = false;
                    flagTag = false;
                }
                else if (strNode.equalsIgnoreCase(currentListTag))
                {
                    isListTag = false;
                }
                else if (isListTag && "ITEM".equalsIgnoreCase(strNode))
                {
                    isListItemTag = false;
                }
                
            }
            try
            {
                eventType = xml.next();
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        } // end while
        xml.close();
        Log.i(TAG, "init " + TAG + " end =======================");
    }// end init()
    
    public static HashMap<String, String> getConfigMap()
    {
        return configMap;
    }
    
    /**
     * 获取配置文件中key值对应的value
     * 
     * @param key
     * @return
     */
    public static String getConfig(String key)
    {
        return configMap.get(key);
    }
    
    public static ArrayList<HashMap<String, String>> getList(String listTag)
    {
        return listMap.get(listTag);
    }
    
    /**
     * 获取该次配置的环境
     * 
     * @return
     */
    public static String getConfigTAG()
    {
        // Also stores the value in configTAG, the field that init prefers over the file's
        // CONFIG_TAG.
        configTAG = configMap.get("CONFIG_TAG");
        return configTAG;
    }
    
    /**
     * 设置新的配置环境并重新初始化
     * 
     * @param context
     * @param configTAG
     */
    public static void reSetConfigTAG(Context context, String configTAG)
    {
        // Setting the tag before clearing the flag makes the new parse use it and read that
        // environment's TAG section.
        MyConfig.configTAG = configTAG;
        isInited = false;
        MyConfig.init(context);
    }
    
    /**
     * 通过url的name值,拼接基础地址url。
     * 
     * @param name
     * @return
     */
    public static String getUrlByName(String name)
    {
        // Builds the URL by joining hostname, project and the named entry in that order, with no
        // separator added between them.
        return configMap.get("hostname") + configMap.get("project") + configMap.get(name);
    }
    
    /**
     * 添加自定义的key和value值
     * 
     * @param k
     * @param v
     */
    public static void setSelfDefineKV(String k, String v)
    {
        configMap.put(k, v);
    }
    
}
