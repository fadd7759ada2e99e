package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.PostStoryListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelProfile;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.Message;
import net.zalvovan.m.platform.api.model.Story;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.UpdatePushListener;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager extends AbstractManager {

    /**
     * 환경값
     *
     */
    public Environment environment = null;

    /**
     * 현재 로그인 상태
     */
    public int state = 0;


    /**
     * 커뮤니티
     */
    private Community community = null;
    /**
     * Looked up by sign key such as kakao. execute and getChannelUser look up facebook for a
     * netmarbles sign-in.
     */
    private Map<String, Channel> channels = null;

    /**
     * 푸시
     */
    private Push push = null;

    /**
     * 닉네임
     */
    private String nickname = null;

    /**
     * The user key sent with kakao push requests and push updates.
     */
    private String userKey = null;

    /**
     * Selects both the channel and the push identity. Several methods call equals on it, so they
     * require it to be set.
     */
    private String curSignKey = null;

    public void getZalvovanBuddyList(Activity activity, final BuddyListListener listener) throws ZalvovanException {
        if (this.community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        // Only state 3 is accepted here and in sendTalk. Any other state throws before a request
        // is made.
        if (3 != this.state) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        final String gameCode = getGameCode();
        // Filled by the block-list callback before the played-games request is issued, so both
        // later callbacks see the complete set. Blocked user keys are skipped in the played list
        // and in the full buddy list alike.
        final Set<String> blockList = new HashSet<String>();
        final BuddyList buddyListModel = ModelFactory.createBuddyList();
        final OnGetBuddyListCallback allBuddyListCallback = new OnGetBuddyListCallback() {

            @Override
            public void onReceive(int res, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
                if (res != 0) {
                    // This error mapping is shared by all three steps. 5377 becomes 69633, any
                    // other non-zero code becomes 65537, and the raw code is kept as the message
                    // text.
                    int response = 65537;
                    if (5377 == res) response = 69633;
                    Result result = new Result(response, Integer.toString(res));
                    listener.onReceiveBuddyList(result, null);
                    return;
                }

                List<net.zalvovan.m.platform.api.model.Buddy> unplayedList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
                List<net.zalvovan.m.platform.api.model.Buddy> playedList = buddyListModel.getPlayedList();
                // Each non-blocked buddy either fills in the profile of its matching played entry
                // or becomes a new unplayed entry, so a buddy never appears in both lists. The
                // match is a linear scan, so the cost grows with the number of buddies times the
                // number of played entries.
                for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {

                    if (blockList.contains(buddy.profile.cn)) {
                        continue;
                    }

                    boolean isPlayed = false;
                    for (net.zalvovan.m.platform.api.model.Buddy played : playedList) {
                        if (buddy.profile.cn.equals(played.getUserKey())) {
                            isPlayed = true;
                            // A played entry gets a profile only if the same key is also in the
                            // full buddy list. Otherwise it keeps whatever createBuddy gave it.
                            played.setProfile(ModelFactory.createProfile());
                            played.getProfile().setAboutMe(buddy.profile.introduceText);
                            played.getProfile().setNickname(buddy.profile.nickname);
                            played.getProfile().setProfileImageUrl(buddy.profile.profileImage);
                            played.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
                            played.getProfile().setMessageUserKey(buddy.profile.cn);
                            break;
                        }
                    }
                    if (!isPlayed) {
                        net.zalvovan.m.platform.api.model.Buddy unplayed = ModelFactory.createBuddy();
                        unplayed.setUserKey(buddy.profile.cn);
                        unplayed.setProfile(ModelFactory.createProfile());
                        unplayed.getProfile().setAboutMe(buddy.profile.introduceText);
                        unplayed.getProfile().setNickname(buddy.profile.nickname);
                        unplayed.getProfile().setProfileImageUrl(buddy.profile.profileImage);
                        unplayed.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
                        unplayed.getProfile().setMessageUserKey(buddy.profile.cn);
                        unplayedList.add(unplayed);
                    }
                }

                buddyListModel.setUnplayedList(unplayedList);
                Result result = new Result(0, "success");
                listener.onReceiveBuddyList(result, buddyListModel);
            }
        };

        final OnGetBuddyPlayedGameCallback playedListCallback = new OnGetBuddyPlayedGameCallback() {
            @Override
            public void onReceive(int res, BuddyPlayedGameList buddyPlayedGameList) {
                if (res != 0) {
                    int response = 65537;
                    if (5377 == res) response = 69633;
                    Result result = new Result(response, Integer.toString(res));
                    listener.onReceiveBuddyList(result, null);
                    return;
                }

                List<net.zalvovan.m.platform.api.model.Buddy> playedList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
                net.zalvovan.m.platform.api.model.Buddy played;
                for (BuddyPlayedGame buddyPlayedGame : buddyPlayedGameList.infos) {

                    if (blockList.contains(buddyPlayedGame.cn)) {
                        continue;
                    }

                    played = ModelFactory.createBuddy();
                    played.setUserKey(buddyPlayedGame.cn);
                    playedList.add(played);
                }

                buddyListModel.setPlayedList(playedList);

                // Requested only after setPlayedList, because the full-list callback reads
                // getPlayedList to decide which buddies have played this game. Issuing it earlier
                // would put every buddy in the unplayed list.
                boolean res2 = Manager.getBuddyList(allBuddyListCallback);
                if (!res2) {
                    int error = net.zalvovan.m.community.Error.getLastError();
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveBuddyList(result, null);
                }
            }
        };

        OnGetBlockBuddyListCallback blockListCallback = new OnGetBlockBuddyListCallback() {
            @Override
            public void onReceive(int res, BlockBuddyList blockBuddyList) {
                if (res != 0) {
                    int response = 65537;
                    if (5377 == res) response = 69633;
                    Result result = new Result(response, Integer.toString(res));
                    listener.onReceiveBuddyList(result, null);
                    return;
                }

                for (BlockBuddy blockBuddy : blockBuddyList.infos) {
                    blockList.add(blockBuddy.cn);
                }

                boolean res2 = Manager.getBuddyPlayedGames(gameCode, playedListCallback);
                if (!res2) {
                    int error = net.zalvovan.m.community.Error.getLastError();
                    Result result = new Result(65537, Integer.toString(error));
                    listener.onReceiveBuddyList(result, null);
                }
            }
        };

        // Three requests run in sequence: blocked buddies, then buddies who played this game, then
        // all buddies. Only a synchronous failure of this first request throws. Failures in later
        // steps reach the listener as a Result with a null list.
        boolean res = getBlockBuddyList(blockListCallback);
        if (!res) {
            int error = net.zalvovan.m.community.Error.getLastError();
            if (4865 == error) {
                throw new ZalvovanNullPointerException("Null Pointer Exception");
            } else if (4609 == error) {
                throw new ZalvovanIllegalStateException("Invalid State");
            } else {
                throw new ZalvovanException("Unknown System Error");
            }
        }
    }

    public void sendPush(final Context context, Map<String, String> params, final SendPushListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (this.push == null) {
            throw new ZalvovanIllegalStateException("Invalid State : not initialized");
        }

        // The caller's map is written into, so it must be non-null and mutable. Afterwards it
        // holds serviceCode, channelCode and userKey, plus the token fields for kakao. curSignKey
        // must be set, since equals is called on it.
        params.put("serviceCode", getGameCode());
        if (curSignKey.equals("kakao")) {
            params.put("channelCode", "kakao");
            params.put("userKey", userKey);
            Channel channel = channels.get("kakao");
            JSONObject channelData = channel.getChannelData();
            try {
                String accessToken = channelData.getString("accessToken");
                params.put("accessToken", accessToken);
                params.put("sdkVersion", channel.getChannelVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = ai.metaData;
            // appId comes from the kakao.client.id meta-data entry of this application's manifest.
            String clientId = bundle.getString("kakao.client.id");

            params.put("appId", clientId);
            push.sendPush(context, params, new net.zalvovan.m.push.listener.SendPushListener() {
                @Override
                public void onSend(net.zalvovan.m.common.Result result) {
                    Result sendPushResult = new Result(result.getResponse(), result.getMessage());
                    listener.onSend(sendPushResult);
                }
            });
        } else {
            // Non-kakao sign-ins send as the netmarbles channel. They are identified by cn and
            // carry the cookie instead of a channel token.
            params.put("channelCode", "netmarbles");
            params.put("userKey", getCn());
            push.sendPush(context, getCookie(), params, new net.zalvovan.m.push.listener.SendPushListener() {
                @Override
                public void onSend(net.zalvovan.m.common.Result result) {
                    Result sendPushResult = new Result(result.getResponse(), result.getMessage());
                    listener.onSend(sendPushResult);
                }
            });
        }
    }

    public void getPushNotification(Context context, final GetPushNotificationListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (this.push == null) {
            throw new ZalvovanIllegalStateException("Invalid State : not initialized");
        }

        this.push.getRegistedData(context, new GetRegistedDataListener() {
            @Override
            public void onReceived(net.zalvovan.m.common.Result result, JSONObject data) {
                Result getPushNotificationResult = new Result(result.getResponse(), result.getMessage());
                if (result.isSuccess()) {
                    // PushAllowFlag 1 means disabled and 0 means enabled, the inverse of the
                    // boolean. A missing field counts as 1 and so reads as disabled. A failed
                    // lookup also reports false.
                    int pushAllowFlag = data.optInt("PushAllowFlag", 1);
                    boolean enable = true;
                    if (1 == pushAllowFlag) enable = false;
                    listener.onGetPushNotification(getPushNotificationResult, enable);
                } else {
                    listener.onGetPushNotification(getPushNotificationResult, false);
                }
            }
        });
    }

    public void enablePushNotification(Context context, boolean enable, final EnablePushNotificationListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (this.push == null) {
            throw new ZalvovanIllegalStateException("Invalid State : not initialized");
        }

        // The flag is stored inverted: enable true sends 0 and enable false sends 1. This matches
        // how getPushNotification reads it back.
        int pushAllowFlag = 0;
        if (!enable) {
            pushAllowFlag = 1;
        }

        if (curSignKey.equals("kakao")) {
            this.push.update(context, this.userKey, pushAllowFlag, null, new UpdatePushListener() {
                @Override
                public void onUpdated(net.zalvovan.m.common.Result result) {
                    Result enablePushNotificationResult = new Result(result.getResponse(), result.getMessage());
                    listener.onEnablePushNotification(enablePushNotificationResult);
                }
            });
        } else {
            this.push.update(context, getCookieWithoutDomain(), getCn(), pushAllowFlag, null, new UpdatePushListener() {
                @Override
                public void onUpdated(net.zalvovan.m.common.Result result) {
                    Result enablePushNotificationResult = new Result(result.getResponse(), result.getMessage());
                    listener.onEnablePushNotification(enablePushNotificationResult);
                }
            });
        }
    }

    /**
     * The first three checks throw. A blank cn or message is reported through the listener with
     * 86017 instead. The talk is sent in two steps: addGroup with cn, then sendGroupTalk into the
     * group it returns.
     */
    public void sendTalk(String cn, final String message, final SendMessageListener listener, Object extraData) throws ZalvovanException {
        if (this.community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        if (3 != this.state) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if (cn == null || cn.length() == 0) {
            Result sendTalkResult = new Result(86017, "cn is null or blank");
            listener.onSend(sendTalkResult);
            return;
        }

        if (message == null || message.length() == 0) {
            Result sendTalkResult = new Result(86017, "message is null or blank");
            listener.onSend(sendTalkResult);
            return;
        }

        final OnSendGroupTalkCallback sendGroupTalkCallback = new OnSendGroupTalkCallback() {
            @Override
            public void onReceive(int res, long clientTalkSeq, long talkSeq) {
                if (res != 0) {
                    Result sendTalkResult = new Result(65537, "send talk failure. : " + Integer.toString(res));
                    listener.onSend(sendTalkResult);
                } else {
                    Result sendTalkResult = new Result(0, "success");
                    listener.onSend(sendTalkResult);
                }
            }
        };

        OnAddGroupCallback addGroupCallback = new OnAddGroupCallback() {
            @Override
            public void onReceive(int res, long groupSeq, String groupName) {
                if (res != 0) {
                    Result sendTalkResult = new Result(65537, "add group failure. : " + Integer.toString(res));
                    listener.onSend(sendTalkResult);
                } else {
                    // Runs only after addGroup succeeds, because groupSeq comes from its callback.
                    boolean res2 = Manager.sendGroupTalk(Manager.getGameCode(), groupSeq, message, 3, 0L, sendGroupTalkCallback);
                    if (!res2) {
                        Result sendTalkResult = new Result(65537, "send talk failure.");
                        listener.onSend(sendTalkResult);
                    }
                }
            }
        };

        boolean res1 = addGroup(cn, null, null, addGroupCallback);
        if (!res1) {
            Result sendTalkResult = new Result(65537, "add group failure.");
            listener.onSend(sendTalkResult);
        }
    }

    public void sendMessage(final Activity activity, final Message message, final SendMessageListener listener) throws ZalvovanException {
        ExecuteListener executeListener = new ExecuteListener() {
            @Override
            public void onCompleted(JSONObject result) {
                // A null result maps to 65541; execute delivers one when no channel is registered.
                // A result without an integer response field maps to 69634. On success the whole
                // JSON text becomes the message.
                if (result == null) {
                    Result sendMessageResult = new Result(65541, "result is null");
                    listener.onSend(sendMessageResult);
                } else {
                    int response;
                    try {
                        response = result.getInt("response");
                        String message = result.toString();

                        Result sendMessageResult = new Result(response, message);
                        listener.onSend(sendMessageResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Result sendMessageResult = new Result(69634, e.getMessage());
                        listener.onSend(sendMessageResult);
                    }
                }
            }
        };

        // The branch follows environment.signType, while execute picks the channel from
        // curSignKey. The two must agree for the kakao path to reach the intended channel.
        if (environment.signType.equals("netmarbles")) {
            // For netmarbles the message becomes a JSON talk payload linking to Main and goes
            // through sendTalk. sendTalk's state checks and errors therefore apply here too.
            JSONObject talkMessage = new JSONObject();
            try {
                talkMessage.put("gameCode", getGameCode());
                talkMessage.put("content", message.message);
                talkMessage.put("linkType", "moveTo");
                talkMessage.put("linkMessage", "Main");
            } catch (JSONException e) {
                // A put failure is only logged. The talk is still sent with whichever fields were
                // set.
                e.printStackTrace();
            }
            sendTalk(message.to, talkMessage.toString(), listener, null);
        } else {
            Bundle parameters = new Bundle();

            // No templateId sends a plain message. A templateId without an image sends
            // inviteLinkMessage, and one with an image sends linkMessage.
            if (message.templateId == null || message.templateId.length() == 0) {
                parameters.putString("messageType", "message");
            } else {
                if (message.image == null) {
                    parameters.putString("messageType", "inviteLinkMessage");
                } else {
                    parameters.putString("messageType", "linkMessage");
                }
            }

            parameters.putString("to", message.to);
            parameters.putString("title", message.title);
            // The recipient is put in both to and receiverId.
            parameters.putString("receiverId", message.to);

            parameters.putString("templateId", message.templateId);
            parameters.putString("message", message.message);
            parameters.putString("executeurl", message.executeUrl);
            parameters.putString("nickname", message.nickname);

            execute(activity, "send_message", parameters, message.image, executeListener);
        }
    }

    /**
     * Story posting works only for kakao. Any other sign type gets 81921 through the listener, and
     * no request is made.
     */
    public void postStory(Activity activity, Story story, final PostStoryListener listener) throws ZalvovanException {
        ExecuteListener executeListener = new ExecuteListener() {
            @Override
            public void onCompleted(JSONObject result) {
                if (result == null) {
                    Result storyPostResult = new Result(65541, "result is null");
                    listener.onPost(storyPostResult);
                } else {
                    int response;
                    try {
                        response = result.getInt("response");
                        String message = result.toString();

                        Result storyPostResult = new Result(response, message);
                        listener.onPost(storyPostResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Result storyPostResult = new Result(69634, e.getMessage());
                        listener.onPost(storyPostResult);
                    }
                }
            }
        };

        if (environment.signType.equals("kakao")) {
            Bundle parameters = new Bundle();
            parameters.putString("message", story.message);
            parameters.putString("executeurl", story.executeUrl);
            execute(activity, "share_sns", parameters, story.image, executeListener);
        } else {
            Result storyPostResult = new Result(81921, "not supported method");
            listener.onPost(storyPostResult);
        }
    }

    /**
     * Returns null for netmarbles sign-ins and for any sign type with no registered channel.
     */
    public String getExecuteUri() {
        if (this.environment.signType.equals("netmarbles")) {
            return null;
        }

        Channel channel = this.channels.get(this.environment.signType);
        if (channel == null) {
            return null;
        }

        return channel.getExecuteUri();
    }

    /**
     * The listener is checked before sign-in state, so a null listener throws even when not signed
     * in.
     */
    public void execute(Activity activity, String functionCode, Bundle parameters, Object extraData, final ExecuteListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        ExecuteCallback callback = new ExecuteCallback() {
            @Override
            public void onCompleted(JSONObject result) {
                listener.onCompleted(result);
            }
        };

        if (this.curSignKey == null || this.channels == null || this.curSignKey.length() == 0) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        String channelKey = this.curSignKey;
        // A netmarbles sign-in runs channel functions through the facebook channel.
        if (channelKey.equals("netmarbles")) {
            channelKey = "facebook";
        }

        Channel channel = this.channels.get(channelKey);

        if (channel != null) {
            // The kakao channel is called without cookie or channel data. Every other channel
            // needs channel data and throws when it is null.
            if (channelKey.equals("kakao")) {
                channel.execute(null, activity, functionCode, parameters, extraData, null, callback);
            } else {
                JSONObject channelData = getChannelData();
                if (channelData == null) {
                    throw new ZalvovanNullPointerException("channelData is Null");
                } else {
                    // Channel data is printed only when logging is enabled in the environment.
                    if (this.environment.isLogging) System.out.println(channelData);
                    channel.execute(getCookieWithoutDomain(), activity, functionCode, parameters, extraData, channelData, callback);
                }
            }
        } else {
            // An unregistered channel is reported synchronously as a null result rather than
            // thrown.
            listener.onCompleted(null);
        }
    }

    public void getChannelUser(Activity activity, final ChannelUserListener listener) throws ZalvovanException {
        if (listener == null) {
            throw new ZalvovanNullPointerException("listener is Null");
        }

        GetChannelUserCallback callback = new GetChannelUserCallback() {
            @Override
            public void onReceive(net.zalvovan.m.common.Result result, net.zalvovan.m.channel.model.ChannelUser user) {
                Result userResult = new Result(result.getResponse(), result.getMessage());
                if (result.isSuccess()) {
                    ChannelProfile profile = ModelFactory.createChannelProfile();
                    profile.setNickname(user.nickname);
                    profile.setPhoneNumber(user.mobileNumber);
                    profile.setProfileImageUrl(user.profileImageUrl);

                    ChannelUser channelUser = ModelFactory.createChannelUser();
                    // The platform user key is the cn, while the channel's own id goes in
                    // channelUserKey.
                    channelUser.setUserKey(Manager.getCn());
                    channelUser.setChannelUserKey(user.channelUserKey);
                    channelUser.setProfile(profile);

                    listener.onReceiveChannelUser(userResult, channelUser);
                } else {
                    listener.onReceiveChannelUser(userResult, (ChannelUser) null);
                }
            }
        };

        // With no sign key or channel map this returns without calling the listener, so the caller
        // receives no result at all.
        if (this.curSignKey == null || this.channels == null || this.curSignKey.length() == 0) {
            return;
        }

        // For kakao the raw get_user JSON goes to the listener instead of a ChannelUser. A
        // non-zero response carries httpStatus and kakaoStatus in the message. If either field is
        // missing, the JSONException path reports 69634.
        if (this.curSignKey.equals("kakao")) {
            ExecuteCallback executeCallback = new ExecuteCallback() {
                @Override
                public void onCompleted(JSONObject result) {
                    try {
                        int response = result.getInt("response");
                        String message = "success";
                        if (response != 0) {
                            message = "httpStatus:" + result.getInt("httpStatus") + ",kakaoStatus:" + result.getInt("kakaoStatus");
                        }
                        Result getUserResult = new Result(response, message);
                        listener.onReceiveChannelUser(getUserResult, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Result getUserResult = new Result(69634, e.getMessage());
                        listener.onReceiveChannelUser(getUserResult, result);
                    }
                }
            };

            Channel channel = this.channels.get(this.curSignKey);
            channel.execute(null, activity, "get_user", null, null, null, executeCallback);
        } else {
            String channelKey = this.curSignKey;
            // Uses the same mapping as execute: a netmarbles sign-in uses the facebook channel.
            if (channelKey.equals("netmarbles")) {
                channelKey = "facebook";
            }

            Channel channel = this.channels.get(channelKey);

            if (channel != null) {
                channel.getChannelUser(getCookieWithoutDomain(), activity, getChannelData(), callback);
            } else {
                // An unregistered channel is reported as 81921 through the listener.
                Result result = new Result(81921, "not supported method");
                listener.onReceiveChannelUser(result, (ChannelUser) null);
            }
        }
    }
}
