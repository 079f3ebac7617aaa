/*
 * Fetches third-party health and device-service records from the cloud layer and turns each reply
 * into a list result for the caller. Each public method logs its arguments and builds an
 * HCCallback. The callback checks the reply for an OK error type and a non-null response. On
 * success it converts the response into a Uplus result and passes it to the optional
 * ResultHandler's onSuccess; otherwise it calls onFailure with an empty result. The request itself
 * is then sent through a static ThirdServerProtocol call, and results reach the caller only
 * through the handler. Two methods reshape the list first by inserting title entries that hold
 * only a date, and the user-scoped queries read the current user's id from UserManager before
 * sending.
 */
package com.galdarix.uhome.uplus.business.device;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDDataDto;
import com.galdarix.uhome.uplus.data.HDDataServiceDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHealthTaskResult;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.data.UplusDataDtoListResult;
import com.galdarix.uhome.uplus.data.UplusHealthTaskResult;
import com.galdarix.uhome.uplus.data.UplusServiceDataDtoListResult;

import java.util.ArrayList;

public class ThirdPartyManager {
    
    private static final String TAG = "ThirdPartyManager";
    
    /**
     * Single shared instance, created on the first getInstance call and then reused for the life
     * of the process.
     */
    private static ThirdPartyManager MANAGER = null;

    private ThirdPartyManager(Context context) {
    }
    
    public static ThirdPartyManager getInstance(Context context) {
        // Only the first call constructs the manager; every later call returns the same object,
        // whatever context it passes.
        if (MANAGER == null) {
            MANAGER = new ThirdPartyManager(context);
        }

        return MANAGER;
    }
    
    /**
     * Loads one page of physique records for the current user from the KANGNUOYUN_TIZHIYI_HEALTH
     * service between fromDate and toDate. The page is delivered in reverse order with one date
     * title in front.
     */
    public void getPhysiqueHealthData(Context context, String fromDate, String toDate, int pageSize
        , int curPage, final ResultHandler<UplusDataDtoListResult> resultHandler) {
        Log.d(TAG, "getPhysiqueHealthData context=" + context + ", fromDate=" + fromDate
            + ", toDate=" + toDate + ", pageSize=" + pageSize + ", curPage=" + curPage);
        
        UserManager um = UserManager.getInstance(context);
        // The user id is read once here, before the request is built, and is fixed into the query.
        String userId = um.getCurrentUser().getId();
        
        HCCallback<HDThirdServiceResult<HDDataDto>> callback = new HCCallback<HDThirdServiceResult<HDDataDto>>() {
            @Override
            public void onResult(HDThirdServiceResult<HDDataDto> t, HDError error) {
                Log.d(TAG, "getPhysiqueHealthData onResult t=" + t + ", error=" + error);

                // Success needs both an OK error type and a non-null response; error is read
                // first, so onResult expects an error object even on success.
                if (error.getErrorType() == ErrorType.OK && t != null) {
                    ArrayList<HDDataDto> resultList = t.getList();
                    ArrayList<HDDataDto> sortedList=new ArrayList<HDDataDto>(); 
                    int size = resultList.size();
                    // Inserting each element at index 0 reverses the server order: [a, b, c]
                    // becomes [c, b, a].
                    for (int i = 0; i < size; i++) {
                        sortedList.add(0, resultList.get(i));
                    }

                    
                    // An empty page gets no title and is delivered as an empty list; otherwise a
                    // single title is added for the whole page, not one per date.
                    if(size > 0){
                        HDDataDto dto = sortedList.get(0) ;
                        
                        // createTime is expected as a date and a time separated by a space; the
                        // part before the first space becomes the title text, taken from the entry
                        // now first, which was last in server order.
                        String dateStr = dto.getCreateTime().split(" ")[0];
                        
                        HDDataDto tempDto = new HDDataDto();
                        tempDto.setIsTitle(true);
                        tempDto.setCreateTime(dateStr);
                        // The title goes to index 0, so [c, b, a] is delivered as [title(date of
                        // c), c, b, a]; the paging numbers still come from the server and do not
                        // count the title.
                        sortedList.add(0, tempDto);
                    }
                    UplusDataDtoListResult result = new UplusDataDtoListResult(t.getPageNum()
                        , t.getPageSize(), t.getTotalCount(), sortedList);

                    if (resultHandler != null) {
                        resultHandler.onSuccess(result);
                    }
                }
                else {
                    if (resultHandler != null) {
                        // Failure always hands over a fresh empty result, so the handler never
                        // gets null as the second argument.
                        resultHandler.onFailure(error, new UplusDataDtoListResult());
                    }
                }

                return;
            }
        };
        
        // The request is sent only after the callback exists; the callback captures resultHandler,
        // which is why that parameter is final.
        ThirdServerProtocol.findSubcribeData(context, userId, ThirdPartyUtil.KANGNUOYUN_TIZHIYI_HEALTH
            , fromDate, toDate, pageSize, curPage, callback);

        return;
    }
    
    /**
     * Resolves a data path through ThirdServerProtocol.parseDataPath and delivers the task date
     * and task list; no user id is involved.
     */
    public void getPhysiqueHealthTaskByDataPath(Context context, String path
        , final ResultHandler<UplusHealthTaskResult> resultHandler) {
        Log.d(TAG, "getPhysiqueHealthTaskByDataPath context=" + context + ", path=" + path);
        
        HCCallback<HDHealthTaskResult> callback = new HCCallback<HDHealthTaskResult>() {
            @Override
            public void onResult(HDHealthTaskResult t, HDError error) {
                Log.d(TAG, "getPhysiqueHealthTaskByDataPath onResult t=" + t + ", error=" + error);

                if (error.getErrorType() == ErrorType.OK && t != null) {
                    // The response's date and list are passed on unchanged.
                    UplusHealthTaskResult result = new UplusHealthTaskResult(t.getDate(), t.getList());
                    if (resultHandler != null) {
                        resultHandler.onSuccess(result);
                    }
                }
                else {
                    if (resultHandler != null) {
                        resultHandler.onFailure(error, new UplusHealthTaskResult());
                    }
                }

                return;
            }
        };
        
        ThirdServerProtocol.parseDataPath(context, path, callback);
        
        return ;
    }
    
    /**
     * Runs the same user-scoped paged query as the physique method, but the caller chooses the
     * data service name, and the list is delivered in server order without titles.
     */
    public void getTonometerHealthData(Context context, String dataServiceName, String fromDate
        , String toDate, int pageSize, int curPage, final ResultHandler<UplusDataDtoListResult> resultHandler) {
        Log.d(TAG, "getTonometerHealthData context=" + context + ", fromDate=" + fromDate
            + ", toDate=" + toDate + ", pageSize=" + pageSize + ", curPage=" + curPage);
        
        UserManager um = UserManager.getInstance(context);
        String userId = um.getCurrentUser().getId();
        Log.e("<--userid-->", ""+"<--userId=-->"+userId);
        
        
        HCCallback<HDThirdServiceResult<HDDataDto>> callback = new HCCallback<HDThirdServiceResult<HDDataDto>>() {
            @Override
            public void onResult(HDThirdServiceResult<HDDataDto> t, HDError error) {
                Log.d(TAG, "getTonometerHealthData onResult t=" + t + ", error=" + error);

                if (error.getErrorType() == ErrorType.OK && t != null) {
                    UplusDataDtoListResult result = new UplusDataDtoListResult(t.getPageNum()
                        , t.getPageSize(), t.getTotalCount(), t.getList());

                    if (resultHandler != null) {
                        resultHandler.onSuccess(result);
                    }
                }
                else {
                    if (resultHandler != null) {
                        resultHandler.onFailure(error, new UplusDataDtoListResult());
                    }
                }

                return;
            }
        };
        
        ThirdServerProtocol.findSubcribeData(context, userId, dataServiceName, fromDate, toDate
            , pageSize, curPage, callback);

        return;
    }
    
    /**
     * Runs a paged, user-scoped query and regroups its list by day before delivery. Each new date
     * gets a title entry, and each record's createTime is cut down to its time part.
     */
    public void getTonometerHealthAlarmData(Context context, String dataServiceName, String fromDate
        , String toDate, int pageSize, int curPage, final ResultHandler<UplusDataDtoListResult> resultHandler) {
        Log.d(TAG, "getTonometerHealthAlarmData context=" + context + ", fromDate=" + fromDate
            + ", toDate=" + toDate + ", pageSize=" + pageSize + ", curPage=" + curPage);
        
        UserManager um = UserManager.getInstance(context);
        String userId = um.getCurrentUser().getId();
        
        HCCallback<HDThirdServiceResult<HDDataDto>> callback = new HCCallback<HDThirdServiceResult<HDDataDto>>() {
            @Override
            public void onResult(HDThirdServiceResult<HDDataDto> t, HDError error) {
                Log.d(TAG, "getTonometerHealthAlarmData onResult t=" + t + ", error=" + error);

                if (error.getErrorType() == ErrorType.OK && t != null) {
                    // The list returned by t.getList() is modified in place and then delivered.
                    ArrayList<HDDataDto> list = t.getList();
                    int size = list.size();
                    String previousDate = "";
                    for (int i = 0; i < size; i++) {
                        HDDataDto dto = list.get(i);
                        // Every createTime must contain a space between date and time, because
                        // index 1 is read without a check.
                        String[] arrDateTime = dto.getCreateTime().split(" ");
                        String date = arrDateTime[0];
                        String time = arrDateTime[1];
                        
                        // Grouping only compares each entry with the one before it, so the list
                        // must already be ordered by date; a date that reappears after a different
                        // date gets a second title.
                        boolean isItem = date.equals(previousDate) ? true : false;
                        previousDate = date;
                        
                        // A new date gets a title entry inserted before its first item
                        if(isItem == false)
                        {
                            HDDataDto tempDto = new HDDataDto();
                            tempDto.setIsTitle(true);
                            tempDto.setCreateTime(date);
                            // Inserting at i shifts the current entry to i + 1, and raising size
                            // keeps it inside the loop. On the next pass its date equals
                            // previousDate, so it becomes an item. Trace: [x "D1 T1", y "D1 T2", z
                            // "D2 T3"] becomes [title D1, x T1, y T2, title D2, z T3].
                            list.add(i, tempDto);
                            size++;
                        }
                        else{
                            // Entries that reach this branch keep only their time, since their
                            // date now sits in the title above them.
                            dto.setIsTitle(false);
                            dto.setCreateTime(time);
                        }
                    }

                    // The paging fields come from the server and leave out the inserted titles, so
                    // the list can hold more entries than the page size.
                    UplusDataDtoListResult result = new UplusDataDtoListResult(t.getPageNum()
                        , t.getPageSize(), t.getTotalCount(), list);

                    if (resultHandler != null) {
                        resultHandler.onSuccess(result);
                    }
                }
                else {
                    if (resultHandler != null) {
                        resultHandler.onFailure(error, new UplusDataDtoListResult());
                    }
                }

                return;
            }
        };
        
        ThirdServerProtocol.findSubcribeData(context, userId, dataServiceName, fromDate, toDate
            , pageSize, curPage, callback);

        return;
    }

    /**
     * Pages through device-service records that match a device type and provider id. Unlike the
     * health-data methods it needs no current user, and the list is passed through unchanged.
     */
    public void getTonometerServiceDataByDeviceType(Context context, String deviceType, String providerId
        , int pageSize, int curPage, final ResultHandler<UplusServiceDataDtoListResult> resultHandler) {
        Log.d(TAG, "getTonometerServiceData context=" + context + ", deviceType=" + deviceType
            + ", providerId=" + providerId + ", pageSize=" + pageSize + ", curPage=" + curPage);
        
        HCCallback<HDThirdServiceResult<HDDataServiceDto>> callback = new HCCallback<HDThirdServiceResult<HDDataServiceDto>>() {
            @Override
            public void onResult(HDThirdServiceResult<HDDataServiceDto> t, HDError error) {
                Log.d(TAG, "getTonometerServiceData onResult t=" + t + ", error=" + error);

                if (error.getErrorType() == ErrorType.OK && t != null) {
                    UplusServiceDataDtoListResult result = new UplusServiceDataDtoListResult(t.getPageNum()
                        , t.getPageSize(), t.getTotalCount(), t.getList());

                    if (resultHandler != null) {
                        resultHandler.onSuccess(result);
                    }
                }
                else {
                    if (resultHandler != null) {
                        resultHandler.onFailure(error, new UplusServiceDataDtoListResult());
                    }
                }

                return;
            }
        };
        
        ThirdServerProtocol.findDataByDeviceType(context, deviceType, providerId, pageSize, curPage, callback);

        return;
    }
    
    /**
     * Runs the same paged service query as the device-type method, but filters by the userId
     * argument that the caller supplies, not by the current user.
     */
    public void getTonometerServiceDataByUserId(Context context, String userId, String providerId
        , int pageSize, int curPage, final ResultHandler<UplusServiceDataDtoListResult> resultHandler) {
        Log.d(TAG, "getTonometerServiceDataByUserId context=" + context + ", userId=" + userId
            + ", providerId=" + providerId + ", pageSize=" + pageSize + ", curPage=" + curPage);
        
        HCCallback<HDThirdServiceResult<HDDataServiceDto>> callback = new HCCallback<HDThirdServiceResult<HDDataServiceDto>>() {
            @Override
            public void onResult(HDThirdServiceResult<HDDataServiceDto> t, HDError error) {
                Log.d(TAG, "getTonometerServiceDataByUserId onResult t=" + t + ", error=" + error);

                if (error.getErrorType() == ErrorType.OK && t != null) {
                    UplusServiceDataDtoListResult result = new UplusServiceDataDtoListResult(t.getPageNum()
                        , t.getPageSize(), t.getTotalCount(), t.getList());

                    if (resultHandler != null) {
                        resultHandler.onSuccess(result);
                    }
                }
                else {
                    if (resultHandler != null) {
                        resultHandler.onFailure(error, new UplusServiceDataDtoListResult());
                    }
                }

                return;
            }
        };
        
        ThirdServerProtocol.findDataByUserId(context, userId, providerId, pageSize, curPage, callback);

        return;
    }

}
