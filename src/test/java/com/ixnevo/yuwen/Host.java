package com.ixnevo.yuwen;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app: the server replacement, the device's player, and time passing. */
public class Host {
    public static AppServer server;

    /** Starts the server replacement once, at the app's server setting, and gives every audio url 3 minutes. */
    public static void start() throws Exception {
        if (server == null) {
            int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            server = AppServer.start(port, new File("stubs/server/data.json"));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Runs the main looper until the condition holds; false when 10 s pass first. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
