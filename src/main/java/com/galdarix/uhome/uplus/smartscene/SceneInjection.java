/*
 * Static wiring point for the smart scene module: it holds the application context and hands out
 * data sources and use cases built on it. initialize stores the context, sets isInitialized,
 * appends the scene tab launcher to the VirtualDomain settings and registers a
 * SceneMessageReceiver for new-message local broadcasts. Every provide method builds a new use
 * case on each call. The data sources come from the getInstance methods of SceneRepository and
 * SceneTraceRepository, so the use cases share whatever those methods return. All providers pass
 * the stored context along, so initialize has to run before the first provide call.
 */
package com.galdarix.uhome.uplus.smartscene;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.smartscene.data.RepositoryFactory;
import com.galdarix.uhome.uplus.smartscene.data.message.SceneMessageReceiver;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneRepository;
import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTrace;
import com.galdarix.uhome.uplus.smartscene.data.trace.SceneTraceDataSource;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.CreateQuickEntryScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.DeleteQuickEntryScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GeoFenceTriggerScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetGeoFenceRuleDetail;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetRecommendedScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetRule;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetRuleDeviceList;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneList;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneOperation;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.OneKeyExit;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.StartScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.StopScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.SwitchScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.TriggerScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.UpdateRuleSetting;
import com.galdarix.uhome.uplus.smartscene.presentation.tab.SceneTabLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;

public class SceneInjection {

    /**
     * Becomes true on the first initialize call; nothing here sets it back to false.
     */
    public static boolean isInitialized = false;

    /**
     * Context handed to every repository lookup below; it stays null until initialize runs.
     */
    private static Context ctx;

    /**
     * With REMOTE the factory returns SceneRepository.getInstance(ctx), so this source and the
     * direct getInstance calls further down come from the same lookup.
     */
    public static SceneDataSource provideSceneDataSource() {
        return RepositoryFactory.createRepository(ctx, RepositoryFactory.SourceFrom.REMOTE);
    }

    public static TriggerScene provideTriggerScence() {
        return new TriggerScene(provideSceneDataSource());
    }

    public static GetSceneOperation provideGetSceneOperation() {
        return new GetSceneOperation(provideSceneDataSource());
    }

    public static GetSceneList provideGetSceneList() {
        return new GetSceneList(provideSceneDataSource());
    }

    public static SwitchScene provideSwitchScene() {
        return new SwitchScene(provideSceneDataSource());
    }

    public static GetRecommendedScene provideGetRecommendedScene() {
        return new GetRecommendedScene(provideSceneDataSource());
    }

    public static CreateQuickEntryScene provideCreateQuickEntryScene() {
        return new CreateQuickEntryScene(provideSceneDataSource());
    }

    public static DeleteQuickEntryScene provideDeleteQuickEntryScene() {
        return new DeleteQuickEntryScene(provideSceneDataSource());
    }

    public static GetRule provideGetRule() {
        return new GetRule(provideSceneDataSource());
    }

    public static GetRuleDeviceList provideGetRuleDeviceList() {
        return new GetRuleDeviceList(provideSceneDataSource());
    }

    public static UpdateRuleSetting provideUpdateRuleSetting() {
        return new UpdateRuleSetting(provideSceneDataSource());
    }

    /**
     * Start, stop and one-key exit skip the factory and take SceneRepository.getInstance(ctx)
     * directly, which gives the same result as the REMOTE branch of provideSceneDataSource.
     */
    public static StartScene provideStartScene() {
        return new StartScene(SceneRepository.getInstance(ctx));
    }

    public static StopScene provideStopScene() {
        return new StopScene(SceneRepository.getInstance(ctx));
    }

    public static OneKeyExit provideOneKeyExit() {
        return new OneKeyExit(SceneRepository.getInstance(ctx));
    }

    /**
     * Trace data has its own repository, obtained through the factory from
     * SceneTraceRepository.getInstance and kept apart from the scene data source.
     */
    public static SceneTraceDataSource provideSceneTraceDataSource() {
        return RepositoryFactory.createTraceRepository(ctx);
    }

    public static GeoFenceTriggerScene provideGeoFenceTriggerScene() {
        return new GeoFenceTriggerScene(provideSceneDataSource());
    }

    public static GetGeoFenceRuleDetail provideGeoFenceRuleDetail() {
        return new GetGeoFenceRuleDetail(provideSceneDataSource());
    }

    public static SceneTrace provideSceneTrace() {
        return new SceneTrace(provideSceneTraceDataSource());
    }

    /**
     * Each call appends another launcher and registers another new receiver, so a second call
     * would make every new-message broadcast be handled twice.
     */
    public static void initialize(Context ctx) {
        SceneInjection.ctx = ctx;
        try {
            isInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds the scene tab page to the page launchers kept in the VirtualDomain settings.
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new SceneTabLauncher());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        // This receiver is built without a page, so it handles only the new-message action and not
        // the scene-changed action it later broadcasts; LocalBroadcastManager delivers only inside
        // the app process.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new SceneMessageReceiver(), intentFilter);
    }
}
