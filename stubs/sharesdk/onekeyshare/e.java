/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package onekeyshare;

import cn.sharesdk.framework.Platform;

/** Callback of the one-key share: a(p, sp) may change the share before it goes, then a() on success, b() on failure. */
public interface e {
    void a(Platform p, Platform.ShareParams sp);

    void a();

    void b();
}
