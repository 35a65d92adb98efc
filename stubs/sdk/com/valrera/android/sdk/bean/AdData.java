// Stand-in for the maker's SDK: the ad request that XSAdSdk shows.
package com.valrera.android.sdk.bean;

public class AdData {
    private String id;
    private String source;
    private String type;
    private boolean redPacket;
    private boolean delayRedPacket;

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    public void setDelayRedPacket(boolean delayRedPacket) {
        this.delayRedPacket = delayRedPacket;
    }

    public boolean isDelayRedPacket() {
        return delayRedPacket;
    }
}
