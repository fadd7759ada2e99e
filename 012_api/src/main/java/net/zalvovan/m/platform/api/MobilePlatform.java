package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 넷마블 모바일 플랫폼에 대한 관리 클래스이다.
 */
public final class MobilePlatform {
    /**
     * Valid values for the int type argument of setUser. setUser passes the value straight to the
     * manager without checking it here.
     */
    public static final int SET_USER_TYPE_EVERY_ZALVOVAN = 0;
    public static final int SET_USER_TYPE_PHONE_NUMBER = 1;
    public static final int SET_USER_TYPE_FACEBOOK = 2;

    /**
     * Valid values for the type argument of getUserList. They say whether targets holds user keys
     * or phone numbers.
     */
    public static final int SEARCH_TYPE_USERKEY = 0;
    public static final int SEARCH_TYPE_PHONE_NUMBER = 1;

    /**
     * Valid values for monitoringType in detectHackTool. HTM_ALL equals HTM_RUNNING_APPS |
     * HTM_INSTALLED_APPS (1 | 2 = 3), which matches the documented meaning of running plus
     * installed apps.
     */
    public static final int HTM_RUNNING_APPS = 1;
    public static final int HTM_INSTALLED_APPS = 2;
    public static final int HTM_ALL = 3;

    /**
     * getVersion reports this under the "platform-api" key. Zalvovan holds its own copy of the
     * same literal, so changing one does not update the other.
     */
    static final String VERSION = "2.2.0_r2";

    /**
     * Package-private key names, visible only to classes in this package.
     */
    static final String LOCALE = "locale";
    static final String CHANNEL = "channel";

    /**
     * execute()로 실행할 SNS 기능의 함수코드에 대한 정의
     */
    public enum FunctionCode {
        /**
         * 현재 유저의 정보를 가져오는 함수.
         */
        GET_USER("get_user"),
        /**
         * 친구 목록을 가져오는 함수.
         */
        GET_BUDDY_LIST("get_buddy_list"),
        /**
         * 연락처 기반으로 친구 목록을 가져오는 함수.
         */
        GET_CONTACT_BUDDY_LIST("get_contact_buddy_list"),
        /**
         * 친구 초대를 수행하는 함수.
         */
        INVITE_BUDDY("invite_buddy"),
        /**
         * 친구 추가를 수행하는 함수.
         */
        ADD_BUDDY("add_buddy"),
        /**
         * 점수를 등록하는 함수.
         */
        UPLOAD_SCORE("upload_score"),
        /**
         * 친구 간의 랭킹을 확인하는 함수.
         */
        GET_BUDDY_RANK("get_buddy_rank"),
        /**
         * 전체 랭킹을 확인하는 함수.
         */
        GET_RANK("get_rank"),
        /**
         * 메시지를 발송하는 함수.
         */
        SEND_MESSAGE("send_message"),
        /**
         * 연동된 SNS에 내용을 포스팅하는 함수.
         */
        SHARE_SNS("share_sns"),
        /**
         * 유저의 프로필을 갱신하는 함수.
         */
        UPDATE_PROFILE("update_profile"),
        /**
         * Kakao에 대한 연동 해제
         */
        KAKAO_UNREGISTER("kakao_unregister"),
        /**
         * Kakao 앱 실행 주소를 가져오는 함수
         */
        KAKAO_GET_EXECUTE_URI("kakao_get_execute_uri");

        /**
         * This is the string that execute hands to the manager, not the enum constant. Renaming a
         * constant keeps the string, but editing the string changes what the manager receives.
         */
        private final String value;

        private FunctionCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private MobilePlatform() {}

    /**
     * 게임과 연동하기위한 버전을 반환한다.
     */
    public static Map<String, String> getVersion() {
        // getInstance can return null before initialize has registered a manager. In that case the
        // map holds only the "platform-api" entry.
        AbstractManager manager = AbstractManager.getInstance();
        Map<String, String> retVal = new HashMap<String, String>();

        if (manager != null) {
            manager.getVersion(retVal);
        }
        // This is written after the manager fills the map, so it replaces any "platform-api" value
        // the manager may have put there.
        retVal.put("platform-api", VERSION);

        return retVal;
    }

    /**
     * 넷마블 모바일 플랫폼을 초기화한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param environmentResourceId 환경설정 리소스를 지정할 때 사용한다.
     * @param listener 콜백에 대한 Listener.
     * @throws ZalvovanException 넷마블 모바일 플랫폼과 관련된 예외 상황발생시 처리하기 위한 예외 클래스.
     * @throws JSONException JSON 관련 예외 상황발생시 처리하기 위한 예외 클래스.
     * @throws XmlPullParserException XML tag와 값을 읽어오기 위한 parser의 예외 상황발생시 처리하기 위한 예외 클래스.
     */
    public static void initialize(Activity parent, int environmentResourceId, InitializeListener listener)
            throws ZalvovanException, JSONException, XmlPullParserException {
        // register has to run before getInstance. Otherwise there would be no manager for
        // initialize to hand the call to.
        AbstractManager.register();

        AbstractManager manager = AbstractManager.getInstance();
        // A null manager here means registration did not produce one. The caller gets a
        // ZalvovanNullPointerException instead of a NullPointerException from a later call.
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
        // Unlike getVersion, this and every method below use the manager without a null check.
        // initialize must have succeeded first, or the call throws NullPointerException.
        AbstractManager manager = AbstractManager.getInstance();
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
        // Every activity result is forwarded without filtering by requestCode. The manager decides
        // which ones belong to the platform.
        AbstractManager manager = AbstractManager.getInstance();
        manager.onActivityResult(parent, requestCode, resultCode, data);
    }

    /**
     * 로그인이 되어 있는지 확인한다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @return true : 로그인. false : 미 로그인.
     */
    public static boolean isSigned(Context context) {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.isSigned(context);
    }

    /**
     * 사용자 토큰을 반환한다.
     *
     * @return 토큰 값.
     */
    public static String getUserToken() {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.getUserToken();
    }

    /**
     * 사용자의 PIN ID를 반환한다.
     *
     * @return PIN ID 값.
     */
    public static String getPinId() {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.getPinId();
    }

    /**
     * 채널 사용자 정보를 반환한다.
     *
     * @return 채널 사용자 정보
     */
    public static JSONObject getChannelData() {
        AbstractManager manager = AbstractManager.getInstance();
        return manager.getChannelData();
    }

    /**
     * 자동으로 로그인 시도한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void persistedSignIn(Activity parent, SignInListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Tries to sign in again with the saved session. It goes to a different manager entry
        // point than signIn.
        manager.persistedSignInExternal(parent, listener);
    }

    /**
     * 환경변수에 설정된 채널로 로그인을 시도한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void signIn(Activity parent, SignInListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // No channel is passed, so the manager uses the channel from the environment settings
        // given to initialize.
        manager.signInExternal(parent, listener);
    }

    /**
     * 선택된 채널로 로그인을 시도한다.
     *
     * @param channel 채널코드.
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void signIn(String channel, Activity parent, SignInListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Same as the other signIn, except the caller's channel code is sent instead of the
        // configured one.
        manager.signInExternal(channel, parent, listener);
    }

    /**
     * 현재 로그인 되어 있는 계정에 대해 로그아웃을 한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void signOut(Activity parent, SignOutListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signOutExternal(parent, listener);
    }

    /**
     * 회원 가입을 시도한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void signUp(Activity parent, SignUpListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.signUpExternal(parent, listener);
    }

    /**
     * 아이디 변경 페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void modifyId(Activity parent, ModifyIdListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.modifyIdExternal(parent, listener);
    }

    /**
     * 패스워드 변경 페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void modifyPassword(Activity parent, ModifyPasswordListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.modifyPasswordExternal(parent, listener);
    }

    /**
     * 전화번호 변경 페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void modifyPhoneNumber(Activity parent, ModifyPhoneNumberListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.modifyPhoneNumberExternal(parent, listener);
    }

    /**
     * 정책 페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     */
    public static void showPolicy(Activity parent) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.showPolicyExternal(parent);
    }

    /**
     * 약관 페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     */
    public static void showStipulation(Activity parent) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.showStipulationExternal(parent);
    }

    /**
     * 배너를 생성한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param layout 배너를 넣을 RelativeLayout 클래스.
     * @param listener 콜백에 대한 Listener.
     * @return 배너 클래스
     */
    public static Banner createBanner(Activity parent, RelativeLayout layout, CreateBannerListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // The Banner is whatever the manager returns. Its Type and DefaultImage are then set
        // through the Banner interface.
        return manager.createBannerExternal(parent, layout, listener);
    }

    /**
     * 팝업을 생성한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param isFullScreen 전체 화면 여부.
     * @param listener 콜백에 대한 Listener.
     * @return 팝업 클래스
     */
    public static Popup createPopup(Activity parent, boolean isFullScreen, CreatePopupListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // isFullScreen is passed as-is. The Popup returned decides its own view types through
        // showNotice and showWebView.
        return manager.createPopupExternal(parent, isFullScreen, listener);
    }

    /**
     * 쿠폰 웹페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param couponOption 쿠폰 옵션.
     * @param listener 콜백에 대한 Listener.
     */
    public static void showCoupon(Activity parent, Map<String, String> couponOption, ShowCouponListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // couponOption is passed to the manager unchanged. Zalvovan.showCoupon instead sends a
        // single title string to another overload.
        manager.showCouponExternal(parent, couponOption, listener);
    }

    /**
     * 업적 웹페이지를 실행시킨다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param achievementOption 업적 옵션.
     * @param listener 콜백에 대한 Listener.
     */
    public static void showAchievement(Activity parent, Map<String, String> achievementOption, ShowAchievementListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.showAchievementExternal(parent, achievementOption, listener);
    }

    /**
     * 핵툴 감지를 수행한다.
     * (HTM_RUNNING_APPS : 실행 중인 앱, HTM_INSTALLED_APPS : 설치된 앱, HTM_ALL : 실행 중인 앱 + 설치된 앱)
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param monitoringType 핵툴 감지 지원 종류.
     * @param listener 콜백에 대한 Listener.
     */
    public static void detectHackTool(Activity parent, int monitoringType, DetectHackToolListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // monitoringType is not checked against the HTM constants here. Any other int reaches the
        // manager unchanged.
        manager.detectHackToolExternal(parent, monitoringType, listener);
    }

    /**
     * Game Log를 전송한다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @param gameLog 전송할 Game Log 정보.
     */
    public static void sendGameLog(Context context, Map<String, Object> gameLog) {
        AbstractManager manager = AbstractManager.getInstance();
        // This overload takes a plain map. Zalvovan.sendGameLog sends a GameLog object to a
        // different overload.
        manager.sendGameLogExternal(context, gameLog);
    }

    /**
     * Push를 보낸다.
     *
     * @param context Activity, Service, Application 중 하나를 지정해야 한다.
     * @param message 전송할 Push 정보.
     * @param listener 콜백에 대한 Listener.
     */
    public static void sendPush(Context context, Map<String, String> message, SendPushListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // The push target and content travel together in one map. Zalvovan.sendPush passes token
        // and data as separate strings.
        manager.sendPushExternal(context, message, listener);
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

    /**
     * 서비스 접속을 위한 액세스를 요청한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void access(Activity parent, AccessListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.accessExternal(parent, listener);
    }

    /**
     * 닉네임을 설정한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void setNickname(Activity parent, SetNicknameListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.setNicknameExternal(parent, listener);
    }

    /**
     * 로그인 된 사용자에 대한 타 계정 연동 정보를 가져온다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getUserLinkedState(Activity parent, UserLinkedStateListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getUserLinkedStateExternal(parent, listener);
    }

    /**
     * 지정된 설정 수단을 이용하여 사용자를 설정한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param type SET_USER_TYPE_EVERY_ZALVOVAN, SET_USER_TYPE_PHONE_NUMBER, SET_USER_TYPE_FACEBOOK 중 하나
     * @param listener 콜백에 대한 Listener.
     */
    public static void setUser(Activity parent, int type, SetUserListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // type is expected to be one of the SET_USER_TYPE constants, but it is not checked before
        // being forwarded.
        manager.setUserExternal(parent, type, listener);
    }

    /**
     * 사용자 정보를 가져온다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getUser(Activity parent, UserListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to getZalvovanUserExternal. Zalvovan.getUser calls getUserExternal, so the two
        // getUser methods are not interchangeable.
        manager.getZalvovanUserExternal(parent, listener);
    }

    /**
     * 사용자 정보를 Key List로 조회한다.
     *
     * @param type 조회 키 종류 (SEARCH_TYPE_USERKEY / SEARCH_TYPE_PHONE_NUMBER)
     * @param targets 조회 키목록
     * @param listener 콜백에 대한 Listener.
     */
    public static void getUserList(int type, List<String> targets, UserListListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // No Activity is passed. type is expected to be a SEARCH_TYPE constant and tells the
        // manager how to read each entry in targets.
        manager.getUserListExternal(type, targets, listener);
    }

    /**
     * 초대해야할 친구 정보를 가져온다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getInviteList(Activity parent, UserListListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Reports through UserListListener, the same listener type as getUserList.
        manager.getInviteListExternal(parent, listener);
    }

    /**
     * 연락처 기반으로 친구를 추가한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void addBuddyFromContact(Activity parent, AddBuddyFromContactListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.addBuddyFromContactExternal(parent, listener);
    }

    /**
     * 사용자의 친구 정보를 가져온다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getBuddyList(Activity parent, BuddyListListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to getZalvovanBuddyListExternal, unlike Zalvovan.getBuddyList, which calls
        // getBuddyListExternal.
        manager.getZalvovanBuddyListExternal(parent, listener);
    }

    /**
     * 지정한 사용자에게 메시지를 전송한다.
     *
     * @param userKey 받는 사용자의 키.
     * @param message 보내고자 하는 메시지.
     * @param listener 콜백에 대한 Listener.
     * @param extra 추가 정보.
     */
    public static void sendMessage(String userKey, String message, SendMessageListener listener, Object extra) {
        AbstractManager manager = AbstractManager.getInstance();
        // Goes to sendTalkExternal with listener before extra, in the same order as this method's
        // parameters.
        manager.sendTalkExternal(userKey, message, listener, extra);
    }

    /**
     * SNS로부터 정보를 처리한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param fc SNS로부터의 정보를 직접 가져오거나 반환하기 위한 함수코드.
     * @param parameters 함수코드에 전달할 파라미터.
     * @param extra 추가 정보.
     * @param listener 콜백에 대한 Listener.
     */
    public static void execute(Activity parent, FunctionCode fc, Bundle parameters, Object extra,
                               ExecuteListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // The enum is turned into its string here, so a null fc throws NullPointerException before
        // the manager is reached.
        manager.executeExternal(parent, fc.getValue(), parameters, extra, listener);
    }

    /**
     * 채널에 대한 정보를 가져온다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getChannelUser(Activity parent, ChannelUserListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getChannelUserExternal(parent, listener);
    }

    /**
     * 채널 ID 목록에 대한 사용자 정보 목록을 가져온다.
     *
     * @param cuidList 채널 사용자 키 목록.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getChannelUserList(List<String> cuidList, ChannelUserListListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        // No Activity is needed. cuidList is forwarded as given, including when it is empty.
        manager.getChannelUserListExternal(cuidList, listener);
    }

    /**
     * 채널에 대한 친구 목록을 가져온다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void getChannelBuddyList(Activity parent, ChannelBuddyListListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.getChannelBuddyListExternal(parent, listener);
    }

    /**
     * 채널 기반으로 친구를 추가한다.
     *
     * @param parent MobilePlatform의 주체가 되는 클래스.
     * @param listener 콜백에 대한 Listener.
     */
    public static void addBuddyFromChannel(Activity parent, AddBuddyFromChannelListener listener) {
        AbstractManager manager = AbstractManager.getInstance();
        manager.addBuddyFromChannelExternal(parent, listener);
    }
}
