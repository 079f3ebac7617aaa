/*
 * Binds one measurement record per row: a date label, then weight, fat, muscle and water values,
 * each paired with a rating text whose background color follows the rating. onBindViewHolder
 * formats the date against the current year and passes each metric to its own dispose method. Each
 * dispose method gets a level from WeighDataParser, using the user profile fetched at
 * construction, and uses it to index the matching StandardSet color and string arrays. Fat, muscle
 * and water show "-/-" on a white badge when the stored value is zero or negative.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail.history;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.UserUtil;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.WeighDataParser;
import com.galdarix.uhome.uplus.device.util.StandardUtil;

import java.text.NumberFormat;
import java.util.List;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<WeightEntity> mList;
    private Context mContext;
    /**
     * Fetched once in the constructor and passed to every level lookup; it is not fetched again on
     * later binds.
     */
    UserInfo userInfo ;

    public HistoryRecyclerAdapter(List<WeightEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        userInfo = UserUtil.getUserInfo();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater flater  = LayoutInflater.from(mContext);
        View view = flater.inflate(R.layout.item_history_recycler_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        WeightEntity weightEntity = mList.get(position);
        String weightTime = weightEntity.getWeightTime();
        // The year check compares the first four characters of the current date, formatted
        // yyyyMMdd, with the first four characters of the stored weight time.
        String curDate = StandardUtil.getCurDate("yyyyMMdd");
        // If the current date is null or too short, the time and year views are not touched, so a
        // recycled row keeps what it showed before.
        if(curDate!=null&&curDate.length()>4){
            String curYear = curDate.substring(0, 4);
            String dataYear = weightTime.substring(0, 4);
            if(dataYear.equals(curYear)){
                // Same year: characters 5 to 9 of the weight time are shown, and the year view is
                // made INVISIBLE, so it still takes up its space.
                viewHolder.tvTime.setText(weightTime.substring(5,10));
                viewHolder.tvYear.setVisibility(View.INVISIBLE);
            }else{
                // Other year: the text starts one character earlier (4 to 9), and the year view
                // shows the last two characters of the four-character year prefix.
                viewHolder.tvTime.setText(weightTime.substring(4,10));
                viewHolder.tvYear.setVisibility(View.VISIBLE);
                viewHolder.tvYear.setText(dataYear.substring(dataYear.length()-2,dataYear.length()));
            }
        }
        // All four metrics share this format: at most one decimal digit, in the default locale;
        // for example, 65.48 shows as 65.5 where the decimal mark is a dot.
        NumberFormat df = NumberFormat.getNumberInstance();
        df.setMaximumFractionDigits(1);

        // 设置体重相关
        disposeWeight(weightEntity, userInfo, df, viewHolder.tvWeight, viewHolder.tvWeightLevel);
        // 设置脂肪相关
        disposeAxunge(weightEntity,userInfo,df,viewHolder.tvAxunge,viewHolder.tvAxungeLevel);
        // 设置肌肉相关
        disposeMuscle(weightEntity, userInfo, df, viewHolder.tvMuscle, viewHolder.tvMuscleLevel);
        // 设置水分相关
        disposeWater(weightEntity, userInfo, df, viewHolder.tvWater, viewHolder.tvWaterLevel);
    }

    /**
     * Weight is always shown, even when zero. Its level is used directly as the array index,
     * without the minus-one shift that the other three metrics apply.
     */
    private void disposeWeight(WeightEntity weightEntity, UserInfo userInfo, NumberFormat df, TextView tvWeight, TextView tvWeightLevel) {
        tvWeight.setText(df.format(weightEntity.getWeight()) + "kg");
        int weightLevel = WeighDataParser.getWeightLevel(userInfo, weightEntity);
        int color = WeighDataParser.StandardSet.WEIGHT.getColor()[weightLevel];
        int lev = WeighDataParser.StandardSet.WEIGHT.getStandards()[weightLevel];
        String valueLevel = mContext.getResources().getString(lev);
        tvWeightLevel.setText(valueLevel);
        // mutate() gives this view its own drawable state, so setting the color does not recolor
        // other rows that share the same background resource.
        GradientDrawable gd = (GradientDrawable) tvWeightLevel.getBackground().mutate();
        gd.setColor(mContext.getResources().getColor(color));
    }

    private void disposeAxunge(WeightEntity entity, UserInfo userInfo, NumberFormat df, TextView tv, TextView level) {
        float fValue = entity.getAxunge();
        String value;
        String valueLevel ;
        int color;
        // A zero or negative fat value counts as no reading: placeholders go on a white badge and
        // the level lookup is skipped.
        if (fValue <= 0) {
            value = "-/-";
            valueLevel = "-/-";
            color = R.color.white;
        } else {
            value = df.format(fValue) + "%";
            int axungeLevel = WeighDataParser.getAxungeLevel(userInfo, entity);
            // The parser's level is shifted down by one before indexing, so a level of 1 selects
            // the first color and string; water and muscle use the same shift.
            axungeLevel = axungeLevel - 1;
            color = WeighDataParser.StandardSet.AXUNGE.getColor()[axungeLevel];
            int lev = WeighDataParser.StandardSet.AXUNGE.getStandards()[axungeLevel];
            valueLevel = mContext.getResources().getString(lev);
        }
        tv.setText(value);
        level.setText(valueLevel);
        GradientDrawable gd = (GradientDrawable) level.getBackground().mutate();
        gd.setColor(mContext.getResources().getColor(color));
    }

    private void disposeWater(WeightEntity entity, UserInfo userInfo, NumberFormat df, TextView tv, TextView level) {
        float fValue = entity.getWater();
        String value;
        String valueLevel ;
        int color;
        // Same placeholder rule as fat: a non-positive water value skips the rating and shows
        // "-/-".
        if (fValue <= 0) {
            value = "-/-";
            valueLevel = "-/-";
            color = R.color.white;
        } else {
            value = df.format(fValue) + "%";
            int waterLevel = WeighDataParser.getWaterLevel(userInfo, entity);
            waterLevel = waterLevel - 1;
            color = WeighDataParser.StandardSet.WATER.getColor()[waterLevel];
            int lev = WeighDataParser.StandardSet.WATER.getStandards()[waterLevel];
            valueLevel = mContext.getResources().getString(lev);
        }
        tv.setText(value);
        level.setText(valueLevel);
        GradientDrawable gd = (GradientDrawable) level.getBackground().mutate();
        gd.setColor(mContext.getResources().getColor(color));
    }

    private void disposeMuscle(WeightEntity entity, UserInfo userInfo, NumberFormat df, TextView tv, TextView level) {
        float fValue = entity.getMuscle();
        String value;
        String valueLevel ;
        int color;
        // Muscle follows the fat pattern with the MUSCLE standard set, and its value is also shown
        // with a percent sign.
        if (fValue <= 0) {
            value = "-/-";
            valueLevel = "-/-";
            color = R.color.white;
        } else {
            value = df.format(fValue) + "%";
            int muscleLevel = WeighDataParser.getMuscleLevel(userInfo, entity);
            muscleLevel = muscleLevel - 1;
            color = WeighDataParser.StandardSet.MUSCLE.getColor()[muscleLevel];
            int lev = WeighDataParser.StandardSet.MUSCLE.getStandards()[muscleLevel];
            valueLevel = mContext.getResources().getString(lev);
        }
        tv.setText(value);
        level.setText(valueLevel);
        GradientDrawable gd = (GradientDrawable) level.getBackground().mutate();
        gd.setColor(mContext.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        // A null list, which the history screen passes when no user info was found, counts as
        // empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Holds the ten text views of one row, looked up once when the row is inflated so that binding
     * does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvYear;
        TextView tvWeight ;
        TextView tvAxunge ;
        TextView tvMuscle ;
        TextView tvWater;
        TextView tvWeightLevel ;
        TextView tvAxungeLevel;
        TextView tvMuscleLevel;
        TextView tvWaterLevel;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvYear = (TextView) itemView.findViewById(R.id.tv_year);
            tvWeight = (TextView) itemView.findViewById(R.id.tv_weight);
            tvAxunge = (TextView) itemView.findViewById(R.id.tv_axunge);
            tvMuscle = (TextView) itemView.findViewById(R.id.tv_muscle);
            tvWater = (TextView) itemView.findViewById(R.id.tv_water);
            tvWeightLevel = (TextView) itemView.findViewById(R.id.tv_weight_level);
            tvAxungeLevel = (TextView) itemView.findViewById(R.id.tv_axunge_level);
            tvMuscleLevel = (TextView) itemView.findViewById(R.id.tv_muscle_level);
            tvWaterLevel = (TextView) itemView.findViewById(R.id.tv_water_level);
        }
    }

}
