/*
 * Robolectric tests for CachedRequest's signing, encoding, cache use and callback thread, and for
 * the rules of FileCache and NameValueList. Each request records its results and their threads,
 * and finds its cache file through the same key the request uses.
 */
package com.ixnevo.yuwen.support.network;

import android.os.Looper;

import com.ixnevo.yuwen.Host;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.api.AlbumApi;
import com.ixnevo.yuwen.support.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private final List<String> results = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private CachedRequest request(String url, int hours, boolean accept) {
        CachedRequest request = new CachedRequest();
        // The return value decides what happens to a result: false is expected to delete the cache
        // entry, and true to store a fetched result.
        request.setup(url, hours, result -> {
            results.add(result);
            threads.add(Thread.currentThread());
            return accept;
        });
        return request;
    }

    private static String key(CachedRequest request, String url) {
        // Matches the request's cache key (URL plus parameter string), so it must be taken after
        // every put.
        return String.valueOf((url + request.params.toString()).hashCode());
    }

    @Test
    public void signatureHashesTheSortedRawValuesAndEncodingComesAfter() {
        CachedRequest request = new CachedRequest();
        request.params.put("page", 1);
        request.params.put("name", "一 年&级");
        // The hash covers the pairs sorted by name, with raw values joined by & and a constant
        // appended.
        assertEquals(HashUtil.hash("name=一 年&级&page=1&YOUR_SIGN_SECRET"), request.buildSignature());
        // Encoding comes afterwards: UTF-8 bytes are percent-encoded, the space becomes + and the
        // inner & becomes %26.
        request.params.encodeValues();
        assertEquals("name=%E4%B8%80+%E5%B9%B4%26%E7%BA%A7&page=1", request.params.toString());
    }

    @Test
    public void freshCacheAnswersAtOnceAndARejectedEntryIsDeleted() {
        CachedRequest request = request(AlbumApi.albumsUrl, 1, false);
        File entry = FileCache.getInstance().fileFor(key(request, AlbumApi.albumsUrl));
        FileCache.getInstance().write(entry.getName(), "cached albums");
        // The entry is fresh against a one-hour limit, so the callback runs inside execute without
        // any idling.
        request.execute();
        assertEquals("cached albums", results.get(0));
        assertFalse(entry.exists());
    }

    @Test
    public void expiredCacheIsFetchedOnTheMainThreadAndAnAcceptedResultIsCached() throws Exception {
        CachedRequest request = request(AlbumApi.albumsUrl, 1, true);
        request.params.put("type", 1);
        request.params.put("page", 1);
        request.params.put("page_size", 2);
        File entry = FileCache.getInstance().fileFor(key(request, AlbumApi.albumsUrl));
        FileCache.getInstance().write(entry.getName(), "old albums");
        // Two hours old against a one-hour limit, so the cache is passed over and the server is
        // asked.
        entry.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
        request.execute();
        assertTrue(Host.idleUntil(() -> results.size() == 1));
        assertTrue(results.get(0), results.get(0).startsWith("{\"resultCode\":\"0000\""));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        // The accepted answer replaces the old file, so a read allowing 60 seconds of age returns
        // it.
        assertEquals(results.get(0), FileCache.getInstance().read(entry.getName(), 60));
    }

    @Test
    public void gzippedAndPlainResponsesAreBothRead() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        request(AlbumApi.albumsUrl, 0, true).execute();
        request(base + "/files/shop.html", 0, true).execute();
        assertTrue(Host.idleUntil(() -> results.size() == 2));
        // The answers may arrive in either order, so each one is picked by its leading {.
        String json = results.get(0).startsWith("{") ? results.get(0) : results.get(1);
        String html = results.get(0).startsWith("{") ? results.get(1) : results.get(0);
        // No type or page is put, so the server answers 1001, its code for a missing parameter.
        assertTrue(json, json.contains("\"resultCode\":\"1001\""));
        assertTrue(html, html.startsWith("<!DOCTYPE html><html>"));
    }

    @Test
    public void fileCacheExpiresByAgeAndCleansFilesTwelveDaysAway() {
        FileCache cache = FileCache.getInstance();
        cache.write("entry", "value");
        assertEquals("value", cache.read("entry", 60));
        // read takes a maximum age in seconds: 120 against 60 gives null, and -1 ignores age.
        cache.fileFor("entry").setLastModified(System.currentTimeMillis() - 120 * 1000);
        assertNull(cache.read("entry", 60));
        assertEquals("value", cache.read("entry", -1));

        long day = 24 * 3600 * 1000L;
        cache.write("old", "x");
        cache.fileFor("old").setLastModified(System.currentTimeMillis() - 13 * day);
        cache.write("future", "x");
        cache.fileFor("future").setLastModified(System.currentTimeMillis() + 13 * day);
        cache.write("recent", "x");
        cache.fileFor("recent").setLastModified(System.currentTimeMillis() - 11 * day);
        // Files 13 days in the past and 13 days in the future are removed, while an 11-day-old
        // file stays, so the cutoff counts distance from now in either direction.
        cache.cleanOldFiles();
        assertFalse(cache.fileFor("old").exists());
        assertFalse(cache.fileFor("future").exists());
        assertTrue(cache.fileFor("recent").exists());
    }

    @Test
    public void paramListUpdatesTheFirstPairAndTakesOnlyConfigValuesThatAreSet() {
        NameValueList params = new NameValueList();
        params.put("sign", "a");
        params.put("sign", "b");
        // put appends duplicates, putOrUpdate changes only the first sign pair and appends uuid
        // because it is absent.
        params.putOrUpdate("sign", "c");
        params.putOrUpdate("uuid", "u");
        AppConfig.getInstance().setValue("appver", "1.0");
        AppConfig.getInstance().setValue("osver", null);
        // osver is null, so it is skipped, and the pairs keep their insertion order.
        params.putConfigValues("appver", "osver");
        assertEquals("sign=c&sign=b&uuid=u&appver=1.0", params.toString());
    }
}
