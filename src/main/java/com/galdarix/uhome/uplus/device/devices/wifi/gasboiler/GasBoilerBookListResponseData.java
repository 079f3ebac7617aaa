/*
 * Holds the parsed body of the booking-list call. Gson fills the list from the JSON key "data",
 * and each element carries one booking's fields as plain strings.
 * GasBoilerBookManager.getGasBoilerBookList emits this object unchanged, and any other response
 * fields come from CommonResponse.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gasboiler;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

public class GasBoilerBookListResponseData extends CommonResponse {
    /**
     * Stays null when the response has no "data" key; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("data")
    private List<GasBoilerBookData> data;

    public List<GasBoilerBookData> getData() {
        return data;
    }

    public void setData(List<GasBoilerBookData> data) {
        this.data = data;
    }

    /**
     * The keys here match those createGasBoilerBook sends (beginTime, endTime, data, weekday,
     * name) and switchGasBoilerBook sends (bookStatus, weekday), so values read from a listed
     * booking line up with what those calls accept.
     */
    public class GasBoilerBookData {
        /**
         * The JSON key is "bookId", while the delete endpoint's query parameter is spelled
         * "bookID".
         */
        @SerializedName("bookId")
        private String bookId;

        @SerializedName("beginTime")
        private String beginTime;

        @SerializedName("endTime")
        private String endTime;

        /**
         * This uses the same key "data" as the outer list, but at this level it holds a single
         * string per booking.
         */
        @SerializedName("data")
        private String data;

        @SerializedName("weekday")
        private String weekday;

        @SerializedName("name")
        private String name;

        /**
         * Both status fields are kept as raw strings and are not interpreted by this class.
         */
        @SerializedName("bookStatus")
        private String bookStatus;

        @SerializedName("sendStatus")
        private String sendStatus;

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBookStatus(String bookStatus) {
            this.bookStatus = bookStatus;
        }

        public void setSendStatus(String sendStatus) {
            this.sendStatus = sendStatus;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getData() {
            return data;
        }

        public String getWeekday() {
            return weekday;
        }

        public String getName() {
            return name;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public String getSendStatus() {
            return sendStatus;
        }
    }
}
