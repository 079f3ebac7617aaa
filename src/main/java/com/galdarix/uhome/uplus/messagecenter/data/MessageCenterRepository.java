/*
 * Adapts the push-message DAO to the message-center domain interface: queries return domain
 * PushInfo objects built from stored rows, while delete, mark-read and insert calls pass straight
 * through to the DAO. The repository and the DAO it wraps are both lazily created singletons, so
 * callers share one database helper. For a query, the DAO's single list is flattened into rows.
 * Each row is mapped to a PushInfo with its JSON params text expanded into a string map, and the
 * rows are gathered back into one list in the DAO's order.
 */
package com.galdarix.uhome.uplus.messagecenter.data;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.messagecenter.data.database.PushInfoBean;
import com.galdarix.uhome.uplus.messagecenter.data.database.PushInfoDao;
import com.galdarix.uhome.uplus.messagecenter.domain.MessageCenterDataSource;
import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.QueryPushInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageCenterRepository implements MessageCenterDataSource {

    private PushInfoDao pushInfoDao;
    private static MessageCenterRepository repository = null;

    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static MessageCenterRepository getInstance(Context context){
        if(repository == null){
            repository = new MessageCenterRepository(context);
        }
        return repository;
    }

    public MessageCenterRepository(Context context){
        pushInfoDao = PushInfoDao.getInstance(context);
    }

    @Override
    public Observable<List<PushInfo>> queryPushInfo(QueryPushInfo.RequestValue requestValue) {
        // Flattening and then calling toList turns the DAO's one emitted list into one mapped
        // list, so subscribers still receive a single List, and an empty DAO result emits an empty
        // list.
        return pushInfoDao.queryPushInfo(requestValue)
                .flatMap(val -> Observable.fromIterable(val))
                .map(item -> {
                    PushInfo pushinfo = new PushInfo(item.getTitle(), item.getText(), item.getPushId(), item.getTime(), item.getUrl(), item.isUnread());
                    // Rows with null or empty params text leave the PushInfo params unset.
                    // Malformed JSON makes the JSONObject constructor throw, and the exception
                    // surfaces as onError, ending the whole query.
                    if (!TextUtils.isEmpty(item.getParams())) {
                        JSONObject object = new JSONObject(item.getParams());
                        if (object != null) {
                            Iterator<String> iterator = object.keys();
                            Map<String, String> params = new HashMap<>();
                            // Every top-level key becomes a string entry; optString renders
                            // numbers and nested values as text, so {"a":1} yields a -> "1".
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = object.optString(key);
                                params.put(key, value);
                            }
                            pushinfo.setParams(params);
                        }
                    }
                    return pushinfo;
                }).toList().toObservable();
    }

    @Override
    public Observable<Boolean> deletePushInfo(String userId, String pushId) {
        return pushInfoDao.deletePushInfo(userId, pushId);
    }

    @Override
    public Observable<Integer> setPushInfoHaveRead(String pushInfoId) {
        // The update runs as soon as this method is called, not on subscription; the emitted
        // Integer is the count of rows changed.
        return Observable.just(pushInfoDao.updatePushInfoHaveRead(pushInfoId));
    }

    /**
     * Not one of the interface methods; the DAO also trims this user's stored history after a
     * successful insert.
     */
    public Observable<Boolean> insertPushInfo(PushInfoBean pushInfo){
        return pushInfoDao.insertPushInfo(pushInfo);
    }
}
