/*
 * Turns user interactions into numeric analytics event codes and passes them to Analytics.onEvent,
 * either as a bare code or as a parameter map under a named event. A static table, filled once in
 * the static initializer, resolves codes for both onClick overloads and for bindOnClickEvent from
 * a class name plus a number. onEvent instead picks a per-device helper by the caller's runtime
 * type, and that helper looks up an int in a small map it rebuilds on every call. A lookup that
 * finds nothing sends nothing, and serialNumber is the only mutable state.
 */
package com.galdarix.uhome.uplus.business.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.FridgeBCD408WDCAU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.HeatPumpsController;
import com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirConditionController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirMagicController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirPurifierController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.BluetoothDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DishWashMachineController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DisinfectionCabinetController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.DisinfectionCabinetZQD100F20U1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ElectricHeaterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.Fridge251Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.Fridge408Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.GasWaterHeaterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.GatewayController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.HeatPumpController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.IgnitionRangeController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.RangeHoodController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.RouterController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SolarPJF2H3Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.SweepingRobotT320SController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WashController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WineCabinetController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.WineCubeJC366BPU1Controller;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.YaduController;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.ui.activity.BindingActivity;
import com.galdarix.uhome.uplus.ui.activity.DailySignTipsActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceChooseStyleActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceCodeScannerActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDocBindActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDocConfigActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceEditInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceManualFirstActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceNoSmartActivity;
import com.galdarix.uhome.uplus.ui.activity.FamilyInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.MyInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.SettingActivity;
import com.galdarix.uhome.uplus.ui.activity.ShakeSetActivity;
import com.galdarix.uhome.uplus.ui.activity.SkipGeneralizationActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.ui.activity.WelcomeActivity;
import com.galdarix.uhome.uplus.ui.activity.WifiConnectActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceListActivity;
import com.galdarix.uhome.uplus.ui.activity.smartscene.SceneActivity;
import com.galdarix.uhome.uplus.ui.adapter.ChatXnAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and nothing here keeps per-instance state, so callers use the class
 * without creating one; lookups after class loading only read EVENT_MAP and never modify it.
 */
public class AnalyticsV200 {

	/********************** 通用部分 **************************/
	// Click events keyed by class name followed by a view id or an index
	private static final HashMap<String, String> EVENT_MAP = new HashMap<String, String>();
	static {
		/******************************** 我的信息 ****************************************/
		EVENT_MAP.put(MyInfoActivity.class.getName() + "2131691359",
				"1000918001");
		// Each key is the fully qualified class name with the number's decimal digits appended and
		// no separator. This matches exactly what onClick builds from clazz.getName() + viewId, so
		// a key that differs by one digit or by class name is a miss and sends no event.
		EVENT_MAP.put(
				MyInfoActivity.class.getName()
						+ "2131691367", "1000918002");
		EVENT_MAP.put(
				MyInfoActivity.class.getName() + "2131691368",
				"1000918003");
		EVENT_MAP.put(
				MyInfoActivity.class.getName()
						+ "2131691369", "1000918004");
		EVENT_MAP.put(
				MyInfoActivity.class.getName() + "2131691370",
				"1000918005");

		/******************************** 设置 ****************************************/
		EVENT_MAP.put(UPlusMainActivity.class.getName() + 4, "1006000000");
		// The entry before this one appends the int 4, which string concatenation turns into the
		// digit "4", so onClick(context, UPlusMainActivity.class, 4) finds "1006000000". Here
		// onClick(context, SettingActivity.class, 2131690491) builds the key "<SettingActivity
		// name>2131690491" and resolves to "1006002001".
		EVENT_MAP.put(SettingActivity.class.getName()
				+ "2131690491", "1006002001");
		EVENT_MAP.put(TabDeviceListActivity.class.getName()
				+ "2131691267", "1004101000");
		EVENT_MAP.put(TabDeviceListActivity.class.getName() + "2131690106",
				"1004102000");

		/******************************** 侧油烟机 ****************************************/
		EVENT_MAP.put(RangeHoodController.class.getName()
				+ "2131690631", "1004110000");
		// Two different classes named RangeHoodController are used. The imported one, from the
		// list package, is used here, and the fully qualified one, from the controller package, is
		// used in the next group. Their getName() results differ, so equal numeric suffixes in the
		// two groups never collide.
		EVENT_MAP.put(RangeHoodController.class.getName()
				+ "2131690642", "1004110001");
		EVENT_MAP.put(RangeHoodController.class.getName()
				+ "2131690823", "1004110002");
		EVENT_MAP.put(RangeHoodController.class.getName()
				+ "2131691206", "1004110003");
		EVENT_MAP.put(RangeHoodController.class.getName()
				+ "2131691140", "1004110004");
		/******************************** 油烟机 ****************************************/
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.RangeHoodController.class
				.getName() + "2131689755", "1004111001");
		// The fully qualified controller-package class is used because the simple name is already
		// taken by the imported list-package class. The same pattern repeats for the disinfection
		// cabinet, gas water heater, Fridge251, wine cabinet and electric heater groups.
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.RangeHoodController.class
				.getName() + "2131690697", "1004111002");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.RangeHoodController.class
				.getName() + "2131690698", "1004111003");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.RangeHoodController.class
				.getName() + "2131690385", "1004111004");

		/******************************** 侧消毒柜 ****************************************/
		EVENT_MAP.put(DisinfectionCabinetController.class.getName()
				+ "2131690632", "1004112000");
		// The suffix 2131690642 also appears under RangeHoodController and several other classes.
		// Because the class name leads the key, each class keeps its own code for the same number,
		// here "1004112001".
		EVENT_MAP.put(DisinfectionCabinetController.class.getName()
				+ "2131690642", "1004112001");
		EVENT_MAP.put(DisinfectionCabinetController.class.getName()
				+ "2131690449", "1004112002");
		EVENT_MAP.put(DisinfectionCabinetController.class.getName()
				+ "2131690448", "1004112003");
		EVENT_MAP.put(DisinfectionCabinetController.class.getName()
				+ "2131690450", "1004112004");
		/******************************** 消毒柜 ****************************************/
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetController.class
				.getName() + "2131689755", "1004113001");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetController.class
				.getName() + "2131690449", "1004113002");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetController.class
				.getName() + "2131690448", "1004113003");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetController.class
				.getName() + "2131690450", "1004113004");

		/************************ 燃气热水器 ***************************/
		EVENT_MAP.put(GasWaterHeaterController.class.getName()
				+ "2131690632", "1004114000");
		EVENT_MAP.put(GasWaterHeaterController.class.getName()
				+ "2131690822", "1004114001");
		EVENT_MAP.put(GasWaterHeaterController.class.getName()
				+ "2131690821", "1004114002");
		EVENT_MAP.put(GasWaterHeaterController.class.getName()
				+ "2131690642", "1004114003");

		// This group and the gas heater group before it share no keys even where their suffixes
		// match, because the class names differ. A lookup with the controller-package class and
		// 2131689755 gives "1004115003".
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.GasWaterHeaterController.class
				.getName() + "2131690604", "1004115001");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.GasWaterHeaterController.class
				.getName() + "2131690601", "1004115002");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.GasWaterHeaterController.class
				.getName() + "2131689755", "1004115003");

		/************************ 普通冰箱 ***************************/
		EVENT_MAP.put(Fridge408Controller.class.getName()
				+ "2131690632", "1004116000");
		EVENT_MAP.put(Fridge408Controller.class.getName()
				+ "2131691201", "1004116002");
		EVENT_MAP.put(Fridge408Controller.class.getName()
				+ "2131691202", "1004116004");

		/************************ 普通冰箱详情页 ***************************/
		EVENT_MAP.put(FridgeBCD408WDCAU1Controller.class
				.getName() + "2131690590", "1004117001");
		EVENT_MAP.put(FridgeBCD408WDCAU1Controller.class
				.getName() + "2131690591", "1004117002");
		EVENT_MAP.put(FridgeBCD408WDCAU1Controller.class
				.getName() + "2131690586", "1004117003");
		EVENT_MAP.put(FridgeBCD408WDCAU1Controller.class
				.getName() + "2131690587", "1004117004");
		EVENT_MAP.put(FridgeBCD408WDCAU1Controller.class
				.getName() + "2131690588", "1004117005");
		EVENT_MAP.put(FridgeBCD408WDCAU1Controller.class
				.getName() + "2131690589", "1004117006");

		/************************ 普通冰箱 ***************************/
		EVENT_MAP.put(Fridge251Controller.class.getName()
				+ "2131690632", "1004118000");
		/************************ 变频冰箱 ***************************/
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131690464", "1004119001");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131690461", "1004119002");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131690596", "1004119003");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131690593", "1004119004");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131690384", "1004119005");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131690597", "1004119006");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131297588", "1004119007");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131297595", "1004119008");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131297581", "1004119009");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.Fridge251Controller.class
				.getName() + "2131297598", "1004119010");

		// IgnitionRangeController has this one entry, so any other number passed with this class
		// is a miss and nothing is sent.
		EVENT_MAP.put(IgnitionRangeController.class.getName()
				+ "2131690632", "1004120000");
		/********************************** 热泵热水器 *****************************************/
		EVENT_MAP.put(HeatPumpController.class.getName()
				+ "2131690631", "1004121000");
		EVENT_MAP.put(HeatPumpController.class.getName()
				+ "2131690642", "1004121001");
		EVENT_MAP.put(HeatPumpController.class.getName()
				+ "2131690822", "1004121002");
		EVENT_MAP.put(HeatPumpController.class.getName()
				+ "2131690821", "1004121003");
		EVENT_MAP.put(HeatPumpController.class.getName()
				+ "2131691137", "1004121004");
		// HeatPumpsController, from the controller package, is a different class from
		// HeatPumpController in the list package, so the two groups never share keys. This group's
		// suffixes also run past the ones shared by most other groups.
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131689777", "1004122000");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690375", "1004122001");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690384", "1004122002");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131297576", "1004122003");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131297573", "1004122004");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131689755", "1004122005");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690607", "1004122006");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690608", "1004122007");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690609", "1004122008");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690610", "1004122009");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690611", "1004122010");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690612", "1004122011");
		EVENT_MAP.put(HeatPumpsController.class.getName()
				+ "2131690613", "1004122012");
		/********************************** 葡萄柜 *****************************************/
		EVENT_MAP.put(WineCabinetController.class.getName()
				+ "2131690631", "1004123000");
		EVENT_MAP.put(WineCabinetController.class.getName()
				+ "2131690822", "1004123002");
		EVENT_MAP.put(WineCabinetController.class.getName()
				+ "2131690821", "1004123003");
		EVENT_MAP.put(WineCabinetController.class.getName()
				+ "2131690823", "1004123004");

		// These four values are the same strings that getDevDetailWineCode returns. A detail wine
		// cabinet interaction therefore reports the same code whether it arrives through onClick
		// with one of these numbers or through onEvent with a resource id.
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.WineCabinetController.class
				.getName() + "2131689777", "1004124002");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.WineCabinetController.class
				.getName() + "2131690375", "1004124003");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.WineCabinetController.class
				.getName() + "2131690384", "1004124004");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.WineCabinetController.class
				.getName() + "2131690385", "1004124005");

		/********************************** 太阳能热水器 *****************************************/
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131690632", "1004125000");
		// Values "1004125000" to "1004125006" are also the values in getDevListSolarEnergyCode, so
		// both routes produce the same codes for the solar list controller.
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131690642", "1004125001");
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131691201", "1004125002");
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131691202", "1004125003");
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131297590", "1004125004");
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131297591", "1004125005");
		EVENT_MAP.put(SolarPJF2H3Controller.class.getName()
				+ "2131297592", "1004125006");
		// 太阳能控制界面
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller.class
						.getName() + "2131690714",
				"1004126001");
		// This is the imported SolarEnergyPJF2H3Controller written out in full. Its values
		// "1004126001" to "1004126005" repeat those of getDevDetailSolarEnergyCode, and
		// CODE_SUN_HEAT_TEMP carries the next code in this series.
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller.class
						.getName() + "2131690715",
				"1004126002");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller.class
						.getName() + "2131297590",
				"1004126003");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller.class
						.getName() + "2131297591",
				"1004126004");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.SolarEnergyPJF2H3Controller.class
						.getName() + "2131297592",
				"1004126005");

		/********************************** 电暖器 *****************************************/
		EVENT_MAP.put(ElectricHeaterController.class.getName()
				+ "2131690631", "1004127000");
		// These four values equal those in getDevListElecticHeaterCode and the
		// CODE_HEATA6_LIST_NAME to CODE_HEATA6_LIST_LESS constants. All three ways of reporting
		// these list heater actions therefore emit identical strings.
		EVENT_MAP.put(ElectricHeaterController.class.getName()
				+ "2131690642", "1004127001");
		EVENT_MAP.put(ElectricHeaterController.class.getName()
				+ "2131690822", "1004127002");
		EVENT_MAP.put(ElectricHeaterController.class.getName()
				+ "2131690821", "1004127003");

		// The fifteen codes "1004128001" to "1004128015" in this group are the same set that
		// getDevDetailElecticHeaterCode returns, though paired with different keys.
		// CODE_ELEC_HEAT_TEMP lies further along the same series.
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131689755",
				"1004128001");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131689777",
				"1004128002");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690375",
				"1004128003");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690385",
				"1004128004");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690568",
				"1004128005");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690567",
				"1004128006");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690566",
				"1004128007");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690571",
				"1004128008");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690570",
				"1004128009");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690569",
				"1004128010");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690384",
				"1004128011");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131297597",
				"1004128012");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131297586",
				"1004128013");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131297602",
				"1004128014");
		EVENT_MAP.put(
				com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController.class
						.getName() + "2131690573",
				"1004128015");

		/********************************** 洗衣机 *****************************************/
		EVENT_MAP.put(WashController.class.getName()
				+ "2131690631", "1004129000");
		// The wash list has two table entries. CODE_WASH_LIST_START holds "1004129002", the next
		// code in this series, as a constant rather than a table entry.
		EVENT_MAP.put(WashController.class.getName()
				+ "2131691137", "1004129001");

		/********************************** 雅都 *****************************************/
		EVENT_MAP.put(YaduController.class.getName()
				+ "2131691137", "1004131000");

		/********************************** 蓝牙控设备 *****************************************/
		// view id followed by the device type
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911514098", "1004132001");
		// Only the four-argument onClick reads these keys. It appends viewId and then layoutId
		// with nothing between them, so viewId 2131691151 with layoutId 4098 builds a key ending
		// in 21316911514098 and resolves to "1004132001".
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911524098", "1004132002");
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911544098", "1004132003");

		/********************************** 无线路由设备 *****************************************/
		EVENT_MAP.put(RouterController.class.getName()
				+ "2131691137", "1004133000");

		// The same three view numbers paired with trailing 4099 here and 4097 below map to one
		// shared set of codes, "1004136001" to "1004136003". Either pairing reports the same
		// event.
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911514099", "1004136001");
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911524099", "1004136002");
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911544099", "1004136003");
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
						+ "21316911514097", "1004136001");
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911524097", "1004136002");
		EVENT_MAP.put(BluetoothDeviceController.class.getName()
				+ "21316911544097", "1004136003");

		/********************************** 绑设备 *****************************************/
		EVENT_MAP.put(DeviceEditInfoActivity.class.getName()
				+ "2131690565", "1004192009");
		// DeviceEditInfoActivity uses suffix 2131690565, which DeviceManualFirstActivity entries
		// also use. The class name keeps the keys apart.
		EVENT_MAP.put(DeviceEditInfoActivity.class.getName()
				+ "2131690522", "1004192010");

		/********************************** 绑设备 firstStep添加页面 *****************************************/
		EVENT_MAP.put(DeviceCodeScannerActivity.class.getName()
				+ "2131690708", "1004190001");
		EVENT_MAP.put(DeviceCodeScannerActivity.class.getName()
				+ "2131690356", "1004190005");
		EVENT_MAP.put(DeviceCodeScannerActivity.class.getName()
				+ "2131691266", "1004190006");
		// The string suffixes "1", "2" and "3" are reached by onClick with viewId 1, 2 or 3.
		// Appending an int and appending its digit string produce the same key text.
		EVENT_MAP.put(DeviceCodeScannerActivity.class.getName() + "1", "1004190002");
		EVENT_MAP.put(DeviceCodeScannerActivity.class.getName() + "2", "1004190003");
		EVENT_MAP.put(DeviceCodeScannerActivity.class.getName() + "3", "1004190004");
		
		/********************************** 绑设备手动添加页面 *****************************************/
		EVENT_MAP.put(DeviceManualFirstActivity.class.getName()
				+ "2131690421", "1004191001");
		// This exact key is put again further down with "1004100003". HashMap.put replaces the
		// stored value, so after the static block finishes, lookups for this key return
		// "1004100003".
		EVENT_MAP.put(DeviceManualFirstActivity.class.getName()
				+ "2131690565", "1004191002");
		EVENT_MAP.put(DeviceManualFirstActivity.class.getName() + "4", "1004191003");
		EVENT_MAP.put(DeviceManualFirstActivity.class.getName() + "5", "1004191004");
		EVENT_MAP.put(DeviceManualFirstActivity.class.getName() + "6", "1004191005");

		// A BindingActivity lookup with 2131690421 gives "1004192001", a code that the
		// DeviceInfoActivity entry also holds until that key is overwritten later in this block.
		EVENT_MAP.put(BindingActivity.class.getName() + "2131690421",
				"1004192001");
		EVENT_MAP.put(BindingActivity.class.getName() + "2131690141",
				"1004192002");

		EVENT_MAP.put(
				WifiConnectActivity.class.getName()
						+ "2131689754",
				"1004192004");
		EVENT_MAP.put(
				WifiConnectActivity.class.getName() + "2131691885",
				"1004192003");

		// The same key is put again below with "1004192015". The later put replaces this value, so
		// a DeviceInfoActivity lookup never returns "1004192001".
		EVENT_MAP.put(DeviceInfoActivity.class.getName() + "2131689754",
				"1004192001");
		EVENT_MAP.put(
				DeviceConfigFailActivity.class.getName() + "2131690429",
				"1004192006");
		EVENT_MAP.put(
				DeviceConfigFailActivity.class.getName() + "2131690444",
				"1004192013");
		EVENT_MAP.put(
				DeviceConfigFailActivity.class.getName()
						+ "2131690445", "1004192014");
		EVENT_MAP.put(
				DeviceConfigFailActivity.class.getName() + "2131690421",
				"1004192015");

		// This put replaces the value stored for this key earlier in the block. "1004192015" is
		// also stored for DeviceNoSmartActivity, DeviceDocConfigActivity, DeviceDocBindActivity
		// and BtDeviceListActivity with the same suffix, and for DeviceConfigFailActivity with
		// another suffix.
		EVENT_MAP.put(DeviceInfoActivity.class.getName() + "2131689754", "1004192015");
		EVENT_MAP.put(DeviceNoSmartActivity.class.getName() + "2131689754", "1004192015");
		
		EVENT_MAP.put(DeviceDocConfigActivity.class.getName() + "2131689754", "1004192015");
		EVENT_MAP.put(DeviceDocConfigActivity.class.getName() + "2131690404", "1004192002");
		
		EVENT_MAP.put(DeviceDocBindActivity.class.getName() + "2131689754", "1004192015");
		
		/********************************* 蓝牙配置页面 *****************************************/
		EVENT_MAP.put(BtDeviceListActivity.class.getName() + "2131689754", "1004192015"); 
		EVENT_MAP.put(BtDeviceListActivity.class.getName() + "2131690177", "1004192008"); 

		/******************************* 除菌制药柜 ****************************************/
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName()
				+ "2131690631", "1004112000");
		// This group's first value, "1004112000", is also stored under
		// DisinfectionCabinetController with suffix 2131690632, so the two classes report that
		// event with one code. The remaining codes continue in a separate 1004112101 range.
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName()
				+ "2131690642", "1004112101");
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName() + "2131297435",
				"1004112102");
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName() + "2131297427",
				"1004112103");
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName() + "2131297434",
				"1004112104");
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName()
				+ "2131690452", "1004112105");
		EVENT_MAP.put(DisinfectionCabinetZQD100F20U1Controller.class.getName() + "2131690453",
				"1004112106");
		/******************************* 除菌制药柜 ****************************************/
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131689755", "1004113101");
		// The controller-package ZQD100F20U1 class gets "1004113101" to "1004113110".
		// CODE_DISINFE_DISINF and CODE_DISINFE_CHOOSE continue this series at 111 and 112.
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131297435", "1004113102");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131297427", "1004113103");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131297434", "1004113104");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131690452", "1004113105");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131690453", "1004113106");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131690502", "1004113107");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131690503", "1004113108");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131690450", "1004113109");
		EVENT_MAP.put(com.galdarix.uhome.uplus.business.devicectl.controller.DisinfectionCabinetZQD100F20U1Controller.class
				.getName() + "2131690504", "1004113110");
		
		// The int suffixes 1 and 0 become "1" and "0" in the key, so onClick with viewId 1 or 0
		// selects these codes. onClick only rejects negative numbers, so 0 is accepted.
		EVENT_MAP.put(ChatXnAdapter.class.getName() + 1, "1002003014");
		EVENT_MAP.put(ChatXnAdapter.class.getName() + 0, "1002003015");
		EVENT_MAP.put(FamilyInfoActivity.class.getName() + 1, "1002003016");
		EVENT_MAP.put(FamilyInfoActivity.class.getName() + 0, "1002003017");
		
		/********************************** 摇一摇/语音设置页面 *****************************************/
		EVENT_MAP.put(ShakeSetActivity.class.getName()
				+ "2131689942", "1004180900");
		// This key uses a literal class name string instead of a Class reference. It matches only
		// when the Class given to onClick returns exactly this text from getName(), and no import
		// of that class is needed.
		EVENT_MAP.put("com.galdarix.uhome.uplus.ui.activity.VoiceActivity"
				+ 0, "1004180901");
		
		/********************************** 左滑按钮操作 *****************************************/
		EVENT_MAP.put(TabDeviceListActivity.class.getName()
				+ "2131690644", "1004180001");
		
		EVENT_MAP.put(WelcomeActivity.class.getName() + "2131691876", "1001000000");
		EVENT_MAP.put(WelcomeActivity.class.getName() + "2131691875", "1001010000");
		// DailySignTipsActivity has three entries, each keyed by a different number. onClick must
		// receive exactly one of them to send "1003306029", "1003306030" or "1003306031".
		EVENT_MAP.put(DailySignTipsActivity.class.getName() + "2130968619", "1003306029");
		EVENT_MAP.put(DailySignTipsActivity.class.getName() + "2131689734", "1003306030");
		EVENT_MAP.put(DailySignTipsActivity.class.getName() + "2131689733", "1003306031");
		EVENT_MAP.put(MyInfoActivity.class.getName()
				+ "2131691361", "1006000001");
		// SkipGeneralizationActivity mixes an index key built from the int 0 with two keys built
		// from longer numbers. Each is matched only by the exact decimal text of the viewId passed
		// in.
		EVENT_MAP.put(SkipGeneralizationActivity.class.getName() + 0, "1001020000");
		EVENT_MAP.put(SkipGeneralizationActivity.class.getName() + "2131690113", "1001030000");
		EVENT_MAP.put(SkipGeneralizationActivity.class.getName() + "2131690114", "1001040000");
				
		/********************************* 添加列表 *****************************************/
		EVENT_MAP.put(DeviceChooseStyleActivity.class.getName() + "2131690408", "1004100001"); 
		EVENT_MAP.put(DeviceChooseStyleActivity.class.getName() + "2131690409", "1004100002"); 
		// This put replaces the "1004191002" stored for the same DeviceManualFirstActivity key
		// earlier in the block, so that key now resolves to "1004100003".
		EVENT_MAP.put(DeviceManualFirstActivity.class.getName() + "2131690565", "1004100003"); 
		/********************************* 设备列表 *****************************************/
		EVENT_MAP.put(TabDeviceListActivity.class.getName() + "2131691837", "1004003001"); 
		EVENT_MAP.put(TabDeviceListActivity.class.getName() + "2131691839", "1004003002"); 
		/********************************** 立式葡萄酒酒柜 *****************************************/
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690631", "1004139001"); 
		// WineCubeJC366BPU1Controller uses suffixes that controller-package classes also use, such
		// as 2131689755 and 2131689777. Only the class name keeps these eleven keys distinct from
		// those entries.
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690642", "1004139002"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690822", "1004139003"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690821", "1004139004"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690824", "1004139005"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131689755", "1004139006"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131689777", "1004139007"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690375", "1004139008"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690830", "1004139009"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690831", "1004139010"); 
		EVENT_MAP.put(WineCubeJC366BPU1Controller.class.getName() + "2131690832", "1004139011"); 
			
	}

	/**
	 * These are public codes for direct use. EVENT_MAP values, by contrast, are reached only
	 * through a lookup. Changing a value here changes what every user of the constant reports.
	 */
	public static final String CODE_1002003002 = "1002003002";
	public static final String CODE_1002003003 = "1002003003";
	public static final String CODE_1002003004 = "1002003004";
	public static final String CODE_1002003005 = "1002003005";

	public static final String CODE_1002003007 = "1002003007";
	public static final String CODE_1002003008 = "1002003008";
	public static final String CODE_1002003009 = "1002003009";

	/**
	 * These scan and binding result codes share the 1004192 prefix with the binding entries in
	 * EVENT_MAP. The values here run from 016 to 027, after the highest table value in that
	 * series, 015.
	 */
	public static final String BIND_SCAN_DEVICE = "1004192018";
	public static final String BIND_SCAN_IS_DEVICE = "1004192019";
	public static final String BIND_SCAN_NO_DEVICE = "1004192020";
	public static final String BIND_SCAN_CODE_ERROR = "1004192021";
	public static final String BIND_SCAN_BARCODE_ERROR = "1004192022";
	public static final String BIND_SCAN_OPTION_SUCCESS = "1004192023";
	public static final String BIND_SCAN_OPTION_FAIL = "1004192024";
	public static final String BIND_SCAN_PRONO_ERROR = "1004192025";
	public static final String BIND_SCAN_ERROR = "1004192026";
	public static final String BIND_SCAN_NO_DATA = "1004192027";
	public static final String BIND_DEVICE_SUCCESS = "1004192016";
	/********************************** 绑定设备我的信息页面 *****************************************/
	public static final String BIND_DEVICE_MYINFO_ADD = "1000918013";
	/**
	 * These codes sit in the 1000918 series next to the MyInfoActivity entries in EVENT_MAP. The
	 * table uses 001 to 005, and these constants use 013 to 015.
	 */
	public static final String BIND_DEVICE_MYINFO_SCAN = "1000918014";
	public static final String BIND_DEVICE_MYINFO_INVITE = "1000918015";
	public static final String BIND_SCAN_USER = "1004192017";
	/********************************** 绑定设备数据 ************************************************/
	public static final String BIND_DEVICE_ADD = "1004003000";
	/**
	 * BIND_DEVICE_ADD_ICON and BIND_DEVICE_ADD_SCAN hold the same strings as the
	 * TabDeviceListActivity entries "1004003001" and "1004003002". A click resolved through the
	 * table and a direct send of these constants report the same code.
	 */
	public static final String BIND_DEVICE_ADD_ICON = "1004003001";
	public static final String BIND_DEVICE_ADD_SCAN = "1004003002";
	public static final String BIND_DEVICE_ADD_TYPE = "1004190007";

	/**
	 * These codes share the 1004180 series with the TabDeviceListActivity table entry
	 * "1004180001". onUnbindClick and onClickWithDevNo accept any code string and attach the
	 * device barcode, so these values can be sent through them.
	 */
	public static final String CODE_DEV_CLEAN_SERVER = "1004180010";
	public static final String CODE_DEV_LEFT_SLID = "1004180002";
	public static final String CODE_DEV_UNBIND = "1004180003";
	public static final String CODE_DEV_UNBIND_CON = "1004180004";
	public static final String CODE_DEV_UNBIND_CANCLE = "1004180005";
	public static final String CODE_DEV_UNBIND_I_KNOWN = "1004180006";
	public static final String CODE_DEV_UNBIND_I_KNOWN_NEXT = "1004180007";
	public static final String CODE_DEV_UNBIND_CANCLE_CONFIRM = "1004180008";

	public static final String BIND_DEVICE_MARKET_SCAN = "1005401000";

	/**
	 * These codes are in the same 1004104 series as getDevDetailAirConditionCode, which stops at
	 * 021. onEvent therefore never produces them.
	 */
	public static final String CODE_AIR_MODE = "1004104029";
	public static final String CODE_AIR_TEMP = "1004104025";

	public static final String CODE_1005901001 = "1005901001";
	public static final String CODE_1005901002 = "1005901002";

	public static final String CODE_WASH_LIST_START = "1004129002";

	/********************************** 消毒柜 *****************************************/

	public static final String CODE_DISINFE_CHOOSE = "1004113112";
	/**
	 * These follow the last detail entry for the ZQD100F20U1 controller, "1004113110", at 111 and
	 * 112.
	 */
	public static final String CODE_DISINFE_DISINF = "1004113111";

	/**
	 * CODE_AIR2_TEMP and CODE_AIR2_NUM, which is declared further down, occupy 031 and 030 in the
	 * air-conditioner series. Neither appears in any lookup map in this class.
	 */
	public static final String CODE_AIR2_TEMP = "1004104031";// 温度

	/********************************** 太阳能热水器 *****************************************/

	public static final String CODE_SUN_HEAT_TEMP = "1004126006";// 加减

	/**
	 * This follows the controller-package RangeHoodController table entries "1004111001" to
	 * "1004111004" as the next code in that series.
	 */
	public static final String CODE_RANGE_HOOD_TEMP = "1004111005";// 加减

	/********************************** 燃气热水器 *****************************************/

	public static final String CODE_GAS_HEAT_TEMP = "1004115010";// 加减

	/**
	 * This is "1004128029", past the 001 to 015 range that the electric heater table and
	 * getDevDetailElecticHeaterCode use.
	 */
	public static final String CODE_ELEC_HEAT_TEMP = "1004128029";// 加减

	/********************************** 电暖器 *****************************************/

	public static final String CODE_HEATA6_LIST_NAME = "1004127000";
	/**
	 * This constant and its neighbours NAME, ADD and LESS repeat the values of
	 * getDevListElecticHeaterCode and the list ElectricHeaterController table entries. 3DHEAT and
	 * CLEAN, at 011 and 012, have no table entry.
	 */
	public static final String CODE_HEATA6_LIST_POWER = "1004127001";
	public static final String CODE_HEATA6_LIST_ADD = "1004127002";
	public static final String CODE_HEATA6_LIST_LESS = "1004127003";
	public static final String CODE_HEATA6_LIST_3DHEAT = "1004127011";
	public static final String CODE_HEATA6_LIST_CLEAN = "1004127012";

	/*********************************** 冰箱 smart/holiday **************************************/
	public static final String CODE_FRIDGE_SMART = "1004119011";
	public static final String CODE_FRIDGE_HOLIDAY = "1004119012";

	/**
	 * These codes extend series that the helpers also use. CODE_AIR_MAGIC_CLS and
	 * CODE_AIR_MAGIC_SHIDU follow the last detail air magic code, 017, and CODE_AIR_PURIFIER_CLS
	 * follows the last detail purifier code, 016.
	 */
	public static final String CODE_AIR_MAGIC_CLS = "1004106019";

	public static final String CODE_AIR_PURIFIER_CLS = "1004109017";

	public static final String CODE_AIR_MAGIC_SHIDU = "1004106021";

	/*********************************** 空调 湿度 **************************************/
	public static final String CODE_AIR2_NUM = "1004104030";

	/**
	 * Mutable shared state. No method in this class assigns it. bindOnClickEvent and bindOnRequest
	 * copy whatever it holds into "serialno" when they are called, null included, which HashMap
	 * accepts as a value.
	 */
	public static String serialNumber;

	public static final String BIND_DEVICE_TIPS = "1004901065";
	public static final String BIND_DEVICE_TIPS_NO = "1004901066";
	public static final String BIND_DEVICE_TIPS_YES = "1004901067";

	/********************************** 家庭信息 *****************************************/
	public static final String BIND_CREATE_FAMILY = "1004901035";
	/**
	 * These family codes are in the 1004901 series with the binding tip codes, the dishwasher
	 * codes in getDevListDishWashCode and the sweeping robot codes. The values in that series must
	 * stay unique for the events to be told apart.
	 */
	public static final String BIND_CREATE_FAMILY_N0 = "1004901036";
	public static final String BIND_CREATE_FAMILY_YES = "1004901037";
	public static final String BIND_DEVICE_ADD_BUTTON = "1004901038";

	public static final String CODE_HOT_TEMP = "1004122013";

	/**
	 * The theme panel codes "1004901000" to "1004901015" do not appear in any lookup map here.
	 */
	public static final String THEME_PANEL_SETTING = "1004901000";
	public static final String THEME_PANEL_ADD_TEMP = "1004901005";
	public static final String THEME_PANEL_REDUCE_TEMP = "1004901006";
	public static final String THEME_PANEL_TEMP_MORE = "1004901007";
	public static final String THEME_PANEL_HUMIDITY_CS = "1004901008";
	public static final String THEME_PANEL_HUMIDITY_JS = "1004901009";
	public static final String THEME_PANEL_HUMIDITY_MORE = "1004901010";
	public static final String THEME_PANEL_PM25_PURIFIER = "1004901011";
	public static final String THEME_PANEL_PM25_MORE = "1004901012";
	public static final String THEME_PANEL_VOC_PURIFIER = "1004901013";
	public static final String THEME_PANEL_VOC_MORE = "1004901014";
	public static final String THEME_PANEL_PURCHASE_H5 = "1004901015";

	/******************************** 洗碗机 *****************************/
	private static String getDevListDishWashCode(int indentify) {
		// Each call builds a fresh anonymous HashMap subclass through double-brace initialization
		// and then looks up indentify. R.id and R.string constants share one Integer key space. A
		// missing key returns null, which onEvent treats as no event. Only onEvent calls this,
		// when the object is a DishWashMachineController.
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				/**************************** 列表 *********************************/
				put(R.id.ll_top, "1004901039");
				put(R.id.iv_power, "1004901040");
				put(R.id.btn_start, "1004901041");
				put(R.id.btn_proc, "1004901042");
				put(R.string.prog_rinse, "1004901043");
				put(R.string.prog_glass, "1004901044");
				put(R.string.prog_rapid, "1004901045");
				put(R.string.prog_eco, "1004901046");
				put(R.string.prog_heavy, "1004901047");
				put(R.string.prog_auto, "1004901048");
			}
		};
		// The int is autoboxed to Integer and matched by value, so any int argument works. Nothing
		// from the map outlives the call.
		return map.get(indentify);
	}

	/******************************** 空气魔方 *****************************/
	public static String getDevDetailAirMagicCode(int indentify) {
		// This is public, so other code can resolve a detail air magic code without sending it. A
		// caller may pass either a view id or a string resource id, for example
		// R.string.device_mode_cs, which gives "1004106006".
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				/**************************** 详情 *********************************/
				put(R.id.title_right, "1004106001");
				put(R.string.air_magic_extend_sleep, "1004106002");
				put(R.string.air_magic_extend_lock, "1004106003");
				put(R.string.air_magic_extend_light, "1004106004");
				put(R.string.device_mode_sf, "1004106005");
				put(R.string.device_mode_cs, "1004106006");
				put(R.string.device_mode_jh, "1004106007");
				put(R.string.device_mode_smart, "1004106008");
				put(R.string.device_mode_js, "1004106009");
				put(R.string.device_mode_cs_jh, "1004106010");
				put(R.string.device_mode_js_jh, "1004106011");

				put(R.id.btn_speed, "1004106012");
				put(R.string.device_speed_qj, "1004106013");
				put(R.string.device_speed_g, "1004106014");
				put(R.string.device_speed_z, "1004106015");
				put(R.string.device_speed_d, "1004106016");
				put(R.string.device_speed_jy, "1004106017");

			}
		};
		return map.get(indentify);
	}

	/**
	 * The list helper shares its mode and speed string keys with the detail helper but maps them
	 * into the 1004105 series. The same key therefore yields a different code depending on which
	 * helper onEvent chose: R.string.device_mode_cs gives "1004105006" here and "1004106006" in
	 * the detail map.
	 */
	public static String getDevListAirMagicCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				/**************************** 列表 *********************************/
				put(R.id.ll_top, "1004105000");
				put(R.id.iv_power, "1004105001");
				put(R.id.layout_mode, "1004105002");
				put(R.id.layout_sleep, "1004105003");
				put(R.string.device_mode_sf, "1004105005");
				put(R.string.device_mode_cs, "1004105006");
				put(R.string.device_mode_jh, "1004105007");
				put(R.string.device_mode_smart, "1004105008");
				put(R.string.device_mode_js, "1004105009");
				put(R.string.device_mode_cs_jh, "1004105010");
				put(R.string.device_mode_js_jh, "1004105011");

				put(R.id.layout_speed, "1004105012");
				put(R.string.device_speed_qj, "1004105013");
				put(R.string.device_speed_g, "1004105014");
				put(R.string.device_speed_z, "1004105015");
				put(R.string.device_speed_d, "1004105016");
				put(R.string.device_speed_jy, "1004105017");
			}
		};
		return map.get(indentify);
	}

	/**
	 * The detail wine codes equal the values of the controller-package WineCabinetController table
	 * entries. onEvent reaches this helper only after the list WineCabinetController check has
	 * failed.
	 */
	public static String getDevDetailWineCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				/**************************** 详情 *********************************/
				put(R.id.btn_add, "1004124002");
				put(R.id.btn_reduce, "1004124003");
				put(R.id.btn_mode, "1004124004");
				put(R.id.btn_speed, "1004124005");
			}
		};
		return map.get(indentify);
	}

	/**
	 * The list wine values "1004123000", "1004123002", "1004123003" and "1004123004" match the
	 * WineCabinetController entries in EVENT_MAP. No mapping yields "1004123001".
	 */
	public static String getDevListWineCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.ll_top, "1004123000");
				put(R.id.iv_add, "1004123002");
				put(R.id.iv_less, "1004123003");
				put(R.id.layout_light, "1004123004");
			}
		};
		return map.get(indentify);
	}

	/****************场景/自动化**********************/

	private static String getSceneCode(int indentify) {
		// onEvent uses this map for both SceneActivity and TabDeviceListActivity, so the same key
		// from either screen yields the same code. For example, R.id.btn_more gives "1004003003".
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.back_iocn, "1004003010");
				put(R.id.btn_more, "1004003003");
				put(R.id.btn_clean_air, "1004010000");
				put(R.id.btn_away_from_home, "1004011000");
				// String resource keys sit next to view ids, so a caller can pass the id of a
				// string resource to resolve "1004003007" or "1004003008".
				put(R.string.item_smart_one_key_exit_text4, "1004003007");
				put(R.string.item_smart_one_key_exit_text3, "1004003008");
			}
		};
		return map.get(indentify);
	}

	/**
	 * This delegates unchanged to onClickWithDevNo. A null device sends nothing, and the code goes
	 * out as given without any table lookup.
	 */
	public static void onUnbindClick(Context context, String code,
			UpLegacyDevice device) {
		onClickWithDevNo(context, code, device);
	}

	/**
	 * The helper is chosen by instanceof in a fixed order, and the first match wins. Each
	 * list-package controller is tested before the controller-package class of the same name. If
	 * object matches nothing, or is null (instanceof is false for null), code stays "" and no
	 * event is sent.
	 */
	public static void onEvent(Context context, Object object, int indentify) {
		// The code starts as "". A helper may replace it with null when indentify is missing from
		// its map, and TextUtils.isEmpty treats null and "" alike.
		String code = "";
		if (object instanceof WineCabinetController) {
			code = getDevListWineCode(indentify);
		} else if (object instanceof com.galdarix.uhome.uplus.business.devicectl.controller.WineCabinetController) {
			code = getDevDetailWineCode(indentify);
		} else if (object instanceof SolarPJF2H3Controller) {
			code = getDevListSolarEnergyCode(indentify);
		} else if (object instanceof SolarEnergyPJF2H3Controller) {
			code = getDevDetailSolarEnergyCode(indentify);
		} else if (object instanceof ElectricHeaterController) {
			code = getDevListElecticHeaterCode(indentify);
		} else if (object instanceof com.galdarix.uhome.uplus.business.devicectl.controller.ElectricHeaterController) {
			code = getDevDetailElecticHeaterCode(indentify);
		} else if (object instanceof AirPurifierController) {
			code = getDevListAirPurifierCode(indentify);
		} else if (object instanceof com.galdarix.uhome.uplus.business.devicectl.controller.AirPurifierController) {
			code = getDevDetailAirPurifierCode(indentify);
		} else if (object instanceof AirConditionController) {
			code = getDevListAirConditionCode(indentify);
		} else if (object instanceof com.galdarix.uhome.uplus.business.devicectl.controller.AirConditionController) {
			code = getDevDetailAirConditionCode(indentify);
		} else if (object instanceof AirMagicController) {
			code = getDevListAirMagicCode(indentify);
		} else if (object instanceof com.galdarix.uhome.uplus.business.devicectl.controller.AirMagicController) {
			code = getDevDetailAirMagicCode(indentify);
		} else if (object instanceof DishWashMachineController) {
			code = getDevListDishWashCode(indentify);
		} else if (object instanceof GatewayController) {
			code = getDevListGatewayCode(indentify);
		} else if (object instanceof SweepingRobotT320SController) {
			code = getDevListSweepingRobotCode(indentify);
		} else if (object instanceof SceneActivity
				|| object instanceof TabDeviceListActivity) {
			// SceneActivity and TabDeviceListActivity share getSceneCode. A TabDeviceListActivity
			// id missing from that map sends nothing here, even when EVENT_MAP has an entry for
			// it.
			code = getSceneCode(indentify);
		}
		// This single guard covers both an unmatched type and an unmapped indentify. Only a
		// non-empty code reaches Analytics.
		if (!TextUtils.isEmpty(code)) {
			Analytics.onEvent(context, code);
		}
	}

	/**
	 * Gateway list codes. Tapping the top area yields "1004003016", and the four scene layouts
	 * yield "1004003018" to "1004003021". No mapping yields "1004003017".
	 */
	private static String getDevListGatewayCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.ll_top, "1004003016");
				put(R.id.layout_go_home, "1004003018");
				put(R.id.layout_sleep, "1004003019");
				put(R.id.layout_leave_home, "1004003020");
				put(R.id.layout_wake_up, "1004003021");
			}
		};
		return map.get(indentify);
	}

	private static String getDevListSweepingRobotCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.string.sweeping_robot_charge, "1004901017");
				put(R.string.sweeping_robot_planning, "1004901020");
				put(R.string.sweeping_robot_spiral, "1004901021");
				put(R.string.sweeping_robot_random, "1004901023");
				put(R.string.sweeping_robot_start, "1004901025");
				// Start and pause both map to "1004901025", so the two actions are recorded under
				// one code.
				put(R.string.sweeping_robot_pause, "1004901025");
			}
		};
		return map.get(indentify);
	}

	/**
	 * The detail air-conditioner map covers buttons, extension options, the two check boxes, modes
	 * and speeds. It includes device_mode_hot and device_speed_a, which the air magic maps lack.
	 */
	public static String getDevDetailAirConditionCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				/**************************** 详情 *********************************/
				put(R.id.btn_add, "1004104001");
				put(R.id.btn_reduce, "1004104002");
				put(R.id.btn_mode, "1004104003");
				put(R.id.btn_speed, "1004104004");
				put(R.id.title_right, "1004104005");
				put(R.string.air_condition_extend_tb, "1004104006");
				put(R.string.air_condition_extend_lr, "1004104007");
				put(R.string.air_condition_extend_lock, "1004104008");
				put(R.string.air_condition_extend_health, "1004104009");
				put(R.string.air_condition_extend_elect, "1004104010");
				put(R.id.cb_start, "1004104011");
				put(R.id.cb_end, "1004104012");
				put(R.string.device_mode_hot, "1004104013");
				put(R.string.device_mode_cool, "1004104014");
				put(R.string.device_mode_cs, "1004104015");
				put(R.string.device_mode_sf, "1004104016");
				put(R.string.device_mode_smart, "1004104017");
				put(R.string.device_speed_g, "1004104018");
				put(R.string.device_speed_z, "1004104019");
				put(R.string.device_speed_d, "1004104020");
				put(R.string.device_speed_a, "1004104021");

			}
		};
		return map.get(indentify);
	}

	/**
	 * The list air-conditioner codes are in the 1004103 series. The mode order differs from the
	 * detail map: device_mode_cool is 006 here and 014 there.
	 */
	public static String getDevListAirConditionCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				/**************************** 列表 *********************************/
				put(R.id.ll_top, "1004103000");
				put(R.id.iv_add, "1004103001");
				put(R.id.iv_less, "1004103002");
				put(R.id.layout_mode, "1004103003");
				put(R.id.layout_speed, "1004103004");
				put(R.id.iv_power, "1004103005");
				put(R.string.device_mode_cool, "1004103006");
				put(R.string.device_mode_hot, "1004103007");
				put(R.string.device_mode_cs, "1004103008");
				put(R.string.device_mode_sf, "1004103009");
				put(R.string.device_mode_smart, "1004103010");
				put(R.string.device_speed_g, "1004103011");
				put(R.string.device_speed_z, "1004103012");
				put(R.string.device_speed_d, "1004103013");
				put(R.string.device_speed_a, "1004103014");

			}
		};
		return map.get(indentify);
	}

	/**
	 * The first key is device_status_layout rather than ll_top. R.id.ll_top passed with an
	 * AirPurifierController therefore returns null and sends nothing.
	 */
	public static String getDevListAirPurifierCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.device_status_layout, "1004108000");
				put(R.id.iv_power, "1004108001");
				put(R.id.layout_mode, "1004108002");
				put(R.id.layout_speed, "1004108003");
				put(R.id.layout_timer, "1004108004");
				put(R.string.intelligent, "1004108008");
				put(R.string.sleep, "1004108009");
				put(R.string.manual, "1004108010");
				put(R.string.air_purifier_fast, "1004108011");
				put(R.string.clean_smoky, "1004108012");
				put(R.string.air_purifier_speed1, "1004108013");
				put(R.string.air_purifier_speed2, "1004108014");
				put(R.string.air_purifier_speed3, "1004108015");
				put(R.string.air_purifier_speed4, "1004108016");
				put(R.string.air_purifier_speed5, "1004108017");
			}
		};
		return map.get(indentify);
	}

	public static String getDevDetailAirPurifierCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.title_right, "1004109001");
				put(R.id.btn_mode, "1004109002");
				put(R.id.btn_speed, "1004109003");
				put(R.id.btn_timer, "1004109004");
				// The literal keys 1 and 0 sit beside resource ids in one Integer map. indentify 1
				// yields "1004109005" and indentify 0 yields "1004109006".
				put(1, "1004109005");
				put(0, "1004109006");
				put(R.string.intelligent, "1004109007");
				put(R.string.sleep, "1004109008");
				put(R.string.manual, "1004109009");
				put(R.string.air_purifier_fast, "1004109010");
				put(R.string.clean_smoky, "1004109011");
				put(R.string.air_purifier_speed1, "1004109012");
				put(R.string.air_purifier_speed2, "1004109013");
				put(R.string.air_purifier_speed3, "1004109014");
				put(R.string.air_purifier_speed4, "1004109015");
				put(R.string.air_purifier_speed5, "1004109016");

			}
		};
		return map.get(indentify);
	}

	/**
	 * The solar list helper is reached when object is a SolarPJF2H3Controller. Its seven values
	 * equal the SolarPJF2H3Controller entries in EVENT_MAP.
	 */
	public static String getDevListSolarEnergyCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.device_status_layout, "1004125000");
				put(R.id.iv_power, "1004125001");
				put(R.id.btn_mode_left, "1004125002");
				put(R.id.btn_mode_right, "1004125003");
				put(R.string.device_mode_person_1, "1004125004");
				put(R.string.device_mode_person_2, "1004125005");
				put(R.string.device_mode_person_3, "1004125006");

			}
		};
		return map.get(indentify);
	}

	/**
	 * The detail solar helper, for SolarEnergyPJF2H3Controller, returns the five codes
	 * "1004126001" to "1004126005".
	 */
	public static String getDevDetailSolarEnergyCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.btn_extended, "1004126001");
				put(R.id.btn_washing_mode, "1004126002");
				put(R.string.device_mode_person_1, "1004126003");
				put(R.string.device_mode_person_2, "1004126004");
				put(R.string.device_mode_person_3, "1004126005");

			}
		};
		return map.get(indentify);
	}

	/**
	 * The list heater map holds four view ids whose codes equal CODE_HEATA6_LIST_NAME, POWER, ADD
	 * and LESS.
	 */
	public static String getDevListElecticHeaterCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.ll_top, "1004127000");
				put(R.id.iv_power, "1004127001");
				put(R.id.iv_add, "1004127002");
				put(R.id.iv_less, "1004127003");
			}
		};
		return map.get(indentify);
	}

	public static String getDevDetailElecticHeaterCode(int indentify) {
		HashMap<Integer, String> map = new HashMap<Integer, String>() {
			{
				put(R.id.title_right, "1004128001");
				put(R.id.btn_add, "1004128002");
				put(R.id.btn_reduce, "1004128003");
				put(R.id.btn_speed, "1004128004");
				put(R.id.cb_order_1, "1004128005");
				put(R.id.btn_temp_1, "1004128006");
				put(R.id.btn_time_1, "1004128007");
				put(R.id.cb_order_2, "1004128008");
				put(R.id.btn_temp_2, "1004128009");
				put(R.id.btn_time_2, "1004128010");
				put(R.id.btn_mode, "1004128011");
				put(R.string.device_mode_shrs, "1004128012");
				put(R.string.device_mode_ly, "1004128013");
				put(R.string.device_mode_yg, "1004128014");
				put(R.id.cb_dtyd, "1004128015");
				// The check box and the time button for this feature both map to "1004128015", so
				// the two actions are recorded under one code.
				put(R.id.btn_time_dtyd, "1004128015");

			}
		};
		return map.get(indentify);
	}

	/**
	 * A null class or a negative viewId returns without a lookup, and 0 is allowed. For example,
	 * onClick(context, WelcomeActivity.class, 2131691876) builds the WelcomeActivity key, finds
	 * "1001000000" and sends it.
	 */
	public static void onClick(Context context, Class clazz, int viewId) {
		if (clazz != null && viewId >= 0) {
			// The concatenation yields text such as "<class name>2131690491". An int passed as
			// viewId 4 yields the same key as a table entry built with + 4.
			String eventId = EVENT_MAP.get(clazz.getName() + viewId);
			if (!TextUtils.isEmpty(eventId)) {
				Analytics.onEvent(context, eventId);
			}
		}
	}

	/**
	 * Both numbers must be non-negative. Otherwise a minus sign would end up inside the key, and
	 * the method returns early instead.
	 */
	public static void onClick(Context context, Class clazz, int viewId,
			int layoutId) {
		if (clazz != null && viewId >= 0 && layoutId >= 0) {
			// The left operand is a String, so the + operations run left to right as concatenation
			// and never add the two ints together. viewId 2131691152 with layoutId 4099 yields a
			// key ending in 21316911524099, which resolves to "1004136002".
			String eventId = EVENT_MAP.get(clazz.getName() + viewId + layoutId);
			if (!TextUtils.isEmpty(eventId)) {
				Analytics.onEvent(context, eventId);
			}
		}
	}

	/**
	 * 带设备唯一标识的埋点
	 */
	public static void onClickWithDevNo(Context context, String code,
			UpLegacyDevice upDevice) {
		// A null device returns without sending anything. There is no table lookup here, so any
		// code string passes through.
		if (upDevice != null) {
			// The cloud device must be a CloudExtendDevice, or this cast throws
			// ClassCastException. A null result from getCloudDevice would instead fail on the
			// getBarcode call.
			CloudExtendDevice conDevice = (CloudExtendDevice) upDevice
					.getCloudDevice();
			// Whatever getBarcode returns, null included, becomes the devNo value. HashMap allows
			// null values.
			String devNo = conDevice.getBarcode();
			Map<String, String> map = new HashMap<String, String>();
			map.put("actioncode", code);
			map.put("devNo", devNo);
			// The event name is "t_user_click" with the keys "actioncode" and "devNo". The binding
			// methods use the lowercase key "devno", so the two event kinds carry differently
			// spelled keys.
			Analytics.onEvent(context, "t_user_click", map);
		}
	}

	/**
	 * This uses the same guard and EVENT_MAP key as onClick but sends under "e_device_bindflow"
	 * with four parameters instead of a bare code. For example, DeviceChooseStyleActivity with
	 * 2131690408 gives actioncode "1004100001". A null info gives "" for both devno and devinfo.
	 */
	public static void bindOnClickEvent(Context mContext, Class clazz,
			int viewId, DevManaulTypeInfo info) {
		// The map is created before the guard and simply discarded when the class is null, the
		// viewId is negative or the lookup misses.
		Map<String, String> bindMap = new HashMap<String, String>();
		if (clazz != null && viewId >= 0) {
			String eventId = EVENT_MAP.get(clazz.getName() + viewId);
			if (!TextUtils.isEmpty(eventId)) {
				String devinfo = getDevInfo(info);
				String devNo = (info == null) ? "" : info.getProdNo();
				bindMap.put("devno", devNo);
				bindMap.put("serialno", serialNumber);
				bindMap.put("devinfo", devinfo);
				bindMap.put("actioncode", eventId);
				Analytics.onEvent(mContext, "e_device_bindflow",
						bindMap);
			}
		}
	}

	/**
	 * No table lookup happens here. The actioncode is built directly from accesscode, while devno,
	 * serialno and devinfo are filled the same way as in bindOnClickEvent.
	 */
	public static void bindOnRequest(Context mContext, String accesscode,
			DevManaulTypeInfo info) {
		Map<String, String> bindMap = new HashMap<String, String>();
		String devinfo = getDevInfo(info);
		String devNo = (info == null) ? "" : info.getProdNo();
		// A code shorter than five characters is parsed and left-padded with zeros. For example,
		// "12" becomes 12 and then "00012". accesscode must not be null, and a short value must
		// parse as an int, or NumberFormatException is thrown. A code of five or more characters
		// is used unchanged and unchecked.
		if (accesscode.length() < 5) {
			int newAccesscode = Integer.parseInt(accesscode);
			accesscode = String.format("%05d", newAccesscode);
		}
		// The five-character prefix "20000" is prepended. "12" becomes "2000000012", and "123456"
		// becomes "20000123456".
		String actioncode = "20000" + accesscode;
		bindMap.put("devno", devNo);
		bindMap.put("serialno", serialNumber);
		bindMap.put("devinfo", devinfo);
		bindMap.put("actioncode", actioncode);
		Analytics.onEvent(mContext, "e_device_bindflow", bindMap);
	}

	/**
	 * This returns the first non-empty value among the model, class1 and class2. It returns ""
	 * when info is null or when all three are empty.
	 */
	private static String getDevInfo(DevManaulTypeInfo info) {
		String devinfo = "";
		if (info == null) {
			return devinfo;
		}
		// For example, an empty model with a non-empty class1 returns class1, and class2 is then
		// never read.
		if (!TextUtils.isEmpty(info.getModel())) {
			devinfo = info.getModel();
		} else if (!TextUtils.isEmpty(info.getClass1())) {
			devinfo = info.getClass1();
		} else if (!TextUtils.isEmpty(info.getClass2())) {
			devinfo = info.getClass2();
		}
		return devinfo;
	}

}
