/*
 * Login answer with the session token, the user's identity and profile fields, several page
 * addresses and two settings strings, all read through getters only. Every field is a String, so a
 * value the answer leaves out arrives as null rather than a default.
 */
package prinotra.tv00gf.kz.core.model.response.main;

import response.BaseResponse;

/**
 * Login answer: the user (token, id, name, icon, phone) and the urls and settings to keep.
 */
public class UserLoginResponse extends BaseResponse {
    private String token;
    private String userId;
    private String userName;
    private String userIcon;
    private String userPhone;
    private String apprenticeurl;
    private String shoutuurl;
    private String shoutuchildurl;
    private String packageName;
    /**
     * Kept as a string and not parsed or checked here.
     */
    private String shareSolution;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getApprenticeurl() {
        return apprenticeurl;
    }

    public String getShoutuurl() {
        return shoutuurl;
    }

    public String getShoutuchildurl() {
        return shoutuchildurl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShareSolution() {
        return shareSolution;
    }
}
