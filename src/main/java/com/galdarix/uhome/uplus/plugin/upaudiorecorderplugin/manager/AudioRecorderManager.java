/*
 * Holds what the audio recorder actions share in one eagerly built instance, so the action that
 * starts a recording and the one that stops it reach the same recorder. The file, player and
 * permission providers stay null until something sets them, while the path provider starts with a
 * default. Permission requests go straight to the permission provider, which answers an Observable
 * of the outcome.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FilePathProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FileProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.PermissionsProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.PlayerProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FilePathProviderImpl;

import io.reactivex.Observable;

/**
 * Holds what the audio recorder actions share: the one recorder, and the file, player, path and
 * permission providers that the actions set when they are built.
 */
public class AudioRecorderManager {

    private static final AudioRecorderManager INSTANCE = new AudioRecorderManager();

    /**
     * Created once with the manager and never replaced, so the isRecording check in the stop
     * action reflects the start action's recording.
     */
    private final RecorderProvider recorderProvider = new RecorderProvider();
    private FileProvider fileProvider;
    private PlayerProvider playerProvider;
    private PermissionsProvider permissionsProvider;
    /** Set by the start action; the same folder before that, so getAudioAttr works first too. */
    private FilePathProvider filePathProvider = new FilePathProviderImpl();

    public static AudioRecorderManager getInstance() {
        return INSTANCE;
    }

    public RecorderProvider getRecorderProvider() {
        return recorderProvider;
    }

    public FileProvider getFileProvider() {
        return fileProvider;
    }

    /**
     * The last call wins, and each setter replaces the provider for every action.
     */
    public void setFileProvider(FileProvider fileProvider) {
        this.fileProvider = fileProvider;
    }

    public PlayerProvider getPlayerProvider() {
        return playerProvider;
    }

    public void setPlayerProvider(PlayerProvider playerProvider) {
        this.playerProvider = playerProvider;
    }

    public void setPermissionsProvider(PermissionsProvider permissionsProvider) {
        this.permissionsProvider = permissionsProvider;
    }

    public FilePathProvider getFilePathProvider() {
        return filePathProvider;
    }

    public void setFilePathProvider(FilePathProvider filePathProvider) {
        this.filePathProvider = filePathProvider;
    }

    /**
     * setPermissionsProvider must have run first; with no provider set, this call fails on null.
     */
    public Observable<Boolean> requestPermissions(String[] permissions, Activity activity) {
        return permissionsProvider.requestPermissions(permissions, activity);
    }
}
