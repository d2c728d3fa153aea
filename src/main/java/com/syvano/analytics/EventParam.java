package com.syvano.analytics;

/**
 * One key-value parameter of an analytics event. The value can be replaced while the event is
 * being built.
 */
public class EventParam {
    private final String key;
    private Object value;

    public EventParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
