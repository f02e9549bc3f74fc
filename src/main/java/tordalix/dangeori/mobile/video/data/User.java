/*
 * Holds one member's profile as a bean that AppData turns to and from JSON with a default Gson, so
 * JSON keys match the field names. Every numeric field except messageUnreadCount is a boxed
 * Integer, so a key missing from the JSON leaves null, and unboxing such a getter into an int
 * throws NullPointerException. messageUnreadCount and isBlind are primitives that default to 0 and
 * false. A few getters replace null with a fallback so display code gets a usable string.
 */
package tordalix.dangeori.mobile.video.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape and
 * adding or removing a field breaks reading older serialized copies; the Gson JSON in preferences
 * just leaves new fields null.
 */
public class User implements Serializable {
    private Integer userSeq;
    private String name;
    private Integer sex;
    private String profileImage;
    private String profileImageSub;
    private Integer isProfileImageApprove;
    private Integer coin;
    private Integer reportCount;
    private Integer nationCode;
    private Integer userType;
    private Integer videoChatPassCount;
    /**
     * Kept as text rather than a date type; getLastLoginDate substitutes a placeholder when it is
     * null.
     */
    private String lastLoginDate;
    private Integer isLike;
    private Integer isReport;
    private Integer isPresentGive;
    private Integer isMessageSend;
    private Integer loginCount;
    private Integer isUserAlive;
    /**
     * The accessors are getqKey and setqKey with a lowercase q; Gson ignores accessors and uses
     * the field name qKey as the JSON key.
     */
    private Integer qKey;
    private Integer userAliveSeq;
    private Integer isUserAliveSortPass;
    private Integer likeCount;
    private Integer videoChatSeq;
    /**
     * Primitive, unlike its neighbours: an absent key gives 0, never null.
     */
    private int messageUnreadCount;
    private Integer isDelete;

    private Integer quickBloxSeq;
    private Integer birth;
    private Integer isVideoChatPlay;
    /**
     * The JSON key is the field name isBlind, while the bean accessors are isBlind and setBlind;
     * an absent key gives false.
     */
    private boolean isBlind;
    private Integer userLevel;
    private String area;
    private Integer appType;

    public Integer getqKey() {
        return qKey;
    }

    public void setqKey(Integer qKey) {
        this.qKey = qKey;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    /**
     * Returns null when the JSON had no name; only the image and last-login getters substitute a
     * value.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Never returns null: a null image becomes an empty string, and getProfileImageSub relies on
     * this for its own fallback.
     */
    public String getProfileImage() {
        return profileImage == null ? "" : profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImageSub() {
        // Only null triggers the fallback; an empty string is returned as is. Example: sub null
        // and main "a.jpg" gives "a.jpg"; both null gives the empty string from getProfileImage.
        if(profileImageSub == null)
            return getProfileImage();
        else
            return profileImageSub;
    }

    public void setProfileImageSub(String profileImageSub) {
        this.profileImageSub = profileImageSub;
    }

    public Integer getIsProfileImageApprove() {
        return isProfileImageApprove;
    }

    public void setIsProfileImageApprove(Integer isProfileImageApprove) {
        this.isProfileImageApprove = isProfileImageApprove;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getReportCount() {
        return reportCount;
    }

    public void setReportCount(Integer reportCount) {
        this.reportCount = reportCount;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getVideoChatPassCount() {
        return videoChatPassCount;
    }

    public void setVideoChatPassCount(Integer videoChatPassCount) {
        this.videoChatPassCount = videoChatPassCount;
    }

    public String getLastLoginDate() {
        // A null value comes back as a fixed placeholder timestamp string, so callers never
        // receive null.
        return lastLoginDate == null ? "2000-01-01 01:01:01" : lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public Integer getIsReport() {
        return isReport;
    }

    public void setIsReport(Integer isReport) {
        this.isReport = isReport;
    }

    public Integer getIsPresentGive() {
        return isPresentGive;
    }

    public void setIsPresentGive(Integer isPresentGive) {
        this.isPresentGive = isPresentGive;
    }

    public Integer getIsMessageSend() {
        return isMessageSend;
    }

    public void setIsMessageSend(Integer isMessageSend) {
        this.isMessageSend = isMessageSend;
    }

    public Integer getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(Integer loginCount) {
        this.loginCount = loginCount;
    }

    public Integer getIsUserAlive() {
        return isUserAlive;
    }

    public void setIsUserAlive(Integer isUserAlive) {
        this.isUserAlive = isUserAlive;
    }

    public Integer getUserAliveSeq() {
        return userAliveSeq;
    }

    public void setUserAliveSeq(Integer userAliveSeq) {
        this.userAliveSeq = userAliveSeq;
    }

    public Integer getIsUserAliveSortPass() {
        return isUserAliveSortPass;
    }

    public void setIsUserAliveSortPass(Integer isUserAliveSortPass) {
        this.isUserAliveSortPass = isUserAliveSortPass;
    }

    public Integer getVideoChatSeq() {
        return videoChatSeq;
    }

    public void setVideoChatSeq(Integer videoChatSeq) {
        this.videoChatSeq = videoChatSeq;
    }

    public int getMessageUnreadCount() {
        return messageUnreadCount;
    }

    public void setMessageUnreadCount(int messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getQuickBloxSeq() {
        return quickBloxSeq;
    }

    public void setQuickBloxSeq(Integer quickBloxSeq) {
        this.quickBloxSeq = quickBloxSeq;
    }

    public Integer getBirth() {
        return birth;
    }

    public void setBirth(Integer birth) {
        this.birth = birth;
    }

    public Integer getIsVideoChatPlay() {
        return isVideoChatPlay;
    }

    public void setIsVideoChatPlay(Integer isVideoChatPlay) {
        this.isVideoChatPlay = isVideoChatPlay;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isBlind() {
        return isBlind;
    }

    public void setBlind(boolean blind) {
        isBlind = blind;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }
}
