/*
 * Implements the Facebook channel on top of the Facebook Android SDK. initialize loads server
 * constants to get the profile service base URL. The other channel methods open Facebook dialogs
 * or run FQL queries through the active session, then report outcomes to callbacks as Result
 * codes. User and friend lookups are enriched with a cn value fetched from the profile service
 * over HTTP and kept in an in-memory map keyed by channel user key, so repeated lookups skip the
 * network. Every Facebook operation needs an open active Session, and initialize must complete
 * before user lookups because it creates that map and sets the profile URL.
 */
package net.zalvovan.m.channel.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.facebook.impl.network.DukeCallback;
import net.zalvovan.m.channel.facebook.impl.network.DukeThread;
import net.zalvovan.m.channel.facebook.impl.result.ResultImpl;
import net.zalvovan.m.channel.model.ChannelBuddy;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends Channel {

    /**
     * Version string of this channel implementation, returned by getVersion; getChannelVersion
     * reports the Facebook SDK version instead.
     */
    static final String VERSION = "1.0.2_r2";
    /**
     * Key looked up in the constants map delivered by GMC2Controller; its value becomes
     * profileUrl, the base address for cn lookups.
     */
    static final String URL_PROFILE = "profile_url";

    String gameCode = null;


    /**
     * Controls the System.out diagnostics in getChannelBuddies and is passed on to each DukeThread
     * started for cn lookups.
     */
    boolean isLogging = false;
    SettingConfig settingConfig = null;
    /**
     * Base URL of the profile service, set by a successful initialize and cleared by destroy; the
     * request helper appends the users path to it.
     */
    private String profileUrl = null;
    /**
     * Cache from channel user key to cn, filled from profile service responses and consulted
     * before each lookup; it is created in initialize and left in place by destroy.
     */
    private Map<String, String> channelUser = null;
    /**
     * Holds the channelData passed to the most recent execute, getChannelUser or getChannelBuddies
     * call, so getChannelData returns whatever the last of those calls supplied.
     */
    private JSONObject channelData = null;

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getChannelVersion() {
        return Settings.getSdkVersion();
    }

    @Override
    public JSONObject getChannelData() {
        return channelData;
    }

    @Override
    public String getExecuteUri() {
        return null;
    }

    @Override
    public void initialize(final Activity activity, final SettingConfig config, String gameCode, boolean isLogging, final InitializeCallback callback) {

        // Reports the outcome of loading constants: a failed load is forwarded unchanged, a
        // successful load without a profile_url entry becomes failure code 65538, and only a load
        // that yields the URL reaches the caller as success.
        OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
            @Override
            public void onGetGMC2(Result result, Map<String, String> consts) {

                if(result.isSuccess()) {
                    profileUrl = consts.get(URL_PROFILE);

                    if( profileUrl == null ) {
                        result = new ResultImpl(65538, "profile url is null");
                        callback.onInitialized(result);
                        return;
                    }
                    callback.onInitialized(result);
                } else {
                    callback.onInitialized(result);
                }
            }
        };

        // State is stored before getGMC2 is called, so it is already in place whenever the
        // listener fires.
        this.isLogging = isLogging;
        this.settingConfig = config;
        this.gameCode = gameCode;
        // Each initialize starts with an empty cn cache, discarding entries from any earlier call.
        this.channelUser = new HashMap<String, String>();

        // The result of initialize is reported only through getGMC2Listener, never by a return
        // value.
        GMC2Controller.getGMC2(activity, config, getGMC2Listener);
    }

    @Override
    public void destroy(Context context) {
        // Clears the configuration set by initialize; the cn cache and channelData are kept.
        gameCode = null;
        isLogging = false;
        settingConfig = null;
        profileUrl = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void execute(final List<String> cookie, final Activity activity, String functionCode, Bundle parameters, Object extraInfo, JSONObject channelData, final ExecuteCallback listener) {

        // A null parameters bundle ends the call at once with a null payload, the same signal used
        // for a closed session and an unknown function code.
        if( parameters == null ) {
            listener.onCompleted(null);
            return;
        }

        // Stored before the session check, so it is updated even when the call then completes with
        // null.
        this.channelData = channelData;

        // 페이스 북 세션 유효 확인
        Session session = Session.getActiveSession();
        if( session == null || session.isOpened() == false ) {
            listener.onCompleted(null);
            return;
        }

        // Function codes are matched ignoring case, so SEND_MESSAGE also opens the requests
        // dialog; any code other than the two handled here completes with null.
        if( functionCode.equalsIgnoreCase("send_message") ) {
            // Opens the Facebook requests dialog with the caller's bundle as dialog parameters;
            // the listener receives a JSON object holding a response code and a message.
            WebDialog dialog = (new WebDialog.RequestsDialogBuilder(activity, session, parameters))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        JSONObject param = new JSONObject();

                        try {
                            // The SDK reports a dialog closed by the user as
                            // FacebookOperationCanceledException, mapped to 69635; any other
                            // exception becomes 65539.
                            if( error != null ) {
                                if( error instanceof FacebookOperationCanceledException ) {
                                    param.put("response", 69635);
                                    param.put("message", "Request cancelled");
                                } else {
                                    param.put("response", 65539);
                                    param.put("message", "Network Error");
                                }
                            } else {
                                // A request id in the result bundle marks a sent request;
                                // completing without one is reported with the same code as a
                                // cancel.
                                final String requestId = values.getString("request");
                                if( requestId != null ) {
                                    param.put("response", 0);
                                    param.put("message", "Request sent");
                                } else {
                                    param.put("response", 69635);
                                    param.put("message", "Request cancelled");
                                }
                            }
                            listener.onCompleted(param);
                        } catch( JSONException e ) {
                            e.printStackTrace();
                            listener.onCompleted(null);
                        }
                    }
                }).build();
            dialog.show();
        } else if( functionCode.equalsIgnoreCase("share_sns") ) {
            // Same flow as send_message but with the feed dialog, whose success is identified by a
            // post_id in the result bundle.
            WebDialog dialog = (new WebDialog.FeedDialogBuilder(activity, session, parameters))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        JSONObject param = new JSONObject();

                        try {
                            if( error != null ) {
                                if( error instanceof FacebookOperationCanceledException ) {
                                    param.put("response", 69635);
                                    param.put("message", "Request cancelled");
                                } else {
                                    param.put("response", 65539);
                                    param.put("message", "Network Error");
                                }
                            } else {
                                final String requestId = values.getString("post_id");
                                if( requestId != null ) {
                                    param.put("response", 0);
                                    param.put("message", "Request sent");
                                } else {
                                    param.put("response", 69635);
                                    param.put("message", "Request cancelled");
                                }
                            }
                            listener.onCompleted(param);
                        } catch( JSONException e ) {
                            e.printStackTrace();
                            listener.onCompleted(null);
                        }
                    }
                }).build();
            dialog.show();
        } else {
            listener.onCompleted(null);
        }
    }

    @Override
    public void getChannelUser(final List<String> cookie, final Activity activity, JSONObject channelData, final GetChannelUserCallback callback) {

        // Stored even when the session then turns out to be closed.
        this.channelData = channelData;

        Session session = Session.getActiveSession();
        // A missing or closed session fails with 65541 and a null user without touching the
        // network.
        if( session == null || session.isOpened() == false ) {
            Result result = new ResultImpl(65541, "facebook session is not opened");
            callback.onReceive(result, null);
            return;
        }

        // FQL query for the signed-in user's uid, name and square picture; rows come back under a
        // data array.
        String fqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid = me()";

        Bundle params = new Bundle();
        params.putString("q", fqlQuery);

        final Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if( error == null ) {
                    GraphObject go = response.getGraphObject();
                    JSONObject jsonObj = go.getInnerJSONObject();
                    try {
                        JSONArray data = jsonObj.getJSONArray("data");
                        // Only the first row is used, and an empty data array is reported as
                        // 65538. A missing uid, name or pic_square field throws JSONException,
                        // which is reported with that same code and the exception message.
                        if( data.length() > 0 ) {
                            ChannelUser channelUser = new ChannelUser();

                            JSONObject facebookUser = data.getJSONObject(0);
                            channelUser.channelUserKey = facebookUser.getString("uid");
                            channelUser.nickname = facebookUser.getString("name");
                            channelUser.profileImageUrl = facebookUser.getString("pic_square");

                            Result result = new ResultImpl(0, "success");
                            callback.onReceive(result, channelUser);
                        } else {
                            Result result = new ResultImpl(65538, "facebook data is null");
                            callback.onReceive(result, null);
                        }
                    } catch( JSONException e ) {
                        e.printStackTrace();
                        Result result = new ResultImpl(65538, e.getMessage());
                        callback.onReceive(result, null);
                    }
                } else {
                    Result result = new ResultImpl(65538, error.getErrorMessage());
                    callback.onReceive(result, null);
                }
            }
        });

        // The request is built on the calling thread but executed asynchronously from the
        // activity's UI thread; the callback above receives its response.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Request.executeBatchAsync(request);
            }
        });
    }

    @Override
    public void getChannelUsers(final List<String> cookie, String channelUserKeys, final GetChannelUserListCallback callback) {

        // Keys arrive as one comma separated string such as "a,b,c"; null fails at once with
        // 86017.
        if( channelUserKeys == null ) {
            Result result = new ResultImpl(86017, "channelUserKeys is null");
            callback.onReceive(result, null);
            return;
        }

        String userKeyList = null;
        final ChannelUserList userList = new ChannelUserList();

        // Splits the keys into cached ones, added to the result straight away with their cn, and
        // uncached ones, joined back into a comma list. Example: with only b cached, "a,b,c"
        // yields a list holding b and the query string "a,c".
        for( String channelUserKey : channelUserKeys.split(",") ) {
            String cn = channelUser.get(channelUserKey);
            // An empty cached cn counts as missing, so that key is requested again.
            if( cn == null || cn.length() == 0 ) {
                if( userKeyList == null ) {
                    userKeyList = new String();
                } else {
                    userKeyList += ",";
                }
                userKeyList += channelUserKey;
            } else {
                ChannelUser user = new ChannelUser();
                user.channelUserKey = channelUserKey;
                user.cn = cn;
                userList.infos.add(user);
            }
        }

        // When every key was cached, the callback runs synchronously with success and no request
        // is made.
        if( userKeyList == null ) {
            Result result = new ResultImpl(0, "success");
            callback.onReceive(result, userList);
            return;
        } else {
            String url = profileUrl;
            // On HTTP 200 the response is appended to the list that already holds the cached
            // users. Every entry, old and new, is then written back to the cache, so later calls
            // for the same keys are answered locally.
            DukeCallback dukeCallback = new DukeCallback() {
                @Override
                public void onReceive(int state, String response) {
                    if( 200 == state ) {
                        userList.addJSON(response);
                        for( ChannelUser info : userList.infos ) {
                            channelUser.put(info.channelUserKey, info.cn);
                        }
                        Result result = new ResultImpl(0, "success");
                        callback.onReceive(result, userList);
                    } else {
                        // Any other status fails with 69633 and the status code as the message,
                        // and the users found in the cache are not returned.
                        Result result = new ResultImpl(69633, Integer.toString(state));
                        callback.onReceive(result, null);
                    }
                }
            };
            // Channel code "1" is sent along with the uncached keys.
            getChannelUsers(url, cookie, "1", userKeyList, dukeCallback);
        }
    }

    @Override
    public void getChannelBuddies(final List<String> cookie, final Activity activity, JSONObject channelData, final GetChannelBuddyListCallback callback) {

        this.channelData = channelData;

        // Shared by both callbacks: the FQL callback fills the played and unplayed lists, and
        // channelUserListCallback later sets each buddy's cn.
        final ChannelBuddyList channelBuddyList = new ChannelBuddyList();
        final GetChannelUserListCallback channelUserListCallback = new GetChannelUserListCallback() {

            @Override
            public void onReceive(Result result, ChannelUserList userList) {

                if( isLogging ) {
                    System.out.println("buddy played size : " + channelBuddyList.playedList.size());
                    System.out.println("buddy unplayed size : " + channelBuddyList.unplayedList.size());
                }

                // On success each buddy's cn is taken from the cache, which the lookups in
                // getChannelUserList have updated. Buddies with no cached value, or an empty one,
                // keep their cn unchanged, and the userList argument is not read.
                if( result.isSuccess() ) {
                    for( ChannelBuddy buddy : channelBuddyList.playedList ) {
                        String cn = channelUser.get(buddy.channelUserKey);
                        if( cn != null && cn.length() != 0 ) {
                            buddy.cn = cn;
                        }
                    }

                    for( ChannelBuddy buddy : channelBuddyList.unplayedList ) {
                        String cn = channelUser.get(buddy.channelUserKey);
                        if( cn != null && cn.length() != 0 ) {
                            buddy.cn = cn;
                        }
                    }

                    callback.onReceive(result, channelBuddyList);
                } else {
                    callback.onReceive(result, null);
                }
            }
        };

        Session session = Session.getActiveSession();
        // Same session rule as getChannelUser: no open session means 65541 and no request.
        if( session == null || session.isOpened() == false ) {
            Result result = new ResultImpl(65541, "facebook session is not opened");
            callback.onReceive(result, null);
            return;
        }

        // FQL query for all friends of the signed-in user, with name, picture and whether each one
        // uses this app.
        String fqlQuery = "SELECT uid, name, pic_square, is_app_user" +
            " FROM user" +
            " WHERE uid IN" +
            " ( SELECT uid2 FROM friend WHERE uid1 = me() )";

        Bundle params = new Bundle();
        params.putString("q", fqlQuery);

        final Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();
                if( error == null ) {
                    GraphObject go = response.getGraphObject();
                    JSONObject jsonObj = go.getInnerJSONObject();
                    try {
                        JSONArray data = jsonObj.getJSONArray("data");
                        List<String> channelUserKeys = new ArrayList<String>();

                        if( isLogging )
                            System.out.println("facebook user size : " + data.length());
                        for( int i = 0; i < data.length(); ++i ) {
                            JSONObject facebookUser = data.getJSONObject(i);
                            ChannelBuddy channelBuddy = new ChannelBuddy();
                            channelBuddy.channelUserKey = facebookUser.getString("uid");
                            channelBuddy.nickname = facebookUser.getString("name");
                            channelBuddy.profileImageUrl = facebookUser.getString("pic_square");
                            // is_app_user decides the list: app users go to playedList and others
                            // to unplayedList, while every uid is collected for the cn lookup.
                            boolean isAppUser = facebookUser.getBoolean("is_app_user");
                            if( isLogging )
                                System.out.println("facebook user : " + facebookUser.toString());
                            if( isAppUser ) {
                                channelBuddyList.playedList.add(channelBuddy);
                            } else {
                                channelBuddyList.unplayedList.add(channelBuddy);
                            }
                            channelUserKeys.add(channelBuddy.channelUserKey);
                        }

                        // With no friends there are no keys to look up, so success is reported
                        // directly; getChannelUserList expects at least one key.
                        if( channelUserKeys.size() > 0 ) {
                            getChannelUserList(cookie, channelUserKeys, channelUserListCallback);
                        } else {
                            Result result = new ResultImpl(0, "success");
                            callback.onReceive(result, channelBuddyList);
                        }
                    } catch( JSONException e ) {
                        e.printStackTrace();
                        // JSON errors here use 69634, unlike getChannelUser, while Facebook
                        // request errors use 65538 in both methods.
                        Result result = new ResultImpl(69634, e.getMessage());
                        callback.onReceive(result, null);
                    }
                } else {
                    Result result = new ResultImpl(65538, error.getErrorMessage());
                    callback.onReceive(result, null);
                }
            }
        });

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Request.executeBatchAsync(request);
            }
        });
    }

    /**
     * Sends one GET to the profile service with channelCode and channelUserKey as request
     * parameters and the caller's cookies as the Cookie header. The result is delivered to
     * callback as an HTTP status and a response body.
     */
    public void getChannelUsers(String url, List<String> cookie, String channelCode, String channelUserKeys, DukeCallback callback) {

        // The local profileUrl shadows the field and holds the full endpoint: a url of base
        // becomes base/v2-1/users.
        final String profileUrl = String.format("%s/v2-1/users", url);

        NetworkEnvironment environment = new NetworkEnvironment(profileUrl, "GET");
        DukeThread thread = new DukeThread(environment, null, callback, isLogging);
        thread.addHeader("Accept", "application/json");
        thread.addCookie("Cookie", cookie);

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelCode", channelCode);
        params.put("channelUserKey", channelUserKeys);

        thread.start(params);
    }

    // Requests the user keys in batches of at most 99, one batch after the other
    private void getChannelUserList(final List<String> cookie, List<String> channelUserKeyList, final GetChannelUserListCallback callback) {

        // A queue lets the first batch and each later batch consume the same keys in order, so no
        // key is sent twice.
        Queue<String> userKeyQueue = new LinkedBlockingQueue<String>();
        userKeyQueue.addAll(channelUserKeyList);

        String userKeyList = null;
        // The counter breaks right after the 99th key, so a batch holds 1 to 99 keys; for 250 keys
        // the batches hold 99, 99 and 52.
        int i = 0;
        for( String userKey = userKeyQueue.poll(); userKey != null; userKey = userKeyQueue.poll() ) {
            if( userKeyList == null ) {
                userKeyList = new String();
            } else {
                userKeyList += ",";
            }
            userKeyList += userKey;

            ++i;
            if( i >= 99 ) break;
        }

        // The callback reuses the queue that the first loop partly drained, picking up where that
        // loop stopped.
        final Queue<String> finalUserKeyQueue = userKeyQueue;
        final ChannelUserList channelUserList = new ChannelUserList();
        // Runs after each batch. On success it takes the next batch and passes itself as the
        // callback again, so batches go out strictly one after another. Once the queue is empty it
        // reports success, and the first failure stops the chain and is reported with a null list.
        GetChannelUserListCallback userListCallback = new GetChannelUserListCallback() {

            @Override
            public void onReceive(Result result, ChannelUserList userList) {

                if( result.isSuccess() ) {
                    String userKeyList = null;
                    int i = 0;
                    for( String userKey = finalUserKeyQueue.poll(); userKey != null; userKey = finalUserKeyQueue.poll() ) {
                        if( userKeyList == null ) {
                            userKeyList = new String();
                        } else {
                            userKeyList += ",";
                        }
                        userKeyList += userKey;

                        ++i;
                        if( i >= 99 ) break;
                    }

                    if( userKeyList != null ) {
                        getChannelUsers(cookie, userKeyList, this);
                    } else {
                        // The cn values reach callers through the cache that getChannelUsers
                        // updates for every batch.
                        callback.onReceive(result, channelUserList);
                    }
                } else {
                    callback.onReceive(result, null);
                }
            }
        };

        // Starts the chain with the first batch; channelUserKeyList must hold at least one key,
        // since a null key string fails with 86017.
        getChannelUsers(cookie, userKeyList, userListCallback);
    }
}
