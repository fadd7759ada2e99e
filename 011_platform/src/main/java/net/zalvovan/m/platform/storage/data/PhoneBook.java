/*
 * Maps each cn to a phone number and converts the map to and from the JSON form
 * {"users":[{"cn":..,"phone":..}]}. CacheStorage uses getUsers and setUsers to save and restore
 * the map.
 */
package net.zalvovan.m.platform.storage.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBook {
	private Map<String, String> users = new HashMap<String, String>();
	
	/**
	 * Merges into the existing map, and a repeated cn keeps the last phone read. If an element is
	 * malformed, parsing stops there, and entries read before it stay in the map.
	 */
	public void setUsers(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray userList = jsonObject.getJSONArray("users");
			for(int i=0; i<userList.length(); i++) {
				JSONObject user = userList.getJSONObject(i);
				String cn = user.getString("cn");
				String phone = user.getString("phone");
				
				this.users.put(cn, phone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Array order follows HashMap iteration, not insertion order; an empty map gives {"users":[]}.
	 */
	public String getUsers() {
		Set<String> keys = this.users.keySet();
		Iterator<String> iter = keys.iterator();
		
		JSONObject jsonObject = new JSONObject();
		JSONArray userArray = new JSONArray();
		try {
			while(iter.hasNext()) {
				String key = iter.next();
				String value = this.users.get(key);
				JSONObject user = new JSONObject();
				user.put("cn", key);
				user.put("phone", value);
				
				userArray.put(user);
			}
			
			jsonObject.put("users", userArray);
		} catch (JSONException e) {
			e.printStackTrace();
			// A null return tells CacheStorage to delete the stored copy.
			return null;
		}
		
		return jsonObject.toString();
	}
	
	public void addUser(String cn, String phone) {
		this.users.put(cn, phone);
	}
	
	public void removeUser(String cn) {
		this.users.remove(cn);
	}
	
	public String getPhone(String cn) {
		return this.users.get(cn);
	}
	
	/**
	 * This is the map's live key view, so removing a cn through it also removes that user.
	 */
	public Set<String> getUserCns() {
		return this.users.keySet();
	}
}
