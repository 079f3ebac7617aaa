/*
 * Builds full REST endpoint addresses for the third-party data service by joining a base host with
 * a fixed path. Every path except the upload one uses BaseUrl, and upload uses BaseUpLoadUrl. Both
 * bases give way to the local-server system property whenever it is non-empty. That property is
 * read again on every call, so a change at run time takes effect at once.
 */
package com.galdarix.uhome.uplus.business.cloud.thirdparty;

import com.galdarix.uhome.upcloud.ApiServer;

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

	/** The given base, or the system property upcloud.server (a stand-in server on this machine) when it is set, as in UrlBase. */
	private static String base(String fixed) {
		String localServer = System.getProperty(ApiServer.PROPERTY_LOCAL_SERVER);
		return localServer != null && !localServer.isEmpty() ? localServer : fixed;
	}
	
	
	public static String getUrl(UrlType urlType) throws Exception{
		String url;
		// Each enum constant maps to exactly one path. The default branch is reached only by a
		// constant without a case, and the caller then gets a checked Exception.
		switch (urlType) {
		case URL_FindDataByDeviceType:
			url= base(BaseUrl)+FindDataByDeviceType;
			
			break;
		case URL_FindDataByUserId:
			url=base(BaseUrl)+FindDataByUserId;
			break;
		case URL_SubcribeData:
			url=base(BaseUrl)+SubcribeDataService;
			break;
		case URL_CancleSubcribe:
			url=base(BaseUrl)+CancleSubcribeDataService;
			break;
		case URL_FindSubcribeData:
			url=base(BaseUrl)+FindSubcribeData;
			break;
		// Upload is the only type that is sent to the port 7700 base instead of the port 7340
		// base.
		case URL_UploadData:
		    url=base(BaseUpLoadUrl)+UploadData;
		    break;
		case URL_FindHistory:
			url=base(BaseUrl)+FindHistory;
			break;
		default:
			throw new Exception("not found url");
		}
		return url;
		
	}
	
	/**
	 * The id lookup takes a query parameter and so sits outside UrlType. The long is appended in
	 * decimal: dataId 42 gives the findDataById path followed by ?dataId=42.
	 */
	public static String getFindDataByDataIdUrl(long dataId){
		String url=base(BaseUrl);
		url+=FindDataByDataId+"?dataId="+dataId;
		return url;
	}

}
