/*
 * Immutable event message built through Event.Builder and delivered by EventRouter to ISubscriber
 * instances. Builder setters may be called in any order, and any field left unset stays null on
 * the built event. EventType tells the subscriber how to read eventContent.
 */
package com.galdarix.uhome.usdk.base.ev;

/**
 * 事件对象
 */
public class Event {

    /**
     * 事件类型
     */
    private String name;

    /**
     * 事件源
     */
    private String source;

    /**
     * 事件目标
     */
    private String destination;

    /**
     * 事件内容类型
     */
    private EventType type;

    /**
     * 具体事件内容
     */
    private Object eventContent;

    /**
     * Each setter returns the same builder, so calls can be chained, and a later call for the same
     * field overwrites the earlier value.
     */
    public static class Builder {

        /**
         * 事件类型
         */
        String name;

        /**
         * 事件源
         */
        String source;

        /**
         * 事件目标
         */
        String destination;

        /**
         * 事件内容类型
         */
        EventType type;

        /**
         * 具体事件内容
         */
        Object eventContent;

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setDestination(String destination) {
            this.destination = destination;
            return this;
        }

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEventContent(Object eventContent) {
            this.eventContent = eventContent;
            return this;
        }

        /**
         * Copies the builder's current values into a new Event. Setter calls made on the builder
         * afterwards do not change events already built, so one builder can produce several
         * events.
         */
        public Event build() {
            Event event = new Event();
            event.source = source;
            event.destination = destination;
            event.type = type;
            event.name = name;
            event.eventContent = eventContent;
            return event;
        }
    }

    /**
     * Private, so instances can only come from Builder.build().
     */
    private Event() {

    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public EventType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getEventContent() {
        return eventContent;
    }

    public enum EventType {
        JSON, OBJECT
    }

}
