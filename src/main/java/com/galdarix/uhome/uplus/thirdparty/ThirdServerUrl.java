/*
 * Builds full endpoint address strings for a remote data service by joining a base URL constant
 * with a fixed path. getUrl maps each UrlType to one base and path pair, and
 * getFindDataByDataIdUrl also appends a query parameter for a single-record lookup. All members
 * are static and hold no changing state, so each result depends only on the constants and the
 * argument.
 */
package com.galdarix.uhome.uplus.thirdparty;

public class ThirdServerUrl {
    private static final String BaseDownLoadUrl  = "http://thirdparty.example:7340"; // downloadUrl
    private static final String BaseUpLoadUrl    = "http://thirdparty.example:7700"; // uploadUrl
    private static final String BaseUrl          = "http://thirdparty.example:7340"; // baseUrl

    private static final String FindDataByDeviceType    = "/serviceAgent/rest/data/findDataServiceByDeviceType";
    private static final String FindDataByUserId        = "/serviceAgent/rest/data/findDataServiceByUserId";
    private static final String SubcribeDataService     = "/serviceAgent/rest/data/subscribeDataService";
    private static final String CancleSubcribeDataService = "/serviceAgent/rest/data/unSubscribeDataService";
    private static final String FindSubcribeData        = "/serviceAgent/rest/data/findData";
    private static final String FindDataByDataId        = "/serviceAgent/rest/data/findDataById";
    private static final String FindHistory             = "/serviceAgent/rest/data/findHistoryProperties";
    private static final String UploadData              = "/datagate/thirddata";

    /**
     * Each constant selects one path in getUrl; only URL_UploadData uses the upload base, and the
     * rest use BaseUrl.
     */
    public enum UrlType {
        URL_FindDataByDeviceType,
        URL_FindDataByUserId,
        URL_SubcribeData,
        URL_CancleSubcribe,
        URL_FindSubcribeData,
        URL_UploadData,
        URL_FindHistory
    }

    /**
     * Returns base plus path; for example, URL_FindHistory yields BaseUrl followed by
     * "/serviceAgent/rest/data/findHistoryProperties". The default branch throws, and a constant
     * added to UrlType without its own case here would reach it.
     */
    public static String getUrl(UrlType urlType) throws Exception {
        String url;
        switch (urlType) {
            case URL_FindDataByDeviceType:
                url = BaseUrl + FindDataByDeviceType;
                break;
            case URL_FindDataByUserId:
                url = BaseUrl + FindDataByUserId;
                break;
            case URL_SubcribeData:
                url = BaseUrl + SubcribeDataService;
                break;
            case URL_CancleSubcribe:
                url = BaseUrl + CancleSubcribeDataService;
                break;
            case URL_FindSubcribeData:
                url = BaseUrl + FindSubcribeData;
                break;
            case URL_FindHistory:
                url = BaseUrl + FindHistory;
                break;
            case URL_UploadData:
                url = BaseUpLoadUrl + UploadData;
                break;
            default:
                throw new Exception("not found url");
        }
        return url;
    }
    /**
     * Appends the id as a query parameter: for dataId 42 the result is BaseUrl + FindDataByDataId
     * + "?dataId=42". A negative id is appended with its minus sign.
     */
    public static String getFindDataByDataIdUrl(long dataId){
        return BaseUrl+FindDataByDataId +"?dataId="+dataId;
    }
}
