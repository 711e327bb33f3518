package com.ixnevo.yuwen;

import android.os.Looper;

import com.google.gson.Gson;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.model.bean.AlbumAudiosBean;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.network.FileCache;
import com.ixnevo.yuwen.support.player.PlayManager;
import com.ixnevo.yuwen.support.share.ShareHelper;
import com.ixnevo.yuwen.support.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app: the server replacement, the device's player, and time passing. */
public class Host {
    /**
     * One server is shared by all tests in the process. start() creates it only when it is null,
     * and stopServer() lets the next start create a new one.
     */
    public static AppServer server;

    /**
     * Starts the server replacement once, at the app's server setting, gives every audio url 3
     * minutes, and leaves nothing of an earlier test's app in the process-wide singletons.
     */
    public static void start() throws Exception {
        startServer();
        // Every media source reports a 180000 ms (3 minute) duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Setting these static fields by reflection drops what earlier tests left. The names must
        // match the declared fields, or getDeclaredField throws NoSuchFieldException.
        reset(EventBus.class, "defaultInstance", null);
        reset(FileCache.class, "instance", null);
        reset(PlayManager.class, "instance", null);
        reset(PlayManager.class, "paused", false);
        reset(ShareHelper.class, "instance", null);
        reset(ToastUtil.class, "lastMessage", "");
        AppConfig.getInstance().setValue("gPreUpdateTime", null);
        // listFiles returns null when the directory is missing, hence the null check. Only plain
        // files at the top level are removed, because delete fails on a non-empty directory.
        File[] cachedFiles = cached("").listFiles();
        for (int i = 0; cachedFiles != null && i < cachedFiles.length; i++) {
            cachedFiles[i].delete();
        }
    }

    public static void startServer() throws Exception {
        if (server == null) {
            // The port comes from server_url, so that string must name its port. Without one,
            // getPort returns -1.
            int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            server = AppServer.start(port, new File("stubs/server/data.json"));
        }
    }

    public static void stopServer() {
        server.stop();
        server = null;
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows private fields to be written. A null target in set works only for
        // static fields.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; false when 10 s pass first. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 10000);
    }

    /** Runs the main looper for a while, for what should not happen. */
    public static void idle(long millis) throws InterruptedException {
        // The condition never holds, so this always runs for the full time. Use it to show that
        // something does not happen.
        idleUntil(() -> false, millis);
    }

    /**
     * Polls on wall-clock time: it idles the main looper, tests the condition, then sleeps 10 ms
     * so background replies can arrive. The condition is first tested after one idle.
     */
    private static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Starting it brings up one timer thread, and closing it ends that thread within 10 s. */
    public static <T> void assertClosingEndsItsTimer(Supplier<T> start, Consumer<T> close) throws InterruptedException {
        // The new threads are those present after start that were not present before. Only names
        // starting with "Timer-", the default names of java.util.Timer threads, are kept, and
        // there must be exactly one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        T started = start.get();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        close.accept(started);
        // Waiting through idleUntil lets main-looper work posted by the close run while the timer
        // thread winds down.
        assertTrue(idleUntil(() -> timers.stream().noneMatch(Thread::isAlive)));
    }

    /** A file in the app's cache directory. */
    public static File cached(String name) {
        // App.onCreate sets gPathCache to the cache directory's path. cached("") is the directory
        // itself.
        return new File(AppConfig.getInstance().getValue("gPathCache"), name);
    }

    /** Records the events posted on the app's bus. */
    public static class Events {
        /**
         * A copy-on-write list lets events added on other threads while a test streams over the
         * list go through without ConcurrentModificationException.
         */
        public final List<Event> posted = new CopyOnWriteArrayList<>();

        /**
         * This registers on the bus that exists now. Because Host.start replaces the default bus,
         * an Events object from an earlier test receives nothing.
         */
        public Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(Event event) {
            posted.add(event);
        }

        public long count(int code) {
            return posted.stream().filter(e -> e.getCode() == code).count();
        }

        /** The message of the last event with this code. */
        public String message(int code) {
            // Returns null when no event has this code. A later event overrides an earlier one.
            String message = null;
            for (Event e : posted) {
                message = e.getCode() == code ? e.getMessage() : message;
            }
            return message;
        }
    }

    /** A playlist of the server's album 3 (静夜思, 春晓) made current at the given index. */
    public static void loadPlaylist(int index) {
        String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        AlbumAudiosBean bean = new Gson().fromJson(("{'album':{'id':3,'name':'古诗诵读','avatar':'B/files/cover.png'},'list':["
                + "{'id':301,'name':'静夜思','url':'B/files/tone.wav','urls':['B/files/tone.wav','B/files/tone.wav?mirror=1']},"
                + "{'id':302,'name':'春晓','url':'B/files/tone.wav','urls':['B/files/tone.wav','B/files/tone.wav?mirror=1']}]}")
                .replace("B/", base + "/"), AlbumAudiosBean.class);
        PlayManager.getInstance().loadPlaylist(bean.getList(), bean.getAlbum());
        // Index 0 is 静夜思 and index 1 is 春晓.
        PlayManager.getInstance().setCurrentIndex(index);
    }
}
