/*
 * Models a rule that pairs a Trigger with a list of Actions and an integer priority, built from an
 * org.json object by fromJson or by Gson through ModifierDeserializer. Both paths hand nested
 * objects to Trigger and Action parsing, then return null when the trigger or action list is
 * missing, so a modifier from either has both set. compareTo ranks modifiers, and clone gives a
 * copy whose trigger and actions are not shared with the source.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Modifier模型
 * <p>
 * { priority: priority, trigger: Object, actions: [Object] }
 */
public class Modifier implements Comparable<Modifier>, Serializable, Cloneable {

    /**
     * setPriority and fromJson store any int without checking it against these bounds.
     */
    public static final int PRIORITY_MAXIMUM = 99;
    public static final int PRIORITY_MINIMUM = 0;

    private int priority;

    /**
     * The trigger represents the condition of the modifier.
     */
    private Trigger trigger;

    /**
     * The actions are a set of operations to be performed when a modifier
     * evaluates to true.
     */
    private List<Action> actions;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @Override
    public String toString() {
        return "Modifier@" + Integer.toHexString(hashCode()) + "{" +
                "priority=" + priority +
                ", trigger=" + trigger +
                ", actions=" + actions +
                '}';
    }

    /**
     * <p>
     * 优先比较触发条件类型，Alarm类型更优，其次比较优先级，数字越大优先级越高，最后比较触发条件复杂度，复杂度越高优先级越高
     *
     * @param modifier 待比较元素
     * @return 按照上述优先级顺序，返回第一个比较结果不等于0的值
     */
    @Override
    public int compareTo(Modifier modifier) {
        // Step one: an alarm trigger outranks a non-alarm one; each side maps to 1 or 0, so the
        // result is -1, 0 or 1. Both triggers must be non-null, which the two parsing paths
        // ensure.
        int triggerResult = (this.trigger.isAlarmTrigger() ? 1 : 0) - (modifier.trigger.isAlarmTrigger() ? 1 : 0);
        if (triggerResult != 0) {
            return triggerResult;
        }

        // Step two: higher priority compares greater, e.g. priority 5 against 3 gives 2.
        int priorityResult = this.priority - modifier.priority;
        if (priorityResult != 0) {
            return priorityResult;
        }

        // Step three: the arguments are swapped because Trigger.compareTo returns the other's
        // complexity minus its own, so this gives this complexity minus the other's; an AND
        // trigger over 3 things against an OR trigger gives 3 - 1 = 2.
        return modifier.trigger.compareTo(this.trigger);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Modifier modifier = (Modifier) o;
        return priority == modifier.priority
                && Objects.equals(trigger, modifier.trigger)
                && UPJSONParser.listEquals(actions, modifier.actions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, trigger, actions);
    }

    @Override
    public Modifier clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the trigger and each action are then cloned so that
        // editing the copy's trigger or action list leaves this instance untouched.
        Modifier modifier = (Modifier) super.clone();

        if (trigger != null) {
            modifier.setTrigger(trigger.clone());
        }
        if (actions != null) {
            List<Action> actions = new ArrayList<>();
            for (Action action : this.actions) {
                actions.add(action.clone());
            }
            modifier.setActions(actions);
        }

        return modifier;
    }

    public static Modifier fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        Modifier modifier = new Modifier();

        modifier.setPriority(UPJSONParser.optInt(json, "priority", 0));
        modifier.setTrigger(Trigger.fromJson(UPJSONParser.optJSONObject(json, "trigger")));

        modifier.setActions(UPJSONParser.optList(json, "actions", new UPJSONParser.UPJSONParserInterface<Action>() {
                    @Override
                    public Action andThen(JSONObject jsonObject) {
                        return Action.fromJson(jsonObject);
                    }
                })
        );


        // The checks run after all parsing, so a missing trigger or action list discards the whole
        // modifier rather than returning a partial one.
        if (modifier.getTrigger() == null) {
            Log.logger().warn(">> Modifier: trigger is null.");
            return null;
        }

        if (modifier.getActions() == null) {
            Log.logger().warn(">> Modifier: actions is null.");
            return null;
        }


        return modifier;
    }

    public static class ModifierDeserializer implements JsonDeserializer<Modifier> {
        @Override
        public Modifier deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {

            JsonObject jsonObject = element.getAsJsonObject();

            // A new Gson is built on every call with adapters only for Trigger and Action, so
            // Modifier.class below is parsed by reflection instead of re-entering this
            // deserializer, while the trigger and actions go through their own validating
            // deserializers.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Trigger.class, new Trigger.TriggerDeserializer())
                    .registerTypeAdapter(Action.class, new Action.ActionDeserializer())
                    .create();

            Modifier modifier = gson.fromJson(jsonObject.toString(), Modifier.class);

            if (modifier.getTrigger() == null) {
                Log.logger().warn(">> Modifier: trigger is null.");
                return null;
            }

            if (modifier.getActions() == null) {
                Log.logger().warn(">> Modifier: actions is null.");
                return null;
            }


            return modifier;
        }
    }
}
