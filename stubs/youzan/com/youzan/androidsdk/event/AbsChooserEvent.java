/*
 * Stand-in for the shop SDK (a shop and sign-in service that is not served here): only the members
 * the app calls. See README.md, "Stand-ins".
 */
package com.youzan.androidsdk.event;

import android.content.Context;
import android.content.Intent;

/** Raised when a shop page asks for a file: the intent picks it, its result goes to receiveFile. */
public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent needShownIntent, int type);
}
