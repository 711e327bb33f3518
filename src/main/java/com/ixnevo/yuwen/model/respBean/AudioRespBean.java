/*
 * Response carrying a single AudioModel as its payload, plus the inherited result code and
 * message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.AudioModel;

public class AudioRespBean extends BaseRespBean {
    //音频Model
    private AudioModel response;

    //音频Model
    public AudioModel getResponse() {
        return response;
    }
}
