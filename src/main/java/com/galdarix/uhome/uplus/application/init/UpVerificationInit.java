/*
 * Starts the one-tap verification feature under control of the "Verification" remote function
 * toggle. If that toggle disables it, nothing else happens. If no user is logged in, verification
 * is set up at once. If one is logged in, setup waits for a token invalid, login elsewhere or
 * logout event from the user domain. Setup runs at most once per process: it initializes the
 * injection, applies any timeouts and flags from the toggle, sets the config and adds the VDN
 * patch and page launcher.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.application.entity.VerificationToggle;
import com.galdarix.uhome.uplus.features.upverification.UplusVerificationConfig;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.vdn.VerificationLauncher;
import com.galdarix.uhome.uplus.upverification.vdn.VerificationPatch;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpVerificationInit extends Task implements IUpInit {

    public static final String TASK_NAME = "UpVerificationInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public UpVerificationInit() {
        super(TASK_NAME);
    }

    public UpVerificationInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        initialize((Application) taskContext);
    }

    /**
     * Static, so the once-only guard spans every instance of this class and every listener
     * callback, not just this object.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Written by isDisableInitialize and read later by initVerification. The check in initialize
     * must therefore run before any setup.
     */
    private VerificationToggle toggle = null;

    @Override
    public void preInit(Application application) {}

    @Override
    public void initialize(Application application) {
        if (isDisableInitialize()) {
            Log.logger().debug("UpVerificationInit VerificationToggle is close!");
        } else {
            Log.logger().debug("UpVerificationInit VerificationToggle is open!");
            // While logged in, setup is deferred to the listener. The three events share one
            // branch. Later events find the guard already set and do nothing.
            if (AuthHelper.isLogin()) {
                UpUserDomainInjection.provideUserDomain().registerListener(new UpUserDomainListener() {
                    @Override
                    public void onReceived(String event, UpUserDomain userDomain) {
                        Log.logger().info("UpVerificationInit receive {}", event);
                        switch (event) {
                            case "onTokenInvalid":
                            case "onLogInElsewhere":
                            case "onLogOut":
                                initVerification(application);
                                break;
                        }
                    }
                });
            } else {
                Log.logger().debug("UpVerificationInit original init!");
                initVerification(application);
            }
        }
    }

    private void initVerification(Application application) {
        // compareAndSet lets exactly one caller pass, even if several events arrive together.
        // Every later call skips the whole block.
        if (initialized.compareAndSet(false, true)) {
            Log.logger().info("UpVerificationInit initVerification exe!");
            VerificationInjection.initialize(application);
            // Without a parsed toggle, the injection keeps its own defaults for timeouts and
            // flags.
            if (toggle != null) {
                boolean upAuthTimeoutDisable = toggle.upAuthTimeoutDisable;
                int jgAuthTimeout = toggle.jgAuthTimeout;
                int upAuthTimeout = toggle.upAuthTimeout;
                boolean preLoginNotCalledCanAuth = toggle.preLoginNotCalledCanAuth;
                Log.logger().debug("UpVerificationInit upAuthTimeoutDisable=" + upAuthTimeoutDisable +
                        ",jgAuthTimeout=" + jgAuthTimeout +
                        ",upAuthTimeout=" + upAuthTimeout +
                        ",preLoginNotCalledCanAuth=" + preLoginNotCalledCanAuth +
                        ",closePageAfterJump=" + toggle.closePageAfterJump);
                VerificationInjection.getInstance().setUpAuthTimeoutDisable(upAuthTimeoutDisable);
                // Timeouts are applied only when positive. Zero or a negative value leaves the
                // injection's existing timeout in place. For example, jgAuthTimeout 3000 is set,
                // while 0 is skipped.
                if (jgAuthTimeout > 0) {
                    VerificationInjection.getInstance().setJgAuthTimeout(jgAuthTimeout);
                }
                if (upAuthTimeout > 0) {
                    VerificationInjection.getInstance().setUpAuthTimeout(upAuthTimeout);
                }
                VerificationInjection.getInstance().setPreLoginNotCalledCanAuth(preLoginNotCalledCanAuth);
                // 点击按钮后页面跳转后，设置自动关闭Activity
                VerificationInjection.getInstance().setClosePageAfterJump(toggle.closePageAfterJump);
            };
            // Config and VDN registration come after the injection is initialized and tuned, and
            // only on the single pass through the guard.
            VerificationInjection.getInstance().setVerificationConfig(new UplusVerificationConfig(application));
            initVdn();
        }
    }

    /**
     * Returns true only when the toggle parses and disableInitialize is set. A missing entry, a
     * parse error or a null result all return false, so verification starts. As a side effect, a
     * successful parse stores the toggle for initVerification.
     */
    private boolean isDisableInitialize() {
        Object functionToggle = UpConfigManager.getInstance().optFunctionToggle("Verification");
        if (functionToggle == null) {
            Log.logger().debug("UpVerificationInit functionToggle is null!");
            return false;
        }
        try {
            String verificationToggle = functionToggle.toString();
            toggle =  new Gson().fromJson(verificationToggle, VerificationToggle.class);
        } catch (Exception e) {
            Log.logger().error("UpVerificationInit exception: {}", e.toString());
        }
        if (toggle == null) {
            Log.logger().debug("UpVerificationInit toggle is null!");
            return false;
        }
        return toggle.disableInitialize;
    }

    private void initVdn() {
        // Adds VerificationPatch as a logic patch and VerificationLauncher as a page launcher on
        // the shared VirtualDomain settings.
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        settings.registerLogicPatch(new VerificationPatch());
        settings.appendPageLauncher(new VerificationLauncher());
    }
}
