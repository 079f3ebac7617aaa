/*
 * Displays one FAQ entry, title and answer, taken from the fragment arguments; there is no
 * request, so initListener and initData are empty.
 */
package cn.xiaoneng.fragment.help;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xiaoneng.fragment.base.BaseFragment;

import com.xiaoneng.xnchatui.R;

public class FaqDetailFragmentPhone extends BaseFragment {
    private String mFaqTitle;
    private String mFaqContent;

    @Override
    protected void initCustomData(Bundle bundle) {
        // Reads FaqTitle and FaqContent; the arguments bundle must be set, since bundle is
        // dereferenced here.
        mFaqTitle = bundle.getString("FaqTitle");
        mFaqContent = bundle.getString("FaqContent");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because onCreateView returns it to the framework.
        View view = inflater.inflate(R.layout.fragment_faq_detail_phone, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_faq_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_faq_content);
        tvTitle.setText(mFaqTitle);
        tvContent.setText(mFaqContent);
        // Link handling for the answer: the auto-link mask, then a LinkMovementMethod so link
        // spans react to taps.
        tvContent.setAutoLinkMask(Linkify.ALL);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Makes the answer selectable so its text can be copied.
        tvContent.setTextIsSelectable(true);
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
