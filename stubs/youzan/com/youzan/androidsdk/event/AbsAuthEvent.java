/*
 * Stand-in for the shop SDK (a shop and sign-in service that is not served here): only the members
 * the app calls. See README.md, "Stand-ins".
 */
package com.youzan.androidsdk.event;

import android.content.Context;

/** Raised when a shop page wants the user: needLogin asks for a signed-in user, else any will do. */
public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
