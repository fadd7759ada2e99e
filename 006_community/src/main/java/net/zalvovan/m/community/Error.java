/*
 * Keeps a single last error integer for the process, along with the table of codes that can be
 * stored in it. Callers record a result with setLastError and read it back with getLastError. Both
 * go through get(), which creates one Error object on first use and caches it per thread.
 * getDukeCustomError turns a server message code such as "BUDDY_0002" into the matching numeric
 * constant by scanning the private enum, and falls back to DUKE_ERROR_UNKNOWN.
 */
package net.zalvovan.m.community;

/**
 * 에러 정보 클래스
 *
 * Error info class
 */
public class Error
{
  /**
   * Pairs each server message string with its numeric code. Every numeric value here equals the
   * public DUKE_ERROR_ constant with the same suffix, so a new server code needs an entry in both
   * places, or getDukeCustomError returns DUKE_ERROR_UNKNOWN for it.
   */
  private enum DukeCustomError {
    BUDDY_ALREADY_EXIST(0x2101, "BUDDY_0001")
    ,BUDDY_LIMIT_BUDDY_COUNT_OVER(0x2102, "BUDDY_0002")
    ,BUDDY_SELF_ID(0x2103, "BUDDY_0003")
    ,BUDDY_BLOCK_ALREADY_EXIST(0x2104, "BUDDY_0004")
    ,BUDDY_NOT_MATCH_CN(0x2105, "BUDDY_0005")
    ,TALK_GROUP_PARAM_EMPTY(0x2201, "TALK_0001")
    ,TALK_GROUP_MATCH_Y_N(0x2202, "TALK_0002")
    ,TALK_GROUP_CN_EQUALS_BUDDYCN(0x2203, "TALK_0003")
    ,TALK_GROUP_ACCOUNT_ALREADY_EXIST(0x2204, "TALK_0004")
    ,TALK_GROUP_ACCOUNT_CN_NO_MEMBER(0x2205, "TALK_0005")
    ,TALK_GROUP_ACCOUNT_CN_OUT_MEMBER(0x2206, "TALK_0006")
    ,TALK_GROUP_PARAM_SIZE_OVER(0x2207, "TALK_0007")
    ,TALK_GROUP_ALL_PARAM_EMPTY(0x2208, "TALK_0008")
    ,TALK_GROUP_NOT_MATCH_TYPE(0x2209, "TALK_0009")
    ,TALK_GROUP_BLOCK_BUDDY(0x220A, "TALK_0010")
    ,COMMENT_ALREADY_DELETED(0x2301, "COMMNET_0001")
    ,COMMENT_NOT_MATCH_AUTHOR(0x2302, "COMMNET_0002")
    ,COMMENT_PARAM_EMPTY(0x2303, "COMMNET_0003")
    ,COMMENT_CONTENT_BLANK(0x2304, "COMMNET_0004")
    ,GAME_NOT_EXIST_GAMECODE(0x2401, "GAME_0001")
    ,GAME_GAMECODE_EMPTY(0x2402, "GAME_0002")
    ,GAME_SCORE_ALREADY_INSERT(0x2403, "GAME_0003")
    ,GAME_SCORE_EMPTY(0x2404, "GAME_0004")
    ,GAME_SCORE_JSON_NOT_VALID(0x2405, "GAME_0005")
    ,PROFILE_NO_USER(0x2501, "PROFILE_0001")
    ,PROFILE_NICKNAME_CONFLICT(0x2502, "PROFILE_0002")
    ,PROFILE_NICKNAME_BLANK(0x2503, "PROFILE_0003")
    ,PROFILE_NICKNAME_VALIDATION(0x2504, "PROFILE_0004")
    ,PROFILE_USER_SERVER_ERROR(0x2505, "PROFILE_0005")
    ,PROFILE_NICKNAME_SIZE_OVER(0x2506, "PROFILE_0006")
    ,PROFILE_ALL_PARAM_EMPTY(0x2507, "PROFILE_0007")
    ,PROFILE_JSON_PARSE_ERROR(0x2508, "PROFILE_0008")
    ,PROFILE_PARAM_MATCH_Y_N(0x2509, "PROFILE_0009")
    ,PROFILE_INTRODUCENOTE_SIZE_OVER(0x250A, "PROFILE_0010")
    ,PROFILE_NICKNAME_BANNED_WORD(0x250B, "PROFILE_0011")
    ,CIPHER_ENCODE_TEXT_EMPTY(0x2601, "CIPHER_0001")
    ,CIPHER_DECODE_TEXT_EMPTY(0x2602, "CIPHER_0002")
    ;

    private final int errorCode;
    private final String errorMsg;
    DukeCustomError(int errorCode, String errorMsg) { this.errorCode = errorCode; this.errorMsg = errorMsg; }
    private int getErrorCode() { return errorCode; }
    private String getErrorMsg() { return errorMsg; }
  };

  /**
   * Caches the instance per thread so each thread takes the lock only on its first call. The
   * cached object is always theInstance, so all threads read and write the same lastError.
   */
  private static final ThreadLocal<Error> perThreadInstance = new ThreadLocal<Error>();
  private static final Object lock = new Object ();
  /**
   * Created on the first get() call from any thread and never replaced afterwards.
   */
  private static Error theInstance = null;

  /**
   * Starts at MP_ERROR_SUCCESS and keeps whatever value was last set; reading it through
   * getLastError does not reset it.
   */
  private int lastError = MP_ERROR_SUCCESS;

  /**
   * Codes are grouped by their high byte: 0x11xx for system and data format, 0x12xx for state,
   * 0x13xx for parameters, 0x14xx for tokens and 0x15xx for HTTP.
   */
  public static final int MP_ERROR_SUCCESS = 0x0;

  public static final int MP_ERROR_SYSTEM = 0x1101;
  public static final int MP_ERROR_JSON_DATA_FORMAT = 0x1102;
  public static final int MP_ERROR_XML_DATA_FORMAT = 0x1103;
  public static final int MP_ERROR_CIPHER = 0x1104;
  public static final int MP_ERROR_NO_DATA = 0x1105;

  public static final int MP_ERROR_INVALID_STATE = 0x1201;
  public static final int MP_ERROR_NOT_INIT = 0x1202;
  public static final int MP_ERROR_NOT_SIGN_IN = 0x1203;

  public static final int MP_ERROR_NULL_PARAM = 0x1301;
  public static final int MP_ERROR_INVALID_PARAM = 0x1302;

  public static final int MP_ERROR_NOT_PERSISTENT_TOKEN = 0x1401;

  public static final int MP_ERROR_HTTP_ERROR = 0x1501;

  /**
   * The 0x20xx to 0x26xx range mirrors the server message codes. 0x2001 is what getDukeCustomError
   * returns for any message it does not recognise.
   */
  public static final int DUKE_ERROR_UNKNOWN = 0x2001;

  public static final int DUKE_ERROR_BUDDY_ALREADY_EXIST = 0x2101;
  public static final int DUKE_ERROR_BUDDY_LIMIT_BUDDY_COUNT_OVER = 0x2102;
  public static final int DUKE_ERROR_BUDDY_SELF_ID = 0x2103;
  public static final int DUKE_ERROR_BUDDY_BLOCK_ALREADY_EXIST = 0x2104;
  public static final int DUKE_ERROR_BUDDY_NOT_MATCH_CN = 0x2105;

  public static final int DUKE_ERROR_TALK_GROUP_PARAM_EMPTY = 0x2201;
  public static final int DUKE_ERROR_TALK_GROUP_MATCH_Y_N = 0x2202;
  public static final int DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN = 0x2203;
  public static final int DUKE_ERROR_TALK_GROUP_ACCOUNT_ALREADY_EXIST = 0x2204;
  public static final int DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_NO_MEMBER = 0x2205;
  public static final int DUKE_ERROR_TALK_GROUP_ACCOUNT_CN_OUT_MEMBER = 0x2206;
  public static final int DUKE_ERROR_TALK_GROUP_PARAM_SIZE_OVER = 0x2207;
  public static final int DUKE_ERROR_TALK_GROUP_ALL_PARAM_EMPTY = 0x2208;
  public static final int DUKE_ERROR_TALK_GROUP_NOT_MATCH_TYPE = 0x2209;
  public static final int DUKE_ERROR_TALK_GROUP_BLOCK_BUDDY = 0x220A;
  
  public static final int DUKE_ERROR_COMMENT_ALREADY_DELETED = 0x2301;
  public static final int DUKE_ERROR_COMMENT_NOT_MATCH_AUTHOR = 0x2302;
  public static final int DUKE_ERROR_COMMENT_PARAM_EMPTY = 0x2303;
  public static final int DUKE_ERROR_COMMENT_CONTENT_BLANK = 0x2304;

  public static final int DUKE_ERROR_GAME_NOT_EXIST_GAMECODE = 0x2401;
  public static final int DUKE_ERROR_GAME_GAMECODE_EMPTY = 0x2402;
  public static final int DUKE_ERROR_GAME_SCORE_ALREADY_INSERT = 0x2403;
  public static final int DUKE_ERROR_GAME_SCORE_EMPTY = 0x2404;
  public static final int DUKE_ERROR_GAME_SCORE_JSON_NOT_VALID = 0x2405;

  public static final int DUKE_ERROR_PROFILE_NO_USER = 0x2501;
  public static final int DUKE_ERROR_PROFILE_NICKNAME_CONFLICT = 0x2502;
  public static final int DUKE_ERROR_PROFILE_NICKNAME_BLANK = 0x2503;
  public static final int DUKE_ERROR_PROFILE_NICKNAME_VALIDATION = 0x2504;
  public static final int DUKE_ERROR_PROFILE_USER_SERVER_ERROR = 0x2505;
  public static final int DUKE_ERROR_PROFILE_NICKNAME_SIZE_OVER = 0x2506;
  public static final int DUKE_ERROR_PROFILE_ALL_PARAM_EMPTY = 0x2507;
  public static final int DUKE_ERROR_PROFILE_JSON_PARSE_ERROR = 0x2508;
  public static final int DUKE_ERROR_PROFILE_PARAM_MATCH_Y_N = 0x2509;
  public static final int DUKE_ERROR_PROFILE_INTRODUCENOTE_SIZE_OVER = 0x250A;
  public static final int DUKE_ERROR_PROFILE_NICKNAME_BANNED_WORD = 0x250B;

  public static final int DUKE_ERROR_CIPHER_ENCODE_TEXT_EMPTY = 0x2601;
  public static final int DUKE_ERROR_CIPHER_DECODE_TEXT_EMPTY = 0x2602;

  /**
   * These two codes are not in the enum, so getDukeCustomError never returns them.
   */
  public static final int EVENT_NOTIFICATION_INTERNAL_ERROR = 0x2701;
  public static final int EVENT_NOTIFICATION_TIMEOUT = 0x2702;

  private Error () {
    lastError = MP_ERROR_SUCCESS;
  }

  /**
   * The ThreadLocal check lets later calls from the same thread skip synchronizing. The lock
   * ensures that two threads racing on their first call do not each build a separate instance.
   */
  private static Error get () {
    Error i = perThreadInstance.get ();
    if (i == null) {
      synchronized (lock) {
        if (theInstance == null) {
          i = new Error ();
          theInstance = i;
        } else
          i = theInstance;
      }
      // Set outside the lock, since the ThreadLocal slot belongs only to the calling thread.
      perThreadInstance.set (i);
    }
    return i;
  }

  /**
   * Overwrites any earlier value, so a later call from any thread replaces what was recorded
   * before.
   */
  public static void setLastError (int error) {
    get ().lastError = error;
  }

  public static int getLastError () {
    return get ().lastError;
  }

  /**
   * Compares by exact, case-sensitive string equality in enum declaration order. For example,
   * "TALK_0010" matches TALK_GROUP_BLOCK_BUDDY and returns 0x220A. A null or unlisted message
   * falls through to DUKE_ERROR_UNKNOWN, because equals(null) is false.
   */
  public static int getDukeCustomError (String errorMsg) {
    for (DukeCustomError value : DukeCustomError.values()) {
      String errString = value.getErrorMsg();
      if (errString.equals(errorMsg)) {
        return value.getErrorCode();
      }
    }
    return Error.DUKE_ERROR_UNKNOWN;
  }
}
