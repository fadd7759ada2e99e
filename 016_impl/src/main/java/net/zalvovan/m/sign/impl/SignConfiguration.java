/*
 * Holds the sign-related endpoint addresses and a domain as plain mutable strings, plus a nested
 * enum that pairs numeric error codes with Korean user-facing messages. Each property is read and
 * written only through its own getter and setter pair, with no validation, defaulting or
 * cross-field checks. A getter therefore returns exactly the last value passed to its setter, or
 * null if that setter was never called. The enum does not depend on instance state: its constants
 * are fixed when the class loads and refer to no configured URL.
 */
package net.zalvovan.m.sign.impl;

/**
 * Nothing here is synchronized, so an instance configured on one thread and read on another should
 * have all its setters called before it is handed over through a safe publication point.
 */
public class SignConfiguration {

	/**
	 * These fields have no initializer, but like every reference field they start as null, so the
	 * explicit "= null" on other fields makes no difference.
	 */
	private String deviceSignInUrl;			// 디바이스 로그인 url
	private String signInUrl;				// 로그인 url
	private String channelSignInUrl;		// 채널 로그인 url
	
	/**
	 * loginUrl, loginResultUrl and loginCompleteUrl are independent values; setting one never
	 * fills in another, so each has to be configured on its own.
	 */
	private String loginUrl = null;					// 로그인
	private String loginResultUrl = null;
	private String loginCompleteUrl = null;			// 로그인 완료
	private String sendMailFormUrl;

	private String signUpUrl = null;				// 회원가입
	private String signUpCompleteUrl;				// 회원가입 완료
	private String addInfoUrl;						// 추가 정보 입력
	private String addInfoCompleteUrl;				// 추가 정보 입력 완료

	private String findEmailUrl = null;				// 이메일 찾기 URL
	private String findPasswordUrl = null;			// 비밀번호 찾기 URL
	private String findNoUrl;

	private String modifyIdUrl;						// 아이디 변경 URL
	
	private String modifyPasswordUrl;				// 비밀번호 변경 URL
	private String modifyPhoneNumberUrl;			// 전화번호 변경 URL
	/**
	 * Each modify action has its own completion URL, kept apart from the URL that starts the
	 * action.
	 */
	private String modifyIdCompleteUrl;
	private String modifyPasswordCompleteUrl;
	private String modifyPhoneNumberCompleteUrl;
	
	private String mobileSelfAuthUrl;				// 본인인증
	private String mobileAuthUrl;					// 휴대전화인증
	private String mobileConfirmUrl;				// 휴대전화인증 번호 확인
	private String nationListUrl;					// 국가 리스트
	private String policyUrl;
	private String stipulationUrl;
	private String agreementUrl;

	private String refreshTokenUrl = null;			// access token Refresh URL

	/**
	 * The domain is never joined to any URL here, so a relative URL stays relative unless the
	 * caller combines the two.
	 */
	private String domain = null;

	public String getDeviceSignInUrl() {
		return deviceSignInUrl;
	}

	/**
	 * Any value is stored as given; passing null returns the property to its initial unset state.
	 */
	public void setDeviceSignInUrl(String deviceSignInUrl) {
		this.deviceSignInUrl = deviceSignInUrl;
	}

	public String getSignInUrl() {
		return signInUrl;
	}

	public void setSignInUrl(String signInUrl) {
		this.signInUrl = signInUrl;
	}

	public String getChannelSignInUrl() {
		return channelSignInUrl;
	}

	public void setChannelSignInUrl(String channelSignInUrl) {
		this.channelSignInUrl = channelSignInUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLoginResultUrl() {
		return loginResultUrl;
	}

	public void setLoginResultUrl(String loginResultUrl) {
		this.loginResultUrl = loginResultUrl;
	}

	public String getLoginCompleteUrl() {
		return loginCompleteUrl;
	}

	public void setLoginCompleteUrl(String loginCompleteUrl) {
		this.loginCompleteUrl = loginCompleteUrl;
	}

	public String getSendMailFormUrl() {
		return sendMailFormUrl;
	}

	public void setSendMailFormUrl(String sendMailFormUrl) {
		this.sendMailFormUrl = sendMailFormUrl;
	}

	public String getSignUpUrl() {
		return signUpUrl;
	}

	public void setSignUpUrl(String signUpUrl) {
		this.signUpUrl = signUpUrl;
	}

	public String getSignUpCompleteUrl() {
		return signUpCompleteUrl;
	}

	public void setSignUpCompleteUrl(String signUpCompleteUrl) {
		this.signUpCompleteUrl = signUpCompleteUrl;
	}

	public String getAddInfoUrl() {
		return addInfoUrl;
	}

	public void setAddInfoUrl(String addInfoUrl) {
		this.addInfoUrl = addInfoUrl;
	}

	public String getAddInfoCompleteUrl() {
		return addInfoCompleteUrl;
	}

	public void setAddInfoCompleteUrl(String addInfoCompleteUrl) {
		this.addInfoCompleteUrl = addInfoCompleteUrl;
	}

	public String getFindEmailUrl() {
		return findEmailUrl;
	}

	public void setFindEmailUrl(String findEmailUrl) {
		this.findEmailUrl = findEmailUrl;
	}

	public String getFindPasswordUrl() {
		return findPasswordUrl;
	}

	public void setFindPasswordUrl(String findPasswordUrl) {
		this.findPasswordUrl = findPasswordUrl;
	}

	public String getFindNoUrl() {
		return findNoUrl;
	}

	public void setFindNoUrl(String findNoUrl) {
		this.findNoUrl = findNoUrl;
	}

	public String getModifyIdUrl() {
		return modifyIdUrl;
	}

	public void setModifyIdUrl(String modifyIdUrl) {
		this.modifyIdUrl = modifyIdUrl;
	}

	public String getModifyPasswordUrl() {
		return modifyPasswordUrl;
	}

	public void setModifyPasswordUrl(String modifyPasswordUrl) {
		this.modifyPasswordUrl = modifyPasswordUrl;
	}

	public String getModifyPhoneNumberUrl() {
		return modifyPhoneNumberUrl;
	}

	public void setModifyPhoneNumberUrl(String modifyPhoneNumberUrl) {
		this.modifyPhoneNumberUrl = modifyPhoneNumberUrl;
	}

	public String getModifyIdCompleteUrl() {
		return modifyIdCompleteUrl;
	}

	public String getModifyPasswordCompleteUrl() {
		return modifyPasswordCompleteUrl;
	}

	public String getModifyPhoneNumberCompleteUrl() {
		return modifyPhoneNumberCompleteUrl;
	}

	public void setModifyIdCompleteUrl(String modifyIdCompleteUrl) {
		this.modifyIdCompleteUrl = modifyIdCompleteUrl;
	}

	public void setModifyPasswordCompleteUrl(String modifyPasswordCompleteUrl) {
		this.modifyPasswordCompleteUrl = modifyPasswordCompleteUrl;
	}

	public void setModifyPhoneNumberCompleteUrl(String modifyPhoneNumberCompleteUrl) {
		this.modifyPhoneNumberCompleteUrl = modifyPhoneNumberCompleteUrl;
	}

	/**
	 * Same behaviour as the multi-line accessors, just written on one line.
	 */
	public String getMobileSelfAuthUrl() { return mobileSelfAuthUrl; }

	public void setMobileSelfAuthUrl(String mobileSelfAuthUrl) { this.mobileSelfAuthUrl = mobileSelfAuthUrl; }

	public String getMobileAuthUrl() { return mobileAuthUrl; }

	public void setMobileAuthUrl(String mobileAuthUrl) { this.mobileAuthUrl = mobileAuthUrl; }

	public String getMobileConfirmUrl() {
		return mobileConfirmUrl;
	}

	public void setMobileConfirmUrl(String mobileConfirmUrl) {
		this.mobileConfirmUrl = mobileConfirmUrl;
	}

	public String getNationListUrl() {
		return nationListUrl;
	}

	public void setNationListUrl(String nationListUrl) {
		this.nationListUrl = nationListUrl;
	}

	public String getRefreshTokenUrl() {
		return refreshTokenUrl;
	}

	public void setRefreshTokenUrl(String refreshTokenUrl) {
		this.refreshTokenUrl = refreshTokenUrl;
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public String getStipulationUrl() {
		return stipulationUrl;
	}

	public void setStipulationUrl(String stipulationUrl) {
		this.stipulationUrl = stipulationUrl;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Error catalogue: 101 reports a failed connection to the authentication server, 800 to 820
	 * report a missing configuration value, 900 reports missing input, and 999 an unknown error.
	 * The compiler does not check that codes are unique, so a new constant needs a code that no
	 * existing one uses, or code-based lookups become ambiguous.
	 */
	public enum SignError {
		SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."),
		NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
		NOT_EXIST_LOGIN_COMPLETE_URL_CONFIGURATION(801, "login 완료 URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_SIGN_UP_URL_CONFIGURATION(802, "sign-up URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_FIND_EMAIL_URL_CONFIGURATION(803, "find email URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_FIND_PASSWORD_URL_CONFIGURATION(804, "find password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_MODIFY_PASSWORD_URL_CONFIGURATION(805, "modify password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_MODIFY_PHONE_NUMBER_PASSWORD_URL_CONFIGURATION(806, "modify phone number URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_REFRESH_USER_TOKEN_URL_CONFIGURATION(811, "refresh user token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),
		NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
		UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다.");

		/**
		 * Both fields are final and set only by the constructor, so each constant keeps its code
		 * and message for the life of the program.
		 */
		private final int code;
		private final String message;

		SignError(int code, String message) {
			this.code = code;
			this.message = message;
		}

		/**
		 * Returns the assigned code, not the position: NO_INPUT_VALUE.getCode() gives 900, while
		 * its ordinal() is 11 because it is the twelfth constant. Reordering the constants changes
		 * the ordinals but never these codes.
		 */
		public int getCode() {
			return this.code;
		}

		/**
		 * Returns the message text exactly as written in the constant, with no localization or
		 * formatting.
		 */
		public String getMessage() {
			return this.message;
		}
	}
}
