package com.galdarix.uhome.uplus.pluginapi.shadow.entity;

/**
 * Checked exception that carries a string error code alongside the standard message and cause.
 */
public class ShadowException extends Exception{
  /**
   * 错误码名称
   */
  private String errorCode;

  /**
   * 异常创建
   * @param errorCode    错误码
   * @param errorMessage 错误信息，通常用来覆写Throwable的内容
   */
  public ShadowException(String errorCode, String errorMessage) {
    super(errorMessage);
    this.errorCode = errorCode;
  }

  /**
   *
   * @param errorCode    错误码
   * @param errorMessage 错误信息，通常用来覆写Throwable的内容
   * @param cause 上级异常
   */
  public ShadowException(String errorCode, String errorMessage, Throwable cause) {
    super(errorMessage, cause);
    this.errorCode = errorCode;
  }

  /**
   * @param errorCode 错误码
   * @param cause 上级异常
   */
  public ShadowException(String errorCode, Throwable cause) {
    // With super(cause), getMessage returns cause.toString(), or null when cause is null.
    super(cause);
    this.errorCode = errorCode;
  }

  /**
   * 返回个性化的错误码
   *
   * @return 错误码
   */
  public String getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    // The fields have no separator between them, for example
    // ShadowException{errorCode='E1'errorMessage='x'}.
    return "ShadowException{" + "errorCode='" + errorCode + "\'" +
        "errorMessage='" + getMessage() + "\'" +
        "}";
  }
}
