/*
 * Shows one group's details screen for the current user and lets them act on it according to their
 * role. Each onResume calls initData, whose success callback first fills the header, notice, elite
 * and role-dependent controls through initLoadData, then posts the member list to mHandler, which
 * builds the member grid. The shared groupvalue string holds the role code ("0" to "3") and steers
 * layout, grid size, join and exit handling. Clicks dispatch by view id or by visible label text
 * to other activities, join requests, exit, or the message-reminder switch, whose requests put the
 * toggle back on failure.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.lib.ImClient;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.appserver.IMUrl;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusGroupDetails;
import com.galdarix.uhome.uplus.data.UplusSwitchGroupMessage;
import com.galdarix.uhome.uplus.data.UplusUserOutGroup;
import com.galdarix.uhome.uplus.data.im.GroupElite;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.data.im.GroupNotice;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.ChatGroupGridAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群详情
 *
 */
public class GroupDataActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener{
    private static final String TAG = GroupDataActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Role codes compared with groupvalue: "0" not in the group, "1" member, "2" join request
     * under review, "3" manager, as the branch comments in initLoadData label them.
     */
    private static  String feiQunCy="0";
    private static  String qunCy="1";
    private static  String guanSh="2";
    private static  String guanLy="3";
    /**
     * Current user's role code; starts as "0", is set from the group type in initLoadData, raised
     * to "3" when the user is listed as a manager, and is passed on to member-list screens.
     */
    private String groupvalue="0";
    private ImageView backIcon ;
    private TextView titleMsg ;
    private TextView titleRight ;
    private RelativeLayout relActionInfo ;
    private TextView textJinghuaMore ;
    private TextView textJinghuaContent ;
    private ImageView imgJinghuaIcon ;
    private TextView textGonggaoMore ;
    private TextView textGroupnumMore ;
    private LinearLayout llJinghuaContent;
    private RelativeLayout rlGroupNumName;
    private TextView textGroupName;
    private TextView groupNickname;
    private TextView textGroupGonggao ;
    private TextView textGroupJianjie ;
    private LinearLayout llGroupNumAdd ;
    private GridView gridView;
    private ChatGroupGridAdapter mAdapter ;
    /**
     * Backing list shared with mAdapter by reference, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged rather than replaced; besides real members it can hold
     * placeholder entries whose nickname is the add or delete string.
     */
    private List<GroupUsers> adapterList  = new ArrayList<GroupUsers>();
    private RelativeLayout relInfoExit ;
    private RelativeLayout relGroupGl ;
    private ToggleButton mToggleButton ;
    private User mUser ;
    private MProgressDialog mProgressDialog;
    /**
     * Group id read from the launching intent's "GroupId" extra; every server call and child
     * screen here uses it.
     */
    private String groupId = "";
    /**
     * Group number taken from the loaded details; used as the key for the local conversation and
     * the cached group info, and empty until a load succeeds.
     */
    private String groupNo = "";
    /**
     * Set only when the details carry a non-empty contents list; sent to EssenceDetailActivity.
     */
    private String elitId = "";
    /**
     * True only when the loaded role ends as "3"; forwarded to the essence screens.
     */
    private boolean isManaeger =false;
    /**
     * Starts true and is cleared by the handler when any loaded member is not a manager; while
     * true the manager grid shows 4 members instead of 3 and never gets the delete cell.
     */
    private boolean allIsManager =true;
    /**
     * How many members a manager's grid shows before the placeholder cells; chosen in the handler
     * as 3 or 4.
     */
    private int showMenberNum =3;
    /**
     * Mirrors the toggle's checked state, which matches remind switch 1; the click handler reads
     * it to decide which switch request to send.
     */
    private boolean isCheckBtn ;
    private TextErrEditText mGroupRequestCaust;
    /**
     * Link of the current notice, opened in a web window when the notice title is tapped; set only
     * when the notice has a title.
     */
    private String nticeLink ;
    /**
     * Gates the reminder toggle: it only sends requests after a details load has succeeded.
     */
    private boolean isLoadSuccess = false;
    /**
     * What codes for mHandler; the member-list success message carries the member list as msg.obj,
     * the others carry nothing.
     */
    private static final int MSG_GET_MEMBERLIST_SUCCESS = 3;
    private static final int MSG_GET_DEVICE_LIST_FAIL = 2;
    private static final int MSG_GET_MEMBERLIST_FAIL = 4;
    private static final int MSG_DELETE_MENBER_SUCCESS = 5;
    private static final int MSG_DELETE_MENBER_FAIL = 6;
    private static final int MSG_NET_ERROR_TRY_AGAIN = 7;   // 网络不佳试着重试


    /**
     * Applies load and delete results to the views; built with the no-argument Handler
     * constructor, so messages are handled on the looper of the thread that created the activity.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MEMBERLIST_SUCCESS:
                    // Closes the progress dialog opened by initData before rebuilding the grid.
                    mProgressDialog.dismiss();
                    // The grid is rebuilt from scratch on every load, so repeated onResume calls
                    // don't duplicate cells.
                    adapterList.clear();
                    int vCounts = 0;
                    @SuppressWarnings("unchecked")
                    List<GroupUsers> getList = (List<GroupUsers>)msg.obj;
                    // First pass over the full list: finds the current user to show their group
                    // nickname and promote the role to "3" if they manage, and notes whether any
                    // member is a non-manager.
                    for (int i = 0; i < getList.size(); i++){
                        if (getList.get(i).getUserId().equals(mUser.getId())){
                            groupNickname.setText(getList.get(i).getNickname());
                            if (getList.get(i).getIsManager() == 1){
                                groupvalue=guanLy;
                            }
                        }
                        if (getList.get(i).getIsManager() == 0){
                            allIsManager =false;
                        }
                    }
                    // Managers see 3 members, or 4 when every member is a manager, leaving room
                    // for the add cell and possibly a delete cell.
                    if(guanLy.equals(groupvalue)){
                        if (allIsManager){
                            showMenberNum =4;
                        }else{
                            showMenberNum =3;
                        }
                        // Uses >= so a manager grid with exactly showMenberNum members still shows
                        // the more link; e.g. 3 members with mixed roles gives showMenberNum 3,
                        // more visible, all 3 shown.
                        if (getList.size() >= showMenberNum ){
                            textGroupnumMore.setVisibility(View.VISIBLE);
                            for (int i = 0; i < showMenberNum; i++) {
                                GroupUsers user = getList.get(i);
                                Log.d(TAG,"zzl=" +user.getNickname());
                                // Robot accounts are skipped, so fewer cells than the slice size
                                // can appear; the first id test ignores case while the second is
                                // exact. vCounts counts managers among the cells actually added.
                                if (user != null && !"MS_ROBOT".equalsIgnoreCase(user.getUserId())
                                        && !"MS_CORTANA".equals(user.getUserId())) {
                                    adapterList.add(user);
                                    if (user.getIsManager() == 1){
                                        vCounts ++;
                                    }
                                }
                            }
                        }else{
                            textGroupnumMore.setVisibility(View.INVISIBLE);
                            for (int i = 0; i < getList.size(); i++) {
                                GroupUsers user = getList.get(i);
                                Log.d(TAG,"zzl=" +user.getNickname());
                                if (user != null && !"MS_ROBOT".equalsIgnoreCase(user.getUserId())
                                        && !"MS_CORTANA".equals(user.getUserId())) {
                                    adapterList.add(user);
                                    if (user.getIsManager() == 1){
                                        vCounts ++;
                                    }
                                }
                            }
                        }

                    }else{
                        // Other roles see up to 5 members and the more link appears only above 5,
                        // so exactly 5 fit without it; e.g. 8 members shows the first 5 with more
                        // visible.
                        if (getList.size() > 5 ){
                            textGroupnumMore.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 5; i++){
                                GroupUsers user = getList.get(i);
                                Log.d(TAG,"zzl=" +user.getNickname());
                                if (user != null && !"MS_ROBOT".equalsIgnoreCase(user.getUserId())
                                        && !"MS_CORTANA".equals(user.getUserId())) {
                                    adapterList.add(user);
                                    if (user.getIsManager() == 1){
                                        vCounts ++;
                                    }
                                }
                            }
                        }else{
                            textGroupnumMore.setVisibility(View.INVISIBLE);
                            for (int i = 0; i < getList.size(); i++) {
                                GroupUsers user = getList.get(i);
                                Log.d(TAG,"zzl=" +user.getNickname());
                                if (user != null && !"MS_ROBOT".equalsIgnoreCase(user.getUserId())
                                        && !"MS_CORTANA".equals(user.getUserId())) {
                                    adapterList.add(user);
                                    if (user.getIsManager() == 1){
                                        vCounts ++;
                                    }
                                }
                            }
                        }
                    }

                    // Manager grids end with placeholder cells that onItemClick recognises by
                    // nickname: add always, delete only when a displayed member manages and not
                    // every member does. E.g. a manager, 10 mixed members, one manager among the
                    // first 3: 3 members + add + delete = 5 cells.
                    if (guanLy.equals(groupvalue)){
                        GroupUsers mAdd = new GroupUsers();
                        mAdd.setNickname(getString(R.string.add));
                        adapterList.add(mAdd);
                        if(vCounts>0 && !allIsManager){
                            GroupUsers mDelete = new GroupUsers();
                            mDelete.setNickname(getString(R.string.delete));
                            adapterList.add(mDelete);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Handled as a no-op.
                case MSG_GET_DEVICE_LIST_FAIL:

                    break;
                // On a load failure the grid is emptied rather than left showing stale members.
                case MSG_GET_MEMBERLIST_FAIL:
                    mProgressDialog.dismiss();
                    adapterList.clear() ;
                    mAdapter.notifyDataSetChanged() ;
                    new MToast(GroupDataActivity.this,R.string.get_member_toast);
                    break;
                // Clears the adapter's pending delete selection.
                case MSG_DELETE_MENBER_SUCCESS:
                    mProgressDialog.dismiss();
                    mAdapter.cleanDeleteList();
                    break;
                case MSG_DELETE_MENBER_FAIL:
                    mProgressDialog.dismiss();
                    new MToast(GroupDataActivity.this, R.string.delete_fail_toast);
                    break;
                // Sent by initData when the failure is an HTTP error with code "0", shown as a
                // network-unavailable toast.
                case MSG_NET_ERROR_TRY_AGAIN:
                    mProgressDialog.dismiss();
                    new MToast(GroupDataActivity.this,R.string.network_none);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_group_details);
        // Current user, whose id is matched against member ids to find their nickname and manager
        // status.
        mUser = UserManager.getInstance(mContext).getCurrentUser();
        // A missing extra leaves groupId null, replacing the empty default.
        groupId = getIntent().getStringExtra("GroupId");
        // init creates the progress dialog that initData (run from onResume) shows; initTopTitle
        // and initView must bind the views before setViewListener attaches listeners to them.
        init();
        initTopTitle();
        initView();
        setViewListener();
        // Runs on every create but opens the guide only while a stored flag is unset.
        showTipsView();
    }

    private void init() {
        // Cancelling the dialog only reaches onCancel, which logs; the pending request still
        // completes.
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

    }

    private void initTopTitle() {
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        titleMsg = (TextView) findViewById(R.id.title_msg);
        titleRight = (TextView) findViewById(R.id.title_right);
    }

    private void initView() {
        relActionInfo = (RelativeLayout) findViewById(R.id.rel_action_info);
        textJinghuaMore = (TextView) findViewById(R.id.text_jinghua_more);
        textJinghuaContent = (TextView) findViewById(R.id.text_jinghua_content);
        imgJinghuaIcon = (ImageView) findViewById(R.id.img_jinghua_icon);
        textGonggaoMore = (TextView) findViewById(R.id.text_gonggao_more);
        textGroupnumMore = (TextView) findViewById(R.id.text_groupnum_more);
        textGroupName = (TextView) findViewById(R.id.text_group_name);
        groupNickname = (TextView) findViewById(R.id.group_nickname);
        rlGroupNumName = (RelativeLayout) findViewById(R.id.rl_group_num_name);
        textGroupGonggao = (TextView) findViewById(R.id.text_group_gonggao);
        textGroupJianjie = (TextView) findViewById(R.id.text_group_jianjie);
        llJinghuaContent = (LinearLayout) findViewById(R.id.ll_jinghua_content);
        llGroupNumAdd = (LinearLayout) findViewById(R.id.ll_group_num_add);
        relInfoExit = (RelativeLayout) findViewById(R.id.rel_info_exit);
        relGroupGl = (RelativeLayout)findViewById(R.id.rel_group_gl);
        mToggleButton = (ToggleButton) findViewById(R.id.iv_devicelist_action);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);
        // The adapter shares adapterList, so the handler's in-place edits show after
        // notifyDataSetChanged.
        mAdapter = new ChatGroupGridAdapter(this, adapterList);
        gridView.setAdapter(mAdapter);
    }

    private void setViewListener() {
        backIcon.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        textJinghuaMore.setOnClickListener(this);
        textGonggaoMore.setOnClickListener(this);
        textGroupnumMore.setOnClickListener(this);

        llJinghuaContent.setOnClickListener(this);
        llGroupNumAdd.setOnClickListener(this);
        relInfoExit.setOnClickListener(this);
        relGroupGl.setOnClickListener(this);
        rlGroupNumName.setOnClickListener(this);
        textGroupGonggao.setOnClickListener(this);
        // The toggle gets its own listener instead of onClick. It sends MESSAGE_OFF when going
        // from unchecked to checked and MESSAGE_ON otherwise, flipping isCheckBtn before the
        // request; isTxMessage restores it if the request fails.
        mToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before any successful load the remind state is unknown, so only a toast is
                // shown.
                if (isLoadSuccess){
                    if (isCheckBtn == false) {
                        isCheckBtn = true;
                        isTxMessage(IMUrl.SwitchMessage.MESSAGE_OFF);
                    } else {
                        isCheckBtn = false;
                        isTxMessage(IMUrl.SwitchMessage.MESSAGE_ON);
                    }
                }else{
                    new MToast(GroupDataActivity.this,GroupDataActivity.this.getResources().getString(R.string.group_tixinga));
                }
            }
        });
    }

    /**
     * Fetches the group details for groupId. On success it stores the result for later join
     * handling, fills the static views through initLoadData and then posts the member list, so the
     * grid is built after groupvalue is set. On failure the toggle is locked again and one of two
     * handler messages picks the toast.
     */
    void initData(){
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(this).getGroupDetails(this, groupId,new ResultHandler<UplusGroupDetails>() {
            @Override
            public void onSuccess(UplusGroupDetails uplusGroupDetails) {
                isLoadSuccess = true;
                muplusGroupDetails = uplusGroupDetails;
                initLoadData(uplusGroupDetails);
                mHandler.obtainMessage(MSG_GET_MEMBERLIST_SUCCESS,uplusGroupDetails.getHdGroupDetails().getGroupUsers()).sendToTarget();
            }

            @Override
            public void onFailure(HDError error, UplusGroupDetails uplusGroupDetails) {
                isLoadSuccess = false;
                mProgressDialog.dismiss();
                // Error code "0" on an HTTP error is treated as no network; anything else is a
                // generic member-list failure.
                if ((error.getErrorType() == ErrorType.HTTP_ERROR) &&("0".equals(error.getCode()))) {
                    mHandler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                }else{
                    mHandler.sendEmptyMessage(MSG_GET_MEMBERLIST_FAIL);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the title and elite-more cases branch again on the label text
        // that initLoadData wrote, so their behaviour follows the loaded role.
        switch (v.getId()) {
            case R.id.back_iocn:
                finish();
                break;
            case R.id.title_right://添加群，申请群

                // comparenow decides by the label text: join, wait or manage.
                comparenow(titleRight.getText().toString().trim());

                break;
            case R.id.text_jinghua_more:
                // Label group_jinghua_new (set for managers without elite content) opens the
                // editor, group_jinghua_null (members without content) does nothing, any other
                // label opens the list.
                if(textJinghuaMore.getText().toString().equals(getResources().getString(R.string.group_jinghua_new))){
                    Intent intent = new Intent();
                    intent.putExtra("GroupId", groupId);
                    intent.putExtra("GroupNo", groupNo);
                    intent.setClass(GroupDataActivity.this, EssenceEditActivity.class);
                    startActivity(intent);
                }else if(textJinghuaMore.getText().toString().equals(getResources().getString(R.string.group_jinghua_null))){
                    Log.i(TAG, "onClick: ");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("GroupId", groupId);
                    intent.putExtra("isManager", isManaeger);
                    intent.putExtra("GroupNo", groupNo);
                    intent.setClass(GroupDataActivity.this, EssenceListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_jinghua_content:
                // Each tracked tap sends an e_im event with an action code and the group id before
                // acting.
                Map<String, String> map = new HashMap<String, String>();
                map.put("actioncode", "1002100017");//添加统计点
                map.put("groupId", groupId);
                Analytics.onEvent(GroupDataActivity.this, "e_im", map);
                Intent intent2 = new Intent();
                intent2.putExtra("eliteId", elitId);
                intent2.putExtra("isManager", isManaeger);
                intent2.putExtra("GroupNo", groupNo);
                intent2.setClass(GroupDataActivity.this, EssenceDetailActivity.class);
                startActivity(intent2);
                break;
            case R.id.text_gonggao_more:
                Intent intent1 = new Intent();
                intent1.putExtra("GroupId", groupId);
                intent1.setClass(GroupDataActivity.this, GroupAnnouncementListActivity.class);
                startActivity(intent1);
                break;
            case R.id.text_group_gonggao:
                Map<String, String> m = new HashMap<String, String>();
                m.put("actioncode", "1002100018");//添加统计点
                m.put("groupId", groupId);
                Analytics.onEvent(GroupDataActivity.this, "e_im", m);
                WebParam webParam = new WebParam();
                // initLoadData sets nticeLink whenever the notice title is non-empty; with an
                // empty title this view is hidden.
                webParam.setUrl(nticeLink);
                UIUtil.openWebWindow(GroupDataActivity.this, webParam, true);
                break;
            case R.id.text_groupnum_more:
                Intent intent4 = new Intent();
                intent4.putExtra("GroupId", groupId);
                // Passes the role code along with the group id.
                intent4.putExtra("groupvalue", groupvalue);
                intent4.setClass(GroupDataActivity.this, GroupNumberActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_group_num_add:
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("actioncode", "1002100021");//添加统计点
                map2.put("groupId", groupId);
                Analytics.onEvent(GroupDataActivity.this, "e_im", map2);
                Intent intent5 = new Intent();
                // Sends both the group number, under the QR-code key, and the group id.
                intent5.putExtra("group_qrcode_id_key", groupNo);
                intent5.putExtra("GroupId", groupId);
                intent5.setClass(GroupDataActivity.this, GrpQrcodeShareActivity.class);
                startActivity(intent5);
                break;
            case R.id.rl_group_num_name:
                Intent intent3 = new Intent();
                // The nickname the handler showed for the current user pre-fills the card editor.
                intent3.putExtra("GroupCard", groupNickname.getText());
                intent3.putExtra("GroupId", groupId);
                intent3.setClass(GroupDataActivity.this, SetGroupCardActivity.class);
                startActivity(intent3);
                break;
            case R.id.rel_group_gl:
                // The manage page URL is resolved by key and url type 5 through UrlParser.
                WebParam webParam1 = new WebParam();
                webParam1.setKey("group_manage");
                webParam1.setUrlType(5);
                String targetUrl = UrlParser.getInstance(this).getAppUrl(this, webParam1);
                UIUtil.openWebWindow(this, targetUrl);
                break;
            case R.id.rel_info_exit://退出群 移除群
                Map<String, String> map3 = new HashMap<String, String>();
                map3.put("actioncode", "1002100023");//添加统计点
                map3.put("groupId", groupId);
                Analytics.onEvent(GroupDataActivity.this, "e_im", map3);
                // Exit asks for confirmation first; the request runs only from the popup's right
                // button.
                showAlertToExit();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the static parts of the screen from one details response and derives the role. Order:
     * text fields, notice, remind toggle, role code (group type, overridden to "3" for a listed
     * manager), role-specific visibility, then the elite block, which runs last and can overwrite
     * the elite label set by the role branch.
     */
    void initLoadData(UplusGroupDetails uplusGroupDetails){
        GroupInfo  groupInfo=uplusGroupDetails.getHdGroupDetails().getGroupInfo();
        GroupNotice groupNotice=uplusGroupDetails.getHdGroupDetails().getGroupNotice();
        textGroupJianjie.setText(groupInfo.getGroup().getDesc());
        textGroupName.setText(groupInfo.getGroup().getGroupName());
        // A null or empty title hides the notice row and leaves nticeLink as it was.
        if ( groupNotice.getTitle() == null || "".equals(groupNotice.getTitle())) {
            textGroupGonggao.setVisibility(View.GONE);
        } else {
            textGroupGonggao.setText(groupNotice.getTitle());
            nticeLink = groupNotice.getNoticeLink();
        }
        // Remind switch 1 means checked, matching isTxMessage, which stores 1 after MESSAGE_OFF
        // succeeds.
        if ("1".equals(""+groupInfo.getRemindSwitch())) {
            mToggleButton.setChecked(true);
            isCheckBtn = true;
        } else {
            mToggleButton.setChecked(false);
            isCheckBtn = false;
        }

        // The group type becomes the role code by string concatenation, e.g. type 2 gives "2".
        groupvalue = ""+uplusGroupDetails.getHdGroupDetails().getGroupInfo().getType();
        groupNo = uplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup().getGroupNo();
        if (uplusGroupDetails.getHdGroupDetails().getGroupUsers() != null){
            int sizes = uplusGroupDetails.getHdGroupDetails().getGroupUsers().size();
            for (int i=0;i<sizes;i++){
                 // Scan of the member list, repeated later in the handler, that promotes the role
                 // to "3" and sets isManaeger when the current user manages.
                 if (uplusGroupDetails.getHdGroupDetails().getGroupUsers().get(i).getUserId().equals(mUser.getId())){
                     if (uplusGroupDetails.getHdGroupDetails().getGroupUsers().get(i).getIsManager() == 1){
                         groupvalue=guanLy;
                         isManaeger =true;
                     }
                 }
            }
        }
        if(groupvalue != null || !TextUtils.isEmpty(groupvalue)){
            // Non-member: the title offers joining, the action area is hidden and every more link
            // is hidden.
            if(groupvalue != null && feiQunCy.equals(groupvalue)){//非群成员
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setText(getResources().getString(R.string.group_addin));
                relActionInfo.setVisibility(View.GONE);
                textJinghuaMore.setVisibility(View.INVISIBLE);
                textGonggaoMore.setVisibility(View.INVISIBLE);
                textGroupnumMore.setVisibility(View.INVISIBLE);
                isManaeger=false;
            }else if(groupvalue != null && qunCy.equals(groupvalue)){//群成员
                isManaeger=false;
                titleRight.setVisibility(View.INVISIBLE);
                relActionInfo.setVisibility(View.VISIBLE);
                relInfoExit.setVisibility(View.VISIBLE);
                if(uplusGroupDetails.getHdGroupDetails().getContentsList() != null && uplusGroupDetails.getHdGroupDetails().getContentsList().size()>0){
                    textJinghuaMore.setVisibility(View.VISIBLE);
                }else{
                    textJinghuaMore.setVisibility(View.VISIBLE);
                    textJinghuaMore.setText(getResources().getString(R.string.group_jinghua_null));
                }
                if (uplusGroupDetails.getHdGroupDetails().getGroupNotice().getHasMore() == 0){
                    textGonggaoMore.setVisibility(View.INVISIBLE);
                }else{
                    textGonggaoMore.setVisibility(View.VISIBLE);
                }
                if (uplusGroupDetails.getHdGroupDetails().getGroupUsers().size()>0){
                    textGroupnumMore.setVisibility(View.VISIBLE);
                }else{
                    textGroupnumMore.setVisibility(View.INVISIBLE);
                }
            }else if(groupvalue != null && guanLy.equals(groupvalue)){//管理员
                isManaeger=true;
                titleRight.setVisibility(View.INVISIBLE);
                relGroupGl.setVisibility(View.VISIBLE);
                if(uplusGroupDetails.getHdGroupDetails().getContentsList() != null && uplusGroupDetails.getHdGroupDetails().getContentsList().size()>0){
                    textJinghuaMore.setVisibility(View.VISIBLE);
                    textJinghuaMore.setText(getResources().getString(R.string.group_item_more));
                    textJinghuaContent.setText(uplusGroupDetails.getHdGroupDetails().getGroupElite().getTitle());
                }else{
                    textJinghuaMore.setVisibility(View.VISIBLE);
                    textJinghuaMore.setText(getResources().getString(R.string.group_jinghua_new));
                }
                if (uplusGroupDetails.getHdGroupDetails().getGroupNotice().getHasMore() == 0){
                    textGonggaoMore.setVisibility(View.INVISIBLE);
                }else{
                    textGonggaoMore.setVisibility(View.VISIBLE);
                }
            }else if(groupvalue != null && guanSh.equals(groupvalue)){//审核中
                isManaeger=false;
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setText(getResources().getString(R.string.group_wait));
                relInfoExit.setVisibility(View.GONE);
                relActionInfo.setVisibility(View.GONE);
                textJinghuaMore.setVisibility(View.INVISIBLE);
                textGonggaoMore.setVisibility(View.INVISIBLE);
                textGroupnumMore.setVisibility(View.INVISIBLE);
            }else {
                isManaeger=false;
                titleRight.setVisibility(View.INVISIBLE);
            }
        }
        GroupElite groupElite = uplusGroupDetails.getHdGroupDetails().getGroupElite();
        HDGroupDetails hdGroupDetails = uplusGroupDetails.getHdGroupDetails();
        // With elite content the label becomes group_item_more for every role, the elite title and
        // first content image are shown, and elitId is recorded; otherwise the preview text and
        // icon are hidden.
        if (hdGroupDetails.getContentsList() != null) {
            if(hdGroupDetails.getContentsList().size() > 0){
                textJinghuaMore.setText(getResources().getString(R.string.group_item_more));
                textJinghuaContent.setVisibility(View.VISIBLE);
                textJinghuaContent.setText(hdGroupDetails.getGroupElite().getTitle());
                imgJinghuaIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(hdGroupDetails.getContentsList().get(0).getImageUrl(), imgJinghuaIcon, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
                elitId = groupElite.getEliteId();
            }else{
                textJinghuaContent.setVisibility(View.GONE);
                imgJinghuaIcon.setVisibility(View.GONE);
            }
        } else {
            textJinghuaContent.setVisibility(View.GONE);
            imgJinghuaIcon.setVisibility(View.GONE);
        }
    }

    private void toastNews(String news) {
        Toast.makeText(GroupDataActivity.this, news, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bottom popup of style 2 whose right button confirms the exit; its texts are filled only when
     * it reports showing, otherwise an error is logged.
     */
    public void showAlertToExit() {
        MPopupWindow dialog;
        dialog = new MPopupWindow(this, 2, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        exitGroup();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show(Gravity.BOTTOM);
        if (dialog.isShowing()) {
            dialog.getTitle().setText(R.string.alert_title);
            dialog.getMsg().setText(R.string.exit_group);
            dialog.getLeftButton().setText(R.string.cancel);
            dialog.getRightButton().setText(R.string.ok);
        } else {
            com.galdarix.uhome.uplus.basic.log.Log.e("log", "show dialog has unkonwn error");
        }
    }

    /**
     * Cells are told apart by nickname text: the add placeholder opens AddGroupNumberActivity, the
     * delete one opens GroupNumberActivity with optionValue set to that text, and member cells
     * only log. Both screens get the group id and role code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        com.galdarix.uhome.uplus.basic.log.Log.e("log", "show");
        Intent intent = new Intent();
        intent.putExtra("GroupId", groupId);
        intent.putExtra("groupvalue", groupvalue);
        if (getString(R.string.add).equals(adapterList.get(position).getNickname())){
            intent.setClass(this, AddGroupNumberActivity.class);
            startActivity(intent);
        }else if (getString(R.string.delete).equals(adapterList.get(position).getNickname())){
            intent.putExtra("optionValue", adapterList.get(position).getNickname());
            intent.setClass(this, GroupNumberActivity.class);
            startActivity(intent);
        }else{
            Log.i(TAG, "onItemClick: ");
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        com.galdarix.uhome.uplus.basic.log.Log.e("log", "show");
    }

    /**
     * Sends the leave request. On success, roles "0" and "1" remove the local conversation and
     * cached group by groupNo, return to the main activity on its current tab and finish; roles
     * "2" and "3" only get a toast and stay. Failures map to a network toast, the server message
     * for protocol errors, or a generic toast.
     */
    private void exitGroup() {
        ImServiceManager.getInstance(this).userOutGroup(this, groupId, new ResultHandler<UplusUserOutGroup>() {
            @Override
            public void onSuccess(UplusUserOutGroup uplusUserOutGroup) {
                if ("0".equals(groupvalue) || "1".equals(groupvalue)) {
                    ImClient.getInstance().deleteConversation(groupNo);
                    IMGroupManager.getInstance(GroupDataActivity.this).removeGroupByGroupNo(groupNo);
                    Intent intent = new Intent();
                    intent.setClass(GroupDataActivity.this, UPlusMainActivity.class);
                    // Reads the tab from the static main activity instance, which must exist when
                    // this runs.
                    intent.putExtra("intent_tab_index", UPlusMainActivity.instance.getCurrentTabNum());
                    startActivity(intent);
                    finish();
                }else{
                    toastNews(GroupDataActivity.this.getResources().getString(R.string.exit_group_shenhe));
                 }
            }

            @Override
            public void onFailure(HDError error, UplusUserOutGroup uplusUserOutGroup) {
                com.galdarix.uhome.uplus.basic.log.Log.e("zzl","zzl=error=" + error);
                if ((error.getErrorType() == ErrorType.HTTP_ERROR) &&("0".equals(error.getCode()))) {
                    new MToast(GroupDataActivity.this,R.string.network_none);
                }else  if (error.getErrorType() == ErrorType.UHOME_PROTOCOL_ERROR){
                    // Protocol errors display the server's retInfo from the response object.
                    new MToast(GroupDataActivity.this,uplusUserOutGroup.getHdUserOutGroup().getSaasBaseResult().getRetInfo());
                }else {
                    new MToast(GroupDataActivity.this,R.string.operation_failure);
                }
            }
        });
    }
    /**
     * Last successful details response; null until initData succeeds, and read by comparenow and
     * the join failure toasts.
     */
    UplusGroupDetails muplusGroupDetails;
    /**
     * The join label appears only after initLoadData ran on a successful load, so
     * muplusGroupDetails is set when that branch runs. isAudit "1" opens the reason dialog; any
     * other value joins directly.
     */
    private void comparenow(String strTitleRight){
        if (getResources().getString(R.string.group_addin).equals(strTitleRight)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("actioncode", "1002100020");//添加统计点
            map.put("groupId", groupId);
            Analytics.onEvent(GroupDataActivity.this, "e_im", map);
            if(qunCy.equals(""+muplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup().getIsAudit())){//群是否需要验证
                showInputDialog(muplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup());
            }else{
                addinGroupNoReson();
            }
        } else if (getResources().getString(R.string.group_wait).equals(strTitleRight)) {
            //申请中
            Log.i(TAG, "comparenow: ");
        } else if (getResources().getString(R.string.group_guanli).equals(strTitleRight)) {
            UIUtil.openWebWindow(this, "group_manage");
        }
    }

    /**
     * Joins with an empty reason; success only hides the title button, without changing groupvalue
     * or reloading.
     */
    private void addinGroupNoReson(){
        ImServiceManager.getInstance(this).applyForJoinGroup(this,"", groupId, new ResultHandler<UplusApplyForJoinGroup>() {
            @Override
            public void onSuccess(UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                Log.i(TAG, "onSuccess: ");
                titleRight.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                if ((error.getErrorType() == ErrorType.HTTP_ERROR) &&("0".equals(error.getCode()))) {
                    new MToast(GroupDataActivity.this,R.string.network_none);
                }else if ("65009".equals(error.getCode())){//	群已满员
                    new MToast(GroupDataActivity.this,muplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup().getGroupName() + getString(R.string.add_group_fail_hasfull));
                }else {
                    new MToast(GroupDataActivity.this,R.string.operation_failure);
                }
            }
        });
    }

    /**
     * Sends the reason typed in the dialog, or an empty reason when the field is empty; both
     * branches handle the result alike, switching the title to the waiting label and hiding the
     * exit row on success.
     */
    private void addinGroup(){
        // mGroupRequestCaust is bound in showInputDialog, so this must run only after that dialog
        // was built.
        if (!TextUtils.isEmpty(mGroupRequestCaust.getText())) {
            ImServiceManager.getInstance(this).applyForJoinGroup(this,mGroupRequestCaust.getText().toString(), groupId, new ResultHandler<UplusApplyForJoinGroup>() {
                @Override
                public void onSuccess(UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                    titleRight.setText(GroupDataActivity.this.getResources().getString(R.string.group_wait));
                    relInfoExit.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                    if ((error.getErrorType() == ErrorType.HTTP_ERROR) &&("0".equals(error.getCode()))) {
                        new MToast(GroupDataActivity.this,R.string.network_none);
                    }else if ("65009".equals(error.getCode())){//	群已满员
                        new MToast(GroupDataActivity.this,muplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup().getGroupName() + getString(R.string.add_group_fail_hasfull));
                    }else {
                        new MToast(GroupDataActivity.this,R.string.operation_failure);
                    }
                }
            });
        } else {
            ImServiceManager.getInstance(this).applyForJoinGroup(this,"", groupId, new ResultHandler<UplusApplyForJoinGroup>() {
                @Override
                public void onSuccess(UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                    titleRight.setText(GroupDataActivity.this.getResources().getString(R.string.group_wait));
                    relInfoExit.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                    if ((error.getErrorType() == ErrorType.HTTP_ERROR) &&("0".equals(error.getCode()))) {
                        new MToast(GroupDataActivity.this,R.string.network_none);
                    }else if ("65009".equals(error.getCode())){//	群已满员
                        new MToast(GroupDataActivity.this,muplusGroupDetails.getHdGroupDetails().getGroupInfo().getGroup().getGroupName() + getString(R.string.add_group_fail_hasfull));
                    }else {
                        new MToast(GroupDataActivity.this,R.string.operation_failure);
                    }
                }
            });
        }
    }

    /**
     * Shared between showInputDialog and OnItemClick so the listeners can dismiss it; replaced
     * each time the dialog is built.
     */
    MAlertDialogSelect dialog;

    /**
     * Builds a style-3 select dialog with the group icon, name and a reason field; both buttons
     * share OnItemClick, which tells them apart by view id.
     */
    private void showInputDialog(Group group) {
        dialog = new MAlertDialogSelect(mContext, 3);
        ImageView icon = (ImageView) dialog.findViewById(R.id.group_request_icon);
        TextView name = (TextView) dialog.findViewById(R.id.group_request_name);
        mGroupRequestCaust = (TextErrEditText) dialog.findViewById(R.id.group_request_value);
        TextView cancel = (TextView) dialog.findViewById(R.id.group_request_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.group_request_ok);
        ImageLoader.getInstance().displayImage(group.getGroupIcon(), icon, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        name.setText(group.getGroupName());
        cancel.setOnClickListener(new OnItemClick(cancel, 0, group));
        ok.setOnClickListener(new OnItemClick(ok, 0, group));
        dialog.show();
    }

     /**
      * Click handler keyed on the clicked view's id; only the cancel and ok buttons are wired
      * here, and most other cases just log. The ok case dismisses first, then addinGroup still
      * reads the reason field.
      */
     public class OnItemClick implements View.OnClickListener {

        int mPosition;
        View currentView;
        Group data;
        private OnItemClick(View v, int position, Group data) {
            currentView = v;
            mPosition = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_name:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======TAG===" + v.getTag());
                    break;
                case R.id.group_recommend:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======group_recommend===" + data.getGroupName());
                    break;
                case R.id.group_request_cancel:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======group_request_cancel===" + data.getGroupName());
                    dialog.dismiss();
                    break;
                case R.id.group_request_ok:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======group_request_ok===" + data.getGroupName());
                    dialog.dismiss();
                    addinGroup();
                    break;
                case R.id.group_like:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======group_like===" + data.getGroupName());
                    break;
                case R.id.group_discover:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======group_discover===" + data.getGroupName());
                    break;
                case R.id.group_add:
                    com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======add===" + data.getGroupName());
                    // isAudit 1 reopens the reason dialog for the same group.
                    if(data.getIsAudit() == 1){
                        showInputDialog(data);
                    }else{
                        com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "======group_add===" + data.getIsAudit());

                    }
                    break;

            }
        }

    }

    /**
     * Sends the message switch for the group. On success, when a groupNo is known, the cached
     * group's remind switch becomes 0 for MESSAGE_ON or 1 for MESSAGE_OFF (the latter also
     * refreshes the conversation list); isCheckBtn ends false for ON and true for OFF either way.
     * On failure the toggle and flag return to their state before the click.
     */
    void isTxMessage(IMUrl.SwitchMessage swValue){
        ImServiceManager.getInstance(this).switchGroupMessage(this, groupId, "message", swValue, new ResultHandler<UplusSwitchGroupMessage>() {
            @Override
            public void onSuccess(UplusSwitchGroupMessage uplusSwitchGroupMessage) {
                if (groupNo != null && !"".equals(groupNo)) {//有会话时候，修改会话消息接收
                    if (IMUrl.SwitchMessage.MESSAGE_ON.equals(swValue)) {
                        GroupInfo info = IMGroupManager.getInstance(mContext).getGroup(groupNo);
                        info.setRemindSwitch(0);
                        isCheckBtn = false;
                    } else {
                        ConversationManager.getInstance().refreshConversationList(null);
                        GroupInfo info = IMGroupManager.getInstance(mContext).getGroup(groupNo);
                        info.setRemindSwitch(1);
                        isCheckBtn = true;
                    }
                } else {
                    if (IMUrl.SwitchMessage.MESSAGE_ON.equals(swValue)) {
                        isCheckBtn = false;
                    } else {
                        isCheckBtn = true;
                    }
                }
            }

            @Override
            public void onFailure(HDError error, UplusSwitchGroupMessage uplusSwitchGroupMessage) {
                // Requesting ON means the toggle was checked before the click, so it is checked
                // again.
                if (IMUrl.SwitchMessage.MESSAGE_ON.equals(swValue)) {
                    mToggleButton.setChecked(true);
                    isCheckBtn = true;
                } else {
                    mToggleButton.setChecked(false);
                    isCheckBtn = false;
                }
            }
        });
    }

    private void showTipsView() {
        // A false flag, also when never stored, means the guide hasn't been shown; it is set
        // before starting the guide so it opens only once.
        boolean isFirstLogin = PreferencesUtils.getBoolean(mContext, "key_group_resource", false);
        if (!isFirstLogin) {
            PreferencesUtils.putBoolean(mContext, "key_group_resource", true);
            Intent intent = new Intent(GroupDataActivity.this, GroupsGuideActivity.class);
            intent.putExtra("tips_type", 2);//显示 群资源界面
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from child screens shows the edits made there.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so no grid update runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
