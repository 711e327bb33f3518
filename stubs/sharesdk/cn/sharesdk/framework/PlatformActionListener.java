/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
