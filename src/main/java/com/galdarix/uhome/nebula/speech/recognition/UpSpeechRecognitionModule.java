/*
 * Handles the speech bridge calls an H5 page sends, turning each action into work on one
 * UpSpeechRecognitionPlugin owned by this module. handleEvent routes the action through four
 * chained switches: lifecycle and assistant view, recorder, speech synthesis, then semantic
 * understanding. Each known action runs its action object or handler, which replies through the
 * bridge context, and sets handleStatus, which handleEvent returns. The create actions install SDK
 * callbacks that turn SDK events into JavascriptCreator notifications. These reach the page
 * through runJavaScript only while the matching attach flag is set by the attach and detach
 * actions.
 */
package com.galdarix.uhome.nebula.speech.recognition;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.channel.BaseModuleForCustomChannel;
import com.galdarix.uhome.nebula.speech.recognition.action.CancelAsrRecorder;
import com.galdarix.uhome.nebula.speech.recognition.action.CreateAsrRecorder;
import com.galdarix.uhome.nebula.speech.recognition.action.CreateNlu;
import com.galdarix.uhome.nebula.speech.recognition.action.CreateTtsPlayer;
import com.galdarix.uhome.nebula.speech.recognition.action.InitOk;
import com.galdarix.uhome.nebula.speech.recognition.action.PauseTts;
import com.galdarix.uhome.nebula.speech.recognition.action.PlayTts;
import com.galdarix.uhome.nebula.speech.recognition.action.RecogNlu;
import com.galdarix.uhome.nebula.speech.recognition.action.SdkInit;
import com.galdarix.uhome.nebula.speech.recognition.action.SdkRelease;
import com.galdarix.uhome.nebula.speech.recognition.action.StartAsrRecorder;
import com.galdarix.uhome.nebula.speech.recognition.action.StartNlu;
import com.galdarix.uhome.nebula.speech.recognition.action.StartTts;
import com.galdarix.uhome.nebula.speech.recognition.action.StopAsrRecorder;
import com.galdarix.uhome.nebula.speech.recognition.action.StopNlu;
import com.galdarix.uhome.nebula.speech.recognition.action.StopTts;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyAsrError;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyAsrEvent;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyAsrResult;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyAsrVolume;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyNluError;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyNluResult;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyTtsError;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyTtsEvent;
import com.galdarix.uhome.nebula.speech.recognition.report.NotifyTtsResult;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;
import com.galdarix.uhome.uplus.utils.MToast;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayerCallback;

import static com.galdarix.uhome.nebula.speech.recognition.SpeechRecognitionConst.*;

public class UpSpeechRecognitionModule extends BaseModuleForCustomChannel implements JavascriptRunner {

    private static final String KEY_FLOAT = "up_float_online_service_param";
    /**
     * Set by attachAsrRecorder and cleared by detachAsrRecorder, and false at first, so recorder
     * callbacks are dropped until the page sends attachAsrRecorder. The callback reads it each
     * time it fires, so a later detach silences a recorder that already exists.
     */
    private boolean attachIAsrRecorderCallback;

    /**
     * Gate for the semantic-understanding callbacks installed by createNlu, toggled by attachNlu
     * and detachNlu.
     */
    private boolean attachINluCallback;

    /**
     * Gate for the speech-synthesis callbacks installed by createTtsPlayer, toggled by attachTts
     * and detachTts.
     */
    private boolean attachITtsPlayerCallback;

    /**
     * Result of the latest dispatch, returned by handleEvent. Every path through the switch chain
     * writes it: true for a known action, false in the last default. No value from an earlier
     * event reaches the return.
     */
    private boolean handleStatus = false;
    /**
     * The same instance is passed to every action object and every create call and is released in
     * onRelease, so all actions of this module work on one plugin.
     */
    private UpSpeechRecognitionPlugin upSpeechRecognitionPlugin = new UpSpeechRecognitionPlugin();
    /**
     * Base target for showAiAssistantView; it already carries a query string, so extra parameters
     * are appended with an ampersand.
     */
    private static final String URL_HOME_GPT = "mpaas://HomeGPT?checkGuestMode=1&needAuthLogin=1";


    @Override
    public void onPrepare(H5EventFilter filter) {
        // The parent's preparation runs first, then this module adds its speech actions to the
        // same filter.
        super.onPrepare(filter);
        addAction(filter);
    }

    /**
     * Subscribes this module to all 24 speech actions; the same names are registered in
     * NebulaSpeechManager and matched by the dispatch switches below.
     */
    private void addAction(H5EventFilter filter) {
        filter.addAction(SDK_INIT);
        filter.addAction(SDK_RELEASE);
        filter.addAction(INIT_OK);
        filter.addAction(CREATE_ASR_RECORDER);
        filter.addAction(CREATE_NLU);
        filter.addAction(CREATE_TTS_PLAYER);
        filter.addAction(START_ASR_RECORDER);
        filter.addAction(CANCEL_ASR_RECORDER);
        filter.addAction(STOP_ASR_RECORDER);
        filter.addAction(START_NLU);
        filter.addAction(STOP_NLU);
        filter.addAction(RECOG_NLU);
        filter.addAction(START_TTS);
        filter.addAction(STOP_TTS);
        filter.addAction(PLAY_TTS);
        filter.addAction(PAUSE_TTS);
        filter.addAction(ATTACH_ASR_RECORDER);
        filter.addAction(DETACH_ASR_RECORDER);
        filter.addAction(ATTACH_NLU);
        filter.addAction(DETACH_NLU);
        filter.addAction(ATTACH_TTS);
        filter.addAction(DETACH_TTS);
        filter.addAction(SHOW_AI_ASSISTANT_VIEW);
        filter.addAction(DISMISS_AI_ASSISTANT_VIEW);
    }

    /**
     * Logs the call, runs the dispatch chain and returns handleStatus: true when one of the
     * switches matched the action, false when none did.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        handleInitEvent(event, context);
        return handleStatus;
    }

    /**
     * First switch of the chain. Unmatched actions fall to handleAsrRecorderEvent, then
     * handleTtsEvent, then handleNluEvent. Example: startTts misses here and in the recorder
     * switch, and handleTtsEvent runs it and sets handleStatus to true.
     */
    private void handleInitEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case SDK_INIT:
                sdkInit(event, context);
                handleStatus = true;
                break;
            case SDK_RELEASE:
                sdkRelease(event, context);
                handleStatus = true;
                break;
            case INIT_OK:
                initOk(event, context);
                handleStatus = true;
                break;
            case SHOW_AI_ASSISTANT_VIEW:
                showAiAssistantView(event, context);
                handleStatus = true;
                break;
            case DISMISS_AI_ASSISTANT_VIEW:
                dismissAiAssistantView(event, context);
                handleStatus = true;
                break;
            // Only this default passes the event on; a matching case ends the chain after setting
            // handleStatus.
            default:
                handleAsrRecorderEvent(event, context);
                break;
        }
    }

    /**
     * Recorder actions; the attach and detach cases only flip the callback gate and need only the
     * bridge context for their reply.
     */
    private void handleAsrRecorderEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case CREATE_ASR_RECORDER:
                createAsrRecorder(event, context);
                handleStatus = true;
                break;
            case START_ASR_RECORDER:
                startAsrRecorder(event, context);
                handleStatus = true;
                break;
            case CANCEL_ASR_RECORDER:
                cancelAsrRecorder(event, context);
                handleStatus = true;
                break;
            case STOP_ASR_RECORDER:
                stopAsrRecorder(event, context);
                handleStatus = true;
                break;
            case ATTACH_ASR_RECORDER:
                attachAsrRecorder(context);
                handleStatus = true;
                break;
            case DETACH_ASR_RECORDER:
                detachAsrRecorder(context);
                handleStatus = true;
                break;
            default:
                handleTtsEvent(event, context);
                break;
        }
    }

    /**
     * Speech-synthesis actions; unmatched actions continue to handleNluEvent.
     */
    private void handleTtsEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case CREATE_TTS_PLAYER:
                createTtsPlayer(event, context);
                handleStatus = true;
                break;
            case START_TTS:
                startTts(event, context);
                handleStatus = true;
                break;
            case STOP_TTS:
                stopTts(event, context);
                handleStatus = true;
                break;
            case PAUSE_TTS:
                pauseTts(event, context);
                handleStatus = true;
                break;
            case PLAY_TTS:
                playTts(event, context);
                handleStatus = true;
                break;
            case ATTACH_TTS:
                attachTts(context);
                handleStatus = true;
                break;
            case DETACH_TTS:
                detachTts(context);
                handleStatus = true;
                break;
            default:
                handleNluEvent(event, context);
                break;
        }
    }

    /**
     * Last switch of the chain, for semantic-understanding actions.
     */
    private void handleNluEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case CREATE_NLU:
                createNlu(event, context);
                handleStatus = true;
                break;
            case START_NLU:
                startNlu(event, context);
                handleStatus = true;
                break;
            case STOP_NLU:
                stopNlu(event, context);
                handleStatus = true;
                break;
            case RECOG_NLU:
                recogNlu(event, context);
                handleStatus = true;
                break;
            case ATTACH_NLU:
                attachNlu(context);
                handleStatus = true;
                break;
            case DETACH_NLU:
                detachNlu(context);
                handleStatus = true;
                break;
            // Reached only by an action none of the four switches knows, so handleEvent returns
            // false for it.
            default:
                handleStatus = false;
                break;
        }

    }

    private void inflateAssistantView(View controller) {
        try {
            View viewStub = controller.findViewById(R.id.h5_assistant_view);
            if (viewStub instanceof ViewStub) {
                ((ViewStub) viewStub).inflate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().info("inflateAssistantView exception", e);
        }
    }

    private void inflateAssistantViewCustom(Activity activity) {
        try {
            View viewStub = activity.findViewById(R.id.h5_assistant_view);
            if (viewStub instanceof ViewStub) {
                ((ViewStub) viewStub).setLayoutResource(R.layout.nebula_h5_aiassistant);
                ((ViewStub) viewStub).inflate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().info("inflateAssistantViewCustom exception", e);
        }
    }

    /**
     * Opens the HomeGPT page, adding the device of the current page when there is one, and replies
     * with success once navigation is requested. With no activity it returns before navigating or
     * replying.
     */
    private void showAiAssistantView(H5Event event, H5BridgeContext context) {
        Activity activity = event.getActivity();
        if (activity == null) {
            return;
        }
        // 无网络提示弹框
        if (!NetInjection.provideIsNetConnected().executeUseCase().blockingSingle()) {
            activity.runOnUiThread(() -> {
                new MToast(activity, "网络开小差了，请稍后再试~");
            });
        }
        StringBuilder sb = new StringBuilder(URL_HOME_GPT);
        // The device ID comes from the URL the current page was opened with, read from the
        // activity's intent.
        String url = VirtualDomain.getPageOriginUrl(activity.getIntent());
        String deviceId = getDeviceIdFromOriginalUrl(url);
        if (!TextUtils.isEmpty(deviceId)) {
            sb.append("&deviceId=").append(deviceId);
        }
        VirtualDomain.getInstance().goToPage(sb.toString());
        JSONObject outParam = CommonResultHelper.obtainSuccessResult("成功");
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), outParam);
        context.sendBridgeResult(outParam);
    }

    /**
     * Returns the deviceId query parameter only when isDeviceResource equals exactly "1"; empty
     * input, or any other flag value, gives an empty string. Example:
     * ?isDeviceResource=1&deviceId=abc returns abc, while isDeviceResource=0 returns empty. If the
     * flag is 1 but deviceId is absent, getQueryParameter returns null, which the caller's isEmpty
     * check also treats as no device.
     */
    public static String getDeviceIdFromOriginalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if ("1".equals(uri.getQueryParameter("isDeviceResource"))) {
            return uri.getQueryParameter("deviceId");
        } else {
            return "";
        }
    }

    /**
     * Acknowledges closeSpeechView with a success result; nothing else is done for it.
     */
    private void dismissAiAssistantView(H5Event event, H5BridgeContext context) {
        JSONObject outParam = CommonResultHelper.obtainSuccessResult("成功");
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), outParam);
        context.sendBridgeResult(outParam);
    }

    /**
     * The activity goes to this action object, as it does for startAsrRecorder and
     * createAsrRecorder; the other actions receive only the shared plugin.
     */
    private void sdkInit(H5Event event, H5BridgeContext context) {
        new SdkInit(upSpeechRecognitionPlugin, event.getActivity()).execute(event, context);
    }

    private void sdkRelease(H5Event event, H5BridgeContext context) {
        new SdkRelease(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void initOk(H5Event event, H5BridgeContext context) {
        new InitOk(upSpeechRecognitionPlugin).execute(event, context);
    }


    /**
     * Builds a recorder action whose callback forwards recorder events, errors, results and volume
     * levels to the page through runJavaScript. The callback captures this call's event, so
     * notifications go to the page that sent createAsrRecorder.
     */
    private void createAsrRecorder(H5Event event, H5BridgeContext context) {
        CreateAsrRecorder createAsrRecorder = new CreateAsrRecorder(new IAsrRecorderCallback() {
            @Override
            public void onEvent(int event_type, int response_type) {
                // Checked on every callback rather than at creation, so attach and detach sent
                // after createAsrRecorder take effect on this recorder.
                if (!attachIAsrRecorderCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyAsrEvent(event_type, response_type);
                runJavaScript(event, javascriptCreator);
            }

            @Override
            public void onError(int error_code, String error_msg) {
                // Errors and results are logged even while the gate is closed; event and volume
                // callbacks are not logged.
                NebulaLog.logger().info("IAsrRecorderCallback onError: {}", error_msg);
                if (!attachIAsrRecorderCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyAsrError(error_code, error_msg);
                runJavaScript(event, javascriptCreator);
            }

            @Override
            public void onResult(int event_type, String result) {
                NebulaLog.logger().info("IAsrRecorderCallback onResult: {}", result);
                if (!attachIAsrRecorderCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyAsrResult(event_type, result);
                runJavaScript(event, javascriptCreator);
            }

            @Override
            public void onVolume(double volume_percent) {
                if (!attachIAsrRecorderCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyAsrVolume(volume_percent);
                runJavaScript(event, javascriptCreator);
            }
        }, upSpeechRecognitionPlugin);
        // The activity is set before execute so the action has it when it runs.
        createAsrRecorder.setActivity(event.getActivity());
        createAsrRecorder.execute(event, context);
    }

    /**
     * Same pattern as createAsrRecorder: error and result callbacks, logged first and then gated
     * by attachINluCallback, notify the page of this event.
     */
    private void createNlu(H5Event event, H5BridgeContext context) {
        CreateNlu createNlu = new CreateNlu(new INluCallback() {
            @Override
            public void onError(int error_code, String error_msg) {
                NebulaLog.logger().info("INluCallback onError: {}", error_msg);
                if (!attachINluCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyNluError(error_code, error_msg);
                runJavaScript(event, javascriptCreator);
            }

            @Override
            public void onResult(int event_type, String result) {
                NebulaLog.logger().info("INluCallback onResult: {}", result);
                if (!attachINluCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyNluResult(event_type, result);
                runJavaScript(event, javascriptCreator);
            }
        }, upSpeechRecognitionPlugin);
        createNlu.execute(event, context);
    }

    /**
     * Same pattern for speech synthesis: error, result and event callbacks gated by
     * attachITtsPlayerCallback, with only errors and results logged.
     */
    private void createTtsPlayer(H5Event event, H5BridgeContext context) {
        CreateTtsPlayer createTtsPlayer = new CreateTtsPlayer(new ITtsPlayerCallback() {
            @Override
            public void onError(int error_code, String error_msg) {
                NebulaLog.logger().info("ITtsPlayerCallback onError: {}", error_msg);
                if (!attachITtsPlayerCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyTtsError(error_code, error_msg);
                runJavaScript(event, javascriptCreator);
            }

            @Override
            public void onResult(int event_type, String result) {
                NebulaLog.logger().info("ITtsPlayerCallback onResult: {}", result);
                if (!attachITtsPlayerCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyTtsResult(event_type, result);
                runJavaScript(event, javascriptCreator);
            }

            @Override
            public void onEvent(int event_type, int response_type) {
                if (!attachITtsPlayerCallback) {
                    return;
                }
                JavascriptCreator javascriptCreator = new NotifyTtsEvent(event_type, response_type);
                runJavaScript(event, javascriptCreator);
            }
        }, upSpeechRecognitionPlugin);
        createTtsPlayer.execute(event, context);
    }

    /**
     * Starting the recorder also hands over the event's activity; cancel and stop below need only
     * the plugin.
     */
    private void startAsrRecorder(H5Event event, H5BridgeContext context) {
        new StartAsrRecorder(event.getActivity(), upSpeechRecognitionPlugin).execute(event, context);
    }

    private void cancelAsrRecorder(H5Event event, H5BridgeContext context) {
        new CancelAsrRecorder(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void stopAsrRecorder(H5Event event, H5BridgeContext context) {
        new StopAsrRecorder(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void startNlu(H5Event event, H5BridgeContext context) {
        new StartNlu(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void stopNlu(H5Event event, H5BridgeContext context) {
        new StopNlu(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void recogNlu(H5Event event, H5BridgeContext context) {
        new RecogNlu(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void startTts(H5Event event, H5BridgeContext context) {
        new StartTts(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void stopTts(H5Event event, H5BridgeContext context) {
        new StopTts(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void playTts(H5Event event, H5BridgeContext context) {
        new PlayTts(upSpeechRecognitionPlugin).execute(event, context);
    }

    private void pauseTts(H5Event event, H5BridgeContext context) {
        new PauseTts(upSpeechRecognitionPlugin).execute(event, context);
    }


    /**
     * Opens the recorder callback gate and replies success with a null message. The flag is
     * independent of any recorder, so the reply is sent whether or not createAsrRecorder has run.
     */
    private void attachAsrRecorder(H5BridgeContext context) {
        attachIAsrRecorderCallback = true;
        JSONObject outParam = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", ATTACH_ASR_RECORDER, outParam);
        context.sendBridgeResult(outParam);
    }

    /**
     * Closes the gate: later recorder callbacks return early and nothing reaches the page, though
     * errors and results are still logged.
     */
    private void detachAsrRecorder(H5BridgeContext context) {
        attachIAsrRecorderCallback = false;
        JSONObject outParam = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", DETACH_ASR_RECORDER, outParam);
        context.sendBridgeResult(outParam);
    }

    private void attachNlu(H5BridgeContext context) {
        attachINluCallback = true;
        JSONObject outParam = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", ATTACH_NLU, outParam);
        context.sendBridgeResult(outParam);
    }

    private void detachNlu(H5BridgeContext context) {
        attachINluCallback = false;
        JSONObject outParam = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", DETACH_NLU, outParam);
        context.sendBridgeResult(outParam);
    }

    private void attachTts(H5BridgeContext context) {
        attachITtsPlayerCallback = true;
        JSONObject outParam = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", ATTACH_TTS, outParam);
        context.sendBridgeResult(outParam);
    }

    private void detachTts(H5BridgeContext context) {
        attachITtsPlayerCallback = false;
        JSONObject outParam = CommonResultHelper.obtainSuccessResult(null);
        NebulaLog.logger().info("H5 {},out:{}", DETACH_TTS, outParam);
        context.sendBridgeResult(outParam);
    }

    /**
     * Called from the SDK callbacks to push one notification. The creator builds the event name
     * and payload, and both are sent to the web page over the page's bridge.
     */
    @Override
    public void runJavaScript(H5Event event, JavascriptCreator creator) {
        JavascriptCreator.JsonData json = creator.createJavaScript();
        H5Page h5page = event.getH5page();
        // If the page or its web view is gone, the notification is logged and dropped rather than
        // sent.
        if (h5page != null && h5page.getWebView() != null) {
            NebulaLog.logger().info("H5 JavascriptRunner {},out:{}", json.name, json.jsonObject);
            h5page.getBridge().sendDataWarpToWeb(json.name, json.jsonObject, null);
        } else {
            NebulaLog.logger().info("H5 JavascriptRunner {},Module is not running. Abort.", json.name);
        }
    }

    /**
     * Releases the parent's resources first, then releases the plugin shared by all action objects
     * of this module.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (upSpeechRecognitionPlugin != null) {
            upSpeechRecognitionPlugin.onRelease();
        }
    }
}
