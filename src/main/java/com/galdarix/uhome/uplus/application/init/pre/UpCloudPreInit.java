/*
 * Builds a UPlusKitUpCloudParam with an AliHttpDns instance, five pre-resolve host names, a
 * language, a time zone and the HTTP DNS switch, and then passes it to the kit's initUpCloud.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;

import java.util.Arrays;

public class UpCloudPreInit extends Task {

    public static final String TASK_NAME="UpCloudPreInit";

    private final Application application;


    public UpCloudPreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application)context;
    }

    @Override
    protected void run(String id) {
        UPlusKitUpCloudParam param = new UPlusKitUpCloudParam();
        AliHttpDns aliHttpDns = new AliHttpDns(application);

        //这里添加你需要预解析的域名
        aliHttpDns.setPreResolveHosts(
                Arrays.asList(
                        "replay.example", //回放地址
                        "api.example", "ws.example", "data.example","health.example"
                )
        );
        param.setAliHttpDns(aliHttpDns);

        param.setLanguage("zh-cn"); // TODO: 根据手机语言传参数
        //设置时区
        param.setTimeZone(String.valueOf(8));
        // The resolver is attached above while this flag is false, and how initUpCloud combines
        // the two is left to the kit.
        param.setHttpDnsEnabled(false);
        // All fields are set before the param is handed over, and this hand-over is the last step
        // of run.
        UPInitKitInjection.getInstance().getuPlusKit(application).initUpCloud(param);
    }
}
