/*
 * Hands out one shared static list of 100 Boolean flags, all false when the first call builds it;
 * later calls return that same list, so every caller sees the changes.
 */
package com.ixnevo.yuwen.support.network;

import java.util.ArrayList;
import java.util.List;

public class FlagPool {

    private static List<Boolean> flags ;

    public static List<Boolean> getFlags(){
        if(flags == null){
            flags = new ArrayList<Boolean>();
            for(int i = 0; i < 100; i++ ){
                flags.add(false);
            }
        }

        return flags;
    }
}
