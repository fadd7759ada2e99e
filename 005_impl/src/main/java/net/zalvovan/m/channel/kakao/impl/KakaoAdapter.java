/*
 * Wraps one Kakao SDK client, and the preferences holding its tokens, behind static methods that
 * all work on a single shared instance. initialize must succeed first. It creates the client from
 * manifest meta-data, installs a listener that mirrors token changes into SharedPreferences, and
 * restores the saved tokens. Most requests then hand the SDK a KakaoResponseHandler that adds a
 * response code (0 on success, else nonzero) and the HTTP and Kakao status codes to the SDK's
 * result JSON. That handler then passes the JSON to the caller's ExecuteCallback. Interactive
 * login differs: signIn parks its callback in loginCallback, and the result comes back through
 * loginResponseHandler instead.
 */
package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoAdapter {
    /**
     * Per-thread cache of theInstance, letting repeat calls on a thread skip the lock.
     */
    static final ThreadLocal<KakaoAdapter> perThreadInstance = new ThreadLocal<KakaoAdapter>();
    static final Object lock = new Object();
    static KakaoAdapter theInstance;

    /**
     * A thread's first call reads or creates theInstance under the lock, then caches it in the
     * thread-local. Since theInstance is written only once, under the lock, every thread gets the
     * same adapter.
     */
    static KakaoAdapter getInstance() {
        KakaoAdapter shared = perThreadInstance.get();
        if(null == shared) {
            synchronized (lock) {
                shared = theInstance;
                if(null == shared)
                    theInstance = shared = new KakaoAdapter();
            }
            perThreadInstance.set(shared);
        }
        return shared;
    }

    private KakaoAdapter() {
    }

    /**
     * Name of the private SharedPreferences file that stores access_token and refresh_token.
     */
    public static final String PREF_KEY = "channel.kakao";
    /**
     * Null until initialize succeeds, and the static operations below dereference it, so they need
     * an earlier successful initialize.
     */
    private Kakao kakao;

    private SharedPreferences pref;

    static Kakao getKakao() {
        KakaoAdapter adapter = getInstance();
        return adapter.kakao;
    }

    /**
     * Callback for the current login. Each signIn or persistedSignIn call overwrites it, so only
     * the latest caller is the one the login handler notifies.
     */
    ExecuteCallback loginCallback;
    /**
     * Stored by shareSns before the post-story activity starts, so this state can be read back
     * while that activity runs; the URL and message are also exposed through the getters below.
     */
    ExecuteCallback postStoryCallback;
    private String postStoryExecuteURLString;
    private String postStoryMessage;

    static String getPostStoryExecuteString() {
        KakaoAdapter adapter = getInstance();
        return adapter.postStoryExecuteURLString;
    }

    static String getPostStoryMessage() {
        KakaoAdapter adapter = getInstance();
        return adapter.postStoryMessage;
    }

    static String getVersion() {
        return "1.2.5c";
    }

    /**
     * Returns the copy saved by the token listener, not a value asked of the SDK; it is null when
     * nothing is saved. pref is only set by initialize.
     */
    static String getAccessToken() {
        KakaoAdapter adapter = getInstance();
        String accessToken = adapter.pref.getString("access_token", null);
        return accessToken;
    }

    static String getRefreshToken() {
        KakaoAdapter adapter = getInstance();
        String refreshToken = adapter.pref.getString("refresh_token", null);
        return refreshToken;
    }

    /**
     * Returns false, without throwing, in four cases: the package info or its meta-data is
     * missing, either credential is empty, or the Kakao constructor throws.
     */
    public static boolean initialize(Activity act, boolean isLogging) {
        KakaoAdapter adapter = getInstance();

        ApplicationInfo appInfo = null;
        try {
            appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(appInfo == null)
            return false;

        Bundle metaData = appInfo.metaData;
        if(metaData == null)
            return false;

        // Both credentials come from application meta-data entries in the manifest.
        String clientId = metaData.getString("kakao.client.id");
        String clientSecret = metaData.getString("kakao.client.secret");
        String redirectURL = "kakao"+clientId+"://exec";
        if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            if(isLogging)
                System.out.println("kakao clientId or clientSecret is empty");
            return false;
        }

        try {
            // Replaces any client left on the shared adapter by an earlier initialize.
            adapter.kakao = new Kakao(act, clientId, clientSecret, redirectURL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // LoginHandlerSetup runs on the activity's UI thread. It runs at once if this is already
        // that thread; otherwise it is queued and may run after initialize returns.
        act.runOnUiThread(new LoginHandlerSetup(act));

        if(isLogging)
            adapter.kakao.setLogLevel(Kakao.LogLevel.Debug);
        else
            adapter.kakao.setLogLevel(Kakao.LogLevel.Release);

        // pref is assigned before the listener is registered and before setTokens, because the
        // listener writes through it.
        adapter.pref = act.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {
            public void onSetTokens(String accessToken, String refreshToken) {
                KakaoAdapter adapter = getInstance();
                // Tokens are saved only as a pair. If either one is empty, both keys are removed,
                // so the stored state is always both tokens or neither.
                if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken))
                    adapter.pref.edit().putString("access_token", accessToken)
                            .putString("refresh_token", refreshToken)
                            .commit();
                else
                    adapter.pref.edit().remove("access_token")
                            .remove("refresh_token")
                            .commit();
            }
        };
        adapter.kakao.setTokenListener(tokenListener);

        // Restores the last saved pair, or nulls when nothing was saved, so an earlier session can
        // be resumed without a new login.
        String accessToken = adapter.pref.getString("access_token", null);
        String refreshToken = adapter.pref.getString("refresh_token", null);
        adapter.kakao.setTokens(accessToken, refreshToken);

        return true;
    }

    KakaoResponseHandler loginResponseHandler;
    /**
     * Passes activity results to the SDK with the login response handler. If the client still has
     * no tokens afterwards, it starts authorization with that same handler.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;

        kakao.onActivityResult(requestCode, resultCode, data, activity, adapter.loginResponseHandler);
        if(!kakao.hasTokens()) {
            kakao.authorize(adapter.loginResponseHandler);
        }
    }

    /**
     * With saved tokens, validity is checked by fetching the local user. Without them it fails at
     * once with 0x00013001 and makes no request.
     */
    public static void persistedSignIn(Context ctx, final ExecuteCallback signInCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        adapter.loginCallback = signInCallback;

        final JSONObject result = new JSONObject();
        if(kakao.hasTokens()) {
            // Each handler's result parameter shadows the outer result, so on both paths the SDK's
            // own JSON is annotated and returned. The outer object is only used when there are no
            // tokens.
            kakao.localUser(new KakaoResponseHandler(ctx) {
                @Override
                protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                    try {
                        result.put("response", 0x00013001);
                        result.put("message", "invalid_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    signInCallback.onCompleted(result);
                }

                @Override
                protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                    try {
                        result.put("response", 0);
                        result.put("message", "success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    signInCallback.onCompleted(result);
                }
            });
        }
        else {
            try {
                result.put("response", 0x00013001);
                result.put("message", "not found kakao access token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            signInCallback.onCompleted(result);
        }
    }

    /**
     * loginCallback must be set before login because the result arrives through
     * loginResponseHandler, not through a handler made here.
     */
    public static void signIn(Activity act, final ExecuteCallback signInCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        adapter.loginCallback = signInCallback;

        kakao.login(act, adapter.loginResponseHandler);
    }

    public static void signOut(Context ctx, final ExecuteCallback signOutCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        // Both success and error report the SDK's JSON, tagged with response 0 or 0x00010002 and
        // the HTTP and Kakao statuses. The handlers in the methods below follow the same scheme.
        kakao.logout(new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                signOutCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                signOutCallback.onCompleted(result);
            }
        });
    }

    public static void unregister(Context ctx, final ExecuteCallback unregisterCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        kakao.unregister(new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                unregisterCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                unregisterCallback.onCompleted(result);
            }
        });
    }

    /**
     * Reports and returns the same URI. The callback, if given, gets response 0 with the URI
     * string, or 0x00010002 with no uri key when the SDK has none. The return value is the string,
     * or null.
     */
    public static String getExecuteUri(ExecuteCallback getExecuteCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        Uri uri = kakao.getExcuteUri();
        int response = 0;
        if(null == uri)
            response = 0x00010002;

        JSONObject result = new JSONObject();
        try {
            result.put("response", response);
            if(null != uri)
                result.put("uri", uri.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(null != getExecuteCallback)
            getExecuteCallback.onCompleted(result);

        if(null == uri)
            return null;

        return uri.toString();
    }

    public static void getUser(Context ctx, final ExecuteCallback getUserCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        // Fetches the local user; the callback receives the SDK's JSON with the response and
        // status fields added.
        kakao.localUser(new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserCallback.onCompleted(result);
            }
        });
    }

    public static void getBuddyList(Context ctx, final ExecuteCallback getBuddyListCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        // Requests the friend list, reported with the same response and status fields as getUser.
        kakao.friends(new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getBuddyListCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getBuddyListCallback.onCompleted(result);
            }
        });
    }

    public static void sendMessage(Context ctx, String receiverId, String message, String executeURLString, final ExecuteCallback sendMessageCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        // The execute URL is sent twice, once in an android entry and once in an ios entry, with
        // identical values. For example, an empty URL from ChannelImpl gives two maps that each
        // hold executeurl="".
        List<Map<String, String>> metaInfo = new ArrayList<Map<String, String>>();
        final Map<String, String> metaInfoAndroid = new HashMap<String, String>();
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        metaInfoAndroid.put("executeurl", executeURLString);
        Map<String, String> metaInfoIos = new HashMap<String, String>();
        metaInfoIos.put("os", "ios");
        metaInfoIos.put("devicetype", "phone");
        metaInfoIos.put("executeurl", executeURLString);
        metaInfo.add(metaInfoAndroid);
        metaInfo.add(metaInfoIos);
        kakao.sendMessage(ctx, new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageCallback.onCompleted(result);
            }
        }, receiverId, false, message, metaInfo);
    }

    /**
     * When an image is given, it is put into the caller's map under the key image, in place,
     * replacing any entry of that name.
     */
    public static void sendLinkMessage(Context ctx, String receiverId, String templateId, Bitmap image, Map<String, Object> linkMessageMetaInfo, final ExecuteCallback sendMessageCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        if(null != image)
            linkMessageMetaInfo.put("image", image);

        kakao.sendLinkMessage(ctx, new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageCallback.onCompleted(result);
            }
        }, receiverId, templateId, linkMessageMetaInfo);
    }
    
    /**
     * Works as sendLinkMessage does but calls the SDK's invite variant and never adds an image.
     */
    public static void sendInviteLinkMessage(Context ctx, String receiverId, String templateId, Map<String, Object> linkMessageMetaInfo, final ExecuteCallback sendMessageCallback) {
    	KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        kakao.sendInviteLinkMessage(ctx, new KakaoResponseHandler(ctx) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageCallback.onCompleted(result);
            }
		}, receiverId, templateId, linkMessageMetaInfo);
    }

    /**
     * The callback, URL and message are stored on the shared adapter before the activity starts,
     * so a later shareSns overwrites them. image may be null.
     */
    public static void shareSns(Activity activity, Bitmap image, String executeURLString, String message, final ExecuteCallback shareSnsCallback) {
        KakaoAdapter adapter = getInstance();
        Kakao kakao = adapter.kakao;
        adapter.postStoryCallback = shareSnsCallback;
        adapter.postStoryExecuteURLString = executeURLString;
        adapter.postStoryMessage = message;

        kakao.startPostStoryActivity(new KakaoResponseHandler(activity) {
            @Override
            protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0x00010002);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareSnsCallback.onCompleted(result);
            }

            @Override
            protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                try {
                    result.put("response", 0);
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareSnsCallback.onCompleted(result);
            }
        }, activity, ThirdPartyPostStoryActivity.class, image);
    }
}
