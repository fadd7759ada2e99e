package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Callback of the platform's detectHackTool call.
 */
public interface DetectHackToolListener {
    public void onDetected(Result result, String hackToolName);
}
