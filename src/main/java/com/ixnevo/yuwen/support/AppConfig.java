/*
 * Keeps app settings as strings in one shared instance. A fixed list of keys is read from and
 * written to the app's shared preferences file. Every other key lives only in this in-memory map
 * and is gone when the process ends. get() is overridden so plain map lookups follow the same
 * routing.
 */
package com.ixnevo.yuwen.support;

import android.content.SharedPreferences;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

import java.util.HashMap;

public class AppConfig extends HashMap
{
    public static final String productId;
    private static AppConfig instance;
    // Keys stored in shared preferences; every other key is only kept in memory
    private static final String[] persistentKeys;

    static {
        // Runs on first use of the class, so App.instance must be set before then.
        productId = App.instance.getString(R.string.product_id);
        persistentKeys = new String[] { "nowPlayingAudio", "nowPlayingList", "youzanUrl", "defaultDownloadUrl", "playmodeSingle" };
    }
    
    private AppConfig() {
    }
    
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
    
    private String readPref(final String key) {
        return App.instance.getSharedPreferences("fengbeeAppx", 0).getString(key, null);
    }
    
    private void writePref(final String key, final Object value) {
        final SharedPreferences.Editor edit = App.instance.getSharedPreferences("fengbeeAppx", 0).edit();
        edit.putString(key, (String)value);
        edit.commit();
    }
    
    public String getValue(final Object key) {
        for (final String persistentKey : AppConfig.persistentKeys) {
            if (persistentKey.equals(key)) {
                return this.readPref((String)key);
            }
        }
        // super.get is needed here because get() calls this method; this.get would recurse without
        // end.
        return (String)super.get(key);
    }
    
    public void setValue(final String key, final Object value) {
        synchronized (this) {
            String text = null;
            // Booleans become "true" or "false", other objects their toString(), and null stays
            // null.
            if (value instanceof Boolean) {
                if ((Boolean) value) {
                    text = "true";
                }
                else {
                    text = "false";
                }
            }
            else if (value != null) {
                text = value.toString();
            }
            // Persistent keys are written to preferences and the method returns early, so they
            // never enter the in-memory map.
            for (final String persistentKey : AppConfig.persistentKeys) {
                if (persistentKey.equals(key)) {
                    this.writePref(key, text);
                    return;
                }
            }
            this.put(key, text);
        }
    }

    @Override
    public Object get(final Object key) {
        return getValue(key);
    }
}
