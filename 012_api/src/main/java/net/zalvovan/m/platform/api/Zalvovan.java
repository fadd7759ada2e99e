package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.PostStoryListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.GameLog;
import net.zalvovan.m.platform.api.model.Message;
import net.zalvovan.m.platform.api.model.Story;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 넷마블 모바일 플랫폼에 대한 관리 클래스이다.
 */
public final class Zalvovan {
    /**
     * Log tag for the version line that initialize writes.
     */
    static final String TAG = "zalvovan";
    /**
     * Same literal as MobilePlatform.VERSION but kept separately. Both classes report it under
     * "platform-api".
     */
    static final String VERSION = "2.2.0_r2";

    /**
     * All members are static, so the class is never instantiated.
     */
    private Zalvovan() {}

    /**
     * 게임과 연동하기위한 버전을 반환한다.
     */
    public static Map<String, String> getVersion() {
        AbstractManager manager = AbstractManager.getInstance();
        // getInstance can return null before initialize. In that case the map holds only the
        // "platform-api" entry.
        Map<String, String> retVal = new HashMap<String, String>();

        if (manager != null) {
            manager.getVersion(retVal);
        }
        // Written after the manager fills the map, so it replaces any "platform-api" value the
        // manager set.
        retVal.put("platform-api", VERSION);

        return retVal;
    }

    /**
     * 넷마블 모바일 플랫폼을 초기화한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param environmentResourceId 환경설정 리소스를 지정할 때 사용한다.
     * @param listener 콜백에 대한 Listener.
     * @throws ZalvovanException 넷마블 모바일과 관련된 예외 상황발생시 처리하기 위한 예외 클래스.
     * @throws JSONException JSON 관련 예외 상황발생시 처리하기 위한 예외 클래스.
     * @throws XmlPullParserException XML tag와 값을 읽어오기 위한 parser의 예외 상황발생시 처리하기 위한 예외 클래스.
     */
    public static void initialize(Activity parent, int environmentResourceId, InitializeListener listener)
            throws ZalvovanException, JSONException, XmlPullParserException {
        // Logged before registration, so the version appears in the log even when initialize later
        // throws.
        Log.i(TAG, "ZalvovanS v" + VERSION);
        // Must come before getInstance so that a manager exists to initialize.
        AbstractManager.register();

        AbstractManager manager = AbstractManager.getInstance();
        if (manager == null) {
            throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
        }
        manager.initialize(parent, environmentResourceId, listener);
    }

    /**
     * 넷마블 모바일 플랫폼 노출된 리소스들을 해제한다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     */
    public static void destroy(Context context) {
        AbstractManager manager = AbstractManager.getInstance();
        // Like the other methods below, this uses the manager without a null check. initialize
        // must have succeeded first, or the call throws NullPointerException.
        manager.destroy(context);
    }

    /**
     * Activity의 onActivityResult()에서 반드시 호출해 주어야 한다.
     *
     * @param parent Activity 객체.
     * @param requestCode 요청을 구분하기 위한 코드.
     * @param resultCode 응답을 구분하기 위한 코드.
     * @param data 응답에 따른 Intent.
     */
    public static void onActivityResult(Activity parent, int requestCode, int resultCode, Intent data) {
        AbstractManager manager = AbstractManager.getInstance();
        // Forwards every activity result. The manager decides which request codes it handles.
        manager.onActivityResult(parent, requestCode, resultCode, data);
    }

    /**
     * 자동으로 로그인 시도한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void persistedSignIn(Activity parent, SignInListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.persistedSignInExternal(parent, listener);
    }

    /**
     * 명시적으로 로그인 페이지를 요청한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void signIn(Activity parent, SignInListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to loginExternal rather than signInExternal, and this class has no overload that
        // takes a channel.
        manager.loginExternal(parent, listener);
    }

    /**
     * 현재 로그인 되어 있는 계정에 대해 로그아웃을 한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void signOut(Activity parent, SignOutListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signOutExternal(parent, listener);
    }

    /**
     * 명시적으로 모바일 회원탈퇴 페이지를 요청한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void unregister(Activity parent, UnregisterListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Opens the account withdrawal page. The outcome arrives through the listener.
        manager.unregisterExternal(parent, listener);
    }

    /**
     * 사용자 토큰을 반환한다.
     *
     * @return 토큰 값.
     */
    public static String getUserToken() {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to getUserTokenForZalvovan, not to getUserToken as MobilePlatform.getUserToken
        // does.
        return manager.getUserTokenForZalvovan();
    }

    /**
     * 로그인 한 사용자의 정보를 반환한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getUser(Activity parent, UserListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to getUserExternal. MobilePlatform.getUser calls getZalvovanUserExternal instead.
        manager.getUserExternal(parent, listener);
    }

    /**
     * 로그인 한 사용자의 친구 리스트를 반환한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getBuddyList(Activity parent, BuddyListListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to getBuddyListExternal. MobilePlatform.getBuddyList calls
        // getZalvovanBuddyListExternal instead.
        manager.getBuddyListExternal(parent, listener);
    }

    /**
     * 메시지 발송을 수행한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param message 전달 할 메시지.
     * @param listener 콜백에 대한 Listener.
     */
    public static void sendMessage(Activity parent, Message message, SendMessageListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Sends a Message object through sendMessageExternal. MobilePlatform.sendMessage uses
        // sendTalkExternal with a user key and a string.
        manager.sendMessageExternal(parent, message, listener);
    }

    /**
     * 스토리를 업로드한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param story 전달 할 스토리.
     * @param listener 콜백에 대한 Listener.
     */
    public static void postStory(Activity parent, Story story, PostStoryListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.postStoryExternal(parent, story, listener);
    }

    /**
     * 실행 URI를 반환한다.
     *
     * @return 실행하기 위한 URI 값을 반환한다.
     */
    public static String getExecuteUri() {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.getExecuteUri();
    }

    /**
     * 배너를 생성한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param layout 배너를 넣을 RelativeLayout 클래스.
     * @param listener 콜백에 대한 Listener.
     * @return 배너 클래스
     */
    public static Banner createBanner(Activity parent, RelativeLayout layout, CreateBannerListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.createBannerExternal(parent, layout, listener);
    }

    /**
     * 팝업을 생성한다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param isFullScreen 전체 화면 여부.
     * @param listener 콜백에 대한 Listener.
     * @return 팝업 클래스
     */
    public static Popup createPopup(Activity parent, boolean isFullScreen, CreatePopupListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.createPopupExternal(parent, isFullScreen, listener);
    }

    /**
     * 쿠폰 웹페이지를 실행시킨다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param promotionTitle 제목.
     * @param listener 콜백에 대한 Listener.
     */
    public static void showCoupon(Activity parent, String promotionTitle, ShowCouponListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Passes a single title string, which selects a different showCouponExternal overload than
        // MobilePlatform's map version.
        manager.showCouponExternal(parent, promotionTitle, listener);
    }

    /**
     * 업적 웹페이지를 실행시킨다.
     *
     * @param parent Netmarble의 주체가 되는 클래스.
     * @param achievementOption 제목.
     * @param listener 콜백에 대한 Listener.
     */
    public static void showAchievement(Activity parent, String achievementOption, ShowAchievementListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // achievementOption is a plain string here, while MobilePlatform passes a map to another
        // overload.
        manager.showAchievementExternal(parent, achievementOption, listener);
    }

    /**
     * Game Log를 전송한다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @param gameLog 전송할 Game Log 정보.
     */
    public static void sendGameLog(Context context, GameLog gameLog) {
        AbstractManager manager = AbstractManager.getInstance();
        // Takes a GameLog model instead of the map used by MobilePlatform.sendGameLog.
        manager.sendGameLogExternal(context, gameLog);
    }

    /**
     * Push를 보낸다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @param token 받는 대상.
     * @param data 전송할 Push 메시지.
     * @param listener 콜백에 대한 Listener.
     */
    public static void sendPush(Context context, String token, String data, SendPushListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // token names the receiver and data is the message. Both are forwarded unchanged.
        manager.sendPushExternal(context, token, data, listener);
    }

    /**
     * Push Notification Permission에 대해 조회를 한다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getPushNotification(Context context, GetPushNotificationListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getPushNotificationExternal(context, listener);
    }

    /**
     * Push Notification Permission에 대해 설정한다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @param enable Enable 여부
     * @param listener 콜백에 대한 Listener.
     */
    public static void enablePushNotification(Context context, boolean enable, EnablePushNotificationListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.enablePushNotificationExternal(context, enable, listener);
    }
}
