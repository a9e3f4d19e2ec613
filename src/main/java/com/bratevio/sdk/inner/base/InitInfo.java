/*
 * Keeps one process-wide record of channel identifiers and device details, created lazily on the
 * first getInstance call and shared by every later caller. The channel fields are filled through
 * setters, while the device fields have no setters.
 */
package com.bratevio.sdk.inner.base;

public class InitInfo {

    private static InitInfo instance;

    private String channelId;
    private String logicChannel;
    private String u8OldChannel;
    private String androidVersion;
    private String manufacturer;
    private String model;

    /**
     * Every field starts as "", so getters return "" rather than null until a setter runs.
     */
    private InitInfo() {
        channelId = "";
        logicChannel = "";
        u8OldChannel = "";
        androidVersion = "";
        manufacturer = "";
        model = "";
    }

    /**
     * The null check creates the instance only once, and later calls return the same object.
     */
    public static InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getLogicChannel() {
        return logicChannel;
    }

    public void setLogicChannel(String logicChannel) {
        this.logicChannel = logicChannel;
    }

    /**
     * androidVersion, manufacturer and model are assigned only in the constructor, so these three
     * getters return "".
     */
    public String getAndroidVersion() {
        return androidVersion;
    }


    public String getManufacturer() {
        return manufacturer;
    }


    public String getModel() {
        return model;
    }
    public String getU8OldChannel() { return u8OldChannel; }

    public void setU8OldChannel(String u8OldChannel) { this.u8OldChannel = u8OldChannel; }

    @Override
    public String toString() {
        return "InitInfo{" +
                "channel_ID='" + channelId + '\'' +
                ", logicChannel='" + logicChannel + '\'' +
                ", u8OldChannel='" + u8OldChannel + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
