/*
 * Carries the video chat server settings: a socket host and port, several matching percentages
 * split by man or woman and by user or bot kind, and QuickBlox API and chat domains. Fields are
 * package-private and filled by Gson by field name. Because the class has an implicit no-arg
 * constructor, Gson runs the field initializers, so JSON that lacks a domain key keeps the
 * built-in default.
 */
package tordalix.dangeori.mobile.video.data;

import java.io.Serializable;

public class VideochatServerConfig implements Serializable {
    /**
     * Null until set or loaded; socketPort reads 0 when absent.
     */
    String socketIp;
    int socketPort;
    /**
     * Plain ints with no range check in this class; a key absent from the JSON gives 0, and how
     * the percentages combine is left to the callers.
     */
    int manUserMatchingPercent;
    int manBotMatchingPercent;
    int manNormalBotMatchingPercent;
    int manVideoBotMatchingPercent;
    int womanNormalBotMatchingPercent;
    int womanVideoBotMatchingPercent;
    /**
     * The API default carries a URL scheme and the chat default is a bare host name; the setters
     * accept any string without checking either form.
     */
    String quickbloxApiDomain = "http://api.videochat.example";
    String quickbloxChatDomain = "chat.videochat.example";

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public int getManUserMatchingPercent() {
        return manUserMatchingPercent;
    }

    public void setManUserMatchingPercent(int manUserMatchingPercent) {
        this.manUserMatchingPercent = manUserMatchingPercent;
    }

    public int getManBotMatchingPercent() {
        return manBotMatchingPercent;
    }

    public void setManBotMatchingPercent(int manBotMatchingPercent) {
        this.manBotMatchingPercent = manBotMatchingPercent;
    }

    public int getManNormalBotMatchingPercent() {
        return manNormalBotMatchingPercent;
    }

    public void setManNormalBotMatchingPercent(int manNormalBotMatchingPercent) {
        this.manNormalBotMatchingPercent = manNormalBotMatchingPercent;
    }

    public int getManVideoBotMatchingPercent() {
        return manVideoBotMatchingPercent;
    }

    public void setManVideoBotMatchingPercent(int manVideoBotMatchingPercent) {
        this.manVideoBotMatchingPercent = manVideoBotMatchingPercent;
    }

    public int getWomanNormalBotMatchingPercent() {
        return womanNormalBotMatchingPercent;
    }

    public void setWomanNormalBotMatchingPercent(int womanNormalBotMatchingPercent) {
        this.womanNormalBotMatchingPercent = womanNormalBotMatchingPercent;
    }

    public int getWomanVideoBotMatchingPercent() {
        return womanVideoBotMatchingPercent;
    }

    public void setWomanVideoBotMatchingPercent(int womanVideoBotMatchingPercent) {
        this.womanVideoBotMatchingPercent = womanVideoBotMatchingPercent;
    }

    public String getQuickbloxApiDomain() {
        return quickbloxApiDomain;
    }

    public void setQuickbloxApiDomain(String quickbloxApiDomain) {
        this.quickbloxApiDomain = quickbloxApiDomain;
    }

    public String getQuickbloxChatDomain() {
        return quickbloxChatDomain;
    }

    public void setQuickbloxChatDomain(String quickbloxChatDomain) {
        this.quickbloxChatDomain = quickbloxChatDomain;
    }
}
