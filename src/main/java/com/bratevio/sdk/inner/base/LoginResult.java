/*
 * Plain data holder that the login screens fill and keep as the session's loginResult. Every
 * String field starts as empty text, so its getter returns "" until a setter changes it. Only uid,
 * sid and email can be read back.
 */
package com.bratevio.sdk.inner.base;

/**
 * The SDK account that a login returned; sid is the session id handed to the game as its token.
 */
public class LoginResult {
    private String uid = "";
    private String sid = "";
    /**
     * EmailLoginLoading takes the literal text empty here to mean no bound email.
     */
    private String email = "";
    private String nickname = "";
    private String profile = "";
    /**
     * Share counters from the login answer; they stay 0 unless set.
     */
    private int todayFbShare;
    private int shareTimes;
    private String fbId = "";
    private String accessToken = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTodayFbShare(int todayFbShare) {
        this.todayFbShare = todayFbShare;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Debug text with every field except accessToken.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "uid='" + uid + '\'' +
                ", sid='" + sid + '\'' +
                ", email='" + email + '\'' +
                ", nickname='" + nickname + '\'' +
                ", profile='" + profile + '\'' +
                ", todayFbShare=" + todayFbShare +
                ", shareTimes=" + shareTimes +
                ", fbId='" + fbId + '\'' +
                '}';
    }
}
