/*
 * Holds one smart scene as a mutable, serializable bean: its identity, rules, condition and action
 * items, time strategies and display flags, with Lombok generating chained getters and setters.
 * The timer helpers treat the first entry of timeStrategyList as the scene's timer and ignore any
 * others. clone builds a new scene from the name, alias and first rule only, with that rule's
 * conditions and actions cloned one by one. The nested types describe items, delayed items, tags
 * and cron-like time strategies whose getters rewrite hour, minute and week text when they are
 * read.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Lombok names boolean accessors without the "is" prefix, so isOpened gets isOpened() and
 * setOpened(), and each chained setter returns this so calls can be strung together.
 */
@Getter
@Setter
@Accessors(chain = true)
public class Scene  implements  Cloneable, Serializable{

    private String id;
    private String sourceId;
    private String familyId;
    private String userId;
    private String name;
    private String alias;
    private String desc;
    private Type sceneType;
    private boolean isOpened;
    private List<Rule> rules;
    private String imgUrl;
    private String tag;
    private boolean isChecked;
    private String version;
    private List<ItemInfo> conditions;
    private List<ItemInfo> actions;
    private List<TimeStrategy> timeStrategyList;

    private List<TimeStrategy> effectiveTimeperiod;
    private boolean isDownlaoded;
    private int sceneStatus;
    private boolean imitate;
    private List<SceneTagItem> tagList;
    private String showLabel;
    /** Shown as a quick entry on the home page. */
    private boolean recommended;
    /** The scene can be started by hand from the app. */
    private boolean canAppTrigger;

    public Scene() {
    }




    /**
     * Returns false when there is no time strategy; otherwise only the first entry's on flag
     * counts.
     */
    public boolean isTimerOn() {
        if (timeStrategyList == null || timeStrategyList.isEmpty()) return false;
        TimeStrategy timer = timeStrategyList.get(0);
        return timer.isOn();
    }

    /**
     * Does nothing on a null or empty list, so it cannot create a timer; call setTimer first.
     */
    public void setTimerOn(boolean on) {
        if (timeStrategyList != null && timeStrategyList.size() > 0) {
            timeStrategyList.get(0).setOn(on);
        }
    }

    public TimeStrategy getTimer() {
        if (timeStrategyList != null && timeStrategyList.size() > 0) {
            return timeStrategyList.get(0);
        }
        return null;
    }

    /**
     * Creates the list on first use, then replaces its contents with this single entry, dropping
     * any other strategies.
     */
    public void setTimer(TimeStrategy timer) {
        if (timeStrategyList == null) timeStrategyList = new ArrayList<>(1);
        timeStrategyList.clear();
        timeStrategyList.add(timer);
    }

    @Override
    public Scene clone() {
        // Only name and alias are copied; id, family, flags, items, tags and time strategies stay
        // at their defaults.
        Scene scene = new Scene();
        scene.setName(name);
        scene.setAlias(alias);

        Rule rule = new Rule();
        // Needs rules to be non-null and non-empty, since only the first rule is read.
        List<RuleCondition> conditions = this.rules.get(0).getConditions();
        // When the source has no conditions, the new rule's conditions are left unset rather than
        // set to an empty list.
        if (!SceneCommonUtil.isEmpty(conditions)) {
            List<RuleCondition> cloneConditions = new ArrayList<>(4);
            for (RuleCondition cond : conditions) {
                // Each condition is cloned so that editing the copy leaves the original scene
                // untouched.
                cloneConditions.add(cond.clone());
            }
            rule.setConditions(cloneConditions);
        }
        List<RuleAction> actions = this.rules.get(0).getActions();
        if (!SceneCommonUtil.isEmpty(actions)) {
            List<RuleAction> cloneActions = new ArrayList<>(4);
            for (RuleAction action : actions) {
                cloneActions.add(action.clone());
            }
            rule.setActions(cloneActions);
        }

        // The copy always holds exactly one rule, whatever the source held.
        List<Rule> rules = new ArrayList<Rule>(1);
        rules.add(rule);

        scene.setRules(rules);

        return scene;
    }

    @Override
    public String toString() {
        // Prints every field except showLabel, recommended and canAppTrigger.
        return "Scene{id='" + id + "', sourceId='" + sourceId + "', familyId='" + familyId + "', userId='" + userId
                + "', name='" + name + "', alias='" + alias + "', desc='" + desc + "', sceneType=" + sceneType
                + ", isOpened=" + isOpened + ", rules=" + rules + ", imgUrl='" + imgUrl + "', tag='" + tag
                + "', isChecked=" + isChecked + ", version='" + version + "', conditions=" + conditions + ", actions="
                + actions + ", timeStrategyList=" + timeStrategyList + ", effectiveTimeperiod=" + effectiveTimeperiod
                + ", isDownlaoded=" + isDownlaoded + ", sceneStatus=" + sceneStatus + ", imitate=" + imitate
                + ", tagList=" + tagList + "}";
    }

    public enum Type {
        SWITCH,
        TRIGGER,
        TIMER,
        WEATHER,
        GEOFENCE,
        PLATFORM
    }

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class SceneTagItem implements Serializable {
        private String id;
        private String name;
    }

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class ItemInfo implements Serializable {
        private String name;
        private String mac;
        private String iconUrl;
        private String type;
        private String functionType;
        private String groupTag;
        private String enableStatus;


        /**
         * Never returns null: a null or empty name reads as "".
         */
        public String getName() {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        /**
         * For a comma-separated list only the first entry is returned, so "A1,B2" gives "A1";
         * "A1," comes back unchanged because split drops the trailing empty part and leaves one
         * element, and null stays null.
         */
        public String getMac() {
            if (!TextUtils.isEmpty(mac)) {
                String[] macList = null;
                if (mac.contains(",")) {
                    macList = mac.split(",");
                }
                if (macList != null && macList.length > 1) {
                    return macList[0];
                }
            }
            return mac;
        }

        public ItemInfo() {
        }

        /**
         * Strings are read in the order name, mac, iconUrl, type, which must match the order they
         * were written; the other fields are not restored.
         */
        private ItemInfo(Parcel in) {
            name = in.readString();
            mac = in.readString();
            iconUrl = in.readString();
            type = in.readString();
        }

    }

    @Getter
    @Setter
    @Accessors(chain = true)
    public static class DelayItemInfo extends ItemInfo implements Serializable {
        private int delayTime;
    }

    /**
     * The builder goes through the package-private constructor below, and Lombok's equals,
     * hashCode and toString read through the getters, so a minute "5" and "05" compare equal.
     */
    @ToString
    @Getter
    @Setter
    @Accessors(chain = true)
    @Builder
    @EqualsAndHashCode
    public static class TimeStrategy implements Serializable {

        private String minute;
        private String hour;
        private String week;
        private String day;
        private String month;
        private String year;
        private String startTime;
        private String endTime;
        private boolean on;

        TimeStrategy(final String minute, final String hour, final String week, final String day, final String month, final String year, final String startTime, final String endTime, final boolean on) {
            this.minute = minute;
            this.hour = hour;
            this.week = week;
            this.day = day;
            this.month = month;
            this.year = year;
            this.startTime = startTime;
            this.endTime = endTime;
            this.on = on;
        }

        public String getDay() {
            return day;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isOn() {
            return on;
        }

        /**
         * The padded value is written back into the field, so the first read changes stored state,
         * e.g. "5" becomes "05" for good.
         */
        public String getMinute() {
            if (minute != null
                    && !"*".equals(minute)
                    && !"?".equals(minute)
                    && minute.length() == 1) {
                // 单个数字的分钟补齐为两位
                minute = "0" + minute;
            }
            return minute;
        }

        /**
         * Like getMinute, this stores the padded value, e.g. "9" is kept as "09" after the first
         * read.
         */
        public String getHour() {
            if (hour != null
                    && !"*".equals(hour)
                    && !"?".equals(hour)
                    && hour.length() == 1) {
                // 单个数字的小时补齐为两位
                hour = "0" + hour;
            }
            return hour;
        }

        /**
         * Either match rewrites and stores week as "2,3,4,5,6,7,1", so "1,2,3,4,5,6,7" and an
         * all-wildcard date with week "?" read back the same; other values are returned unchanged.
         */
        public String getWeek() {
            if (("*".equals(year)
                    && "*".equals(month)
                    && "*".equals(day)
                    && "?".equals(week))
                    || "1,2,3,4,5,6,7".equals(week)) {
                // 每天重复时统一为固定的星期顺序
                week = "2,3,4,5,6,7,1";
            }
            return week;
        }
    }


}
