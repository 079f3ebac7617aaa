package com.calvidex.ai;

/*
 * 录音状态
 */
public final class AsrRecorderStatus {
  /*
   * 空闲
   */
  public final static int ASR_RECORDER_STATUS_IDLE = 0,
  /*
   * 录音中
   */ ASR_RECORDER_STATUS_REC = 1,
  /*
   * 结束录音
   */ ASR_RECORDER_STATUS_STOP = 2,
  /*
   * 已取消
   */ ASR_RECORDER_STATUS_CANCEL = 3,
  /*
   * 语音识别中
   */ ASR_RECORDER_STATUS_ASR = 4,
  /*
   * 发生异常
   */ ASR_RECORDER_STATUS_ERR = 5,
  /*
   * 录音无输入
   */ ASR_RECORDER_STATUS_NOINPUT = 6,
  /*
   * socket已关闭
   */ ASR_RECORDER_STATUS_SCOKETCLOSED = 7,
  /*
   * 检测到收到语音
   */ ASR_RECORDER_STATUS_VAD_BOS = 8,
  /*
   * 检测到结束后端点
   */ ASR_RECORDER_STATUS_VAD_EOS = 9;
}
