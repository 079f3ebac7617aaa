/*
 * Plays PCM audio from the calvidex filter pipeline through an Android AudioTrack. start reads the
 * sample rate from the parameter string, releases any existing track, and creates and plays a mono
 * 16-bit streaming track. process writes each data block into that track, and stop halts it,
 * releases it and clears the field. The single mAudioTrack field is the shared state, so process
 * plays only between a successful start and the next stop.
 */
package com.galdarix.uhome.uplus.plugins.speech.recognition;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.calvidex.ai.FilterData;
import com.calvidex.ai.IFilter;

/**
 * 语音合成音频输出类，使用 AudioTrack 播放 TTS 音频。
 */
public class UpSpeechRecognitionAudioOutput extends IFilter {

  /**
   * Null before start, after stop, or when track creation threw.
   */
  private AudioTrack mAudioTrack = null;

  @Override
  public int output(FilterData filterData) {
    UpPluginLog.logger().info("output enter");
    return 0;
  }

  /**
   * 使用 AudioTrack 播放音频数据。
   *
   * @param data FilterData类型，包含音数据
   * @return 0：成功；其他：失败
   */
  @Override
  public int process(FilterData data) {
    UpPluginLog.logger().info("process enter");
    // 未调用 start 或创建失败时 AudioTrack 为空
    if (mAudioTrack == null) {
      return 304;
    }

    // 循环写入音频数据，直到写完或写入失败
    int length = data.getDataLength();
    byte[] tts = new byte[length];
    data.getData(tts);
    int position = 0;
    int remaining = length;
    // The loop advances position by whatever write accepted and retries with the rest. Once
    // remaining is zero, write returns 0 and the loop ends, as it also does on a negative error
    // code. For example, 3200 bytes accepted as 2048 then 1152 take two passes, and a third pass
    // writes 0.
    while (true) {
      int written = mAudioTrack.write(tts, position, remaining);
      if (written <= 0) {
        break;
      }
      position += written;
      remaining = length - position;
    }
    return 0;
  }

  /**
   * 根据采样率创建并启动 AudioTrack。
   *
   * @param param 配置参数，包含 sampleRate
   * @return 0：成功；其他：失败
   */
  @Override
  public int start(String param) {
    UpPluginLog.logger().info("start enter :{}", param);
    // 获取配置信息
    int sampleRate;
    // The match is literal, so the string must contain "sampleRate":8000 or "sampleRate":16000
    // with no space after the colon. Any other rate returns 100 before the track is touched.
    if (param.indexOf("\"sampleRate\":8000") != -1) {
      UpPluginLog.logger().info("sampleRate is 8000");
      sampleRate = 8000;
    } else if (param.indexOf("\"sampleRate\":16000") != -1) {
      UpPluginLog.logger().info("sampleRate is  16000");
      sampleRate = 16000;
    } else { // 不支持采样率，返回失败
      UpPluginLog.logger().info("unsupport sample rate");
      return 100;
    }
    try {
      if (mAudioTrack != null) {
        // stop releases the old track and nulls the field, so the next branch builds a fresh track
        // at the new rate.
        stop();
      }
      if (mAudioTrack == null) {
        int bufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
            AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
            AudioTrack.MODE_STREAM);
      }

      if (mAudioTrack != null) {
        UpPluginLog.logger().info("audioTrack status: {}", mAudioTrack.getState());
        if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED
            && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
          mAudioTrack.play();
          return 0;
        }
      }
      return 304;
    } catch (Exception e) {
      e.printStackTrace();
      return 100;
    }
  }

  /**
   * TTS播放停止，释放播放器
   *
   * @return 0：成功；其他：失败
   */
  @Override
  public int stop() {
    UpPluginLog.logger().info("stop enter");
    try {
      if (mAudioTrack != null) {
        UpPluginLog.logger().info("audioTrack status: {}", mAudioTrack.getState());

        if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED &&
            mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
          mAudioTrack.stop();
        }
        mAudioTrack.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The field is cleared even if stopping or releasing threw, so the next start always creates a
    // new track.
    mAudioTrack = null;
    return 0;
  }
}
