// Stand-in for the ChinaUMS unified pay SDK's request (vendor AAR, not served): the pay channel and
// the order's pay data, as UpUmsPayProviderImpl fills them.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {

    public String payChannel;
    public String payData;
}
