/*
 * Holds one process-wide audio plugin manager that, on its first initialisation, registers five
 * plugin actions with PluginActionManager under their ACTION_NAME keys and creates the recorder,
 * permissions, media player and audio file providers. Actions read these providers through
 * instance each time they execute, so init or optInit must run before any action is dispatched, or
 * the providers are still null. Both init paths share one isInit flag: whichever runs first does
 * the work, and the other becomes a no-op.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform
import com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpGetAudioFileAttrAction
import com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpPauseAudioAction
import com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpPlayAudioAction
import com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpStartRecordAudioAction
import com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpStopRecordAudioAction
import com.galdarix.uhome.uplus.plugin.upaudioplugin.impl.AudioFileProviderImpl
import com.galdarix.uhome.uplus.plugin.upaudioplugin.impl.MediaPlayerProviderImpl
import com.galdarix.uhome.uplus.plugin.upaudioplugin.impl.PermissionsProviderImpl
import com.galdarix.uhome.uplus.plugin.upaudioplugin.impl.RecorderProviderImpl
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.AudioFileProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.MediaPlayerProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.PermissionsProvider
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.RecorderProvider

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The private constructor makes the object built by the Singleton holder the only instance,
 * reached through the companion's instance property.
 */
class UpAudioPluginManager private constructor() : ManagerInitInterface {

    /**
     * Kotlin creates this nested object on first access, so the manager is built lazily and the
     * JVM's class initialisation prevents two threads from each building an instance.
     */
    private object Singleton {
        val instance = UpAudioPluginManager()
    }


    /**
     * 录音操作
     */
    var recorderProvider : RecorderProvider? = null
    /**
     * 权限
     */
    var permissionsProvider : PermissionsProvider? = null


    /**
     * 媒体相关
     */
    var mediaPlayerProvider : MediaPlayerProvider? = null


    /**
     * 音频文件
     */
    var audioFileProvider : AudioFileProvider? = null

    /**
     * Shared by init and optInit. compareAndSet flips it from false to true only once, so only the
     * first call of either method registers actions and creates providers; later calls from any
     * thread skip the whole block. Nothing resets it.
     */
    private val isInit = AtomicBoolean(false)

    /**
     * Registers each action name with a factory lambda that builds the action for the
     * PluginPlatform it is given, then assigns fresh provider implementations to the public
     * fields.
     */
    override fun init() {
        /*当且仅当current值为false时，将其设置为true*/
        if (isInit.compareAndSet(false, true)) {
            UpAudioPluginLog.logger().info("UpAudioPluginManager init")

            // The lambda constructs a new action object each time it is invoked, passing the
            // platform through to the UpAudioPluginAction constructor.
            PluginActionManager.getInstance().appendAction(
                UpStartRecordAudioAction.ACTION_NAME
            ) { pluginPlatform: PluginPlatform? ->
                UpStartRecordAudioAction(
                    pluginPlatform
                )
            }

            PluginActionManager.getInstance().appendAction(
                UpStopRecordAudioAction.ACTION_NAME
            ) { pluginPlatform: PluginPlatform? ->
                UpStopRecordAudioAction(
                    pluginPlatform
                )
            }

            PluginActionManager.getInstance().appendAction(
                UpPlayAudioAction.ACTION_NAME
            ) { pluginPlatform: PluginPlatform? ->
                UpPlayAudioAction(
                    pluginPlatform
                )
            }

            PluginActionManager.getInstance().appendAction(
                UpPauseAudioAction.ACTION_NAME
            ) { pluginPlatform: PluginPlatform? ->
                UpPauseAudioAction(
                    pluginPlatform
                )
            }

            PluginActionManager.getInstance().appendAction(
                UpGetAudioFileAttrAction.ACTION_NAME
            ) { pluginPlatform: PluginPlatform? ->
                UpGetAudioFileAttrAction(
                    pluginPlatform
                )
            }


            /**
             * 初始化录音操作
             */
            recorderProvider = RecorderProviderImpl()

            /**
             * 权限
             */
            permissionsProvider  = PermissionsProviderImpl()

            /**
             * 媒体相关
             */
            mediaPlayerProvider = MediaPlayerProviderImpl()

            // audioFileProvider is assigned last. Until this point it is null, and the play and
            // attribute actions' !! on it throws into their catch blocks and becomes a failure
            // result.
            audioFileProvider = AudioFileProviderImpl()

        }
    }

    /**
     * An alternative to init that registers the same five action names with fully qualified
     * class-name strings instead of factory lambdas. Each string must match the real package and
     * name of its action class, so moving or renaming an action class means updating it here.
     * Providers are created the same way as in init.
     */
    fun optInit(){
        /*当且仅当current值为false时，将其设置为true*/
        if (isInit.compareAndSet(false, true)) {
            UpAudioPluginLog.logger().info("UpAudioPluginManager optInit")

            PluginActionManager.getInstance().appendActionClassString(
                UpStartRecordAudioAction.ACTION_NAME,
                "com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpStartRecordAudioAction",
            )

            PluginActionManager.getInstance().appendActionClassString(
                UpStopRecordAudioAction.ACTION_NAME,
                "com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpStopRecordAudioAction",
            )

            PluginActionManager.getInstance().appendActionClassString(
                UpPlayAudioAction.ACTION_NAME,
                "com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpPlayAudioAction",
            )

            PluginActionManager.getInstance().appendActionClassString(
                UpPauseAudioAction.ACTION_NAME,
                "com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpPauseAudioAction",
            )

            PluginActionManager.getInstance().appendActionClassString(
                UpGetAudioFileAttrAction.ACTION_NAME,
                "com.galdarix.uhome.uplus.plugin.upaudioplugin.action.UpGetAudioFileAttrAction",
            )

            /**
             * 初始化录音操作
             */
            recorderProvider = RecorderProviderImpl()

            /**
             * 权限
             */
            permissionsProvider  = PermissionsProviderImpl()

            /**
             * 媒体相关
             */
            mediaPlayerProvider = MediaPlayerProviderImpl()

            audioFileProvider = AudioFileProviderImpl()



        }
    }

    companion object {

        /**
         * The single access point for the manager; every read returns the same Singleton.instance
         * object.
         */
        val instance: UpAudioPluginManager
            get() = Singleton.instance
    }
}
