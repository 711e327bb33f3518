package com.ixnevo.yuwen.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.ixnevo.yuwen.event.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen: it listens on EventBus before init() and initUI() run, since a cached
 * reply posts its event at once, and hands each Event to onEventComming.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before init() so that an event posted while init() runs is not
        // lost.
        EventBus.getDefault().register(this);
        init();
        initUI();
    }

    @Override
    protected void onDestroy() {
        // EventBus keeps a reference to each registered subscriber until it is unregistered, so a
        // destroyed screen must leave the bus.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(Event event) {
        onEventComming(event);
    }

    protected abstract void init();

    protected abstract void initUI();

    protected abstract void onEventComming(Event event);

    protected int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which makes the height 0.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
