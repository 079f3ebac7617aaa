package com.calvidex.ai;

/*
 * 错误码定义。
 */
public final class ErrorCode {
  /*
   * 没有错误。
   */
  public final static int UAI_ERR_NONE = 0,
  /*
   * 内存不足。
   */ UAI_ERR_OUT_OF_MEMEORY = 1,
  /*
   * 参数无效。
   */ UAI_ERR_PARAM_INVALID = 2,
  /*
   * 配置无效。
   */ UAI_ERR_CONFIG_INVALID = 3,
  /*
   * 内部服务错误。
   */ UAI_ERR_SERVICE_ERROR = 4,
  /*
   * 打开文件失败。
   */ UAI_ERR_FILE_OPEN = 5,
  /*
   * 读文件错误。
   */ UAI_ERR_FILE_READ = 6,
  /*
   * 写文件错误。
   */ UAI_ERR_FILE_WRITE = 7,
  /*
   * 已经初始化，不能重复初始化。
   */ UAI_ERR_ALREADY_INIT = 9,
  /*
   * 没有初始化。
   */ UAI_ERR_NOT_INIT = 8,
  /*
   * 未绑定。
   */ UAI_ERR_UNBIND = 16,
  /*
   * 数据传输失败。
   */ UAI_ERR_NETWORK = 10,
  /*
   * 数据传输超时。
   */ UAI_ERR_NETWORK_TIMEOUT = 11,
  /*
   * 模块没有输出。
   */ UAI_ERR_MODULE_NO_OUTPUT = 12,
  /*
   * 不支持的操作。
   */ UAI_ERR_UNSUPPORT = 13,
  /*
   * 未知错误。
   */ UAI_ERR_FAILED = 14,
  /*
   * 令牌过期。
   */ UAI_ERR_TOKEN_OVERDUE = 15,
  /*
   * ASR错误
   */ UAI_ERR_ASR_FAILED = 100,
  /*
   * ASR正忙
   */ UAI_ERR_ASR_BUSY = 101,
  /*
   * ASR没有音频输入
   */ UAI_ERR_ASR_NO_INPUT = 102,
  /*
   * ASR 未工作
   */ UAI_ERR_ASR_NOT_WORKING = 103,
  /*
   * ASR 没有结果
   */ UAI_ERR_ASR_NO_RESULT = 104,
  /*
   * ASR 引擎错误
   */ UAI_ERR_ASR_ENGINE_ERR = 105,
  /*
   * ASR 录音机忙
   */ UAI_ERR_ASR_AUDIO_RECORDER_BUSY = 106,
  /*
   * ASR 远程服务错误
   */ UAI_ERR_ASR_SERVER = 107,
  /*
   * NLU错误。
   */ UAI_ERR_NLU_FAILED = 200,
  /*
   * IR错误。
   */ UAI_ERR_IR_FAILED = 400,
  /*
   * CONTENT错误。
   */ UAI_ERR_CONTENT_FAILED = 500,
  /*
   * Invaild Date错误。
   */ UAI_ERR_INVALID_DATE = 501,
  /*
   * Invaild Range错误。
   */ UAI_ERR_INVALID_RANGE = 502,
  /*
   * TTS错误。
   */ UAI_ERR_TTS_FAILED = 300,
  /*
   * TTS正忙。
   */ UAI_ERR_TTS_BUSY = 301,
  /*
   * TTS没有输出
   */ UAI_ERR_TTS_NO_OUTPUT = 302,
  /*
   * TTS正在输出
   */ UAI_ERR_TTS_OUTPUT = 303,
  /*
   * TTS没在工作
   */ UAI_ERR_TTS_NOT_WORKING = 304,
  /*
   * TTS合成失败
   */ UAI_ERR_TTS_SYNTHESIZE_FAILED = 305,
  /*
   * TTS合成没有播放器
   */ UAI_ERR_TTS_NO_PLAYER = 306,
  /*
   * TTS播放器错误
   */ UAI_ERR_TTS_PLAYER_ERROR = 307,
  /*
   * TTS没有初始化。
   */ UAI_ERR_TTS_NOT_INIT = 308,
  /*
   * TTS会话ID错误
   */ UAI_ERR_TTS_SESSIONID_ERR = 309,
  /*
   * WAKEUP错误。
   */ UAI_ERR_WAKEUP_FAILED = 600,
  /*
   * WAKEUP正忙。
   */ UAI_ERR_WAKEUP_BUSY = 601,
  /*
   * WAKEUP没有输入音频。
   */ UAI_ERR_WAKEUP_NO_AUDIO_INPUT = 602,
  /*
   * WAKEUP没有音频数据。
   */ UAI_ERR_WAKEUP_AUDIO = 603,
  /*
   * WAKEUP引擎错误
   */ UAI_ERR_WAKEUP_ENGINE = 604,
  /*
   * DWAKEUP错误。
   */ UAI_ERR_DWAKEUP_FAILED = 700,
  /*
   * DWAKEUP正忙。
   */ UAI_ERR_DWAKEUP_BUSY = 701,
  /*
   * DWAKEUP没有音频数据。
   */ UAI_ERR_DWAKEUP_AUDIO = 702,
  /*
   * DWAKEUP没有初始化。
   */ UAI_ERR_DWAKEUP_NOT_INIT = 703,
  /*
   * DWAKEUP正没在工作。
   */ UAI_ERR_DWAKEUP_NOT_WORKING = 704;
}
