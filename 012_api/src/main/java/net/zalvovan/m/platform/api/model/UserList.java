/*
 * JSON-convertable wrapper holding one list of User objects, with a getter and setter.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface UserList extends JSONConvertable {
    public List<User> getUserList();
    public void setUserList(List<User> userList);
}
