package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.SettingConfig;

/**
 * 커뮤니티 API 클래스
 *
 * Community api class
 */
public abstract class Community
{

  /**
   * Version of this API layer, reported under the "community-api" key by the static
   * getVersion(Map), so the string has to change together with each release of this module.
   */
  public static final String VERSION = "1.0.5_r2";

  /**
   * 버전 정보를 가져온다.
   *
   * Return version.
   *
   * @param versions 버전 정보가 담긴 맵<br>Map of version info
   * @return 버전 정보가 담긴 맵<br>Map of version info
   */
  public static Map<String, String> getVersion(Map<String, String> versions)
  {
    // A null map is passed through untouched. The method then returns null instead of creating a
    // map, so callers that build a version table must supply their own.
    if (versions != null)
      versions.put("community-api", VERSION);
    // Returns the same map that was passed in, with the "community-api" entry added or
    // overwritten. Other modules can therefore add their entries to one shared map, one after
    // another.
    return versions;
  }

  /**
   * Instance counterpart of the static getVersion(Map). Returns a single string rather than
   * filling a map.
   */
  public abstract String getVersion();

  /**
   * 커뮤니티 API를 초기화 한다.
   *
   * 중복 호출해도 한번만 실행된다.
   *
   * Community api initialize.
   *
   * multiple calls work once
   *
   * @param activity 호출하는 액티비티<br>Activity of call
   * @param settingConfig 설정 정보<br>Initialize information
   * @param locale 국가 코드<br>country code
   * @param addToken 토큰 생성 여부<br>Whether to generate a token
   * @param cipherOption 암호화 정보<br>encrypt Option
   * @param callback 초기화 결과를 받을 콜백<br>Callback to receive the initialize result
   */
  public abstract void initialize(final Activity activity, SettingConfig settingConfig, final String locale
      , boolean addToken, CipherOption cipherOption, final OnInitializeCallback callback);

  /**
   * 커뮤니티 API를 초기화 한다.
   *
   * 중복 호출해도 한번만 실행된다.
   *
   * Community api initialize.
   *
   * multiple calls work once
   *
   * @param activity 호출하는 액티비티<br>Activity of call
   * @param settingConfig 설정 정보<br>Initialize information
   * @param locale 국가 코드<br>country code
   * @param addToken 토큰 생성 여부<br>Whether to generate a token
   * @param callback 초기화 결과를 받을 콜백<br>Callback to receive the initialize result
   */
  public abstract void initialize(final Activity activity, SettingConfig settingConfig, final String locale
      , boolean addToken, final OnInitializeCallback callback);

  /**
   * 커뮤니티 모듈에서 생성된 정보들을 삭제한다.
   *
   * 모듈에서 생성된 DB, EventBus, Handler 등이 삭제 된다.
   *
   * delete data of Community module.
   *
   * DB, EventBus, Handler created in module will be deleted.
   */
  public abstract void destroy(Context context);

  /**
   * 액티비티는 받은 결과를 API에 전달 해야 한다.
   *
   * Activity should pass the result to the api.
   *
   * @param activity 호출하는 액티비티<br>Activity of call
   * @param requestCode OnActivityResult로 받은 code<br>Code received from OnActivityResult
   * @param resultCode OnActivityResult로 받은 code<br>Code received from OnActivityResult
   * @param data OnActivityResult로 받은 data<br>Data received from OnActivityResult
   */
  public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  /**
   * API 캐쉬를 초기화 한다.
   *
   * API 내부에서 회원 사용자 정보와 친구 리스트 그리고 차단 친구 리스트를 캐싱하고 있다.<br>
   * 초기화 된 이후 각 API를 호출하면 회원 사용자 정보와 친구 리스트를 다시 가져오는데 이때 네트워크 비용이 발생한다.<br>
   * 따라서 이 캐쉬들을 초기화 하는 API 작성했다. 비번 변경이 된경우라던가 하여 회원 정보 및 회원 친구 정보를 다시 업데이트 할 필요가 있는 경우 초기화를 호출 하면 된다.
   *
   * It is initialize API's cache.
   *
   * API internally caches member user information, friends list and block friends list.<br>
   * After it is initialized, API calls the member user information and friends list. At this time, a network cost is generated.<br>
   * Therefore, it is created the API to initialize these caches. When there is a need to update member information and member friend information, such as when a password change, you can call the initialization.
   */
  public abstract void clearCache();

  /**
   * 유저의 닉네임을 변경한다.
   *
   * Update Nickname.
   *
   * @param activity 호출하는 액티비티<br>Activity of call
   * @param playerCnList 유저의 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param isEditReservationNickname 예약 닉네임 변경 여부. true 면 예약 닉네임 false 면 기존 닉네임 변경<br>Reservation nickname change. If 'true', it is reservation nickname. If 'false', it is current nickname.
   * @param callback 변경 닉네임 값을 전달할 콜백<br>Callback to get nickname
   */
  public abstract void setNickname(final Activity activity, final List<String> playerCnList, final boolean isEditReservationNickname, final OnSetNicknameCallback callback);

  /**
   * 계정 및 디바이스가 정상 상태인지 여부를 확인한다.
   *
   * 부정행위로 차단되었다면 false 를 리턴한다.<br>
   * 네트워크 상태가 좋지 않을 경우(에러가 발생했을 경우) true 를 리턴한다.<br>
   * <br>
   * 계정 및 단말에 대해 부정 사용자로 판단되어 차단되었을 경우 콜백을 통해 AccessResult.isFailedAccess() 가 true 이고,<br>
   * LogoutReason.getReason() 은 ServiceProviderCode.SP_BLOCK_DEVICE_USER_WITH_ABNORMAL 값이다.<br>
   * 또한 onLogoutEndCallback.onLogoutEnd(LogoutReason) 이 호출되면서 자동으로 로그아웃이 처리된다.
   *
   * This function checks accont and device status.
   *
   * It return false when the normal state is blocked.<br>
   * If network state is not good, the function always return true.<br>
   * <br>
   * If the account or device is blocked, AccessResult.isFailedAccess() is true,<br>
   * and LogoutReason.getReason() is net.zalvovan.m.sandbox.core.ServiceProviderCode.SP_BLOCK_DEVICE_USER_WITH_ABNORMAL.<br>
   * Also, when onLogoutEndCallback.onLogoutEnd(LogoutReason) is called, user automatically logged out.
   *
   * @param playerCnList 회원 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Member information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param callback 정상 상태 여부를 전달 할 콜백<br>Callback that deliver the result when normal state
   */
  public abstract boolean access(List<String> playerCnList, OnAccessCallback callback);

  /**
   * 유저 인증 정보를 가져온다.
   *
   * 새로 가입, 탈퇴 및 재가입, 그리고 인증 정보 변경 시 false,  그 외의 경우 true를 전달한다. 
   *  
   * get User certification information.
   * When new join, secession and rejoin, and the case of where authentication information is changed, return false. In other case return true.  
   * 
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param loginToken 권한 확인을 위한 Token 문자열<br>Token string for check authority
   * @param callback 유저 정보를 전달 할 콜백<br>Callback to get user information
   */
  public abstract boolean getUser(List<String> playerCnList, String loginToken, OnGetUserCallback callback);

  /**
   * 프로필 정보를 가져온다.
   *
   * Cn 값을 전달하면 해당 Cn 에 맞는 회원의 프로필 정보를 전달해준다.<br>
   * PlayerInfo 에 프로파일 정보가 들어 있다.<br>
   *
   * get profile information.
   *
   * If you pass Cn value, you get the members profile information that matches Cn.<br>
   * Profile information contains in PlayerInfo.<br>
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param targetPlayerCn 프로필 정보를 가져올 대상 유저의 Cn<br>Cn of the target user to get profile info
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   */
  public abstract boolean getProfile(List<String> playerCnList, String targetPlayerCn, OnGetProfileCallback callback);

  /**
   * 페이스북 아이디 정보으로 프로필 정보를 가져온다.<br>
   * 해당 유저가 가입되지 않았을 경우, 프로필 리스트에는 포함되지 않는다.
   *
   * Lists profile information with facebook api Id information.<br>
   * If the user id not added on the service, do not contain on the list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param facebookIdList 조회할 페이스북 아이디 정보 리스트<br>List of facebook api Id information to inquire
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean getProfileListByFacebookIdList(List<String> playerCnList, List<String> facebookIdList, OnGetProfileListCallback callback);

  /**
   * 유저 Id 정보으로 프로필 정보를 가져온다.<br>
   * 해당 유저가 가입되지 않았을 경우, 프로필 리스트에는 포함되지 않는다.
   *
   * Lists profile information with user id information.<br>
   * If the user id not added on the service, do not contain on the list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param userIdList 조회할 회원 아이디 정보 리스트<br>List of user id information to inquire
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean getProfileListByUserIds(List<String> playerCnList, List<String> userIdList, OnGetProfileListCallback callback);

  /**
   * 닉네임 정보로 프로필 정보를 가져온다.<br>
   * 해당 유저가 가입되지 않았을 경우, 프로필 리스트에는 포함되지 않는다.
   *
   * Lists profile information with nick names.<br>
   * If the user id not added on the service, do not contain on the list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param nickNameList 조회할 닉네임 리스트<br>List of nick names to inquire
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean getProfileListByNickName(List<String> playerCnList, List<String> nickNameList, OnGetProfileListCallback callback);

  /**
   * Cn 정보가 있는 사용자들의 프로필 정보를 가져온다.<br>
   * 해당 유저가 가입되지 않았을 경우, 프로필 리스트에는 포함되지 않는다.
   *
   * Lists profile information of  Cn user.<br>
   * If the user id not added on the service, do not contain on the list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param targetPlayerCnList 프로필 정보를 가져올 대상 유저의 Cn 리스트<br>List of Cn of the target user to get profile info
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean getProfileListByCNList(List<String> playerCnList, List<String> targetPlayerCnList, OnGetProfileListCallback callback);

  /**
   * 핸드폰번호 정보가 있는 사용자들의 프로필 정보를 가져온다.<br>
   * 해당 유저가 가입되지 않았을 경우, 프로필 리스트에는 포함되지 않는다.
   *
   * Lists profile information of mobile phone number.<br>
   * If the user id not added on the service, do not contain on the list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param mobileNumberList 핸드폰번호 리스트<br>List of mobile phone numbers
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean getProfileListByMobileNumbers(List<String> playerCnList, List<String> mobileNumberList, OnGetProfileListCallback callback);

  /**
   * PIN번호 정보가 있는 사용자들의 프로필 정보를 가져온다.<br>
   * 해당 유저가 가입되지 않았을 경우, 프로필 리스트에는 포함되지 않는다.
   *
   * Lists profile information of PIN number.<br>
   * If the user id not added on the service, do not contain on the list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param pinList PIN 번호 리스트<br>List of PIN numbers
   * @param callback 프로필 정보를 전달 할 콜백<br>Callback to get the profile info
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean getProfileListByPinIds(List<String> playerCnList, List<String> pinList, OnGetProfileListCallback callback);

  /**
   * 유저 프로필을 변경한다.
   *
   * Update the user profile.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param param 변경할 프로퍼티<br>Property of changing.
   * @param callback 유저 프로필을 전달 할 콜백<br>Callback to get the user profile
   * @return 파라미터의 유효성 검사. false의 경우 파라미터 값이 부적합한 경우이며 정보를 가져오지 않는다.<br>Validation of Param. If you get false, the param is incorrect.
   */
  public abstract boolean updateProfile(List<String> playerCnList, Profile param, OnUpdateProfileCallback callback);

  /**
   * 자신의 친구 전체 목록을 가져온다.
   *
   * 게임 초대일 경우 실제 게임에 가입된 친구의 리스트만 전달 해야 되지만 모든 친구를 전달한다.
   *
   * get All my friends list.
   *
   * If it is game invitation, it must deliver the friends list which added the account is actually added game. But it delivers all friends.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param callback 프로파일 정보를 전달 할 콜백<br>Callback for delivering profile information
   */
  public abstract boolean getBuddyList(List<String> playerCnList, OnGetBuddyListCallback callback);

  /**
   * 대상 회원의 친구 전체 목록을 가져온다.
   *
   * get All friends list of user.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param targetLoginToken 대상 회원의 로그인 토큰<br>Login token of user
   * @param callback 대상 회원의 친구 전체 목록을 전달 할 콜백<br>Collback to get all friends list of user
   */
  public abstract boolean getBuddyList(List<String> playerCnList, String targetLoginToken, OnGetBuddyListCallback callback);

  /**
   * 자신의 총 친구 수를 가져온다.
   *
   * get friends number.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param callback 친구 수를 전달받을 콜백<br>Get the number of friends
   */
  public abstract boolean getBuddyNum(List<String> playerCnList, OnGetBuddyNumCallback callback);

  /**
   * 자신의 차단된 친구 정보 전체 목록을 가져온다.
   *
   * get all of blocked friends
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param callback 차단된 친구 목록을 전달 받을 콜백<br>Callback to deliver blocked friends
   */
  public abstract boolean getBlockBuddyList(List<String> playerCnList, OnGetBlockBuddyListCallback callback);

  /**
   * 친구를 추가한다.
   *
   * Adding buddy.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param playerCnBuddyList 코드번호<br>Codes
   * @param callback 친구 추가 결과를 받을 콜백<br>Callback to get result of adding buddy
   */
  public abstract boolean addBuddy(List<String> playerCnList, List<String> playerCnBuddyList, OnAddBuddyCallback callback);

  /**
   * 친구를 삭제한다.
   *
   * Deleting buddy
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param playerCnmBuddy 코드번호<br>Codes
   * @param callback 친구 삭제 결과를 받을 콜백<br>Callback to get the result of delete buddy
   */
  public abstract boolean removeBuddy(List<String> playerCnList, String playerCnmBuddy, OnRemoveBuddyCallback callback);

  /**
   * 차단할 회원 정보를 추가한다.
   *
   * Adding member informaion to block.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param playerCnBuddyList 코드번호<br>Codes
   * @param callback 차단 회원 추가 결과를 받을 콜백<br>Callback to get the result of adding member to block
   */
  public abstract boolean addBlockBuddy(List<String> playerCnList, List<String> playerCnBuddyList, OnAddBlockBuddyCallback callback);

  /**
   * 차단에 등록되어 있는 회원 정보를 삭제한다.
   *
   * delete information of member to block.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param playerCnmBuddy 삭제할 회원 정보<br>Information of member to delet
   * @param callback 차단 회원 삭제 결과를 받을 콜백<br>Callback to get the result of delete block member
   */
  public abstract boolean removeBlockBuddy(List<String> playerCnList, String playerCnmBuddy, OnRemoveBlockBuddyCallback callback);

  /**
   * 자신의 친구들이 최근 2개월  플레이한 게임 리스트를 가져온다. 리스트는 가장 최근에 플레이한 게임을 가장 앞쪽에 전달한다.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param callback 게임 리스트를 전달 받을 콜백<br>Callback to get game list
   */
  public abstract boolean getBuddyPlayedGames(List<String> playerCnList, OnGetBuddyPlayedGameCallback callback);

  /**
   * Overload with a login token of another member, in the same position as the getBuddyList
   * overload that reads that member's friends list. Like the other calls, it returns a boolean and
   * reports its result through the callback.
   */
  public abstract boolean getBuddyPlayedGames(List<String> playerCnList, String targetLoginToken, OnGetBuddyPlayedGameCallback callback);

  /**
   * 나의 삭제된 친구 목록을 반환한다.
   */
  public abstract boolean getDeletionBuddyList(List<String> playerCnList, OnGetDeletionBuddyListCallback callback);

  /**
   * 자신의 전체 그룹 리스트를 가져온다.
   *
   * Getting my all group list.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param callback 그룹 리스트를 전달 받을 콜백<br>Callback to get the group list
   */
  public abstract boolean getGroupList(List<String> playerCnList, OnGetGroupListCallback callback);

  /**
   * 그룹을 생성한다.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param groupName 그룹 이름<br>Group name
   * @param callback 그룹 리스트를 전달 받을 콜백<br>Callback to get the group list
   */
  public abstract boolean addGroup(List<String> playerCnList, String groupName, String subGroupName, String etc, OnAddGroupCallback callback);

  /**
   * 그룹에서 나간다.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param leaveGroupSeq 나가고자 하는 그룹의 시퀀스 번호<br>Sequence number of the group to leave
   * @param callback 그룹 나가기 결과를 전달 받을 콜백<br>Callback to get the result from the group
   */
  public abstract boolean removeGroup(List<String> playerCnList, long leaveGroupSeq, OnRemoveGroupCallback callback);

  /**
   * 그룹으로 친구를 초대한다.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param playerCnGroupSeq 초대하고자 하는 그룹의 시퀀스 번호<br>Sequence number of the group you intent to invite
   * @param playerMultipleCnParam 초대하고자 하는 멤버들의 Cn 값들<br>Cn values of the members you intent to invite
   * @param callback 친구 초대 결과 전달 받을 콜백<br>Callback to get the result of invitation
   */
  public abstract boolean inviteGroup(List<String> playerCnList, long playerCnGroupSeq, List<String> playerMultipleCnParam, OnInviteGroupCallback callback);

  /**
   * 그룹멤버들을 가져온다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param callback 그룹멤버들을 가져올 콜백<br>Callback to get group member
   */
  public abstract boolean getGroupProfiles(List<String> playerCnList, long groupSeq, OnGetGroupProfileListCallback callback);

  /**
   * 그룹의 대화내용을 가져온다. 처음으로 호출하는 경우 정보를 가져오고, 그 이후로는 이전 대화내용을 가져온다.
   *
   * 최초 판단은 Param 중 talkSeq 이용하고, searchType 값으로 어느 부분의 대화를 가져올 것인지 판단한다.
   *
   * Do talk session from the group. When first call the you get information. The you will get the previous talk content.
   *
   * The first decision to use talkseq, the parameter value search types to be judged to bring some part.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param talkCount 가져오고자 하는 대화내용의 개수<br>Number of talks to get
   * @param callback 대화내용을 가져올 콜백<br>Calback to get the talk contents
   */
  public abstract boolean getGroupTalkList(List<String> playerCnList, long groupSeq, int talkCount, OnGetGroupTalkListCallback callback);

  /**
   * 그룹에 대한 새로운 대화가 있는지 없는지 개수를 판단한다.
   *
   * 현재 처리되는 매개변수 groupSeq 는 실제 그룹 seq 가 아니며 그룹들 먼저 호출하고 그 그룹들의 순서대로
   * 전달되는 그룹 시퀀스 번호이다. 그 이유는 현재 Duke 의 그룹 시퀀스 번호와 이전 API 그룹시퀀스가
   * 일치 하지 않아서이다.<br>
   * <br>
   * playerCnList 의 경우 0 번인덱스는 그룹의 소유자 Cn, 1번 인덱스부터는 그룹의 멤버 Cn들로 구성된다.
   *
   * Judged whether do new talk exist the group.
   *
   * The parameter that is currently processed groupSeq is not the actual group seq.
   * And the Group Sequence number is passed to call groups of first and the next group.
   * The reason is that sequence number does not match with current duke.<br>
   * <br>
   * In the case of playerCnList, the 0th index contains the Cn of group, from 1 index contains the Cn of group member.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param callback 새로운 대화내용인지 아닌지를 가져올 콜백<br>Callback to get information the talk contents is new or not
   */
  public abstract boolean getGroupNewTalkNum(List<String> playerCnList, long groupSeq, OnGetGroupNewTalkNumCallback callback);

  /**
   * 접속한 모든 그룹에 대한 새로운 대화가 있는지 없는지 개수를 판단한다.
   *
   * 현재 처리되는 매개변수 playerCnList<br>
   * playerCnList 는 일치하지 않는 경우 캐싱된 그룹을 삭제하고 새로운 그룹으로 교체한다.
   *
   * Judged whether do new talk exist the group.
   *
   * The parameter that is currently processed playerCnList.
   * If no one or some or all of parameter playerCnList is not matched, it deletes existing group and add on new group.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param callback 새로운 대화내용인지 아닌지를 가져올 콜백<br>Callback to get information the talk contents is new or not
   */
  public abstract boolean getAllGroupNewTalkNum(List<String> playerCnList, OnGetAllGroupNewTalkNumCallback callback);

  /**
   * 그룹의 대화내용을 가져온다. 처음으로 호출하는 경우 정보를 가져오고, 그 이후로는 이전 대화내용을 가져온다.
   *
   * 최초 판단은 Param 중 talkSeq 이용하고, searchType 값으로 어느 부분의 대화를 가져올 것인지 판단한다.
   *
   * Do talk session from the group. When first call the you get information. The you will get the previous talk content.
   *
   * The first decision to use talkseq, the parameter value search types to be judged to bring some part.
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param talkCount 가져오고자 하는 대화내용의 개수<br>Number of talks to get
   * @param talkSeq 값이 0 이 아니라면 해당 대화시퀀스 기준으로 이전 대화내용을 가져온다.<br>If the value is not 0, gets the previous talk based on the talk sequence.
   * @param searchType showType 값의 경우 U (기준점을 포함한 위쪽), D (기준점을 포함한 아래쪽), UD (기준점 기준으로 윗부분과 아랫부분 전체)<br>The case of showType value is U (top of base point included), D (bottom of base point included), UD (Entire top and bottom of base point)
   * @param callback 대화내용을 가져올 콜백<br>Calback to get the talk contents
   */
  public abstract boolean getGroupTalkList(List<String> playerCnList, long groupSeq, int talkCount, long talkSeq, String searchType, OnGetGroupTalkListCallback callback);

  /**
   * 그룹에 대화를 전송한다.
   *
   * 현재 처리되는 매개변수 groupSeq 는 실제 그룹 seq 가 아니며 그룹들 먼저 호출하고 그 그룹들의 순서대로
   * 전달되는 그룹 시퀀스 번호이다. 그 이유는 현재 Duke 의 그룹 시퀀스 번호와 이전 API 그룹시퀀스가
   * 일치 하지 않아서이다.<br>
   * <br>
   *
   * Send talk to the group
   *
   * The parameter that is currently processed groupSeq is not the actual group seq.
   * And the Group Sequence number is passed to call groups of first and the next group.
   * The reason is that sequence number does not match with current duke.<br>
   * <br>
   *
   * @param playerCnList airlocke api용 계정 정보 리스트<br>0 : ZalvovanCn, 1 : NateonCn, 2 : Google play service인 경우 GameId, 다른 Store인 경우 GoogleCn<br/>1 : Nate-on Cn<br/>2 : NaverCafe MemberNo</br>List of Account information for airlocke api
   * @param talk 대화내용<br>Talk content
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param lSenCallback 대화내용을 가져올 콜백<br>Callback to get result of sending talk
   */
  public abstract boolean sendGroupTalk(List<String> playerCnList, String talk, long groupSeq, String youtubeUrlActivityParam, int charPayloadTypeParam, long lSeqTalkHashKeyParam, OnSendGroupTalkCallback lSenCallback);

  /**
   * 그룹지정리스트를 가져온다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param callback 그룹지정리스트를 가져올 콜백<br>Callback to get the group list
   */
  public abstract boolean getFixedGroupList(List<String> playerCnList, OnGetFixedGroupListCallback callback);

  /**
   * 지정 그룹을 제거한다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq 그룹 시퀀스<br>Group sequence
   * @param callback 그룹지정 삭제 결과를 받을 콜백<br>Callback to get the result of deleting group allocation.
   */
  public abstract boolean removeFixedGroup(List<String> playerCnList, long groupSeq, OnRemoveFixedGroupCallback callback);


  /**
   * 그룹의 읽은 대화 정보를 가져온다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param lGetCallback 그룹의 읽은 대화 정보를 받을 콜백<br>Callback to get read talks of group
   */
  public abstract boolean getTalkGroupReadSeq(List<String> playerCnList, long groupSeq, OnGetTalkGroupReadSeqListCallback lGetCallback);

  /**
   * 대화를 입력한 유저가 자신이다. 그 대화에 대한 읽음 정보를 가져온다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param talkSeq 자신이 입력한 대화<br>Your your talk
   * @param lGetCallback 읽음정보를 받을 콜백<br>Callback to get read talks
   */
  public abstract boolean getMyLastReadTalkSeq(List<String> playerCnList, long talkSeq, OnGetMyLastReadTalkSeqCallback lGetCallback);

  /**
   * 그룹의 가장 최신 대화 시퀀스 번호를 가져온다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq 그룹시퀀스<br>Group sequence
   * @param lGetCallback 가장 최신 대화 시퀀스를 받을 콜백<br>Callback to get the latest talk sequence
   */
  public abstract boolean getLastTalkSeq(List<String> playerCnList, long groupSeq, OnGetLastTalkSeqCallback lGetCallback);

  /**
   * 푸시 유형에 따라서 푸시를 비활성화 한다.
   *
   * 푸시 활성화 설정 값은 내부에서 토글 관리된다.
   * 만약 푸시 유형값이 특정할 수 없다면 0001 부터 1000001 까지 반복적으로 저장해둔 후 처리하자.
   *
   * After diabledling push message it is operated by push type
   *
   * Push activation setting value is managed by toggle inside.
   * If push type is not set, It should be manage repetitive after save 0001 to 1000001.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param pushType 푸시 활성화 설정 값<br>Push activation setting Value
   * @param lPushActivateCallback 결과 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean setDisablePushActivate(List<String> playerCnList, String pushType, OnSetPushActivateCallback lPushActivateCallback);


  /**
   * 푸시 유형에 따라서 푸시를 활성화 한다.
   *
   * 푸시 활성화 설정 값은 내부에서 토글 관리된다.
   *
   * After enabling push message it is operated by push type
   *
   * Push activation setting value is managed by toggle inside.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param pushType 푸시 활성화 설정 값<br>Push activation setting Value
   * @param lPushActivateCallback 결과 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean setEnablePushActivate(List<String> playerCnList, String pushType, OnSetPushActivateCallback lPushActivateCallback);


  /**
   * 현재 설정한 푸시 정보를 가져온다.
   *
   * Push activation setting value is managed by toggle inside.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param pushTypeList 푸시 활성화 설정 값<br>Push activation setting Value
   * @param lPushActivateCallback 설정한 푸시 값의 결과 정보를 받을 콜백<br>Callback to get setting push value of result information
   */
  public abstract boolean getPushActivate(List<String> playerCnList, List<String> pushTypeList, OnGetPushActivateCallback lPushActivateCallback);


  /**
   * 이벤트 그룹방 입장 시 해당 그룹에 대한 읽음 상태 정보를 업데이트 할때 사용한다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq  그룹시퀀스<br>Group sequence
   * @param talkSeq 이벤트 그룹방 입장 시 최신 대화내용의 시퀀스<br>Sequence of the latest interactive content to enter the event group room
   * @param gameCode 게임코드<br>Game Code
   * @param deviceInfoCode 사용 하는 플랫폼의 코드<br>Code of the platform used
   * @param lEventCallback 결과 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean readNotificationEvent(List<String> playerCnList, long groupSeq, long talkSeq, String gameCode, String deviceInfoCode, OnNotificationEventCallback lEventCallback);

  /**
   * 전체 그룹방 입장 시 가장 최신 대화내용 시퀀스를 가져온다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq  그룹시퀀스<br>Group sequence
   * @param talkSeq 이벤트 그룹방 입장 시 최신 대화내용의 시퀀스<br>Sequence of the latest interactive content to enter the event group room
   * @param gameCode 게임코드<br>Game Code
   * @param lWriteCallback 결과 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean writeNotificationEvent(List<String> playerCnList, long groupSeq, long talkSeq, String gameCode, OnWriteNotificationEventCallback lWriteCallback);

  /**
   * 푸시 수신 시 입장한 이벤트 방에 대한 정보를 전달한다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq  그룹시퀀스<br>Group sequence
   * @param gameCode 게임코드<br>Game Code
   * @param deviceInfoCode 사용 하는 플랫폼의 코드<br>Code of the platform used
   * @param pushType 푸시의 유형<br>Type of push
   * @param gatewayNumbers 서버에서 유저의 정보를 판단하여 푸시를 보냈는지 판단할 변수<br>variable to determine which server pushed it
   * @param lWriteCallback 응답 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean writeNotificationEvent(List<String> playerCnList, long groupSeq, String gameCode, String deviceInfoCode, String pushType, String gatewayNumbers, OnWriteNotificationEventCallback lWriteCallback);

  /**
   * 서버에 등록된 그룹정보를 입장 처리 한다.
   *
   * Event 그룹에 입장한다.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq  그룹시퀀스<br>Group sequence
   * @param eventType 그룹의 유형<br>Type of Group
   * @param lEventCallback 응답 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean goInNotificationEvent(List<String> playerCnList, long groupSeq, int eventType, OnNotificationEventCallback lEventCallback);

  /**
   * 서버에 등록된 그룹정보를 퇴장 처리 한다.
   *
   * Event 그룹에서 퇴장한다.
   *
   * Leaves from the event roup
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param groupSeq  그룹시퀀스<br>Group sequence
   * @param lEventCallback 응답 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean goOutNotificationEvent(List<String> playerCnList, long groupSeq, OnNotificationEventCallback lEventCallback);

  /**
   * 존재하는 모든 그룹마스터 정보들을 전달한다.
   *
   * Returns to receive all registered Game code and group code info from the api server,  maps with a group code and a group master information
   * @param lGetCallback 응답 정보를 받을 콜백<br>Callback to get result information
   *
   */
  public abstract boolean getGameMasterList(OnGetGameMasterListCallback lGetCallback);

  /**
   * extend 영역(answer_cnt, answer_cnt_60s_up) 까지 존재하는 모든 그룹마스터 정보들을 전달한다.
   *
   * Returns to receive all registered Game code and group code info from the api server,  maps with a group code and a group master information, include extend area(answer_cnt, answer_cnt_60s_up)
   * @param lGetCallback 응답 정보를 받을 콜백<br>Callback to get result information
   *
   */
  public abstract boolean getGameMasterExtendList(OnGetGameMasterListCallback lGetCallback);

  /**
   * 게임 플레이 완료 정보를 확인 한다.
   *
   * Retrieve game play history.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param gameCode 게임코드<br>Game Code
   * @param lGetCallback 응답 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean getGamePlayHistoryList(List<String> playerCnList, String gameCode, OnGetGamePlayHistoryListCallback lGetCallback);

  /**
   * 날짜를 기준으로 게임 플레이 완료 정보를 확인 한다.
   *
   * Retrieve game play history.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param gameCode 게임코드<br>Game Code
   * @param timestamp 타임스탬프<br>date
   * @param lGetCallback 응답 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean getGamePlayHistoryList(List<String> playerCnList, String gameCode, String timestamp, OnGetGamePlayHistoryListCallback lGetCallback);

  /**
   * 최근 플레이 리스트를 구성한다.
   *
   * Retrieve game lastest play history.
   *
   * @param playerCnList 계정 정보 array.</br>0 : 우마마 Cn.</br>1 : 네이트온 Cn.</br>2 : GooglePlay Cn</br><br>Account information array.</br>0 : Zalvovan Cn.</br>1 : Nate-on Cn.</br>2 : GooglePlay Cn</br>
   * @param gameCode 게임코드<br>Game Code
   * @param lGetCallback 응답 정보를 받을 콜백<br>Callback to get result information
   */
  public abstract boolean getRecentGamePlayHistory(List<String> playerCnList, String gameCode, OnGetRecentGamePlayHistoryCallback lGetCallback);
}
