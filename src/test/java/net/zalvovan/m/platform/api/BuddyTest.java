/*
 * Tests the buddy and invite calls against the local community, channel and sign servers. Each
 * test first builds users and relations with newUser, play, addBuddies and block, then reads a
 * list through a listener. It compares the user keys, which keys renders as the played list
 * followed by the unplayed list. contactUsers registers a contacts provider so the contact-based
 * calls have phone numbers to match. SignPart.reset makes the community refuse later calls with
 * 65537.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.ChannelPart;
import localserver.CommunityPart;
import localserver.SignPart;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class BuddyTest extends CommunityPlatformTestCase {

	@Test
	public void buddyListsSplitPlayedFromUnplayedAndLeaveOutTheBlocked() throws Exception {
		accessed();
		String jun = newUser();
		String ara = newUser();
		String bo = newUser();
		play(jun);
		play(bo);
		addBuddies(jun, ara, bo);
		// bo plays and is a buddy, but being blocked keeps bo off both lists; ara does not play,
		// so ara is unplayed.
		block(bo);

		Answer<BuddyList> buddies = new Answer<BuddyList>();
		MobilePlatform.getBuddyList(activity, (result, list) -> buddies.set(result, list));
		assertEquals(0, buddies.await("Zalvovan buddy list"));
		assertEquals("[" + jun + "] [" + ara + "]", keys(buddies.value));
		assertEquals(CommunityPart.profile(jun).get("nickname"), buddies.value.getPlayedList().get(0).getProfile().getNickname());
		Answer<BuddyList> channelBuddies = new Answer<BuddyList>();
		Zalvovan.getBuddyList(activity, (result, list) -> channelBuddies.set(result, list));
		assertEquals(0, channelBuddies.await("buddy list"));
		// The Zalvovan call must give the same split as the MobilePlatform one.
		assertEquals(keys(buddies.value), keys(channelBuddies.value));
	}

	@Test
	public void aCommunityRefusalReachesTheBuddyListListenerAs65537() throws Exception {
		accessed();
		// The sign server forgets the session, so the community no longer knows the player.
		SignPart.reset();
		Answer<BuddyList> refused = new Answer<BuddyList>();
		MobilePlatform.getBuddyList(activity, (result, list) -> refused.set(result, list));
		assertEquals(65537, refused.await("buddy list of no one"));
		// The listener's message is the community error code as text.
		assertEquals(Integer.toString(Error.DUKE_ERROR_PROFILE_NO_USER), refused.result().getMessage());
	}

	@Test
	public void aFacebookPlayersBuddiesAreTheirFacebookFriendsWhoPlayAndWhoDoNot() throws Exception {
		facebookAccessed("fb900");
		String jun = newUser();
		// Maps Facebook id fb901 to jun on channel 1; fb902 stays unmapped.
		ChannelPart.addUser("1", "fb901", jun);
		Answer<BuddyList> buddies = new Answer<BuddyList>();
		Zalvovan.getBuddyList(activity, (result, list) -> buddies.set(result, list));
		answerGraph(new JSONObject().put("data", new JSONArray().put(friend("fb901", true)).put(friend("fb902", false))));
		assertEquals(0, buddies.await("buddy list"));
		// fb902 has no user key, so the unplayed list prints as [null]; it is still known by its
		// Facebook id.
		assertEquals("[" + jun + "] [null]", keys(buddies.value));
		assertEquals("fb902", buddies.value.getUnplayedList().get(0).getProfile().getMessageUserKey());
	}

	@Test
	public void theInviteListIsTheContactsLessSelfBlockedDeletedAndPlayingBuddies() throws Exception {
		contactUsers();
		Answer<UserList> invite = new Answer<UserList>();
		MobilePlatform.getInviteList(activity, (result, list) -> invite.set(result, list));
		assertEquals(0, invite.await("invite list"));
		List<String> names = new ArrayList<String>();
		for (User user : invite.value.getUserList()) {
			names.add(user.getProfile().getNickname() + " " + user.getProfile().getPhoneNumber());
		}
		// Sorted so the check does not depend on the order the list comes back in.
		Collections.sort(names);
		// Of the six mobile contacts only User and Friend remain. Me is the player's own number
		// even though written with spaces, Blocked is blocked, Deleted was a removed buddy, and
		// Playing is a buddy who plays; the Home row does not appear either.
		assertEquals("[Friend 01090000005, User 01090000004]", names.toString());
	}

	@Test
	public void addBuddyFromContactAddsTheContactsWhoAreUsersAndNotYetBuddies() throws Exception {
		String[] keys = contactUsers();
		Answer<Void> added = new Answer<Void>();
		MobilePlatform.addBuddyFromContact(activity, result -> added.set(result, null));
		assertEquals(0, added.await("buddies from contacts"));
		Answer<BuddyList> buddies = new Answer<BuddyList>();
		MobilePlatform.getBuddyList(activity, (result, list) -> buddies.set(result, list));
		assertEquals(0, buddies.await("buddy list"));
		// keys[2] was already a playing buddy and keys[3] is newly added; the blocked keys[0], the
		// removed keys[1] and the non-user Friend are not added.
		assertEquals("[" + keys[2] + "] [" + keys[3] + "]", keys(buddies.value));

		SignPart.reset();
		Answer<Void> refused = new Answer<Void>();
		MobilePlatform.addBuddyFromContact(activity, result -> refused.set(result, null));
		assertEquals(65537, refused.await("buddies from contacts of no one"));
	}

	/**
	 * The player with a phone number, and contacts holding it and the numbers of a blocked user, a
	 * deleted buddy, a buddy who plays the game, a user who is no buddy, and of a friend who is no
	 * user; gives those users' keys.
	 */
	private String[] contactUsers() throws Exception {
		String me = accessed();
		Profile mine = new Profile();
		mine.nickname = CommunityPart.profile(me).get("nickname");
		mine.mobileNumber = "01090000000";
		Answer<Void> updated = new Answer<Void>();
		// The update call must return true and then answer code 0, which gives the player the
		// number 01090000000.
		assertTrue(Manager.updateProfile(mine, (code, result, error) -> updated.set(new Result(code, ""), null)));
		assertEquals(0, updated.await("my number"));
		String[] keys = new String[4];
		for (int i = 0; i < keys.length; i++) {
			// Appending i + 1 gives the numbers 01090000001 to 01090000004, so keys[0] owns the
			// Blocked contact's number and keys[3] owns the User's.
			keys[i] = newUser("mobileNumber", "0109000000" + (i + 1));
		}
		block(keys[0]);
		addBuddies(keys[1], keys[2]);
		play(keys[2]);
		Answer<Void> removed = new Answer<Void>();
		// keys[1] becomes a buddy and is removed again, leaving a deleted buddy.
		assertTrue(Manager.removeBuddy(keys[1], (code, result) -> removed.set(new Result(code, ""), null)));
		assertEquals(0, removed.await("buddy removed"));
		contacts("Me", "010 9000 0000", "Blocked", "01090000001", "Deleted", "01090000002", "Playing", "01090000003",
				"User", "01090000004", "Friend", "01090000005");
		return keys;
	}

	private static void block(String userKey) {
		Answer<Void> blocked = new Answer<Void>();
		// Blocks one user; the call must be sent and must answer code 0.
		assertTrue(Manager.addBlockBuddy(Arrays.asList(userKey), (code, seq) -> blocked.set(new Result(code, ""), null)));
		assertEquals(0, blocked.await("blocked"));
	}

	/** The phone's contacts, as the contacts provider gives them: a name and a mobile number each, and a home number. */
	private static void contacts(final String... namesAndNumbers) {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			// Ignores the query arguments and returns every name and number pair as a mobile row,
			// then one home row; an odd count of arguments would fail at namesAndNumbers[i + 1].
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.PHOTO_ID });
				for (int i = 0; i < namesAndNumbers.length; i += 2) {
					cursor.addRow(new Object[] { namesAndNumbers[i], namesAndNumbers[i + 1], Phone.TYPE_MOBILE, null });
				}
				cursor.addRow(new Object[] { "Home", "0212345678", Phone.TYPE_HOME, null });
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] selectionArgs) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
				return 0;
			}
		});
	}

	/** A Facebook friend as the Graph API gives it. */
	private static JSONObject friend(String uid, boolean playing) throws Exception {
		return new JSONObject().put("uid", uid).put("name", "friend " + uid).put("pic_square", "http://pic/" + uid).put("is_app_user", playing);
	}

	private static String keys(BuddyList list) {
		List<String> played = new ArrayList<String>();
		for (Buddy buddy : list.getPlayedList()) {
			played.add(buddy.getUserKey());
		}
		List<String> unplayed = new ArrayList<String>();
		for (Buddy buddy : list.getUnplayedList()) {
			unplayed.add(buddy.getUserKey());
		}
		// Prints as [a, b] [c] through List.toString, with the played list first.
		return played + " " + unplayed;
	}
}
