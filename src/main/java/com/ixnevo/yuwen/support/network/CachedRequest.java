/*
 * Runs a signed form POST on a background thread and caches the text reply in files. A caller sets
 * the url, cache hours and filter with setup, fills params, then calls execute. A fresh cached
 * copy stops the fetch. Otherwise a new thread signs and sends the params, reads the body
 * (gunzipping it when the gzip header is present) and posts this object to a static Handler, whose
 * deliverResult stores the reply under the cache key only if the filter accepts it.
 */
package com.ixnevo.yuwen.support.network;

import android.os.Handler;
import android.os.Message;

import com.ixnevo.yuwen.support.AppConfig;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class CachedRequest {
    private FileCache cache;
    private String url;
    public NameValueList params;
    private String response;
    private String cacheKey;
    /**
     * Cache lifetime in hours. When it is zero or less, the lookup is skipped and cacheKey stays
     * null, so deliverResult writes nothing either.
     */
    private long cacheHours;
    private ResultFilter filter;

    public static interface ResultFilter {
        public boolean accept(String result);
    }

    public CachedRequest() {
        super();
        params = new NameValueList();
    }

    /**
     * Created when the class loads, so deliverResult runs on the thread whose Looper that was, not
     * on the fetch thread.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CachedRequest c = (CachedRequest) msg.obj;

            c.deliverResult();
        }
    };

    private void loadCachedOrFetch() {

        if (cacheHours > 0) {
            // The key hashes url plus params as they stand before fetchFromNetwork adds uuid,
            // config values and sign, so repeat calls with the same inputs share one file.
            cacheKey = String.valueOf((url + params.toString()).hashCode());
            // Hours become seconds: 2 hours gives 7200, and a file older than that reads as null.
            String cached = cache.read(cacheKey, cacheHours * 60 * 60);
            if (cached != null) {
                // A hit the filter rejects is deleted, so the next execute fetches again; either
                // way this call returns without a fetch.
                if (filter != null && !filter.accept(cached)) {
                    cache.delete(cacheKey);
                }
                return;
            }
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchFromNetwork();
            }
        });
        t.start();

    }

    private void fetchFromNetwork() {
        String retString = null;

        //add param
        params.put("uuid", UuidUtil.randomUuid());
        params.put("product_id", AppConfig.productId);
        params.putConfigValues("appver", "network_type", "appid", "osver");
        // The signature covers the sorted raw values, so it must be taken before encodeValues
        // changes them; sign itself is added afterwards and is left out of the hash.
        final String sign = buildSignature();
        params.encodeValues();
        params.putOrUpdate("sign", sign);

        //network request
        try {
            StringEntity reqEntity = new StringEntity(params.toString(), "UTF-8");
            reqEntity.setContentType("application/x-www-form-urlencoded");
            HttpPost post = new HttpPost(url);
            post.setHeader("Accept-Encoding", "gzip");
            post.setEntity(reqEntity);
            // Turns off Expect: 100-continue for this request, overriding the client default set
            // in HttpClientHolder.
            post.getParams().setBooleanParameter("http.protocol.expect-continue", false);

            HttpResponse response = HttpClientHolder.getClient().execute(post);
            final int resultCode = response.getStatusLine().getStatusCode();
            if (resultCode == HttpStatus.SC_OK) {
                HttpEntity resultEntity = response.getEntity();
                InputStream is = resultEntity.getContent();
                InputStream serverResponse = new BufferedInputStream(is);

                // detect gzip by its two magic header bytes
                serverResponse.mark(2);
                byte[] headerBytes = new byte[2];
                int firstTwoByte = serverResponse.read(headerBytes);
                // Reset rewinds to the mark, so the GZIPInputStream below still sees the two
                // header bytes.
                serverResponse.reset();

                // Bytes combine low byte first, so a body starting 0x1f 0x8b gives 0x8b1f, the
                // value of GZIP_MAGIC; a one-byte body leaves the second byte 0 and never matches.
                int headerInt = (headerBytes[0] & 0xFF) | ((headerBytes[1] & 0xFF) << 8);

                InputStream inputStream = serverResponse;
                if (firstTwoByte != -1 && headerInt == GZIPInputStream.GZIP_MAGIC) {
                    inputStream = new GZIPInputStream(serverResponse);
                }
                retString = HttpClientHolder.readStream(inputStream);
                inputStream.close();
            } else {
                // Non-200 replies are drained so the pooled connection can be reused; retString
                // stays null.
                EntityUtils.consume(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message message = new Message();
        // Outside the try block, the name response refers to the field again; a failed or non-200
        // request stores null here.
        response = retString;

        message.obj = this;
        CachedRequest.handler.sendMessage(message);
    }

    public void execute() {
        loadCachedOrFetch();
    }


    public void setup(String url, int cacheHours, ResultFilter filter) {
        this.url = url;
        cache = FileCache.getInstance();
        this.filter = filter;
        this.cacheHours = cacheHours;
    }

    void deliverResult() {
        boolean valid = true;
        if (filter != null) {
            valid = filter.accept(response);
        }
        // Writes only when a reply exists, a key was made (cacheHours > 0) and the filter passed.
        if (response != null && cacheKey != null && valid) {
            cache.write(cacheKey, response);
        }
    }

    //sign
    String buildSignature() {
        //排序
        Collections.sort(params, nameComparator);
        // Sorted by name, pairs b=2 and a=1 join as a=1&b=2, and that text followed by an
        // ampersand and a fixed suffix is hashed.
        String s = params.toString();
        return HashUtil.hash(s + "&" + "YOUR_SIGN_SECRET");
    }

    /**
     * Orders pairs by name only; a null pair compares equal to anything.
     */
    static final Comparator<NameValue> nameComparator = new Comparator() {
        public int compareValues(NameValue first, NameValue second) {
            if (first != null && second != null) {
                return (first.name.compareTo(second.name));
            } else {
                return 0;
            }

        }

        @Override
        public int compare(Object object1, Object object2) {
            return compareValues((NameValue) object1, (NameValue) object2);
        }
    };

    @Override
    public String toString() {
        return "[" + url + "]" + params.toString();
    }
}
