/*
 * Holds the addresses and domain that sign-in requests are sent to, plus a fixed set of error
 * codes with user-facing Korean messages. Setters store whatever value they receive without
 * checking it, and getters return it unchanged, so every field stays null until its setter is
 * called.
 */
package net.zalvovan.m.sign.facebook.impl;

public class SignConfiguration
{
    /**
     * Each constant pairs a numeric code with a message; 800, 810 and 820 report missing settings,
     * 900 missing input, 101 a failed server connection, and 999 is the catch-all.
     */
    public enum SignError
    {
        SERVER_CONNECTION_FAILED(       101, "인증 서버 연결에 실패하였습니다."),
        
        NOT_EXIST_LOGIN_URL_CONFIGURATION(    800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
        NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(    810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_DOMAIN(    820, "domain이 설정되지 않았습니다."), 
        NO_INPUT_VALUE(    900, "입력 값이 존재하지 않습니다."),
        UNKNOWN_ERROR(      999, "알 수 없는 오류가 발생했습니다.");
        
        /**
         * Both values are fixed per constant by the private constructor and only exposed through
         * the getters below.
         */
        private final int code;
        private final String message;
        
        private SignError(int code, String message)
        {
            this.code = code;
            this.message = message;
        }
        
        public int getCode()
        {
            return code;
        }
        
        public String getMessage()
        {
            return message;
        }
    };

    /**
     * Like the explicitly null fields below, these start as null; no setter rejects null or empty
     * strings, so a caller must check before building a request.
     */
    private String deviceSignInUrl;
    private String deviceChannelSignInUrl;
    
    private String channelSignInUrl = null;
    private String refreshTokenUrl = null;
    
    /**
     * Stored separately from the URLs, so it is not combined with any of them here.
     */
    private String domain = null;
    
    
    public String getDeviceSignInUrl()
    {
        return deviceSignInUrl;
    }
    
    public void setDeviceSignInUrl(String deviceSignInUrl)
    {
        this.deviceSignInUrl = deviceSignInUrl;
    }
    
    public String getDeviceChannelSignInUrl()
    {
        return deviceChannelSignInUrl;
    }
    
    public void setDeviceChannelSignInUrl(String deviceChannelSignInUrl)
    {
        this.deviceChannelSignInUrl = deviceChannelSignInUrl;
    }
    
    public String getChannelSignInUrl()
    {
        return channelSignInUrl;
    }
    
    public void setChannelSignInUrl(String channelSignInUrl)
    {
        this.channelSignInUrl = channelSignInUrl;
    }
    
    public String getRefreshTokenUrl()
    {
        return refreshTokenUrl;
    }
    
    public void setRefreshTokenUrl(String refreshTokenUrl)
    {
        this.refreshTokenUrl = refreshTokenUrl;
    }
    
    public String getDomain()
    {
        return domain;
    }
    
    public void setDomain(String domain)
    {
        this.domain = domain;
    }
}
