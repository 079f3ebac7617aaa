/*
 * Keeps CommunitySearchAdapter's binding as is and changes only the holder type and the row
 * layout. setCallback installs a CommunitySearchView whose favor method forwards to the callback
 * and whose other methods have empty bodies. Loads, failures, deletes and dialog requests sent to
 * that view therefore do nothing here.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.CommunitySearchContract;
import com.galdarix.uhome.uplus.community.contract.search.CommunitySearchCallback;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

/**
 * The post search page's result list: the search adapter's rows, with a like tap (by a signed-in
 * user) handed to the page's callback, which flips the row's like text itself.
 */
public class CommunityResultAdapter extends CommunitySearchAdapter {

    public CommunityResultAdapter(Context context, List<CommunitiesBean> list, Handler handler) {
        super(context, list, handler);
    }

    /**
     * likeText is a second reference to the base holder's itemLike view, not a new view.
     */
    public class ResultViewHolder extends MyViewHolder {
        public TextView likeText;

        public ResultViewHolder(View v) {
            super(v);
            likeText = itemLike;
        }
    }

    /**
     * Both holder factories return ResultViewHolder, so a holder made through either one can be
     * cast to it.
     */
    @Override
    public ResultViewHolder getViewHolder(View view) {
        return new ResultViewHolder(view);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every row uses com_adapter_recycler_essence, whatever viewType and isItem say;
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_adapter_recycler_essence, parent, false));
    }

    /**
     * Replaces any view set before. The callback is called with no null check, so it must not be
     * null when a like is tapped.
     */
    public void setCallback(final CommunitySearchCallback callback) {
        setCommunityView(new CommunitySearchContract.CommunitySearchView() {
            @Override
            public void favor(CommunitiesBean bean, int position) {
                callback.onLikeClick(bean, position);
            }

            @Override
            public void susLoad(List<CommunitiesBean> listBeen, int pageIndex) {
            }

            @Override
            public void susLoadMore(List<CommunitiesBean> listBeenOld, List<CommunitiesBean> listBeen, int pageIndex) {
            }

            @Override
            public void fail(CommentConfig.errorType failCode, ErrorType api, String hint) {
            }

            @Override
            public void susFavor(String s) {
            }

            @Override
            public void susDeleteComment() {
            }

            @Override
            public void susDeleteCommunity() {
            }

            @Override
            public void showDeleteDialog(CommunitiesBean bean, int position) {
            }

            @Override
            public void showProssessDialog() {
            }

            @Override
            public void dissProssessDialog() {
            }
        });
    }
}
