/*
 * Shows one group of washing-program buttons and returns the program the user taps to the calling
 * screen. The group comes from the "WashProcType" extra, and the "WashProc" extra decides which
 * button starts out selected. In onCreate, initView first looks up the views and pairs each
 * program button with its icon and label in controlButtonBeanList. initLayout then reads the
 * extras, shows the matching group and configures every paired button. A tap runs through onClick
 * into setButtonSingleSelect, which selects that button alone, maps it to a WashProc, and finishes
 * with RESULT_OK and a Bundle holding the group, the program, and the icon and label resource ids.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120.WashProc;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120.WashProcType;
import com.galdarix.uhome.uplus.ui.widget.ControlButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Is its own click listener, so a single onClick handles the back icon and all 24 program buttons.
 */
public class WasherProcedureSelectActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag built from the simple class name; used only in the Log.d calls below.
     */
    private static final String TAG = WasherProcedureSelectActivity.class.getSimpleName();

    private ImageView btnBackIcon;
    private TextView txtTitle;

    /**
     * Container for the first group of nine buttons; initLayout shows it only when the group is
     * COMMON.
     */
    private LinearLayout procedureOffenUseLayout;

    private ControlButton btnOffenUseHunhe;
    private ControlButton btnOffenUseKuaixi;
    private ControlButton btnOffenUseMianma;
    private ControlButton btnOffenUseHuaxian;
    private ControlButton btnOffenUseChenyi;
    private ControlButton btnOffenUseChuangdan;
    private ControlButton btnOffenUseChuanglian;
    private ControlButton btnOffenUseDawu;
    private ControlButton btnOffenUseXiuxian;

    private LinearLayout procedureCareWashLayout;
    private ControlButton btnCareWashYurong;
    private ControlButton btnCareWashYangmao;
    private ControlButton btnCareWashZhensi;
    private ControlButton btnCareWashYaolanrouxi;

    private LinearLayout procedureCleanWashLayout;
    private ControlButton btnCleanWashYingerfu;
    private ControlButton btnCleanWashTangtangjing;
    private ControlButton btnCleanWashTongzhuang;
    private ControlButton btnCleanWashHufuxi;
    private ControlButton btnCleanWashNeiyi;

    private LinearLayout procedureOtherWashLayout;
    private ControlButton btnOtherWashTongzijie;
    private ControlButton btnOtherWashKongqixi;
    private ControlButton btnOtherWashDanhonggan;
    private ControlButton btnOtherWashXiaoduxi;
    private ControlButton btnOtherWashPiaoxituo;
    private ControlButton btnOtherWashDantuoshui;

    /**
     * Group received in the "WashProcType" extra. It stays null when the extra is missing, and
     * both initLayout and setButtonSingleSelect then finish without a result.
     */
    private WashProcType washProcType;
    /**
     * Program received in the "WashProc" extra; it is read only to decide which button starts
     * selected.
     */
    private WashProc washProc;
    /**
     * Program chosen by the latest tap. It is sent back under the same "WashProc" key that the
     * incoming program uses.
     */
    private WashProc washProcSelect;
    /**
     * One entry for each of the 24 program buttons, in layout order. The same list drives button
     * setup in initLayout and the single-select loop, so a button left out of it gets no icon,
     * label, background or click listener.
     */
    private List<ControlButtonBean> controlButtonBeanList = new ArrayList<ControlButtonBean>();
    /**
     * Holds this Activity itself; nothing else in this class reads it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be inflated before initView, because every findViewById below searches
        // this content view.
        setContentView(R.layout.activity_washer_procedure_select);
        // initView must run before initLayout, which reads the views and the bean list that
        // initView fills in.
        initView();
        initLayout();
    }

    /**
     * Looks up the title, back icon, four group containers and 24 program buttons, and stores each
     * button with its drawable and string ids. It sets no icons or listeners on the program
     * buttons; initLayout does that later.
     */
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.title_center);
        btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);

        // 常用洗
        procedureOffenUseLayout = (LinearLayout) findViewById(R.id.layout_offen_use_procedure);

        btnOffenUseHunhe = (ControlButton) findViewById(R.id.btn_hunhe);
        // Each entry pairs a button with its icon and name resources. setButtonSingleSelect later
        // copies these ids into the result when this button is tapped.
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseHunhe,
                R.drawable.wash_proc_blend, R.string.proc_blend));

        btnOffenUseKuaixi = (ControlButton) findViewById(R.id.btn_kuaixi);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseKuaixi,
                R.drawable.wash_proc_quick_wash, R.string.proc_quick_wash));

        btnOffenUseMianma = (ControlButton) findViewById(R.id.btn_mianma);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseMianma,
                R.drawable.wash_proc_cotton, R.string.proc_cotton));

        btnOffenUseHuaxian = (ControlButton) findViewById(R.id.btn_huaxian);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseHuaxian,
                R.drawable.wash_proc_chemical_fiber, R.string.proc_chemical_fiber));

        btnOffenUseChenyi = (ControlButton) findViewById(R.id.btn_chenyi);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseChenyi,
                R.drawable.wash_proc_shirt, R.string.proc_shirt));

        btnOffenUseChuangdan = (ControlButton) findViewById(R.id.btn_chuangdan_beizhao);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseChuangdan,
                R.drawable.wash_proc_sheet, R.string.proc_sheet));

        btnOffenUseChuanglian = (ControlButton) findViewById(R.id.btn_chuanglian);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseChuanglian,
                R.drawable.wash_proc_window_curtains, R.string.proc_window_curtains));

        btnOffenUseDawu = (ControlButton) findViewById(R.id.btn_dawu);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseDawu,
                R.drawable.wash_proc_cowboy, R.string.proc_cowboy));

        btnOffenUseXiuxian = (ControlButton) findViewById(R.id.btn_xiuxian);
        controlButtonBeanList.add(new ControlButtonBean(btnOffenUseXiuxian,
                R.drawable.wash_proc_athletic_wear, R.string.proc_athletic_wear));

        // 精洗
        procedureCareWashLayout = (LinearLayout) findViewById(R.id.layout_care_wash_procedure);

        btnCareWashYurong = (ControlButton) findViewById(R.id.btn_yurong);
        controlButtonBeanList.add(new ControlButtonBean(btnCareWashYurong,
                R.drawable.wash_proc_eiderdown, R.string.proc_eiderdown));

        btnCareWashYangmao = (ControlButton) findViewById(R.id.btn_yangmao);
        controlButtonBeanList.add(new ControlButtonBean(btnCareWashYangmao,
                R.drawable.wash_proc_wool, R.string.proc_wool));

        btnCareWashZhensi = (ControlButton) findViewById(R.id.btn_zhensi);
        controlButtonBeanList.add(new ControlButtonBean(btnCareWashZhensi,
                R.drawable.wash_proc_silk, R.string.proc_silk));

        btnCareWashYaolanrouxi = (ControlButton) findViewById(R.id.btn_yaolanrouxi);
        controlButtonBeanList.add(new ControlButtonBean(btnCareWashYaolanrouxi,
                R.drawable.wash_proc_cradle_gentle_wash, R.string.proc_cradle_gentle_wash));

        // 净洗
        procedureCleanWashLayout = (LinearLayout) findViewById(R.id.layout_clean_wash_procedure);

        btnCleanWashYingerfu = (ControlButton) findViewById(R.id.btn_yingerfu);
        controlButtonBeanList.add(new ControlButtonBean(btnCleanWashYingerfu,
                R.drawable.wash_proc_baby_clothes, R.string.proc_baby_clothes));

        btnCleanWashTangtangjing = (ControlButton) findViewById(R.id.btn_tangtangjing);
        controlButtonBeanList.add(new ControlButtonBean(btnCleanWashTangtangjing,
                R.drawable.wash_proc_hot_net, R.string.proc_hot_net));

        btnCleanWashTongzhuang = (ControlButton) findViewById(R.id.btn_tongzhuang);
        controlButtonBeanList.add(new ControlButtonBean(btnCleanWashTongzhuang,
                R.drawable.wash_proc_children_clothes, R.string.proc_children_clothes));

        btnCleanWashHufuxi = (ControlButton) findViewById(R.id.btn_hufuxi);
        controlButtonBeanList.add(new ControlButtonBean(btnCleanWashHufuxi,
                R.drawable.wash_proc_skin_care_wash, R.string.proc_skin_care_wash));

        btnCleanWashNeiyi = (ControlButton) findViewById(R.id.btn_neiyi);
        controlButtonBeanList.add(new ControlButtonBean(btnCleanWashNeiyi,
                R.drawable.wash_proc_underwear, R.string.proc_underwear));

        // 其它
        procedureOtherWashLayout = (LinearLayout) findViewById(R.id.layout_other_wash_procedure);

        btnOtherWashTongzijie = (ControlButton) findViewById(R.id.btn_tongzijie);
        controlButtonBeanList.add(new ControlButtonBean(btnOtherWashTongzijie,
                R.drawable.wash_proc_cylinder_cleaning, R.string.proc_cylinder_cleaning));

        btnOtherWashKongqixi = (ControlButton) findViewById(R.id.btn_kongqixi);
        controlButtonBeanList.add(new ControlButtonBean(btnOtherWashKongqixi,
                R.drawable.wash_proc_air_wash, R.string.proc_air_wash));

        btnOtherWashDanhonggan = (ControlButton) findViewById(R.id.btn_danhonggan);
        controlButtonBeanList.add(new ControlButtonBean(btnOtherWashDanhonggan,
                R.drawable.wash_proc_dry, R.string.proc_dry));

        btnOtherWashXiaoduxi = (ControlButton) findViewById(R.id.btn_xiaoduxi);
        controlButtonBeanList.add(new ControlButtonBean(btnOtherWashXiaoduxi,
                R.drawable.wash_proc_disinfection_washing, R.string.proc_disinfection_washing));

        btnOtherWashPiaoxituo = (ControlButton) findViewById(R.id.btn_piaoxituo);
        controlButtonBeanList.add(new ControlButtonBean(btnOtherWashPiaoxituo,
                R.drawable.wash_proc_rinse, R.string.proc_rinse));

        btnOtherWashDantuoshui = (ControlButton) findViewById(R.id.btn_dantuoshui);
        controlButtonBeanList.add(new ControlButtonBean(btnOtherWashDantuoshui,
                R.drawable.wash_proc_dehydration, R.string.proc_dehydration));

        // The back listener is attached here rather than in initLayout, so the back icon works
        // even when initLayout finishes early on a missing group.
        btnBackIcon.setOnClickListener(this);
    }

    /**
     * Reads the incoming extras, shows one group, preselects the current program, and then sets
     * the icon, label, background and listener on every bean. When washProcType is null, it
     * finishes at once and none of the rest runs.
     */
    private void initLayout() {
        // Both extras are read as Serializable; a missing key gives null.
        washProcType = (WashProcType) getIntent().getSerializableExtra("WashProcType");
        washProc = (WashProc) getIntent().getSerializableExtra("WashProc");
        Log.d(TAG, "[initLayout] washProcType = " + washProcType);
        Log.d(TAG, "[initLayout] washProc = " + washProc);
        // With no group there is nothing to show. finish() is called without setResult, so the
        // caller receives the default cancelled result.
        if (washProcType == null) {
            finish();
        } else {
            // Each case makes exactly one of the four containers VISIBLE and sets the matching
            // title. The default case changes nothing, so visibility then stays as the layout file
            // defines it.
            switch (washProcType) {
                case COMMON:
                    txtTitle.setText(R.string.proc_more_common);
                    procedureOffenUseLayout.setVisibility(View.VISIBLE);
                    procedureCareWashLayout.setVisibility(View.GONE);
                    procedureCleanWashLayout.setVisibility(View.GONE);
                    procedureOtherWashLayout.setVisibility(View.GONE);
                    break;
                case CARE_WASH:
                    txtTitle.setText(R.string.proc_more_care_wash);
                    procedureOffenUseLayout.setVisibility(View.GONE);
                    procedureCareWashLayout.setVisibility(View.VISIBLE);
                    procedureCleanWashLayout.setVisibility(View.GONE);
                    procedureOtherWashLayout.setVisibility(View.GONE);
                    break;
                case CLEAN_WASH:
                    txtTitle.setText(R.string.proc_more_clean_wash);
                    procedureOffenUseLayout.setVisibility(View.GONE);
                    procedureCareWashLayout.setVisibility(View.GONE);
                    procedureCleanWashLayout.setVisibility(View.VISIBLE);
                    procedureOtherWashLayout.setVisibility(View.GONE);
                    break;
                case OTHER:
                    txtTitle.setText(R.string.proc_more_other);
                    procedureOffenUseLayout.setVisibility(View.GONE);
                    procedureCareWashLayout.setVisibility(View.GONE);
                    procedureCleanWashLayout.setVisibility(View.GONE);
                    procedureOtherWashLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // 未传入当前程序时不预选任何按钮
            if (washProc != null) {
                // Preselection does not depend on the visible group. A WashProc from another
                // group, such as SILK arriving with COMMON, selects a button inside a hidden
                // container, so nothing selected shows on screen.
                switch (washProc) {
                    // 常用洗
                    case BLEND:
                        btnOffenUseHunhe.setSelected(true);
                        break;
                    case QUICK_WASH:
                        btnOffenUseKuaixi.setSelected(true);
                        break;
                    case COTTON:
                        btnOffenUseMianma.setSelected(true);
                        break;
                    case CHEMICAL_FIBER:
                        btnOffenUseHuaxian.setSelected(true);
                        break;
                    case SHIRT:
                        btnOffenUseChenyi.setSelected(true);
                        break;
                    case SHEET:
                        btnOffenUseChuangdan.setSelected(true);
                        break;
                    case WINDOW_CURTAINS:
                        btnOffenUseChuanglian.setSelected(true);
                        break;
                    case COWBOY:
                        btnOffenUseDawu.setSelected(true);
                        break;
                    case ATHLETIC_WEAR:
                        btnOffenUseXiuxian.setSelected(true);
                        break;
                    // 精洗
                    case EIDERDOWN:
                        btnCareWashYurong.setSelected(true);
                        break;
                    case WOOL:
                        btnCareWashYangmao.setSelected(true);
                        break;
                    case SILK:
                        btnCareWashZhensi.setSelected(true);
                        break;
                    case CRADLE_GENTLE_WASH:
                        btnCareWashYaolanrouxi.setSelected(true);
                        break;
                    // 净洗
                    case BABY_CLOTHES:
                        btnCleanWashYingerfu.setSelected(true);
                        break;
                    case HOT_NET:
                        btnCleanWashTangtangjing.setSelected(true);
                        break;
                    case CHILDREN_CLOTHES:
                        btnCleanWashTongzhuang.setSelected(true);
                        break;
                    case SKIN_CARE_WASH:
                        btnCleanWashHufuxi.setSelected(true);
                        break;
                    case UNDERWEAR:
                        btnCleanWashNeiyi.setSelected(true);
                        break;
                    // 其他
                    case CYLINDER_CLEANING:
                        btnOtherWashTongzijie.setSelected(true);
                        break;
                    case AIR_WASH:
                        btnOtherWashKongqixi.setSelected(true);
                        break;
                    case DRY:
                        btnOtherWashDanhonggan.setSelected(true);
                        break;
                    case DISINFECTION_WASHING:
                        btnOtherWashXiaoduxi.setSelected(true);
                        break;
                    case RINSE:
                        btnOtherWashPiaoxituo.setSelected(true);
                        break;
                    case DEHYDRATION:
                        btnOtherWashDantuoshui.setSelected(true);
                        break;
                    default:
                        break;
                }
            }

            // Runs after the preselection switch; the icon, name and background setters here are
            // not shown to touch the selected state set above.
            for (ControlButtonBean bean : controlButtonBeanList) {
                bean.getControlButton().setIcon(bean.getIconId());
                bean.getControlButton().setName(bean.getTextId());
                // Every program button gets the same background drawable; the icon and name are
                // the only visual differences between them.
                bean.getControlButton().setBackgroud(R.drawable.device_main_ic_bg);
                // The listener is attached only here, so buttons do not react to taps until
                // initLayout has run with a non-null group.
                bean.getControlButton().setOnClickListener(this);
            }
        }

    }

    /**
     * Dispatches by view id. The back icon only finishes the Activity, and any other clicked view
     * is treated as a program button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题栏 返回按钮
            case R.id.nav_icon_back:
                finish();
                break;

            default:
                // The cast holds because this listener is set only on the back icon and on the
                // ControlButtons in controlButtonBeanList.
                ControlButton btn = (ControlButton) v;
                setButtonSingleSelect(btn);
                break;
        }
    }

    /**
     * Makes the tapped button the only selected one, works out its program and resource ids, and
     * returns them to the caller as RESULT_OK. For example, tapping the silk button under
     * CARE_WASH deselects the other 23, sets iconId to R.drawable.wash_proc_silk and textId to
     * R.string.proc_silk, maps the button to WashProc.SILK, and sends back a bundle with
     * WashProcType=CARE_WASH and WashProc=SILK.
     */
    private void setButtonSingleSelect(ControlButton btn) {
        // Repeats the null-group check from initLayout. Although buttons only get listeners after
        // that check passes, this path also finishes without a result.
        if (washProcType == null) {
            finish();
        } else {
            // These stay 0 unless the tapped button is found in controlButtonBeanList, which the
            // loop below uses to fill them.
            int iconId = 0;
            int textId = 0;
            // Buttons are compared by reference, so exactly one entry matches the tapped view.
            // Every other entry, including any preselected button in a hidden group, is cleared.
            for (ControlButtonBean controlButtonBean : controlButtonBeanList) {
                if (btn != controlButtonBean.getControlButton()) {
                    controlButtonBean.getControlButton().setSelected(false);
                } else {
                    controlButtonBean.getControlButton().setSelected(true);
                    iconId = controlButtonBean.getIconId();
                    textId = controlButtonBean.getTextId();
                }
            }
            // Maps the button to a program by reference identity against the fields, in the same
            // order as the preselection switch in initLayout. If no field matches, washProcSelect
            // keeps its earlier value, which is null on the first call.
            if (btn == btnOffenUseHunhe) {
                washProcSelect = WashProc.BLEND;
            } else if (btn == btnOffenUseKuaixi) {
                washProcSelect = WashProc.QUICK_WASH;
            } else if (btn == btnOffenUseMianma) {
                washProcSelect = WashProc.COTTON;
            } else if (btn == btnOffenUseHuaxian) {
                washProcSelect = WashProc.CHEMICAL_FIBER;
            } else if (btn == btnOffenUseChenyi) {
                washProcSelect = WashProc.SHIRT;
            } else if (btn == btnOffenUseChuangdan) {
                washProcSelect = WashProc.SHEET;
            } else if (btn == btnOffenUseChuanglian) {
                washProcSelect = WashProc.WINDOW_CURTAINS;
            } else if (btn == btnOffenUseDawu) {
                washProcSelect = WashProc.COWBOY;
            } else if (btn == btnOffenUseXiuxian) {
                washProcSelect = WashProc.ATHLETIC_WEAR;
            } else if (btn == btnCareWashYurong) {
                washProcSelect = WashProc.EIDERDOWN;
            } else if (btn == btnCareWashYangmao) {
                washProcSelect = WashProc.WOOL;
            } else if (btn == btnCareWashZhensi) {
                washProcSelect = WashProc.SILK;
            } else if (btn == btnCareWashYaolanrouxi) {
                washProcSelect = WashProc.CRADLE_GENTLE_WASH;
            } else if (btn == btnCleanWashYingerfu) {
                washProcSelect = WashProc.BABY_CLOTHES;
            } else if (btn == btnCleanWashTangtangjing) {
                washProcSelect = WashProc.HOT_NET;
            } else if (btn == btnCleanWashTongzhuang) {
                washProcSelect = WashProc.CHILDREN_CLOTHES;
            } else if (btn == btnCleanWashHufuxi) {
                washProcSelect = WashProc.SKIN_CARE_WASH;
            } else if (btn == btnCleanWashNeiyi) {
                washProcSelect = WashProc.UNDERWEAR;
            } else if (btn == btnOtherWashTongzijie) {
                washProcSelect = WashProc.CYLINDER_CLEANING;
            } else if (btn == btnOtherWashKongqixi) {
                washProcSelect = WashProc.AIR_WASH;
            } else if (btn == btnOtherWashDanhonggan) {
                washProcSelect = WashProc.DRY;
            } else if (btn == btnOtherWashXiaoduxi) {
                washProcSelect = WashProc.DISINFECTION_WASHING;
            } else if (btn == btnOtherWashPiaoxituo) {
                washProcSelect = WashProc.RINSE;
            } else if (btn == btnOtherWashDantuoshui) {
                washProcSelect = WashProc.DEHYDRATION;
            }
            Log.d(TAG, "[setButtonSingleSelect] washProcSelect = " + washProcSelect);

            // The result reuses the incoming key names "WashProcType" and "WashProc" and adds
            // "IconId" and "TextId". The caller can then show the chosen program's icon and label
            // without mapping the enum again.
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("WashProcType", washProcType);
            b.putSerializable("WashProc", washProcSelect);
            b.putInt("IconId", iconId);
            b.putInt("TextId", textId);
            intent.putExtras(b);
            // setResult has to come before finish() so that the result is delivered to the
            // Activity that started this one for a result.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Inner (non-static) holder that ties one ControlButton to the drawable id and string id used
     * both to render it and to report it in the result.
     */
    private class ControlButtonBean {
        private ControlButton controlButton;
        private int iconId;
        private int textId;

        /**
         * Stores the button reference and both resource ids as given; none of them is checked
         * here.
         */
        public ControlButtonBean(ControlButton controlButton, int iconId, int textId) {
            this.controlButton = controlButton;
            this.iconId = iconId;
            this.textId = textId;
        }

        public ControlButton getControlButton() {
            return controlButton;
        }

        public void setControlButton(ControlButton controlButton) {
            this.controlButton = controlButton;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public int getTextId() {
            return textId;
        }

        public void setTextId(int textId) {
            this.textId = textId;
        }

    }

}
