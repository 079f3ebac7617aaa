/*
 * Immutable value of ten logging settings, created only through the nested Builder because the
 * constructor is private. The Builder keeps each setting in a boxed field whose null means "not
 * yet given". build() checks all ten, reports every absent one together, and only then creates the
 * value. Because build() refuses nulls, equals and hashCode dereference the object fields with no
 * null checks. equals accepts any Log.Config implementation by comparing through its getters, and
 * hashCode stays consistent with it by mixing exactly the same ten values.
 */
package com.galdarix.uhome.upengine.log;

import org.apache.log4j.Level;

final class AutoValue_Log_Config extends Log.Config {

  private final boolean enable;
  private final boolean debugApp;
  private final Level rootLevel;
  private final boolean enableLogFile;
  private final String logFileFolder;
  private final String logFileName;
  private final int logFileCount;
  private final long logFileSize;
  private final String logFilePattern;
  private final boolean logFileImmediateFlush;

  /**
   * Private so that callers go through Builder.build(), which throws before any object-typed
   * argument could be null.
   */
  private AutoValue_Log_Config(
      boolean enable,
      boolean debugApp,
      Level rootLevel,
      boolean enableLogFile,
      String logFileFolder,
      String logFileName,
      int logFileCount,
      long logFileSize,
      String logFilePattern,
      boolean logFileImmediateFlush) {
    this.enable = enable;
    this.debugApp = debugApp;
    this.rootLevel = rootLevel;
    this.enableLogFile = enableLogFile;
    this.logFileFolder = logFileFolder;
    this.logFileName = logFileName;
    this.logFileCount = logFileCount;
    this.logFileSize = logFileSize;
    this.logFilePattern = logFilePattern;
    this.logFileImmediateFlush = logFileImmediateFlush;
  }

  @Override
  public boolean isEnable() {
    return enable;
  }

  @Override
  public boolean isDebugApp() {
    return debugApp;
  }

  @Override
  public Level getRootLevel() {
    return rootLevel;
  }

  @Override
  public boolean isEnableLogFile() {
    return enableLogFile;
  }

  @Override
  public String getLogFileFolder() {
    return logFileFolder;
  }

  @Override
  public String getLogFileName() {
    return logFileName;
  }

  @Override
  public int getLogFileCount() {
    return logFileCount;
  }

  @Override
  public long getLogFileSize() {
    return logFileSize;
  }

  @Override
  public String getLogFilePattern() {
    return logFilePattern;
  }

  @Override
  public boolean isLogFileImmediateFlush() {
    return logFileImmediateFlush;
  }

  @Override
  public String toString() {
    return "Config{"
        + "enable=" + enable + ", "
        + "debugApp=" + debugApp + ", "
        + "rootLevel=" + rootLevel + ", "
        + "enableLogFile=" + enableLogFile + ", "
        + "logFileFolder=" + logFileFolder + ", "
        + "logFileName=" + logFileName + ", "
        + "logFileCount=" + logFileCount + ", "
        + "logFileSize=" + logFileSize + ", "
        + "logFilePattern=" + logFilePattern + ", "
        + "logFileImmediateFlush=" + logFileImmediateFlush
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison works against any Log.Config, not only this class, so two implementations with
    // equal settings are equal; other types and null fail instanceof and give false.
    if (o instanceof Log.Config) {
      Log.Config that = (Log.Config) o;
      // Primitives compare with ==, objects with equals; && stops at the first difference.
      return (this.enable == that.isEnable())
           && (this.debugApp == that.isDebugApp())
           && (this.rootLevel.equals(that.getRootLevel()))
           && (this.enableLogFile == that.isEnableLogFile())
           && (this.logFileFolder.equals(that.getLogFileFolder()))
           && (this.logFileName.equals(that.getLogFileName()))
           && (this.logFileCount == that.getLogFileCount())
           && (this.logFileSize == that.getLogFileSize())
           && (this.logFilePattern.equals(that.getLogFilePattern()))
           && (this.logFileImmediateFlush == that.isLogFileImmediateFlush());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one field in declaration
    // order, so reordering the steps changes every hash. Example with enable true: 1 * 1000003 =
    // 1000003, then 1000003 ^ 1231 = 1001100.
    int h = 1;
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h ^= this.enable ? 1231 : 1237;
    h *= 1000003;
    h ^= this.debugApp ? 1231 : 1237;
    h *= 1000003;
    h ^= this.rootLevel.hashCode();
    h *= 1000003;
    h ^= this.enableLogFile ? 1231 : 1237;
    h *= 1000003;
    h ^= this.logFileFolder.hashCode();
    h *= 1000003;
    h ^= this.logFileName.hashCode();
    h *= 1000003;
    h ^= this.logFileCount;
    h *= 1000003;
    // The long is folded by XORing its high and low 32-bit halves, and the compound ^= narrows the
    // result to int; e.g. a size of 1048576 has a zero high half and contributes 1048576.
    h ^= (this.logFileSize >>> 32) ^ this.logFileSize;
    h *= 1000003;
    h ^= this.logFilePattern.hashCode();
    h *= 1000003;
    h ^= this.logFileImmediateFlush ? 1231 : 1237;
    return h;
  }

  static final class Builder extends Log.Config.Builder {
    /**
     * Boxed types let null mean unset, so build() can tell a missing boolean or number from false
     * or zero.
     */
    private Boolean enable;
    private Boolean debugApp;
    private Level rootLevel;
    private Boolean enableLogFile;
    private String logFileFolder;
    private String logFileName;
    private Integer logFileCount;
    private Long logFileSize;
    private String logFilePattern;
    private Boolean logFileImmediateFlush;
    Builder() {
    }
    /**
     * Copies all ten values from an existing config so a caller can change a few and build a new
     * one; if the source was built by this class, every field ends non-null.
     */
    Builder(Log.Config source) {
      this.enable = source.isEnable();
      this.debugApp = source.isDebugApp();
      this.rootLevel = source.getRootLevel();
      this.enableLogFile = source.isEnableLogFile();
      this.logFileFolder = source.getLogFileFolder();
      this.logFileName = source.getLogFileName();
      this.logFileCount = source.getLogFileCount();
      this.logFileSize = source.getLogFileSize();
      this.logFilePattern = source.getLogFilePattern();
      this.logFileImmediateFlush = source.isLogFileImmediateFlush();
    }
    /**
     * Each setter overwrites the previous value and returns this for chaining; setting an object
     * field to null makes it count as missing again.
     */
    @Override
    public Log.Config.Builder enable(boolean enable) {
      this.enable = enable;
      return this;
    }
    @Override
    public Log.Config.Builder debugApp(boolean debugApp) {
      this.debugApp = debugApp;
      return this;
    }
    @Override
    public Log.Config.Builder rootLevel(Level rootLevel) {
      this.rootLevel = rootLevel;
      return this;
    }
    @Override
    public Log.Config.Builder enableLogFile(boolean enableLogFile) {
      this.enableLogFile = enableLogFile;
      return this;
    }
    @Override
    public Log.Config.Builder logFileFolder(String logFileFolder) {
      this.logFileFolder = logFileFolder;
      return this;
    }
    @Override
    public Log.Config.Builder logFileName(String logFileName) {
      this.logFileName = logFileName;
      return this;
    }
    @Override
    public Log.Config.Builder logFileCount(int logFileCount) {
      this.logFileCount = logFileCount;
      return this;
    }
    @Override
    public Log.Config.Builder logFileSize(long logFileSize) {
      this.logFileSize = logFileSize;
      return this;
    }
    @Override
    public Log.Config.Builder logFilePattern(String logFilePattern) {
      this.logFilePattern = logFilePattern;
      return this;
    }
    @Override
    public Log.Config.Builder logFileImmediateFlush(boolean logFileImmediateFlush) {
      this.logFileImmediateFlush = logFileImmediateFlush;
      return this;
    }
    @Override
    public Log.Config build() {
      // Names of absent properties are collected, each with a leading space, so all gaps are
      // reported in one exception, e.g. unset enable and logFileName give "Missing required
      // properties: enable logFileName".
      String missing = "";
      if (this.enable == null) {
        missing += " enable";
      }
      if (this.debugApp == null) {
        missing += " debugApp";
      }
      if (this.rootLevel == null) {
        missing += " rootLevel";
      }
      if (this.enableLogFile == null) {
        missing += " enableLogFile";
      }
      if (this.logFileFolder == null) {
        missing += " logFileFolder";
      }
      if (this.logFileName == null) {
        missing += " logFileName";
      }
      if (this.logFileCount == null) {
        missing += " logFileCount";
      }
      if (this.logFileSize == null) {
        missing += " logFileSize";
      }
      if (this.logFilePattern == null) {
        missing += " logFilePattern";
      }
      if (this.logFileImmediateFlush == null) {
        missing += " logFileImmediateFlush";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing here cannot hit a null because every boxed field was checked above.
      return new AutoValue_Log_Config(
          this.enable,
          this.debugApp,
          this.rootLevel,
          this.enableLogFile,
          this.logFileFolder,
          this.logFileName,
          this.logFileCount,
          this.logFileSize,
          this.logFilePattern,
          this.logFileImmediateFlush);
    }
  }

}
