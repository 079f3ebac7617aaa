/*
 * Offers two buttons that start a chat session through Ntalker using a setting id, a setting name
 * and chat parameters taken from the fragment's arguments. Both buttons send the same values; only
 * the chat type differs, CALL_CHAT for the call button and ONLINE_CHAT for the chat button.
 */
package cn.xiaoneng.fragment.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.fragment.base.BaseFragment;
import cn.xiaoneng.uiapi.EChatType;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

public class HelpSupportFragment extends BaseFragment implements View.OnClickListener, HaierDeviceUtil.ContentName {
    private View mBtnCall;
    private View mBtnChat;
    private Bundle mSupportBundle;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Captured here so onClick can read it later; onClick uses it without a null check, so the
        // fragment must be created with arguments holding SettingId, SettingName and a
        // serializable ChatParamsBody under ChatParams.
        mSupportBundle = getArguments();
        View contentView = inflater.inflate(HaierDeviceUtil.getContentRes(parent.getContext(), "res_help_support_fragment_layout"), parent, false);
        mBtnCall = contentView.findViewById(R.id.btn_call);
        mBtnChat = contentView.findViewById(R.id.btn_chat);
        mBtnCall.setOnClickListener(this);
        mBtnChat.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_call) {
            // The values are read from the bundle on every click, not cached in fields, so each
            // session uses whatever the bundle holds at that moment.
            Ntalker.getInstance().startChat(mContext, mSupportBundle.getString("SettingId"), mSupportBundle.getString("SettingName"),
                    null, null, (ChatParamsBody) mSupportBundle.getSerializable("ChatParams"), EChatType.CALL_CHAT);
        } else if (id == R.id.btn_chat) {
            Ntalker.getInstance().startChat(mContext, mSupportBundle.getString("SettingId"), mSupportBundle.getString("SettingName"),
                    null, null, (ChatParamsBody) mSupportBundle.getSerializable("ChatParams"), EChatType.ONLINE_CHAT);
        }
    }
}
