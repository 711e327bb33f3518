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
    
    private String readPref(final String s) {
        return App.instance.getSharedPreferences("fengbeeAppx", 0).getString(s, (String)null);
    }
    
    private void writePref(final String s, final Object o) {
        final SharedPreferences.Editor edit = App.instance.getSharedPreferences("fengbeeAppx", 0).edit();
        edit.putString(s, (String)o);
        edit.commit();
    }
    
    public String getValue(final Object o) {
        for (final String s : AppConfig.persistentKeys) {
            if (s.equals(o)) {
                return this.readPref((String)o);
            }
        }
        return (String)super.get(o);
    }
    
    public void setValue(final String s, final Object o) {
        synchronized (this) {
            String s2 = null;
            if (o instanceof Boolean) {
                if ((Boolean) o) {
                    s2 = "true";
                }
                else {
                    s2 = "false";
                }
            }
            else if (o != null) {
                s2 = o.toString();
            }
            for (final String s3 : AppConfig.persistentKeys) {
                if (s3.equals(s)) {
                    this.writePref(s, s2);
                    return;
                }
            }
            this.put(s, s2);
        }
    }

    @Override
    public Object get(final Object o) {
        return getValue(o);
    }
}
