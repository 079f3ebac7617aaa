package com.galdarix.uhome.uplus.business.cloud.thirdparty;

public class ThirdServerUrl {
	public static enum UrlType{
		URL_FindDataByDeviceType,
		URL_FindDataByUserId,
		URL_SubcribeData,
		URL_CancleSubcribe,
		URL_FindSubcribeData,
		URL_UploadData,
		URL_FindHistory
	}
	
	private static final String FindDataByDeviceType="/serviceAgent/rest/data/findDataServiceByDeviceType";
	private static final String FindDataByUserId="/serviceAgent/rest/data/findDataServiceByUserId";
	private static final String SubcribeDataService="/serviceAgent/rest/data/subscribeDataService";
	private static final String FindDataByDataId="/serviceAgent/rest/data/findDataById";
	private static final String CancleSubcribeDataService="/serviceAgent/rest/data/unSubscribeDataService";
	private static final String FindSubcribeData="/serviceAgent/rest/data/findData";
	private static final String UploadData="/datagate/thirddata";
	private static final String FindHistory="/serviceAgent/rest/data/findHistoryProperties";
	
	private static final String BaseUrl="http://service.example:7340";
	private static final String BaseUpLoadUrl="http://service.example:7700";
	
	
	public static String getUrl(UrlType urlType) throws Exception{
		String url;
		switch (urlType) {
		case URL_FindDataByDeviceType:
			url= BaseUrl+FindDataByDeviceType;
			
			break;
		case URL_FindDataByUserId:
			url=BaseUrl+FindDataByUserId;
			break;
		case URL_SubcribeData:
			url=BaseUrl+SubcribeDataService;
			break;
		case URL_CancleSubcribe:
			url=BaseUrl+CancleSubcribeDataService;
			break;
		case URL_FindSubcribeData:
			url=BaseUrl+FindSubcribeData;
			break;
		case URL_UploadData:
		    url=BaseUpLoadUrl+UploadData;
		    break;
		case URL_FindHistory:
			url=BaseUrl+FindHistory;
			break;
		default:
			throw new Exception("not found url");
		}
		return url;
		
	}
	
	public static String getFindDataByDataIdUrl(long dataId){
		String url=BaseUrl;
		url+=FindDataByDataId+"?dataId="+dataId;
		return url;
	}

}
