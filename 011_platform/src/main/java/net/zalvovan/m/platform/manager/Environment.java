/*
 * Holds platform settings in public fields: logging flag, channel, locale, zone, game code, market
 * and sign type. They can be filled either from a key/value map or by walking an Android XML
 * resource. Each loader overwrites only the fields whose key or tag it finds, so other fields keep
 * earlier values or Java defaults (false, null). Calling both loaders layers their values, with
 * the later call winning per field. Both return true when finished, and loadXml returns false only
 * for a null parser.
 */
package net.zalvovan.m.platform.manager;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

public class Environment {
    public boolean isLogging;
    public String channel;
    public String locale;
    public String zone;
    public String gameCode;
    public String market;
    public String signType;

    /**
     * 환경설정값을 로드합니다.
     *
     * @param env 환경설정값 맵
     * @return boolean
     */
    public boolean load(Map<String, Object> env) {
        if (env.containsKey("logging")) {
            // The value must be a String or the cast throws ClassCastException. Boolean.valueOf
            // gives true only for "true" in any case, so "yes", "1" or null all give false.
            String logging = (String) env.get("logging");
            this.isLogging = Boolean.valueOf(logging);
        }

        if (env.containsKey("channel")) {
            this.channel = (String) env.get("channel");
        }

        if (env.containsKey("locale")) {
            this.locale = (String) env.get("locale");
        }

        if (env.containsKey("zone")) {
            this.zone = (String) env.get("zone");
        }

        // The map key is "gamecode", while the XML form uses a "game" tag with a named "code"
        // attribute.
        if (env.containsKey("gamecode")) {
            String gameCode = (String) env.get("gamecode");
            this.gameCode = gameCode;
        }

        if (env.containsKey("market")) {
            this.market = (String) env.get("market");
        }

        if (env.containsKey("sign")) {
            this.signType = (String) env.get("sign");
        }

        return true;
    }

    /**
     * xml 데이터를 스트림으로 환경설정값을 로드합니다.
     *
     * @param xmlParser XML 파서 객체
     * @return boolean
     * @throws Exception
     */
    public boolean loadXml(XmlResourceParser xmlParser) throws Exception {
        if (null == xmlParser)
            return false;

        String tagName = null;

        // Walks events from wherever the parser currently sits to the end of the document, so the
        // parser is fully consumed and is not rewound afterwards.
        while (XmlPullParser.END_DOCUMENT != xmlParser.getEventType()) {
            if (XmlPullParser.START_TAG == xmlParser.getEventType()) {
                tagName = xmlParser.getName();
                // Tag names match case-insensitively, and tags not listed here are skipped without
                // error.
                if (tagName.equalsIgnoreCase("logging")) {
                    // Reads the first attribute by position whatever its name, e.g. <logging
                    // value="true"/>, and most other tags likewise use attribute index 0.
                    boolean isLogging = xmlParser.getAttributeBooleanValue(0, false);
                    this.isLogging = isLogging;
                } else if (tagName.equalsIgnoreCase("channel")) {
                    this.channel = xmlParser.getAttributeValue(0);
                } else if (tagName.equalsIgnoreCase("locale")) {
                    this.locale = xmlParser.getAttributeValue(0);
                } else if (tagName.equalsIgnoreCase("zone")) {
                    this.zone = xmlParser.getAttributeValue(0);
                } else if (tagName.equalsIgnoreCase("game")) {
                    // Looks up the attribute named "code" with no namespace; if it is absent, the
                    // parser returns null and gameCode is overwritten with null.
                    String gameCode = xmlParser.getAttributeValue (null, "code");
                    this.gameCode = gameCode;
                } else if (tagName.equalsIgnoreCase("market")) {
                    this.market = xmlParser.getAttributeValue(0);
                } else if (tagName.equalsIgnoreCase("sign")) {
                    this.signType = xmlParser.getAttributeValue(0);
                }
            }

            // Parse and I/O errors from next() propagate out through the declared throws
            // Exception.
            xmlParser.next();
        }

        return true;
    }
}
