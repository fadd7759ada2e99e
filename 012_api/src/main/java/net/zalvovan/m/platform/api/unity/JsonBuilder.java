package net.zalvovan.m.platform.api.unity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the data string that UnityMobilePlatform hands to ResponseListener.onResponse. Every
 * answer is one JSON object with the same layout:
 * <pre>
 * {"response": &lt;result code&gt;, "message": "&lt;result message&gt;", "&lt;payload key&gt;": &lt;payload&gt;}
 * </pre>
 * "response" is Result.getResponse() (0 is success) and "message" is Result.getMessage(). The
 * payload, if the answer has one, comes last under one key:
 * <ul>
 * <li>"versions": the version map as an object (parseVersion, whose code is always 0 "success");</li>
 * <li>"pinId", "userKey", "hackToolName", "nickname": a string; "enable": a boolean;</li>
 * <li>"user", "userList" (also the invite list), "buddyList", "channelUser", "channelUserList",
 * "channelBuddyList", "userLinkedState": the model as its toJSONObject() writes it;</li>
 * <li>"data": the channel's own JSON object as it came (parseKakaoResult).</li>
 * </ul>
 * A null message or payload leaves its key out. If a model cannot be written, the answer is code
 * 69634 (Result.EXCEPTION_OCCURE) with the exception's message and no payload.
 */
public class JsonBuilder {

    private JsonBuilder() {}

    public static String parseVersion(Map<String, String> versions) {
        return build(new Result(Result.OK, "success"), "versions", new JSONObject(versions));
    }

    public static String parseResult(Result result) {
        return build(result, null, null);
    }

    public static String parsePinIdResult(Result result, String pinId) {
        return build(result, "pinId", pinId);
    }

    public static String parseSignResult(Result result, String userKey) {
        return build(result, "userKey", userKey);
    }

    public static String parseDetectHackToolResult(Result result, String hackToolName) {
        return build(result, "hackToolName", hackToolName);
    }

    public static String parsePushEnableResult(Result result, boolean enable) {
        return build(result, "enable", enable);
    }

    public static String parseAccessResult(Result result, String nickname) {
        return build(result, "nickname", nickname);
    }

    public static String parseUserLinkedStateResult(Result result, UserLinkedState userLinkedState) {
        return build(result, "userLinkedState", userLinkedState);
    }

    public static String parseUserResult(Result result, User user) {
        return build(result, "user", user);
    }

    public static String parseKakaoResult(Result result, JSONObject data) {
        return build(result, "data", data);
    }

    public static String parseUserListResult(Result result, UserList userList) {
        return build(result, "userList", userList);
    }

    public static String parseInviteListResult(Result result, UserList userList) {
        return build(result, "userList", userList);
    }

    public static String parseBuddyListResult(Result result, BuddyList buddyList) {
        return build(result, "buddyList", buddyList);
    }

    public static String parseChannelUserResult(Result result, ChannelUser channelUser) {
        return build(result, "channelUser", channelUser);
    }

    public static String parseChannelUserListResult(Result result, ChannelUserList channelUserList) {
        return build(result, "channelUserList", channelUserList);
    }

    public static String parseChannelBuddyListResult(Result result, ChannelBuddyList channelBuddyList) {
        return build(result, "channelBuddyList", channelBuddyList);
    }

    /**
     * Reads a JSON object into a map, all the way down: objects become maps, arrays become lists
     * and JSON null becomes null (the reverse of common.JsonHelper.toJSON).
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String build(Result result, String key, Object payload) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("response", result.getResponse());
            answer.put("message", result.getMessage());
            if (key != null) {
                answer.put(key, payload instanceof JSONConvertable ? ((JSONConvertable) payload).toJSONObject() : payload);
            }
        } catch (JSONException e) {
            return "{\"response\":" + Result.EXCEPTION_OCCURE + ",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        return answer.toString();
    }
}
