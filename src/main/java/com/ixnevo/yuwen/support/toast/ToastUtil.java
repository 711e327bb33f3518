/*
 * Shows short toasts and suppresses repeats. Each message shown is appended to lastMessage, and
 * any message already contained in that text is counted instead of shown. A timer started by the
 * first call clears the text and the count every 5 seconds, after a 1-second delay.
 */
package com.ixnevo.yuwen.support.toast;

import android.widget.Toast;

import com.ixnevo.yuwen.App;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {
    private static Toast toast;
    private static Timer timer;

    private static int duplicateCount = 0;
    private static String lastMessage = "";

    static TimerTask resetTask = new TimerTask() {
        @Override
        public void run() {
            ToastUtil.duplicateCount = 0;
            ToastUtil.lastMessage = "";
        }
    };

    private ToastUtil() {
        toast = new Toast(App.instance);
        timer = new Timer();
        timer.schedule(resetTask, 1000, 5000);
    }

    private static ToastUtil instance;

    private static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public static void showToast(String message) {
        showToast(message, true);
    }

    public static void showToast(String message, boolean rejectDuplicate) {
        getInstance();

        if (rejectDuplicate) {
            // The check is by substring: after Saved has been shown, Save is suppressed too, and
            // an empty message is always suppressed.
            if (lastMessage.contains(message)) {
                duplicateCount++;
            } else {
                lastMessage += message;
                Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
        }
    }

}
