package net.zalvovan.m.platform.api;

/**
 * Outcome passed to listeners. A response is a value such as OK or one of the error constants.
 */
public class Result {
    /**
     * 요청이 정상적으로 완료 되었을 때 아래의 값을 반환한다.
     */
    public static final int OK = 0;

    /**
     * 아래 에러에서 명시된 종류 이외의 문제가 발생하여 정상적으로 요청이 전달되지 않았을 때 아래의 값을 반환한다.
     */
    public static final int UNKNOWN = 65537;

    /**
     * 요청을 처리할 수 없는 상태일 때 아래의 값을 반환한다.
     */
    public static final int SERVICE = 65538;

    /**
     * 네트워크를 사용할 수 없는 상태일 때 아래의 값을 반환한다. (ex. 네트워크가 꺼져 있다.)
     */
    public static final int NETWORK_UNAVAILABLE = 65539;

    /**
     * 권한이 없거나 로그인이 되어있지 않은 상태일 때 아래의 값을 반환한다.
     */
    public static final int NOT_AUTHENTICATED = 65540;

    /**
     * 명시되지 않은 상태일 때 아래의 값을 반환한다.
     */
    public static final int INVALID_STATE = 65541;

    /**
     * 사용자가 요청한 시간을 초과했을 때 아래의 값을 반환한다.
     */
    public static final int TIMEOUT = 69633;

    /**
     * 예외가 발생했을 때 아래의 값을 반환한다.
     */
    public static final int EXCEPTION_OCCURE = 69634;

    /**
     * 사용자가 창을 닫았을 때 아래의 값을 반환한다.
     */
    public static final int USER_CANCELED = 69635;

    /**
     * 응답이 없을 때 아래의 값을 반환한다.
     */
    public static final int NO_RESPONSE = 69636;

    /**
     * 넷마블 서비스가 점검중일때 아래의 값을 반환한다.
     */
    public static final int MAINTENANCE = 73729;

    /**
     * A separate code from NOT_AUTHENTICATED.
     */
    public static final int INVALID_TOKEN = 77825;

    /**
     * 권한이 없는 메소드를 호출하였을 경우 아래의 값을 반환한다.
     */
    public static final int PERMISSION = 77826;

    /**
     * 허용되지 않은 요청일 때 아래의 값을 반환한다.
     */
    public static final int NOT_SUPPORTED = 81921;

    /**
     * 더 이상 사용할 수 없는 요청일 때 아래의 값을 반환한다.
     */
    public static final int ALREADY_USED = 81922;

    /**
     * 명세서의 파라미터가 부정확할 때 아래의 값을 반환한다.
     */
    public static final int INVALID_PARAM = 86017;

    /**
     * 명세서의 파라미터 중 NULL인 항목이 있을 경우 아래의 값을 반환한다.
     */
    public static final int NULL_PARAM = 86018;

    public static final int MARKET_ERROR = 90113;

    /**
     * 구매를 취소했을 때 아래의 값을 반환한다.
     */
    public static final int PURCHASE_CANCELD = 90114;

    /**
     * 핵툴이 감지되었을 때 아래의 값을 반환한다.
     */
    public static final int HACK_TOOL_DETECTED = 94209;

    /**
     * 계정으로 로그인 되어 있을 때 아래의 값을 반환한다.
     */
    public static final int ACCOUNT_SIGNIN = 98305;

    /**
     * 계정이 존재하지 않을 경우 아래의 값을 반환한다.
     */
    public static final int NO_ACCOUNTS = 98306;

    /**
     * 기기로 로그인 되어 있을 경우 아래의 값을 반환한다.
     */
    public static final int DEVICE_SIGNIN = 98307;

    /**
     * Both fields are final and set only in the constructor, so a Result never changes after
     * creation.
     */
    private final int response;
    private final String message;

    /**
     * Neither argument is checked. response may be any int, including ones not declared above, and
     * message may be null.
     */
    public Result(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // True only when response is OK (0). Every other value, declared or not, counts as a
        // failure.
        return response == Result.OK;
    }
}
