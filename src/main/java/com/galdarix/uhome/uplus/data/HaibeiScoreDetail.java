/*
 * One entry of score history: income, consume and date, all kept as strings with no parsing,
 * formatting or checks.
 */
package com.galdarix.uhome.uplus.data;

public class HaibeiScoreDetail {
    private String mIncome;
    private String mConsume;
    private String mDate;

    /**
     * Leaves all three fields null; fill them through the setters.
     */
    public HaibeiScoreDetail() {

    }

    /**
     * Assigns the arguments as given, null included.
     */
    public HaibeiScoreDetail(String income, String consume, String date) {
        mIncome = income;
        mConsume = consume;
        mDate = date;
    }

    public String getIncome() {
        return mIncome;
    }

    public void setIncome(String income) {
        mIncome = income;
    }

    public String getConsume() {
        return mConsume;
    }

    public void setConsume(String consume) {
        mConsume = consume;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }
}
