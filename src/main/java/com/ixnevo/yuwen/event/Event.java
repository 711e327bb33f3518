/*
 * Carrier object posted on the event bus. Its int code identifies the event; depending on the
 * constructor, data, message or list is set and the rest stay null. Nothing changes them after
 * construction.
 */
package com.ixnevo.yuwen.event;

import java.util.List;

public class Event<T> {

    private int code = 0;

    private T data;

    private String message;

    private List<T> list;

    public Event(int code) {
        super();
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public Event(int code, T data, String message) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public Event(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * For a raw Event, a List argument picks this constructor over Event(int, T), so lists come
     * out of getList and getData stays null.
     */
    public Event(int code, List<T> data) {
        this.code = code;
        this.list = data;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public List<T> getList() {
        return list;
    }

    public int getCode() {
        return code;
    }
}
