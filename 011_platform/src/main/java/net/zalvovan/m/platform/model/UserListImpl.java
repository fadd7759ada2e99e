/*
 * Holds a list of User models and converts it to and from a JSON object whose "users" key carries
 * an array with one element per user. Each element is encoded and decoded by the User itself.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListImpl implements UserList {
	public static final String USERS = "users";
	public List<User> userList;

	public void fromJSONObject(JSONObject obj) throws JSONException {
		if (userList == null) {
			userList = new ArrayList<User>();
		}
		// The existing list is cleared in place, so a list handed in through setUserList is
		// emptied and refilled. A missing or null "users" key leaves the list empty.
		userList.clear();
		JSONArray jsonArray = null;
		if (!obj.isNull(USERS)) {
			jsonArray = obj.getJSONArray(USERS);
		} else {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {

			// Each array element becomes a fresh User from ModelFactory and is appended in array
			// order.
			User user = ModelFactory.createUser();

			JSONObject json = jsonArray.getJSONObject(i);
			user.fromJSONObject(json);
			userList.add(user);
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		// The "users" key is always written, so a null list gives {"users":[]}.
		JSONArray jsonArray = new JSONArray();
		if (userList != null) {
			for (User user : userList) {
				jsonArray.put(user.toJSONObject());
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put(USERS, jsonArray);
		return jsonObject;
	}

	@Override
	public List<User> getUserList() {
		return userList;
	}

	@Override
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

}
