/*
 * Picks per-device layout ids, plain numbers and Class objects for a host app that may run on
 * several device types. The type is read once from the application manifest meta-data and cached
 * in a static field. init then has the nested parser rebuild a res map and a class map, filling
 * only the entry for that cached type. getContentRes and getContentClass read the cached type's
 * entry and return the value stored under a ContentName key. init must run before either lookup,
 * and a lookup only finds keys that the current type's init method put.
 */
package cn.xiaoneng.uiutils;

import static cn.xiaoneng.uiutils.HaierDeviceUtil.ContentName.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.xiaoneng.activity.help.HelpActivity;
import cn.xiaoneng.activity.help.HelpNoPageActivity;
import cn.xiaoneng.fragment.help.HelpFaqFragmentDevice;
import cn.xiaoneng.fragment.help.HelpFaqFragmentLaundry;
import cn.xiaoneng.fragment.help.HelpFaqFragmentPhoneNew;
import cn.xiaoneng.fragment.help.HelpServiceFragment;
import cn.xiaoneng.fragment.help.HelpSupportFragment;
import cn.xiaoneng.fragment.help.HelpUsageFragmentDevice;
import cn.xiaoneng.fragment.help.HelpUsageFragmentPhone;
import cn.xiaoneng.fragment.order.OrderDetailFragmentFridge10;
import cn.xiaoneng.fragment.order.OrderDetailFragmentFridge21;
import cn.xiaoneng.fragment.order.OrderDetailFragmentMirror23;
import cn.xiaoneng.fragment.order.OrderDetailFragmentPhone;

import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the cached type and both maps are shared by every caller in the
 * process.
 */
public class HaierDeviceUtil {
	
	/**
	 * Name of the meta-data entry on the manifest's application element. Its integer value should
	 * match one of the DeviceType codes that the parser's switch handles, or no content gets
	 * built.
	 */
	private static final String META_DATA_KEY = "HAIER_DEVICE_TYPE";
	/**
	 * UNKNOWN (-1) means the manifest has not been read yet. Once a read returns any other value,
	 * including ERROR (0), that value stays cached and the manifest is not read again.
	 */
	private static int deviceType = DeviceType.UNKNOWN;

	/**
	 * Integer codes stored in the manifest and used as the outer key of both maps. Besides the two
	 * sentinels, PLAYER has no branch in the parser's switch, so like ERROR it ends up with no
	 * content maps.
	 */
	public static interface DeviceType{
		int ERROR = 0;
		int UNKNOWN = -1;
		int FRIDGE10 = 1;
		int FRIDGE21 = 2;
		int MIRROR23 = 3;
		int MIRROR15 = 4;
		int XINXIAOCHU = 5;
		int UHOME = 6;
		int LAUNDRY = 7;
		int PLAYER = 8;
	}
	
	/**
	 * Builds the content maps for the current device type; call it before getContentRes or
	 * getContentClass, because until then both maps are null. Calling it again throws away the
	 * earlier maps and builds new ones.
	 */
	public static void init(Context context){
		HaierDeviceContentParser.init(context);
	}
	
	public static int getContentRes(Context context, String keyRes){
		// The outer map has an entry only when init ran and the type has its own init method;
		// otherwise this is null and the next line throws NullPointerException.
		Map content = HaierDeviceContentParser.mResContent.get(getDeviceType(context));
		// The cast unboxes the stored Integer, so a key the current type never put yields null and
		// throws NullPointerException. For example, RES_FRAME_ACTIVITY_CONTROL_LAYOUT on FRIDGE10
		// fails this way. Most values are layout ids, but RES_HELP_ORIENTATION and
		// RES_PRO_PIC_THUMB_SIZE hold plain numbers.
		return (Integer) content.get(keyRes);
	}
	
	/**
	 * Same two-step lookup as getContentRes, but in the class map. A missing inner key returns
	 * null rather than throwing, because no unboxing takes place.
	 */
	public static Class getContentClass(Context context, String keyClass){
		Map content = HaierDeviceContentParser.mClassContent.get(getDeviceType(context));
		return (Class) content.get(keyClass);
	}
	
	/**
	 * Lazily resolves the type on the first call and returns the cached value afterwards; the
	 * parser's init also calls this, so building content triggers the manifest read if nothing did
	 * it earlier.
	 */
	public static int getDeviceType(Context context){
		// If the manifest itself holds -1, the result equals UNKNOWN, this check keeps passing,
		// and the manifest is read again on every call.
		if(deviceType == DeviceType.UNKNOWN)
			deviceType = getDeviceTypeFromManifest(context);
		return deviceType;
	}
	
	// Reads the device type from the application's manifest meta-data; 0 if it cannot be read.
	private static int getDeviceTypeFromManifest(Context context){
		// Any exception here, such as the package not being found or a null metaData Bundle when
		// the application has no meta-data, ends in the catch and yields ERROR.
		try {
			ApplicationInfo appInfo = null;
			// GET_META_DATA is needed; without that flag the returned ApplicationInfo carries no
			// metaData Bundle.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent or holds a non-int value. 0 equals
			// ERROR, so a manifest without a usable entry behaves like a failed read.
			return appInfo.metaData.getInt(META_DATA_KEY);
		} catch(Exception e){
			// getDeviceType caches ERROR like any other value, so a failed read is not retried
			// later in the process.
			return DeviceType.ERROR;
		}
	}
	
	/**
	 * Keys for both maps, statically imported so the init methods can use them bare. Only the
	 * string values matter at runtime. They must stay distinct among the res keys, because a
	 * duplicate would make two puts in one device's map overwrite each other.
	 */
	public static interface ContentName{
		String RES_BASE_ACTIVITY_LAYOUT = "res_base_activity_layout";
		String RES_FRAME_ACTIVITY_CONTENT_LAYOUT = "res_frame_activity_content_layout";
		String RES_FRAME_ACTIVITY_CONTROL_LAYOUT = "res_frame_activity_control_layout";
		String RES_HELP_ACTIVITY_CONTENT_LAYOUT = "res_help_activity_content_layout";
		String RES_HELP_ACTIVITY_CONTROL_LAYOUT = "res_help_activity_control_layout";
		String RES_HELP_SUPPORT_FRAGMENT_LAYOUT = "res_help_support_fragment_layout";
		String RES_HELP_USAGE_FRAGMENT_LAYOUT = "res_help_usage_fragment_layout";
		/**
		 * Holds a plain number, not a layout id. It is 0 for FRIDGE10, MIRROR23, MIRROR15 and
		 * LAUNDRY, and 1 for FRIDGE21, XINXIAOCHU and UHOME.
		 */
		String RES_HELP_ORIENTATION = "help_orientation";
		
		String RES_HELP_SERVICE_FRAGMENT_LAYOUT = "res_help_service_fragment_layout";		
		String RES_HELP_FAQ_FRAGMENT_LAYOUT = "res_help_faq_fragment_layout";
		
		String RES_PRO_INTRODUCE_ITEM_LAYOUT = "res_pro_introduce_item_layout";
		String RES_PRO_PIC_FRAGMENT_LAYOUT = "res_pro_pic_fragment_layout";
		/**
		 * Holds a plain number, not a resource id. It is 0 for FRIDGE10, 150 for MIRROR23,
		 * MIRROR15 and LAUNDRY, and 300 for FRIDGE21, XINXIAOCHU and UHOME.
		 */
		String RES_PRO_PIC_THUMB_SIZE = "res_pro_pic_thumb_size";
		String RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT = "res_pro_specification_fragment_layout";
		String RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT = "res_specification_item_group_layout";
		String RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT = "res_specification_item_child_layout";

		String RES_FAQ_ITEM_LAYOUT = "res_faq_item_layout";
		String RES_FAQ_DIALOG_LAYOUT = "res_faq_dialog_layout";
		
		String RES_ORDER_LIST_FRAGMENT_LAYOUT = "res_order_list_activity_layout";
		String RES_ORDER_LIST_ABSLIST_LAYOUT = "res_order_list_abslist_layout";
		String RES_ORDER_LIST_ITEM_LAYOUT = "res_order_list_item_layout";
		String RES_ORDER_DETAIL_FRAGMENT_LAYOUT = "res_order_detail_fragment_layout";
		String RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT = "res_order_detail_type_item_layout";
		String RES_ORDER_ROUTE_FRAGMENT_LAYOUT = "res_order_route_layout";
		String RES_ORDER_ROUTE_ITEM_LAYOUT = "res_order_route_item_layout";
		String RES_ORDER_REPOSRT_FRAGMENT_LAYOUT = "res_order_reposrt_fragment_layout";
		
		/**
		 * Class keys are only ever put into the separate class map, so they cannot collide with
		 * the res keys.
		 */
		String CLASS_HELP_ACTIVITY = "class_help_activity";
		String CLASS_HELP_SUPPORT_FRAGMENT = "help_support_fragment";
		String CLASS_HELP_USAGE_FRAGMENT = "help_usage_fragment";
		String CLASS_HELP_FAQ_FRAGMENT = "help_faq_fragment";
		String CLASS_HELP_SERVICE_FRAGMENT = "help_service_fragment";
		
		String CLASS_ORDER_DETAIL_FRAGMENT = "class_order_detail_fragment";
	}
	
	/**
	 * Holds the two maps keyed by DeviceType code. The enclosing class reads its private fields
	 * directly, which Java allows between nested and enclosing classes.
	 */
	private static class HaierDeviceContentParser{
		/**
		 * The outer key is the device type. The inner map goes from a ContentName res key to a
		 * layout id or number. It is null until createContentMap runs.
		 */
		private static Map<Integer, Map<String, Integer>> mResContent = null;
		/**
		 * Same shape as mResContent, but the inner values are Class objects, read back through
		 * getContentClass.
		 */
		private static Map<Integer, Map<String, Class>> mClassContent = null;
		
		/**
		 * Replaces both maps, then fills exactly one entry, for the type that getDeviceType
		 * returns. Any other type has no entry afterwards.
		 */
		private static void init(Context context) {
			// Must come before the switch, because every init method puts into these maps and
			// would otherwise hit null. It also drops content left by an earlier init.
			createContentMap();
			switch (HaierDeviceUtil.getDeviceType(context)) {
			case DeviceType.FRIDGE10:
				initFridge10();
				break;
			case DeviceType.FRIDGE21:
				initFridge21();
				break;
			case DeviceType.MIRROR23:
				initMirror23();
				break;
			case DeviceType.MIRROR15:
				initMirror15();
				break;
			case DeviceType.XINXIAOCHU:
				initXinxiaochu();
				break;
			case DeviceType.UHOME:
				initUHome();
				break;
			case DeviceType.LAUNDRY:
				initLaundry();
				break;
			// ERROR, UNKNOWN, PLAYER and any unlisted code land here and leave both maps empty, so
			// both lookups find no entry for the type.
			default:
				break;
			}
		}
		
		private static void createContentMap(){
			mResContent = new HashMap<Integer, Map<String,Integer>>();
			mClassContent = new HashMap<Integer, Map<String,Class>>();
		}

		//冰箱10
		private static void initFridge10(){
			// Each init method builds a fresh pair of inner maps and registers them under its own
			// type code. A key it skips is simply absent, which getContentRes turns into a
			// NullPointerException.
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 0);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_fridge_10);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_frame_fridge_10);
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_help_content_fridge_10);
			// FRIDGE10 sets the help control layout but, unlike XINXIAOCHU and UHOME, no frame
			// control layout.
			resIntMap.put(RES_HELP_ACTIVITY_CONTROL_LAYOUT,R.layout.activity_help_control_fridge_10);
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT,R.layout.fragment_support_fridge_10);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT,R.layout.fragment_usage_fridge_10);
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT,R.layout.fragment_faq_fridge_10);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT,R.layout.fragment_service_fridge_10);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT,R.layout.item_introduce_child_fridge_10);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT,R.layout.fragment_pro_picture_fridge_10);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE,0);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT,R.layout.fragment_pro_specification_fridge_10);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT,R.layout.item_specification_group_fridge_10);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT,R.layout.item_specification_child_fridge_10);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT,R.layout.item_faq_fridge_10);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_fridge_10);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_fridge_10);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_fridge_10);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_fridge_10);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_fridge_10);
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type_fridge_10);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_fridge_10);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_fridge_10);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_fridge_10);
			
			// Each of the seven init methods puts the same six class keys, so getContentClass
			// finds all of them for any type that has content.
			Map<String, Class> classIntMap = new HashMap<String, Class>();
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentDevice.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentDevice.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentFridge10.class);

			// The registration key must match the case that called this method, because the
			// lookups read the entry back with getDeviceType.
			mResContent.put(DeviceType.FRIDGE10, resIntMap);
			mClassContent.put(DeviceType.FRIDGE10, classIntMap);
		}
		
		//冰箱21
		private static void initFridge21(){
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 1);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_fridge_21);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_frame_fridge_21);
			// FRIDGE21 puts neither control layout key, so asking getContentRes for either of them
			// on this type throws.
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_help_fridge_21);
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT,R.layout.fragment_support_fridge_21);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT,R.layout.fragment_usage_fridge_21);
			// Several FRIDGE21 entries reuse FRIDGE10 layouts: the FAQ fragment, the introduce
			// item and the specification fragment. Editing those layout files changes both
			// devices.
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT,R.layout.fragment_faq_fridge_10);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT,R.layout.fragment_service_fridge_21);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT,R.layout.item_introduce_child_fridge_10);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT,R.layout.fragment_pro_picture_fridge_21);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE,300);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT,R.layout.fragment_pro_specification_fridge_10);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT,R.layout.item_specification_group_fridge_21);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT,R.layout.item_specification_child_fridge_21);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT,R.layout.item_faq_fridge_21);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_fridge_21);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_fridge_21);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_fridge_21);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_fridge_21);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_fridge_21);
			// The unsuffixed item_order_type is used by every type except FRIDGE10, which has its
			// own variant.
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_fridge_21);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_fridge_21);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_fridge_21);

			Map<String, Class> classIntMap = new HashMap<String, Class>();
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentDevice.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentDevice.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentFridge21.class);
			
			mResContent.put(DeviceType.FRIDGE21, resIntMap);
			mClassContent.put(DeviceType.FRIDGE21, classIntMap);
		}
		
		
		//镜子23的资源
		private static void initMirror23(){
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 0);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_mirror_23);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_frame_mirror_23);
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_help_mirror_23);
			// MIRROR23 borrows the fridge_10 support and service fragment layouts, the picture
			// fragment, the introduce item and the FAQ dialog, and keeps its own mirror_23 layouts
			// for the rest.
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT,R.layout.fragment_support_fridge_10);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT,R.layout.fragment_usage_mirror_23);
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT,R.layout.fragment_faq_mirror_23);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT,R.layout.fragment_service_fridge_10);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT,R.layout.item_introduce_child_fridge_10);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT,R.layout.fragment_pro_picture_fridge_10);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE,150);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT,R.layout.fragment_pro_specification_mirror_23);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT,R.layout.item_specification_group_mirror_23);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT,R.layout.item_specification_child_mirror_23);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT,R.layout.item_faq_mirror_23);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_fridge_10);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_mirror_23);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_mirror_23);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_mirror_23);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_mirror_23);
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_mirror_23);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_mirror_23);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_mirror_23);

			Map<String, Class> classIntMap = new HashMap<String, Class>();
			// MIRROR23, MIRROR15 and LAUNDRY map the help key to HelpNoPageActivity; FRIDGE10,
			// FRIDGE21, XINXIAOCHU and UHOME use HelpActivity.
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpNoPageActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentDevice.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentDevice.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentMirror23.class);

			mResContent.put(DeviceType.MIRROR23, resIntMap);
			mClassContent.put(DeviceType.MIRROR23, classIntMap);
		}
		
		//镜子15
		private static void initMirror15() {
			// Every entry matches initMirror23, including the thumb size and the classes; only the
			// outer key differs. The two maps are separate objects, so editing one method does not
			// change the other device.
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 0);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_mirror_23);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_frame_mirror_23);
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_help_mirror_23);
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT,R.layout.fragment_support_fridge_10);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT,R.layout.fragment_usage_mirror_23);
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT,R.layout.fragment_faq_mirror_23);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT,R.layout.fragment_service_fridge_10);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT,R.layout.item_introduce_child_fridge_10);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT,R.layout.fragment_pro_picture_fridge_10);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE,150);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT,R.layout.fragment_pro_specification_mirror_23);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT,R.layout.item_specification_group_mirror_23);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT,R.layout.item_specification_child_mirror_23);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT,R.layout.item_faq_mirror_23);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_fridge_10);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_mirror_23);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_mirror_23);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_mirror_23);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_mirror_23);
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_mirror_23);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_mirror_23);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_mirror_23);

			Map<String, Class> classIntMap = new HashMap<String, Class>();
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpNoPageActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentDevice.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentDevice.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentMirror23.class);

			// Registered under MIRROR15 even though its layouts are all the mirror_23 and
			// fridge_10 resources.
			mResContent.put(DeviceType.MIRROR15, resIntMap);
			mClassContent.put(DeviceType.MIRROR15, classIntMap);
		}
		
		//新小厨
		private static void initXinxiaochu(){
			// initXinxiaochu and initUHome put the same content: the phone layouts, plus the
			// fridge_10 FAQ fragment layout and the shared item_order_type.
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 1);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_phone);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT, R.layout.activity_frame_content_phone);
			// XINXIAOCHU and UHOME are the only types that set the frame control layout; together
			// with FRIDGE10 they are also the only ones that set the help control layout.
			resIntMap.put(RES_FRAME_ACTIVITY_CONTROL_LAYOUT, R.layout.activity_frame_control_phone);
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT, R.layout.activity_help_content_phone);
			resIntMap.put(RES_HELP_ACTIVITY_CONTROL_LAYOUT, R.layout.activity_help_control_phone);
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT, R.layout.fragment_support_phone);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT, R.layout.fragment_usage_phone_entrance);
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT, R.layout.fragment_faq_fridge_10);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT, R.layout.fragment_service_phone);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT, R.layout.item_introduce_child_phone);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT, R.layout.fragment_pro_picture_phone);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE, 300);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT, R.layout.fragment_pro_specification_phone);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT, R.layout.item_specification_group_phone);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT, R.layout.item_specification_child_phone);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT, R.layout.item_faq_phone);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_phone);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_phone);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_phone);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_phone);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_phone);
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_phone);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_phone);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_phone);

			Map<String, Class> classIntMap = new HashMap<String, Class>();
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			// The phone usage and FAQ fragment classes replace the Device variants used by the
			// fridge, mirror and laundry types.
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentPhone.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentPhoneNew.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			// OrderDetailFragmentPhone is shared with UHOME; the other types use a fridge or
			// mirror order detail class.
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentPhone.class);

			mResContent.put(DeviceType.XINXIAOCHU, resIntMap);
			mClassContent.put(DeviceType.XINXIAOCHU, classIntMap);
		}
		
		//u-home
		private static void initUHome(){
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 1);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_phone);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT, R.layout.activity_frame_content_phone);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTROL_LAYOUT, R.layout.activity_frame_control_phone);
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT, R.layout.activity_help_content_phone);
			resIntMap.put(RES_HELP_ACTIVITY_CONTROL_LAYOUT, R.layout.activity_help_control_phone);
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT, R.layout.fragment_support_phone);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT, R.layout.fragment_usage_phone_entrance);
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT, R.layout.fragment_faq_fridge_10);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT, R.layout.fragment_service_phone);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT, R.layout.item_introduce_child_phone);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT, R.layout.fragment_pro_picture_phone);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE, 300);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT, R.layout.fragment_pro_specification_phone);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT, R.layout.item_specification_group_phone);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT, R.layout.item_specification_child_phone);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT, R.layout.item_faq_phone);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_phone);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_phone);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_phone);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_phone);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_phone);
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_phone);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_phone);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_phone);

			Map<String, Class> classIntMap = new HashMap<String, Class>();
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentPhone.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentPhoneNew.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentPhone.class);

			// Same values as XINXIAOCHU, registered under UHOME instead.
			mResContent.put(DeviceType.UHOME, resIntMap);
			mClassContent.put(DeviceType.UHOME, classIntMap);
		}

		//洗衣机7
		private static void initLaundry() {
			// LAUNDRY mixes its own laundry_7 layouts with ones from other devices. It takes
			// fridge_10 for the introduce item, specification layouts, FAQ item and dialog,
			// list-or-empty view, order detail and order route. It takes fridge_21 for the route
			// item and mirror_23 for the report fragment.
			Map<String, Integer> resIntMap = new HashMap<String, Integer>();
			resIntMap.put(RES_HELP_ORIENTATION, 0);
			resIntMap.put(RES_BASE_ACTIVITY_LAYOUT, R.layout.activity_device_base_laundry_7);
			resIntMap.put(RES_FRAME_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_frame_laundry_7);
			resIntMap.put(RES_HELP_ACTIVITY_CONTENT_LAYOUT,R.layout.activity_help_laundry_7);
			resIntMap.put(RES_HELP_SUPPORT_FRAGMENT_LAYOUT,R.layout.fragment_support_laundry_7);
			resIntMap.put(RES_HELP_USAGE_FRAGMENT_LAYOUT,R.layout.fragment_usage_laundry_7);
			// The FAQ fragment layout and HelpFaqFragmentLaundry further down are used only by
			// this device type.
			resIntMap.put(RES_HELP_FAQ_FRAGMENT_LAYOUT,R.layout.fragment_faq_laundry);
			resIntMap.put(RES_HELP_SERVICE_FRAGMENT_LAYOUT,R.layout.fragment_service_laundry_7);
			resIntMap.put(RES_PRO_INTRODUCE_ITEM_LAYOUT,R.layout.item_introduce_child_fridge_10);
			resIntMap.put(RES_PRO_PIC_FRAGMENT_LAYOUT,R.layout.fragment_pro_picture_laundry_7);
			resIntMap.put(RES_PRO_PIC_THUMB_SIZE,150);
			resIntMap.put(RES_PRO_SPECIFICATION_FRAGMENT_LAYOUT,R.layout.fragment_pro_specification_fridge_10);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_GROUP_LAYOUT,R.layout.item_specification_group_fridge_10);
			resIntMap.put(RES_PRO_SPECIFICATION_ITEM_CHILD_LAYOUT,R.layout.item_specification_child_fridge_10);
			resIntMap.put(RES_FAQ_ITEM_LAYOUT,R.layout.item_faq_fridge_10);
			resIntMap.put(RES_FAQ_DIALOG_LAYOUT,R.layout.dialog_faq_fridge_10);

			resIntMap.put(RES_ORDER_LIST_FRAGMENT_LAYOUT,R.layout.fragment_order_list_laundry_7);
			resIntMap.put(RES_ORDER_LIST_ABSLIST_LAYOUT,R.layout.layout_list_or_empty_fridge_10);
			resIntMap.put(RES_ORDER_LIST_ITEM_LAYOUT,R.layout.item_order_list_laundry_7);
			resIntMap.put(RES_ORDER_DETAIL_FRAGMENT_LAYOUT,R.layout.fragment_order_detail_fridge_10);
			resIntMap.put(RES_ORDER_DETAIL_TYPE_ITEM_LAYOUT,R.layout.item_order_type);
			resIntMap.put(RES_ORDER_ROUTE_FRAGMENT_LAYOUT,R.layout.fragment_order_route_fridge_10);
			resIntMap.put(RES_ORDER_ROUTE_ITEM_LAYOUT,R.layout.item_order_route_fridge_21);
			resIntMap.put(RES_ORDER_REPOSRT_FRAGMENT_LAYOUT,R.layout.fragment_order_report_mirror_23);

			Map<String, Class> classIntMap = new HashMap<String, Class>();
			classIntMap.put(CLASS_HELP_ACTIVITY, HelpNoPageActivity.class);
			classIntMap.put(CLASS_HELP_SUPPORT_FRAGMENT, HelpSupportFragment.class);
			classIntMap.put(CLASS_HELP_USAGE_FRAGMENT, HelpUsageFragmentDevice.class);
			classIntMap.put(CLASS_HELP_FAQ_FRAGMENT, HelpFaqFragmentLaundry.class);
			classIntMap.put(CLASS_HELP_SERVICE_FRAGMENT, HelpServiceFragment.class);
			// Uses the FRIDGE10 order detail class, matching the fragment_order_detail_fridge_10
			// layout put above for the same screen.
			classIntMap.put(CLASS_ORDER_DETAIL_FRAGMENT, OrderDetailFragmentFridge10.class);

			// After this the maps hold only the LAUNDRY entry, so lookups work only while
			// getDeviceType keeps returning LAUNDRY.
			mResContent.put(DeviceType.LAUNDRY, resIntMap);
			mClassContent.put(DeviceType.LAUNDRY,classIntMap);
		}
	}
}
