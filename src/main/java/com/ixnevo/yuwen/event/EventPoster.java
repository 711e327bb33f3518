/*
 * Static helpers that wrap a code and an optional payload in an Event and publish it on the
 * default greenrobot EventBus. Every overload takes trailing boolean varargs; only the first
 * element is read, and an empty array means a normal post.
 */
package com.ixnevo.yuwen.event;

import com.ixnevo.yuwen.model.IModel;
import com.ixnevo.yuwen.model.respBean.IBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    public static void post(int code, IModel data, String message, boolean ...isSticky) {

        if (isSticky.length > 0 && isSticky[0]) {
            // postSticky keeps this Event as the latest sticky event of its class. All overloads
            // post the same Event class, so each sticky post replaces the previous one, whatever
            // its code.
            EventBus.getDefault().postSticky(new Event(code, data, message));
        } else {
            EventBus.getDefault().post(new Event(code, data, message));
        }
    }

    public static void post(int code, IModel data, boolean ...isSticky) {

        if (isSticky.length > 0 && isSticky[0]) {
            EventBus.getDefault().postSticky(new Event(code, data));
        } else {
            EventBus.getDefault().post(new Event(code, data));
        }
    }

    public static void post(int code, IBean data, boolean ...isSticky) {

        if (isSticky.length > 0 && isSticky[0]) {
            EventBus.getDefault().postSticky(new Event(code, data));
        } else {
            EventBus.getDefault().post(new Event(code, data));
        }
    }

    /**
     * This resolves to Event(int, String), so the string becomes the message rather than the data.
     */
    public static void post(int code, String message, boolean ...isSticky) {

        if (isSticky.length > 0 && isSticky[0]) {
            EventBus.getDefault().postSticky(new Event(code, message));
        } else {
            EventBus.getDefault().post(new Event(code, message));
        }
    }

    public static void post(int code, List data, boolean ...isSticky) {

        if (isSticky.length > 0 && isSticky[0]) {
            EventBus.getDefault().postSticky(new Event(code, data));
        } else {
            EventBus.getDefault().post(new Event(code, data));
        }
    }

    /**
     * A code-only event; its data, message and list are all null.
     */
    public static void post(int code, boolean ...isSticky) {

        if (isSticky.length > 0 && isSticky[0]) {
            EventBus.getDefault().postSticky(new Event(code));
        } else {
            EventBus.getDefault().post(new Event(code));
        }
    }
}
