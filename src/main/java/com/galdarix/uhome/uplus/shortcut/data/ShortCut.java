/*
 * Holds the data for one home-screen shortcut: its id, label, icon (an encoded string or a
 * bitmap), the detail URL it opens, optional user-check and corner flags, and the trace codes and
 * parameters reported when the user acts on it. Instances are built through the nested Builder.
 * Its constructors fix the id, name, icon and URL, and its chained setters fill in the rest. The
 * deprecated setters let older callers change fields after construction.
 */
package com.galdarix.uhome.uplus.shortcut.data;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ShortCut {

  private String name;
  private String describe;
  private String id;
  /**
   * Expected as a comma-separated string whose second part is Base64 image data. The creator
   * ignores it when imageBitMap is set.
   */
  private String imageStr;
  /**
   * Also the source of the deviceId query parameter used for tracing and for the help page.
   */
  private String detailUrl;
  private Bitmap imageBitMap;
  private boolean isNeedCheckUser;
  private String traceAddCode;
  private String traceCancelCode;
  private String traceHelpCode;
  private String traceClickCode;
  private boolean isShowCorner;
  /**
   * Format pattern whose single %s is filled with the lower-cased device manufacturer.
   */
  public static final String SHORT_HELP_URL = "mpaas://theGuideShortcut?brand=%s";
  public static final String KEY_MAC = "DeviceMAC";
  public static final String KEY_MODEL = "DeviceModel";
  /**
   * Query parameter read from detailUrl. Its value is reported under KEY_MAC.
   */
  public static final String KEY_DEVICEID = "deviceId";
  public static final String TRACE_DEVICE_URL = "http://trace.example/uplusapp/DeviceList/DeviceEditView.html";
  /**
   * Optional extra trace parameters. They are sent with click traces and appended to the shortcut
   * URL as JSON.
   */
  private HashMap<String, String> paramMap;

  public String getName() {
    return name;
  }

  @Deprecated
  public void setName(String name) {
    this.name = name;
  }

  public String getDescribe() {
    return describe;
  }

  @Deprecated
  public void setDescribe(String describe) {
    this.describe = describe;
  }

  public String getId() {
    return id;
  }

  @Deprecated
  public void setId(String id) {
    this.id = id;
  }

  public String getDetailUrl() {
    return detailUrl;
  }

  @Deprecated
  public void setDetailUrl(String detailUrl) {
    this.detailUrl = detailUrl;
  }

  public String getImageStr() {
    return imageStr;
  }

  public boolean isNeedCheckUser() {
    return isNeedCheckUser;
  }

  @Deprecated
  public void setNeedCheckUser(boolean needCheckUser) {
    isNeedCheckUser = needCheckUser;
  }

  public boolean isShowCorner() {
    return isShowCorner;
  }

  @Deprecated
  public void setShowCorner(boolean showCorner) {
    isShowCorner = showCorner;
  }

  public String getTraceAddCode() {
    return traceAddCode;
  }

  public String getTraceCancelCode() {
    return traceCancelCode;
  }

  public String getTraceHelpCode() {
    return traceHelpCode;
  }

  public String getTraceClickCode() {
    return traceClickCode;
  }

  public HashMap<String, String> getParamMap() {
    return paramMap;
  }

  public Bitmap getImageBitMap() {
    return imageBitMap;
  }

  @Deprecated
  public void setTraceAddCode(String traceAddCode) {
    this.traceAddCode = traceAddCode;
  }

  @Deprecated
  public void setTraceCancelCode(String traceCancelCode) {
    this.traceCancelCode = traceCancelCode;
  }

  @Deprecated
  public void setTraceHelpCode(String traceHelpCode) {
    this.traceHelpCode = traceHelpCode;
  }


  /**
   * Writes into one ShortCut created in the constructor. Exactly one of imageStr and imageBitMap
   * is set, depending on which constructor is used.
   */
  public static class Builder {

    private final ShortCut shortCut;

    public Builder(String id, String name, String imageStr, String detailUrl) {
      shortCut = new ShortCut();
      shortCut.id = id;
      shortCut.name = name;
      shortCut.imageStr = imageStr;
      shortCut.detailUrl = detailUrl;
    }

    public Builder(String id, String name, Bitmap imageBitMap, String detailUrl) {
      shortCut = new ShortCut();
      shortCut.id = id;
      shortCut.name = name;
      shortCut.imageBitMap = imageBitMap;
      shortCut.detailUrl = detailUrl;
    }

    public Builder setDescribe(String describe) {
      shortCut.describe = describe;
      return this;
    }

    public Builder setNeedCheckUser(boolean needCheckUser) {
      shortCut.isNeedCheckUser = needCheckUser;
      return this;
    }

    public Builder isShowCorner(boolean isShowCorner) {
      shortCut.isShowCorner = isShowCorner;
      return this;
    }

    public Builder setTraceAddCode(String traceAddCode) {
      shortCut.traceAddCode = traceAddCode;
      return this;
    }

    public Builder setTraceCancelCode(String traceCancelCode) {
      shortCut.traceCancelCode = traceCancelCode;
      return this;
    }

    public Builder setTraceHelpCode(String traceHelpCode) {
      shortCut.traceHelpCode = traceHelpCode;
      return this;
    }

    public Builder setTraceClickCode(String traceClickCode) {
      shortCut.traceClickCode = traceClickCode;
      return this;
    }

    public Builder setTraceParam(HashMap<String, String> paramMap) {
      shortCut.paramMap = paramMap;
      return this;
    }


    /**
     * Returns the same instance the builder keeps writing to. Setters called after build still
     * change the returned object, and calling build twice gives the same object.
     */
    public ShortCut build() {
      return shortCut;
    }
  }
}
