package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.model.ModelFactory;
import org.json.JSONObject;

/**
 * Bridges community SDK calls to the platform listener API. Every public call first requires a
 * community, a non-null listener and state 3, checked in that order, so a missing community is
 * reported as an illegal state even when the listener is also null.
 */
public class Manager extends AbstractManager {
    public Environment environment = null;
    public int state = 0;
    private Community community = null;
    private String nickname = null; // current user nick name



    public class PhoneNumber {
        String number;
        String name;
        String photoId;

        /**
         * Two entries are equal only when both numbers are non-null and PhoneNumberUtils.compare
         * accepts them. Differently formatted forms of one number therefore match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (obj instanceof PhoneNumber) {
                PhoneNumber ph = (PhoneNumber)obj;
                // A null number never equals anything, not even its own instance. A set can hold
                // several null-number entries, and remove() never finds them.
                if (number != null && ph.number != null) {
                    return PhoneNumberUtils.compare(number, ph.number);
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }

        // equals() matches loosely formatted numbers, so a constant hash keeps hashed sets consistent with it
        @Override
        public int hashCode() {
            return 0;
        }
    }

    // Zalvovan Api

    public void getUser(Activity activity, final UserListener listener) throws ZalvovanException
    {
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        // Checked after the null checks, so a wrong state is reported only when community and
        // listener are both present.
        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // environment and its signType must be non-null here, or this line throws before any
        // request is made.
        if (this.environment.signType.equals("netmarbles")) { // signed in with a zalvovan account
            final String cn = getCn();

            OnGetProfileCallback callback = new OnGetProfileCallback() {
                @Override
                public void onReceive(int errorCode, Profile info) {
                    if (0 == errorCode) {
                        Result result = new Result(0, "success");
                        User user = ModelFactory.createUser();
                        user.setUserKey(info.cn);
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setAboutMe(info.introduceText);
                        user.getProfile().setNickname(info.nickname);
                        user.getProfile().setProfileImageUrl(info.profileImage);
                        user.getProfile().setProfileThumbnailImageUrl(info.profileThumbnailImage);
                        user.getProfile().setPinId(getPinId());
                        user.getProfile().setMessageUserKey(info.cn);

                        listener.onReceiveUser(result, user);
                    }
                    else {
                        // Community error 5377 gets its own result code and every other non-zero
                        // error collapses to 65537. The raw community code survives only as the
                        // result message text.
                        int resultCode = 65537;
                        if (5377 == errorCode) {
                            resultCode = 69633;
                        }

                        Result result = new Result(resultCode, Integer.toString(errorCode));
                        listener.onReceiveUser(result, null);
                    }
                }
            };

            // A false return means no request was started. It is reported by throwing rather than
            // through the listener.
            boolean res = getProfile(cn, callback);

            if (!res) {
                // Only 4865 and 4609 map to specific exception types; any other last error becomes
                // the generic ZalvovanException.
                int error = net.zalvovan.m.community.Error.getLastError();
                if (4865 == error) {
                    throw new ZalvovanNullPointerException("Null Pointer Exception");
                } else if (4609 == error) {
                    throw new ZalvovanIllegalStateException("Invalid State");
                } else  {
                    throw new ZalvovanException("Unknown System Error");
                }
            }
        } else { // other sign-in types read the channel user
            ChannelUserListener channelListener = new ChannelUserListener() {
                @Override
                public void onReceiveChannelUser(Result result, JSONObject channel_user) {
                    if (result.isSuccess()) {
                        User user = ModelFactory.createUser();
                        // optLong yields 0 when user_id is absent, so the key becomes "0" rather
                        // than failing. optString fields fall back to "".
                        user.setUserKey(Long.toString(channel_user.optLong("user_id")));
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setNickname(channel_user.optString("nickname"));
                        user.getProfile().setProfileImageUrl(channel_user.optString("profile_image_url"));
                        // The channel user has one image, so the thumbnail reuses the full image
                        // URL.
                        user.getProfile().setProfileThumbnailImageUrl(channel_user.optString("profile_image_url"));
                        // Pin id comes from the JSON user_id here, but from getPinId() in the
                        // ChannelUser overload below.
                        user.getProfile().setPinId(Long.toString(channel_user.optLong("user_id")));
                        user.getProfile().setHashedUserKey(channel_user.optString("hashed_talk_user_id"));
                        // A missing message_blocked reads as false and is stored as the string
                        // "false".
                        user.getProfile().setMessageBlocked(Boolean.toString(channel_user.optBoolean("message_blocked")));
                        user.getProfile().setMessageUserKey(channel_user.optString("user_id"));

                        listener.onReceiveUser(result, user);
                    }
                    else {
                        listener.onReceiveUser(result, null);
                    }
                }

                @Override
                public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
                    if (result.isSuccess()) {
                        User user = ModelFactory.createUser();
                        user.setUserKey(channelUser.getUserKey());
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setNickname(channelUser.getProfile().getNickname());
                        user.getProfile().setProfileImageUrl(channelUser.getProfile().getProfileImageUrl());
                        user.getProfile().setProfileThumbnailImageUrl(channelUser.getProfile().getProfileImageUrl());
                        user.getProfile().setPinId(getPinId());
                        user.getProfile().setMessageUserKey(channelUser.getChannelUserKey());

                        listener.onReceiveUser(result, user);
                    }
                    else {
                        listener.onReceiveUser(result, null);
                    }
                }
            };

            getChannelUser(activity, channelListener);
        }
    }

    /**
     * Same profile lookup as the netmarbles branch of getUser, but run regardless of sign-in type.
     */
    public void getZalvovanUser(Activity activity, final UserListener listener) throws ZalvovanException
    {
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");

        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        final String cn = getCn();

        OnGetProfileCallback callback = new OnGetProfileCallback() {
            @Override
            public void onReceive(int errorCode, Profile info) {
                if (0 == errorCode) {
                    Result result = new Result(0, "success");
                    User user = ModelFactory.createUser();
                    user.setUserKey(info.cn);
                    user.setProfile(ModelFactory.createProfile());
                    user.getProfile().setAboutMe(info.introduceText);
                    user.getProfile().setNickname(info.nickname);
                    user.getProfile().setProfileImageUrl(info.profileImage);
                    user.getProfile().setProfileThumbnailImageUrl(info.profileThumbnailImage);
                    user.getProfile().setPinId(getPinId());
                    user.getProfile().setMessageUserKey(info.cn);

                    listener.onReceiveUser(result, user);
                }
                else {
                    int resultCode = 65537;
                    if (5377 == errorCode) {
                        resultCode = 69633;
                    }

                    Result result = new Result(resultCode, Integer.toString(errorCode));
                    listener.onReceiveUser(result, null);
                }
            }
        };

        boolean res = getProfile(cn, callback);

        if (!res) {
            int error = net.zalvovan.m.community.Error.getLastError();
            if (4865 == error) {
                throw new ZalvovanNullPointerException("Null Pointer Exception");
            } else if (4609 == error) {
                throw new ZalvovanIllegalStateException("Invalid State");
            } else  {
                throw new ZalvovanException("Unknown System Error");
            }
        }

    }

    public void getUserList(int type, List<String> paramList, final UserListListener listener) throws ZalvovanException
    {
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // An empty or null list is answered through the listener with 86017, not thrown, and no
        // request is sent.
        if (paramList == null || paramList.size() == 0) {
            Result result = new Result(86017, "param list is null or count 0");
            listener.onReceiveUserList(result, null);

            return;
        }

        OnGetProfileListCallback cnCallback = new OnGetProfileListCallback() {
            @Override
            public void onReceive(int errorCode, ProfileList profileList) {
                if (0 == errorCode) {
                    Result result = new Result(0, "success");

                    UserList userList = ModelFactory.createUserList();

                    List<User> list = new ArrayList<User>();

                    // Users come back in the order of profileList.infos with no de-duplication.
                    // infos must be non-null on success.
                    for (Profile profile : profileList.infos) {

                        User user = ModelFactory.createUser();
                        user.setUserKey(profile.cn);
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setAboutMe(profile.introduceText);
                        user.getProfile().setNickname(profile.nickname);
                        user.getProfile().setProfileImageUrl(profile.profileImage);
                        user.getProfile().setProfileThumbnailImageUrl(profile.profileThumbnailImage);
                        user.getProfile().setPhoneNumber(profile.mobileNumber);
                        user.getProfile().setMessageUserKey(profile.cn);
                        list.add(user);
                    }

                    userList.setUserList(list);

                    listener.onReceiveUserList(result, userList);
                }
                else {
                    int resultCode = 65537;
                    if (5377 == errorCode) {
                        resultCode = 69633;
                    }

                    Result result = new Result(resultCode, Integer.toString(errorCode));
                    listener.onReceiveUserList(result, null);

                    return;
                }
            }
        };

        OnGetProfileListCallback mnCallback = new OnGetProfileListCallback() {
            @Override
            public void onReceive(int errorCode, ProfileList profileList) {
                if (0 == errorCode) {
                    Result result = new Result(0, "success");

                    UserList userList = ModelFactory.createUserList();

                    List<User> list = new ArrayList<User>();

                    for (Profile profile : profileList.infos) {

                        User user = ModelFactory.createUser();
                        user.setUserKey(profile.cn);
                        user.setProfile(ModelFactory.createProfile());
                        user.getProfile().setAboutMe(profile.introduceText);
                        user.getProfile().setNickname(profile.nickname);
                        user.getProfile().setProfileImageUrl(profile.profileImage);
                        user.getProfile().setProfileThumbnailImageUrl(profile.profileThumbnailImage);
                        user.getProfile().setPhoneNumber(profile.mobileNumber);
                        user.getProfile().setMessageUserKey(profile.cn);
                        list.add(user);
                    }


                    userList.setUserList(list);

                    listener.onReceiveUserList(result, userList);
                }
                else {
                    int resultCode = 65537;
                    if (5377 == errorCode) {
                        resultCode = 69633;
                    }

                    Result result = new Result(resultCode, Integer.toString(errorCode));
                    listener.onReceiveUserList(result, null);

                    return;
                }
            }
        };

        boolean res = false;
        // Type 0 looks up by CN and type 1 by mobile number. Any other value falls back to the CN
        // lookup.
        if (type == 0) {
            res = getProfileListByCNList(paramList, cnCallback);
        }
        else if (type == 1) {
            res = getProfileListByMobileNumbers(paramList, mnCallback);
        }
        else {
            res = getProfileListByCNList(paramList, cnCallback);
        }

        if (!res) {
            int error = net.zalvovan.m.community.Error.getLastError();
            if (4865 == error) {
                throw new ZalvovanNullPointerException("Null Pointer Exception");
            } else if (4609 == error) {
                throw new ZalvovanIllegalStateException("Invalid State");
            } else  {
                throw new ZalvovanException("Unknown System Error");
            }
        }

    }

    /**
     * Builds the invite list as mobile contacts minus everyone already known. The steps run in
     * this chain: block list, deletion list, Zalvovan buddy list, then a profile lookup by the
     * contacts' numbers. Each step adds CNs to curBuddyCnSet before the next starts. The final
     * filter therefore sees every collected CN.
     */
    public void getInviteList(Activity activity, final UserListListener listener) throws ZalvovanException
    {
        if (null == community)
        {
            throw new ZalvovanIllegalStateException("Invalid State");

        }

        if (null == listener)
        {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != state)
        {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // Shared by the callbacks below. It is filled here, read when sending numbers, and shrunk
        // in userListListener.
        final Set<PhoneNumber> contactNumberSet = new HashSet<PhoneNumber>();

        Uri uri = Phone.CONTENT_URI;
        String[] projection = new String[] {
                Phone.NUMBER,
                Phone.DISPLAY_NAME,
                Phone.TYPE,
                Phone.PHOTO_ID
        };

        // query
        Cursor contactCursor = activity.getContentResolver().query(uri, projection, null, null, null);

        // With no mobile contacts the number list passed to getUserList is empty. That call then
        // answers through userListListener with result 86017 instead of querying.
        if (contactCursor.moveToFirst()) {

            do {

                int colType = contactCursor.getColumnIndex(Phone.TYPE);
                String strType = contactCursor.getString(colType);

                int phoneType = Integer.parseInt(strType);

                // mobile numbers only
                if (phoneType == 2) {
                    int phoneColumn = contactCursor.getColumnIndex(Phone.NUMBER);

                    String phoneNumber = contactCursor.getString(phoneColumn);

                    // Spaces are stripped before storing, so "010 1234" and "0101234" are stored
                    // identically.
                    if (phoneNumber.contains(" ")) {
                        phoneNumber = phoneNumber.replaceAll(" ", "");
                    }

                    int nameColumn = contactCursor.getColumnIndex(Phone.DISPLAY_NAME);
                    String name = contactCursor.getString(nameColumn);

                    int photoColumn = contactCursor.getColumnIndex(Phone.PHOTO_ID);
                    String photoId = contactCursor.getString(photoColumn);

                    PhoneNumber pph = new PhoneNumber();
                    pph.number = phoneNumber;
                    pph.name = name;
                    pph.photoId = photoId;
                    // Because equality uses PhoneNumberUtils.compare, a second contact with a
                    // matching number is not added. The first contact's name and photo id are
                    // kept.
                    contactNumberSet.add(pph);
                }

            } while (contactCursor.moveToNext());


        }

        // The user's own CN is seeded so their own number is dropped from the invite list.
        final Set<String> curBuddyCnSet = new HashSet<String>();
        curBuddyCnSet.add(getCn());

        final UserListListener userListListener = new UserListListener() {
            @Override
            public void onReceiveUserList(Result result, UserList userList) {
                if (result.isSuccess()) {

                    // Only the number is set, since equality ignores name and photo id.
                    List<PhoneNumber> curBuddyPhoneNumberList = new ArrayList<>();

                    for (User user : userList.getUserList()) {
                        // Any looked-up user whose CN is not in the set stays invitable, even
                        // though they were found by number.
                        if (curBuddyCnSet.contains(user.getUserKey())) {
                            PhoneNumber pp = new PhoneNumber();
                            pp.number = user.getProfile().getPhoneNumber();
                            curBuddyPhoneNumberList.add(pp);
                        }
                    }

                    for (PhoneNumber pt : curBuddyPhoneNumberList) {
                        // The constant hash code lets remove() locate a contact whose number is
                        // formatted differently from the profile's number.
                        contactNumberSet.remove(pt);
                    }

                    UserList inviteList = ModelFactory.createUserList();
                    List<User> users = new ArrayList<User>();
                    for (PhoneNumber kk : contactNumberSet) {
                        // Invite entries carry no user key, only contact data.
                        User user = ModelFactory.createUser();
                        net.zalvovan.m.platform.api.model.Profile profile = ModelFactory.createProfile();
                        profile.setNickname(kk.name);
                        profile.setPhoneNumber(kk.number);
                        // The contact's photo id is stored in the image URL field as is.
                        profile.setProfileImageUrl(kk.photoId);
                        user.setProfile(profile);
                        users.add(user);
                    }
                    inviteList.setUserList(users);

                    listener.onReceiveUserList(result, inviteList);
                }
                else {
                    listener.onReceiveUserList(result, null);
                }
            }
        };

        BuddyListListener buddyListListener = new BuddyListListener() {
            @Override
            public void onReceiveBuddyList(Result result, BuddyList buddyList) {
                if (result.isSuccess()) {

                    // Only the played list is added; other buddy groups in buddyList do not
                    // exclude contacts.
                    for (Buddy buddy : buddyList.getPlayedList()) {
                        curBuddyCnSet.add(buddy.getUserKey());
                    }

                    List<String> phoneNumberList = new ArrayList<>();
                    for (PhoneNumber n : contactNumberSet) {
                        phoneNumberList.add(n.number);
                    }

                    try {
                        // Type 1 selects the lookup by mobile numbers.
                        getUserList(1, phoneNumberList, userListListener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        // A failure to start the next step is reported through the listener as
                        // 69634 with the exception message, not rethrown.
                        Result errResult = new Result(69634, e.getMessage());
                        listener.onReceiveUserList(errResult, null);
                    }
                }
                else {
                    listener.onReceiveUserList(result, null);
                }
            }
        };
        
        OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
            @Override
            public void onReceive(int error, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
                if (0 == error) {
                    for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
                        curBuddyCnSet.add(buddy.profile.cn);
                    }

                    try {
                        getZalvovanBuddyList(activity, buddyListListener);
                    } catch (ZalvovanException e) {
                        e.printStackTrace();
                        Result errResult = new Result(69634, e.getMessage());
                        listener.onReceiveUserList(errResult, null);
                    }
                }
                else {
                    // Unlike the profile calls, error 5377 is not mapped separately here; every
                    // error becomes 65537.
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveUserList(result, null);
                }
            }
        };

        OnGetBlockBuddyListCallback blockCallback = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int error, BlockBuddyList buddyList) {
                if (0 == error) {
                    for (BlockBuddy blockBuddy : buddyList.infos) {
                        curBuddyCnSet.add(blockBuddy.cn);
                    }

                    // A false return means the deletion list request never started, so the last
                    // community error is reported immediately.
                    boolean res = Manager.getDeletionBuddyList(deletionBuddyListCallback);
                    if (false == res) {
                        Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
                        listener.onReceiveUserList(result, null);
                    }
                }
                else {
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveUserList(result, null);
                }
            }
        };

        // If the first request cannot start, the listener hears 65537 at once and no exception is
        // thrown.
        boolean res = getBlockBuddyList(blockCallback);
        if (false == res) {
            Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
            listener.onReceiveUserList(result, null);
        }
    }

}
