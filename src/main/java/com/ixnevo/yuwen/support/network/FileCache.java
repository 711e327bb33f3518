/*
 * Stores strings as files named by key in a directory taken from AppConfig, and reads them back
 * only while they are younger than a given age. The single lazily made instance starts a thread on
 * creation that deletes files whose modification time is more than 12 days away from now in either
 * direction.
 */
package com.ixnevo.yuwen.support.network;

import android.util.Log;

import com.ixnevo.yuwen.support.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {
    private static FileCache instance = null;
    private File cacheDir;

    private FileCache() {
        cacheDir = new File(AppConfig.getInstance().getValue("gPathCache"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                cleanOldFiles();
            }
        });
        t.start();
    }

    public static FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public File fileFor(String key) {
        return new File(cacheDir, key);
    }

    /**
     * Age comes from the file's modification time, which write refreshes; a negative second means
     * no limit. A file 3 hours old read with 7200 gives 10800 s, not under 7200, so null.
     */
    public String read(String key, long second) {
        File file = fileFor(key);
        if (file != null && file.exists() && file.isFile()) {
            final long last = System.currentTimeMillis() - file.lastModified();
            if (second < 0 || last / 1000 < second) {
                try {
                    byte[] buffer = new byte[1024];
                    FileInputStream fis = new FileInputStream(file);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int read;
                    while ((read = fis.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                    fis.close();
                    // decode once so multi-byte characters split across chunks stay intact
                    return new String(bytes.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Missing, stale or unreadable files all give null.
        return null;
    }

    public void write(String key, String content) {
        if (!cacheDir.exists()) {
            // mkdir creates only the last directory level.
            cacheDir.mkdir();
        }
        File file = fileFor(key);
        try {
            // Passing false truncates the file, so each write replaces the whole entry; bytes use
            // the default charset, the same one read decodes with.
            FileOutputStream fos = new FileOutputStream(file, false);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleanOldFiles() {
        final long nowTime = System.currentTimeMillis();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The absolute gap is used, so files dated in the future also age out; the 12-day
                // limit is 1,036,800,000 ms, which still fits in an int.
                long diff = file.lastModified() - nowTime;
                if (diff < 0) {
                    diff = -diff;
                }
                // older than 12 days
                if (diff > 1000 * 60 * 60 * 24 * 12) {
                    Log.w("FileCache", "delete:" + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    public void delete(String key) {
        File file = new File(cacheDir, key);
        if (file != null) {
            file.delete();
        }
    }
}
