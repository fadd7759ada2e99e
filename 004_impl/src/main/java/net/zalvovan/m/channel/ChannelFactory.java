package net.zalvovan.m.channel;

/**
 * Creates the channel of a sign type. Each channel package ships as its own library, so its
 * ChannelImpl is found by name: "facebook" gives net.zalvovan.m.channel.facebook.impl.ChannelImpl.
 */
public class ChannelFactory {

    /**
     * Null for a null sign type, or one whose implementation is not in the app.
     */
    public static Channel createChannel(String signType) {
        if (signType == null)
            return null;
        try {
            Class<?> type = Class.forName("net.zalvovan.m.channel." + signType + ".impl.ChannelImpl");
            return (Channel) type.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
