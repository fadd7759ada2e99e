/*
 * Holds one user profile parsed from JSON object text. LoadJSON copies only the keys that are
 * present, so a field whose key is absent keeps its earlier or default value, and a Profile reused
 * across loads can mix values from several messages. cn goes through Base62.fromBase62String, and
 * every other field keeps the string that was read.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends IDarMsg {
    // Variables
    public String cn = null;
    public String nickname = null;
    /**
     * Starts as GenderType.UnKnown and takes whatever sex string arrives, without checking it
     * against the GenderType codes.
     */
    public String sex = GenderType.UnKnown;
    public String profileImage = null;
    public String profileThumbnailImage = null;
    public String introduceText = null;
    public String birthdate = null;
    public String mobileNumber = null;
    /**
     * Stays "Y" when the message has no talkPushFlag key.
     */
    public String talkPushFlag = "Y";
    public String facebookId = null;
    public String facebookEmail = null;

    @Override
    public String GetMessageName()
    {
        return "Profile";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            // Text that is not a JSON object throws here, so false is returned before any field
            // changes.
            JSONObject json = new JSONObject( strJsonFormat );

            if( json.has("cn") ) {
                // cn holds the result of Base62.fromBase62String, not the text as sent.
                cn = Base62.fromBase62String(json.getString("cn"));
            }

            if( json.has("nickname") ) {
                nickname = new String( json.getString("nickname") );
            }

            if( json.has("sex") ) {
                sex = new String( json.getString("sex") );
            }

            if( json.has("profileImage") ) {
                profileImage = new String( json.getString("profileImage") );
            }

            if( json.has("profileThumbnailImage") ) {
                profileThumbnailImage = new String( json.getString("profileThumbnailImage") );
            }

            // thumbnailImage 키로 온 썸네일 이미지도 profileThumbnailImage 로 처리한다.
            if( json.has("thumbnailImage") ) {
                // Runs after the profileThumbnailImage read, so when both keys are present this
                // one wins: {"profileThumbnailImage":"a","thumbnailImage":"b"} leaves "b".
                profileThumbnailImage = new String( json.getString("thumbnailImage") );
            }

            if( json.has("introduceText") ) {
                introduceText = new String( json.getString("introduceText") );
            }

            if( json.has("birthdate") ) {
                birthdate = new String( json.getString("birthdate") );
            }

            if( json.has("mobileNumber") ) {
                mobileNumber = new String( json.getString("mobileNumber") );
            }

            if( json.has("talkPushFlag") ) {
                talkPushFlag = new String( json.getString("talkPushFlag") );
            }

            if( json.has("facebookId") ) {
                facebookId = new String( json.getString("facebookId") );
            }

            if( json.has("facebookEmail") ) {
                facebookEmail = new String( json.getString("facebookEmail") );
            }

            return true;
        }
        catch( JSONException e )
        {
            // Fields set before the failing key stay set, and the caller sees only false.
            e.printStackTrace();
            return false;
        }
    }
}
