/*
 * Listens for phone call state changes and keeps an inCall flag, which it resets to false when the
 * phone becomes idle; every other state is ignored.
 */
package com.ixnevo.yuwen.support.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    private boolean inCall = false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (this.inCall) {
                    this.inCall = false;
                }
                break;
            default:
                break;
        }
    }
}
