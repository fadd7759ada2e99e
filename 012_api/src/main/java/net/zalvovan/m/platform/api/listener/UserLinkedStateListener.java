package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserLinkedState;

/**
 * Callback of the platform's userLinkedState call.
 */
public interface UserLinkedStateListener {
    public void onCompleted(Result result, UserLinkedState userLinkedState);
}
