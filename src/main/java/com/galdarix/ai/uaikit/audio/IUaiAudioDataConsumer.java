package com.galdarix.ai.uaikit.audio;

/**
 * 音频数据消费者接口,注册后可以获得录音函线程上报的音频数据
 * 只关注音频数据,音频的编码方式(pcm) 声道个数(1) 采样率(16k) 已在其他地方处理,这里直接用.
 */
public interface IUaiAudioDataConsumer {
    /**
     * 音频数据到达函数
     * @param bytes 字节数组格式音频数据
     */
    void OnAudioDataArrived(byte[] bytes) throws InterruptedException;

    /**
     * 如果该消费者节点不再消费音频数据,可以返回false停止数据处理
     * @return 是否消费数据
     */
    boolean recording();
}
