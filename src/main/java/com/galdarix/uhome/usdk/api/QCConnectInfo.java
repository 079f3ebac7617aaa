/*
 * Options for a QC connection, built through Builder and fixed once built: whether to fetch all
 * properties and which flow type applies.
 */
package com.galdarix.uhome.usdk.api;

public class QCConnectInfo {

    public static final int QC_FLOW_TYPE_DETAIL_BIND = 0; //从bindall的配网流程到设备详情
    public static final int QC_FLOW_TYPE_PRIORITY_BIND = 1; //优先级入口配网流程

    private boolean getAllProperty;
    private int qcFlowType;

    private QCConnectInfo(Builder builder) {
      this.getAllProperty = builder.getAllProperty;
      this.qcFlowType = builder.qcFlowType;
    }

    public boolean isGetAllProperty() {
      return getAllProperty;
    }

    public int getQCFlowType() {
      return qcFlowType;
    }


  public static class Builder {

      /**
       * By default all properties are fetched and the flow type is 0, which equals
       * QC_FLOW_TYPE_DETAIL_BIND. setQCFlowType stores any int without checking it against the two
       * constants.
       */
      private boolean getAllProperty = true;
      private int qcFlowType;

      public Builder setGetAllProperty(boolean getAllProperty) {
        this.getAllProperty = getAllProperty;
        return this;
      }

      public Builder setQCFlowType(int flowType) {
        this.qcFlowType = flowType;
        return this;
      }

      public QCConnectInfo build() {
        return new QCConnectInfo(this);
      }
    }
}
