/*
 * Builds game-log records as nested maps without sending them; callers receive the map. Each
 * public builder fills a description map with event fields and passes it to makeGameLog along with
 * a category id and a detail id. makeGameLog wraps the description under fixed header keys and
 * adds a "Now" timestamp when one is missing. showPopupView and closePopupView share two static
 * start times, so closePopupView measures time since the last showPopupView of the matching kind.
 */
package net.zalvovan.m.platform.manager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ZalvovanLog {
    /**
     * Category ids go to I_LogId, and detail ids are numbered within each category, so COMMUNITY 1
     * and PROMOTION 1 are different events.
     */
    public static final int ACCOUNT = 1;
    public static final int PROFILE = 100;
    public static final int COMMUNITY = 101;
    public static final int PROMOTION = 102;
    public static final int PUSH = 103;

    // 로그인
    public static Map<String, Object> signIn(String channelCode) {
        Map<String, Object> logDesc = new HashMap<String, Object>();

        String modelName = android.os.Build.MODEL;
        String osVersion = android.os.Build.VERSION.RELEASE;
        String locale = java.util.Locale.getDefault().toString();

        // DeviceOS is written as the constant 0, while the other device fields are read from
        // android.os.Build and the default locale at call time.
        logDesc.put("DeviceOS", 0);
        logDesc.put("DeviceOSVersion", osVersion);
        logDesc.put("DeviceModel", modelName);
        logDesc.put("DeviceLocale", locale);
        logDesc.put("ChannelCode", channelCode);

        // Produces the same description as persistedSignIn, and the two differ only by detail id,
        // 2 here versus 100 there.
        Map<String, Object> log = makeGameLog(ACCOUNT, 2, logDesc);
        return log;
    }

    // 로그아웃
    public static Map<String, Object> signOut() {
        // Passing null leaves makeGameLog to create a description holding only "Now".
        Map<String, Object> log = makeGameLog(ACCOUNT, 3, null);
        return log;
    }

    // 회원 탈퇴
    public static Map<String, Object> unregister() {
        Map<String, Object> log = makeGameLog(ACCOUNT, 4, null);
        return log;
    }

    // 접속
    public static Map<String, Object> persistedSignIn(String channelCode) {
        Map<String, Object> logDesc = new HashMap<String, Object>();

        String modelName = android.os.Build.MODEL;
        String osVersion = android.os.Build.VERSION.RELEASE;
        String locale = java.util.Locale.getDefault().toString();

        logDesc.put("DeviceOS", 0);
        logDesc.put("DeviceOSVersion", osVersion);
        logDesc.put("DeviceModel", modelName);
        logDesc.put("DeviceLocale", locale);
        logDesc.put("ChannelCode", channelCode);

        Map<String, Object> log = makeGameLog(ACCOUNT, 100, logDesc);
        return log;
    }

    // 사용자 정보 가져오기
    public static Map<String, Object> getUser() {
        Map<String, Object> log = makeGameLog(PROFILE, 1, null);
        return log;
    }

    // 친구 목록 가져오기
    public static Map<String, Object> getBuddyList(int playedBuddyCount, int unplayedBuddyCount) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("PlayBuddy_CNT", playedBuddyCount);
        logDesc.put("UnplayedBuddy_CNT", unplayedBuddyCount);

        Map<String, Object> log = makeGameLog(COMMUNITY, 1, logDesc);
        return log;
    }

    // 메세지 보내기
    public static Map<String, Object> sendMessage(String receiverId, String executeUri) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("ReceiverId", receiverId);
        logDesc.put("ExecuteUri", executeUri);

        Map<String, Object> log = makeGameLog(COMMUNITY, 2, logDesc);
        return log;
    }

    // 포스팅
    public static Map<String, Object> postStory() {
        Map<String, Object> log = makeGameLog(COMMUNITY, 3, null);
        return log;
    }

    // Uri 받기
    public static Map<String, Object> getExecuteUri(String executeUri) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("ExecuteUri", executeUri);
        Map<String, Object> log = makeGameLog(COMMUNITY, 4, logDesc);
        return log;
    }

    // 배너보여주기
    public static Map<String, Object> showBanner(String bannerKey) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("BannerKey", bannerKey);

        Map<String, Object> log = makeGameLog(PROMOTION, 1, logDesc);
        return log;
    }

    // 배너 클릭
    public static Map<String, Object> clickBanner(String bannerKey) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("BannerKey", bannerKey);

        Map<String, Object> log = makeGameLog(PROMOTION, 2, logDesc);
        return log;
    }

    // 팝업 뷰 보여주기
    public static Map<String, Object> createPopupView(String channelCode, String gameCode) {
        Map<String, Object> logDesc = new HashMap<String, Object>();

        String modelName = android.os.Build.MODEL;
        String osVersion = android.os.Build.VERSION.RELEASE;
        String locale = java.util.Locale.getDefault().toString();

        logDesc.put("DeviceOS", 0);
        logDesc.put("DeviceOSVersion", osVersion);
        logDesc.put("DeviceModel", modelName);
        logDesc.put("DeviceLocale", locale);
        logDesc.put("ChannelCode", channelCode);
        // Same device fields as signIn plus the game code.
        logDesc.put("GameCode", gameCode);

        Map<String, Object> log = makeGameLog(PROMOTION, 3, logDesc);
        return log;
    }

    /**
     * Start times in epoch milliseconds: type 0 uses noticeTime and every other type uses
     * popupTime. Both stay 0 until showPopupView runs.
     */
    private static long noticeTime = 0;
    private static long popupTime = 0;

    /**
     * Any non-zero type, e.g. 1 or 2, writes the same popupTime, so a second non-zero popup opened
     * before the first closes overwrites its start.
     */
    public static void showPopupView(int type) {
        if (type == 0) {
            noticeTime = System.currentTimeMillis();
        } else {
            popupTime = System.currentTimeMillis();
        }
    }

    public static Map<String, Object> closePopupView(int type, String popupKey) {
        long curTime = System.currentTimeMillis();

        long remainTime = 0;
        String showDate = "";

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (type == 0) {
            // RemainTime is in milliseconds: a show at 1,000,000 and a close at 1,004,500 give
            // 4500. If showPopupView never ran for this kind, the start is 0, so RemainTime equals
            // the current epoch time.
            remainTime = curTime - noticeTime;
            // DateFormat.format accepts the long as epoch millis; "Now" here is the show time, not
            // the close time.
            showDate = df.format(noticeTime);
        } else {
            remainTime = curTime - popupTime;
            showDate = df.format(popupTime);
        }

        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("RemainTime", remainTime);
        logDesc.put("Type", type);
        logDesc.put("BannerKey", popupKey);
        // Setting "Now" here keeps makeGameLog from replacing it with the current time.
        logDesc.put("Now", showDate);

        Map<String, Object> log = makeGameLog(PROMOTION, 4, logDesc);
        return log;
    }

    // 팝업 클릭
    public static Map<String, Object> clickPopupView(String popupKey) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("BannerKey", popupKey);

        Map<String, Object> log = makeGameLog(PROMOTION, 5, logDesc);
        return log;
    }

    // 쿠폰 팝업
    public static Map<String, Object> showCoupon() {
        Map<String, Object> log = makeGameLog(PROMOTION, 6, null);
        return log;
    }

    // 쿠폰 보상 완료
    public static Map<String, Object> rewardCoupon() {
        Map<String, Object> log = makeGameLog(PROMOTION, 7, null);
        return log;
    }

    // 업적 팝업
    public static Map<String, Object> showAchievement() {
        Map<String, Object> log = makeGameLog(PROMOTION, 8, null);
        return log;
    }

    // 업적 보상 완료
    public static Map<String, Object> rewardAchievement() {
        Map<String, Object> log = makeGameLog(PROMOTION, 9, null);
        return log;
    }

    // push 수신정보 변경
    public static Map<String, Object> updatePushInfo(boolean enable) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        // Stored as 1 or 0 rather than a boolean.
        logDesc.put("Flag", enable ? 1 : 0);

        Map<String, Object> log = makeGameLog(PUSH, 1, logDesc);
        return log;
    }

    // push 보내기
    public static Map<String, Object> sendPush(String receiverId) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("ReceiverId", receiverId);

        Map<String, Object> log = makeGameLog(PUSH, 2, logDesc);
        return log;
    }

    // push 오픈
    public static Map<String, Object> clickPush(String pushKey) {
        Map<String, Object> logDesc = new HashMap<String, Object>();
        logDesc.put("PushUniqueKey", pushKey);

        Map<String, Object> log = makeGameLog(PUSH, 3, logDesc);
        return log;

    }

    // 기본 로그 포멧
    public static Map<String, Object> makeGameLog(int logId, int detailId, Map<String, Object> desc) {
        Map<String, Object> log = new HashMap<String, Object>();

        log.put("I_LogId", logId);
        log.put("I_LogDetailId", detailId);
        // I_PCSeq is written as 0 in every record.
        log.put("I_PCSeq", 0);

        // The caller's map is used as is, not copied: "Now" may be added to it, and the same
        // object is stored under I_LogDes.
        Map<String, Object> logDesc = desc;

        if (logDesc == null) {
            logDesc = new HashMap<String, Object>();
        }

        if (!logDesc.containsKey("Now")) {
            // A new formatter per call uses the default locale and time zone and a 24-hour clock
            // pattern.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = df.format(Calendar.getInstance().getTime());

            logDesc.put("Now", date);
        }

        log.put("I_LogDes", logDesc);

        return log;
    }
}
