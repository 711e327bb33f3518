/*
 * Returns a new random UUID in its standard 36-character text form.
 */
package com.ixnevo.yuwen.support.network;

import java.util.UUID;

public class UuidUtil {

    public static synchronized String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
