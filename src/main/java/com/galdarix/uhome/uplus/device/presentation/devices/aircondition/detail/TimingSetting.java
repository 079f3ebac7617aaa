package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.detail;

import java.util.List;
import java.util.Map;

/**
 * An air conditioner's timer as the scene server keeps it (time/get, time/modify): a named,
 * ordered setting that is on or off (actived 1/0), with its recipes.
 */
public class TimingSetting {

    private int actived;
    private String name;
    private int sort;
    private List<Recipe> timeRecipe;

    public void setActived(int actived) {
        this.actived = actived;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<Recipe> getTimeRecipe() {
        return timeRecipe;
    }

    public void setTimeRecipe(List<Recipe> timeRecipe) {
        this.timeRecipe = timeRecipe;
    }

    /**
     * One timed action: at a time of day, switch the device on ("2") or off ("1"), if switched on
     * (switchStatus 1); values are the commands it sends.
     */
    public static class Recipe {

        private String time;
        private String switchType;
        private int switchStatus;
        private Map<String, String> values;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSwitchType() {
            return switchType;
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        public void setValues(Map<String, String> values) {
            this.values = values;
        }
    }
}
