/*
 * Shows the results of a scene's actions as a vertical timeline in a RecyclerView, one row per
 * action result. onBindViewHolder sends each result by action type to one of four show methods,
 * which set the visibility and text of the row's shared views. It then colours the status dot and
 * picks which connector lines to draw from the row's position. The netError flag is set from
 * outside and changes how in-progress and waiting codes are labelled and coloured. Neither the
 * flag setter nor setNewData notifies the adapter, so their changes appear only on rows bound
 * afterwards.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.execute.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;
import com.galdarix.uhome.uplus.smartscene.util.GlideUtil;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import java.util.List;

public class SceneExecuteAdapter extends RecyclerView.Adapter<SceneExecuteAdapter.ViewHolder> {
    private Context mContext;
    private List<SceneLog.ActionResult> ruleActions;

    /**
     * When true, codes other than 0, 1 and 4 show the network-error text and the waiting colours
     * instead of the executing or waiting ones.
     */
    private boolean netError;

    /**
     * The list is stored by reference and read on every bind and count, so it must not change size
     * without the adapter being notified.
     */
    public SceneExecuteAdapter(Context mContext, List<SceneLog.ActionResult> ruleActions) {
        this.mContext = mContext;
        this.ruleActions = ruleActions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.scene_execute_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An action type outside 0–3 calls no show method, so a recycled row keeps the icon, texts
        // and visibility left by its previous binding.
        SceneLog.ActionResult actionResult = ruleActions.get(position);
        /**
         * 0：消息；1：延时；2：设备；3：场景开关
         */
        if (actionResult.getActionType() == 0) {
            showMessageAction(holder, actionResult);
        } else if (actionResult.getActionType() == 1) {
            showDelayAction(holder, actionResult);
        } else if (actionResult.getActionType() == 2) {
            showDeviceAction(holder, actionResult);
        } else if (actionResult.getActionType() == 3) {
            showOperateSceneAction(holder, actionResult);
        }
        /**
         * 0:执行成功 1:执行失败 2:执行中 3:等待执行 4:部分成功
         */
        setDotStatus(holder, actionResult.getCode());
        // The dot and connector lines are set for every row, whatever the action type.
        setLineShow(holder, position);
    }

    /**
     * Every branch sets all three line views, because holders are recycled and may carry another
     * position's state. For three rows: row 0 hides only the top half, row 1 shows everything, and
     * row 2 hides the bottom half and the separator. A single row hides all three.
     */
    private void setLineShow(ViewHolder holder, int position) {
        if (getItemCount() == 1) {
            holder.lineTop.setVisibility(View.INVISIBLE);
            holder.lineBottom.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
            return;
        }
        if (position == 0) {
            holder.lineTop.setVisibility(View.INVISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        if (position == getItemCount() - 1) {
            holder.lineBottom.setVisibility(View.INVISIBLE);
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }
        if (position != 0 && position != getItemCount() - 1) {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With exactly one device item, the row shows that device's location, its name and the offline
     * label. With no device items or several, it falls back to the device class alone.
     */
    private void showDeviceAction(ViewHolder holder, SceneLog.ActionResult actionResult) {
        holder.device.setVisibility(View.VISIBLE);
        holder.device.setText(actionResult.getActionDesc());
        holder.detailLl.setVisibility(View.VISIBLE);
        if (!SceneCommonUtil.isEmpty(actionResult.getDeviceItemResults()) && actionResult.getDeviceItemResults().size() == 1) {
            SceneLog.DeviceItemResult deviceItem = actionResult.getDeviceItemResults().get(0);
            // The offline label depends on an exact match between the item's error message and the
            // localized offline string, so any other wording leaves it hidden.
            if (mContext.getResources().getString(R.string.scene_action_device_offline).equals(deviceItem.getErrorMsg())) {
                holder.offLine.setVisibility(View.VISIBLE);
            } else {
                holder.offLine.setVisibility(View.GONE);
            }
            holder.location.setVisibility(View.VISIBLE);
            // If both location and name are empty, the whole detail row is hidden instead of
            // showing an empty line.
            if (SceneCommonUtil.isEmpty(deviceItem.getDeviceLocation()) && SceneCommonUtil.isEmpty(deviceItem.getDeviceName())) {
                holder.detailLl.setVisibility(View.GONE);
            } else {
                if (SceneCommonUtil.isEmpty(deviceItem.getDeviceLocation())) {
                    holder.location.setVisibility(View.GONE);
                } else {
                    holder.location.setVisibility(View.VISIBLE);
                    holder.location.setText(deviceItem.getDeviceLocation());
                }
                if (SceneCommonUtil.isEmpty(deviceItem.getDeviceName())) {
                    holder.actionDes.setVisibility(View.GONE);
                } else {
                    holder.actionDes.setVisibility(View.VISIBLE);
                    holder.actionDes.setText(deviceItem.getDeviceName());
                }
            }
        } else {
            holder.offLine.setVisibility(View.GONE);
            // When the class is empty, the detail row is hidden, so its children are left
            // untouched.
            if (SceneCommonUtil.isEmpty(actionResult.getDeviceClass())) {
                holder.detailLl.setVisibility(View.GONE);
            } else {
                holder.actionDes.setVisibility(View.VISIBLE);
                holder.actionDes.setText(actionResult.getDeviceClass());
                holder.location.setVisibility(View.GONE);
            }
        }
        // An empty icon string shows the default device image.
        showDeviceIcon(holder.iconImg, actionResult.getAppTypeIcon());
        holder.executeTv.setText(getActionExecuteDes(actionResult.getCode()));
    }

    private void showDelayAction(ViewHolder holder, SceneLog.ActionResult actionResult) {
        holder.offLine.setVisibility(View.GONE);
        holder.detailLl.setVisibility(View.VISIBLE);
        holder.location.setVisibility(View.GONE);
        holder.device.setVisibility(View.VISIBLE);
        holder.actionDes.setVisibility(View.VISIBLE);
        holder.actionDes.setText(actionResult.getActionDesc());
        // The delay row shows the formatted duration in the device text and the description below
        // it.
        holder.device.setText(getDelayTime(actionResult.getActionDetail()));
        holder.iconImg.setImageResource(R.drawable.scene_action_time_delay);
        holder.executeTv.setText(getActionExecuteDes(actionResult.getCode()));
    }

    private void showOperateSceneAction(ViewHolder holder, SceneLog.ActionResult actionResult) {
        holder.offLine.setVisibility(View.GONE);
        holder.detailLl.setVisibility(View.VISIBLE);
        holder.location.setVisibility(View.GONE);
        holder.device.setVisibility(View.GONE);
        holder.actionDes.setVisibility(View.VISIBLE);
        holder.actionDes.setText(actionResult.getActionDesc());
        holder.iconImg.setImageResource(R.drawable.scene_on_off_action);
        holder.executeTv.setText(getActionExecuteDes(actionResult.getCode()));
    }

    private void showMessageAction(ViewHolder holder, SceneLog.ActionResult actionResult) {
        holder.device.setVisibility(View.VISIBLE);
        holder.offLine.setVisibility(View.GONE);
        holder.detailLl.setVisibility(View.VISIBLE);
        holder.location.setVisibility(View.GONE);
        holder.actionDes.setVisibility(View.VISIBLE);
        holder.actionDes.setText(actionResult.getActionDesc());
        holder.device.setText(actionResult.getActionDetail());
        holder.iconImg.setImageResource(R.drawable.scene_action_message);
        holder.executeTv.setText(getActionExecuteDes(actionResult.getCode()));

    }

    /**
     * Turns a number of seconds into hour, minute and second parts, leaving out zero parts. For
     * 3725: 3725/3600 = 1 hour, 3725%3600 = 125, 125/60 = 2 minutes and 125%60 = 5 seconds, giving
     * "1小时2分钟5秒". Input of "0" or empty input returns "". Text that is not a number throws from
     * parseInt before anything is appended, so it is caught and "" is returned.
     */
    private String getDelayTime(String time) {
        String delayTime = "";
        try {
            if (SceneCommonUtil.isEmpty(time)) {
                return "";
            }
            int timeInt = Integer.parseInt(time);
            if (timeInt / 3600 != 0) {
                delayTime = timeInt / 3600 + "小时";
            }

            if (timeInt % 3600 / 60 != 0) {
                delayTime = delayTime + (timeInt % 3600 / 60) + "分钟";
            }

            if ((timeInt % 3600) % 60 != 0) {
                delayTime = delayTime + (timeInt % 3600) % 60 + "秒";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delayTime;
    }

    /**
     * Codes 0, 4 and 1 map to fixed texts whatever netError is. Code 2 and every other value,
     * including 3 and unknown codes, show the network-error text while netError is set. Otherwise
     * 2 shows "executing" and all remaining codes show "waiting".
     */
    private String getActionExecuteDes(int code) {
        if (code == 0) {
            return mContext.getResources().getString(R.string.scene_action_execute_success);
        } else if (code == 4) {
            return mContext.getResources().getString(R.string.scene_action_execute_part_success);
        } else if (code == 1) {
            return mContext.getResources().getString(R.string.scene_action_execute_failure);
        } else if (code == 2) {
            return netError ? mContext.getResources().getString(R.string.scene_action_execute_action_net_error) : mContext.getResources().getString(R.string.scene_action_execute_doing);
        } else {
            return netError ? mContext.getResources().getString(R.string.scene_action_execute_action_net_error) : mContext.getResources().getString(R.string.scene_action_execute_wait);
        }
    }

    /**
     * Affects only rows bound after the call, because the adapter is not notified here.
     */
    public void setNetError(boolean netError) {
        this.netError = netError;
    }

    /**
     * The colour chosen here must match the text from getActionExecuteDes for the same code and
     * netError value.
     */
    private void setDotStatus(ViewHolder holder, int code) {
        // mutate() gives this row its own drawable state, so setting its colour does not recolour
        // other rows' dots loaded from the same resource.
        GradientDrawable drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.scene_execute_circle).mutate();
        if (code == 0) {
            drawable.setColor(mContext.getResources().getColor(R.color.scene_execute_success));
            holder.executeTv.setTextColor(mContext.getResources().getColor(R.color.scene_action_success_fail));
        } else if (code == 4) {
            drawable.setColor(mContext.getResources().getColor(R.color.scene_execute_part_success));
            holder.executeTv.setTextColor(mContext.getResources().getColor(R.color.scene_action_success_fail));
        } else if (code == 1) {
            drawable.setColor(mContext.getResources().getColor(R.color.scene_execute_failure));
            holder.executeTv.setTextColor(mContext.getResources().getColor(R.color.scene_action_success_fail));
        } else if (code == 2 && !netError) {
            drawable.setColor(mContext.getResources().getColor(R.color.scene_execute_executing));
            holder.executeTv.setTextColor(mContext.getResources().getColor(R.color.scene_action_executing));
        } else if (code == 3 && !netError) {
            drawable.setColor(mContext.getResources().getColor(R.color.scene_execute_wait));
            holder.executeTv.setTextColor(mContext.getResources().getColor(R.color.scene_action_wait));
        } else if (netError) {
            drawable.setColor(mContext.getResources().getColor(R.color.scene_execute_wait));
            holder.executeTv.setTextColor(mContext.getResources().getColor(R.color.scene_action_wait));
        }
        holder.dot.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        return ruleActions.size();
    }

    /**
     * Only swaps the list reference, so the caller has to notify the adapter before the rows
     * redraw.
     */
    public void setNewData(List<SceneLog.ActionResult> infos) {
        this.ruleActions = infos;
    }

    private void showDeviceIcon(ImageView iconImg, String icon) {
        if (SceneCommonUtil.isEmpty(icon)) {
            Glide.with(mContext).load(R.drawable.scene_ic_default_device).into(iconImg);
            return;
        }
        if (icon.startsWith("imitate://")) {
            String iconName = icon.split("imitate://")[1];
            int id = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
            if (id != 0) {
                Glide.with(mContext).load(id).apply(GlideUtil.getGlideOptions(R.drawable.scene_ic_default_device, R.drawable.scene_ic_default_device)).into(iconImg);
            } else {
                Glide.with(mContext).load(R.drawable.scene_ic_default_device).into(iconImg);
            }
        } else {
            Glide.with(mContext).load(icon).apply(GlideUtil.getGlideOptions(R.drawable.scene_default_icon, R.drawable.scene_default_icon)).into(iconImg);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View lineTop;
        private View lineBottom;
        private ImageView dot;
        private ImageView iconImg;
        private TextView actionDes;
        private TextView location;
        private TextView device;
        private TextView executeTv;
        private LinearLayout detailLl;
        private View bottomLine;
        private TextView offLine;

        public ViewHolder(View view) {
            super(view);
            lineTop = view.findViewById(R.id.line_part_top);
            lineBottom = view.findViewById(R.id.line_part_bottom);
            dot = view.findViewById(R.id.circle_drawable);
            iconImg = view.findViewById(R.id.iv_action_icon);
            executeTv = view.findViewById(R.id.execute_status);
            actionDes = view.findViewById(R.id.action_desc);
            location = view.findViewById(R.id.tv_device_location);
            device = view.findViewById(R.id.action_device);
            detailLl = view.findViewById(R.id.ll_detail);
            bottomLine = view.findViewById(R.id.bottom_line);
            offLine = view.findViewById(R.id.off_line);
        }
    }
}
