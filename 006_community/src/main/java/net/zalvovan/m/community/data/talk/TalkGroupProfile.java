/*
 * Parses one member's profile within a talk group, with per-group push and deletion flags, from
 * JSON object text. Present keys overwrite fields. Absent ones keep the earlier value or the
 * defaults, "Y" for push and "N" for deletion. Only cn is Base62-decoded.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfile extends IDarMsg
{
    // Variables
    public String cn = null;
    public String groupPushFlag = "Y";
    public String delFlag = "N";
    public String nickname = null;
    public String introduceText = null;
    public String profileImage = null;
    public String profileThumbnailImage = null;

    @Override
    public String GetMessageName()
    {
        return "TalkGroupProfile";
    }

    @Override
    public boolean LoadJSON( String strJsonFormat )
    {
        try
        {
            JSONObject json = new JSONObject( strJsonFormat );
            if( json.has("cn") ) {
                // Stored as the result of Base62.fromBase62String, as Profile and User store cn.
                cn = Base62.fromBase62String(json.getString("cn"));
            }

            if( json.has("groupPushFlag") ) {
                groupPushFlag = json.getString("groupPushFlag");
            }

            if( json.has("delFlag") ) {
                delFlag = json.getString("delFlag");
            }

            if( json.has("nickname") ) {
                nickname = json.getString("nickname");
            }

            if( json.has("introduceText") ) {
                introduceText = json.getString("introduceText");
            }

            if( json.has("profileImage") ) {
                profileImage = json.getString("profileImage");
            }

            if( json.has("thumbnailImage") ) {
                // Only the thumbnailImage key is read here; a profileThumbnailImage key in the
                // message is ignored, unlike in Profile.
                profileThumbnailImage = json.getString("thumbnailImage");
            }

            return true;
        }
        catch( JSONException e )
        {
            // Fields parsed before the failing key stay set when false is returned.
            e.printStackTrace();
            return false;
        }
    }
}
