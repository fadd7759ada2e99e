package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserList;

/**
 * Callback of the platform's userList call.
 */
public interface UserListListener {
    public void onReceiveUserList(Result result, UserList userList);
}
