/*
 * Carries the fields sent when registering a user: user name and password, origin, gender, country
 * code, device serial number, one score record and a list of awards. Every field is a reference
 * type, so any field that is not set stays null.
 */
package cn.brirovia.puzzlebox.sdk.api.http.vo;

import java.util.List;

/**
 * 用户注册对象
 */
public class RegisterVo {

    private String origin;


    //用户名称
    private String userName;

    private String password;

    private String hl;

    private String gender;

    /**
     * Single ScoreVo, whose gameId and highestScore are Integer wrappers and so may also be null.
     */
    private ScoreVo scoreInfo;

    /**
     * Stored by reference, so changes the caller makes to the list after setAwardInfos show
     * through getAwardInfos.
     */
    private List<AwardVo> awardInfos;

    //国家代码
    private String countryCode;

    //设备序列号
    private String deviceSerialNo;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHl() {
        return hl;
    }

    public void setHl(String hl) {
        this.hl = hl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ScoreVo getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(ScoreVo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public List<AwardVo> getAwardInfos() {
        return awardInfos;
    }

    public void setAwardInfos(List<AwardVo> awardInfos) {
        this.awardInfos = awardInfos;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
}
