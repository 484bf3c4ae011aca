package com.igaworks.liveops.livepopup;

/**
 * Stand-in for LiveOps' popup resource callback.
 */
public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isReceivePopupResource);
}
