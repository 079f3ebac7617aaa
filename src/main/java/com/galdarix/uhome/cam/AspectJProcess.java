/*
 * Wraps each method annotated with TokenCheck so that it runs only after the stored gateway token
 * has been checked and, if needed, refreshed through ConnectService. The token and its expiry time
 * are kept in shared preferences, read through HCManager's context. On a refresh, the wrapped
 * method runs later from the callback.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.TokenBean;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;

import java.io.IOException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AspectJProcess {
    private static final String TAG = "AspectJProcess";

    /**
     * 切面在哪个位置执行，拦截哪个方法：所有带 TokenCheck 注解的方法
     */
    @Pointcut("execution(@com.galdarix.uhome.cam.interfaces.TokenCheck * *(..))")
    public void pointcut() {

    }

    /**
     * 环绕通知：token 已过期或即将过期时先重新获取 token，再执行被拦截的方法
     */
    @Around("pointcut()")
    public void around(final ProceedingJoinPoint proceedingJoinPoint) throws Throwable {

//            实时取出系统当前时间
        long currentTimeMillis = System.currentTimeMillis();
//            从xml文件读取过期的时间，系统的毫秒值
        long gateway_token_expires_time = SharedPreferenceUtil.getSharedlongData(HCManager.getInstance().mContext,
                "gateway_token_expires_time", 0);

//            距离过期不足一分钟或已经过期，就重新获取token
        if (currentTimeMillis - gateway_token_expires_time > -60 * 1000) {
            // Here around returns without proceeding, so the wrapped method runs only once the
            // callback fires. For example, with the expiry at 100000 ms and the current time at
            // 50000 ms, 50000 - 100000 = -50000 > -60000, so a refresh starts. A missing stored
            // time reads as 0, which always triggers a refresh.
            ConnectService.getInstance().getGatewayToken(new BaseCallBack<BaseDataResult<TokenBean>>() {
                @Override
                public void onSuccess(BaseDataResult<TokenBean> tokenBean) {
                    if (tokenBean != null) {
                        // If the result is null or the code is not "00000", nothing is saved and
                        // the intercepted method runs with the token already stored, as on a
                        // network failure.
                        if ("00000".equals(tokenBean.getRetCode())) {
                            SharedPreferenceUtil.setSharedStringData(HCManager.getInstance().mContext, "gateway_access_token", tokenBean.getData().getAccess_token());
                            // expires_in counts seconds. Casting to long before multiplying avoids
                            // int overflow, so 7200 gives now + 7200000 ms.
                            SharedPreferenceUtil.setSharedlongData(HCManager.getInstance().mContext, "gateway_token_expires_time", System.currentTimeMillis() + (long) tokenBean.getData().getExpires_in() * 1000);
                        }
                    }
                    try {
                        proceedingJoinPoint.proceed();// 执行被拦截的方法
                    } catch (Throwable throwable) {
                        // Errors from the wrapped method are printed here and never reach the
                        // original caller.
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, IOException e) {
                    try {
                        proceedingJoinPoint.proceed();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            });

        } else {
            // With over a minute left, the method runs at once and its exceptions propagate.
            proceedingJoinPoint.proceed();
        }
    }

}
