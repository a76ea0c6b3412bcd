package com.solvazo.net.esptouch;

public interface EsptouchListener {
    /**
     * Called on the task's thread for each device that answered.
     */
    void onEsptouchResultAdded(EsptouchResult result);
}
