/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** What is shared, by field name (title, text, url, ...). */
    public static class ShareParams extends HashMap<String, Object> {
    }
}
