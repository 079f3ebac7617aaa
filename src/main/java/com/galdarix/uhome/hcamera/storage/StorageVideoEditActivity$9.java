package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

/**
 * Result of a single item's delete. One instance runs per deleted recording, so the toasts repeat
 * for each item.
 */
final class StorageVideoEditActivity$9 extends BaseCallBack
{

    StorageVideoEditActivity$9(StorageVideoEditActivity storagevideoeditactivity)
    {
        this$0 = storagevideoeditactivity;
    }

    @Override
	public final void onFailure(int i, IOException ioexception)
    {
        ToastUtil.showShortCustomToast(this$0.getBaseContext(), "\u5220\u9664\u5931\u8D25");
    }

    @Override
	public final void onSuccess(Object obj)
    {
        BaseResult baseresult = (BaseResult)obj;
        // A finishing screen ignores the reply.
        if(this$0.isFinishing())
            return;
        if("00000".equals(baseresult.getRetCode()))
        {
            // RESULT_OK lets the caller reload, since it started this screen for a result. Success
            // greys the delete icon because the selection was already cleared, while failure
            // leaves the icon active.
            this$0.setResult(-1);
            ToastUtil.showShortCustomToast(this$0.getBaseContext(), "\u5220\u9664\u6210\u529F");
            this$0.deleteImage.setImageResource(R.drawable.shanchu_weixuanzhong);
            this$0.deleteText.setTextColor(this$0.getColor(R.color.color_999999));
        } else
        {
            ToastUtil.showShortCustomToast(this$0.getBaseContext(), "\u5220\u9664\u5931\u8D25");
            this$0.deleteImage.setImageResource(R.drawable.shanchu);
            this$0.deleteText.setTextColor(this$0.getColor(R.color.color_333333));
        }
    }

    final StorageVideoEditActivity this$0;
}
