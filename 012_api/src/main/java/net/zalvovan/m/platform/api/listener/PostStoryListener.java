/*
 * Callback interface with one method, onPost, which receives a Result object.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface PostStoryListener {
    public void onPost(Result result);
}
