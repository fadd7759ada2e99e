/*
 * Saves the phone book as one JSON string under a single key in the private "CACHE" preferences
 * file. loadCache merges the stored entries into the in-memory PhoneBook, and saveCache writes it
 * back. Until loadCache runs, the book holds only what was added in this session.
 */
package net.zalvovan.m.platform.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.platform.storage.data.PhoneBook;

public class CacheStorage {
	private static final String SETTING_FILENAME = "CACHE";
	private static final String PHONE_BOOK_KEY = "PHONE_BOOK";
	private SharedPreferences preference;
	private PhoneBook phoneBook;
	
	public CacheStorage(Context context) {
		this.preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		this.phoneBook = new PhoneBook();
	}
	
	public void loadCache(Context context) {
		String phoneBook = this.preference.getString(PHONE_BOOK_KEY, null);
		// When nothing is stored yet, the book is left as it is.
		if (phoneBook == null) {
			return;
		}
		
		// setUsers adds to the current entries and does not clear them first.
		this.phoneBook.setUsers(phoneBook);
	}
	
	public void saveCache(Context context) {
		SharedPreferences.Editor editor = this.preference.edit();
		
		String phoneBook = this.phoneBook.getUsers();
		// getUsers returns null only when serialization fails, and then the stored key is removed.
		if (phoneBook == null) {
			editor.remove(PHONE_BOOK_KEY);
		} else {
			editor.putString(PHONE_BOOK_KEY, phoneBook);
		}
		editor.commit();
	}
	
	public PhoneBook getPhoneBook() {
		return phoneBook;
	}
}
