/*
 * Keeps the logged-in user's fields as strings in the private preferences file user, behind one
 * shared instance. saveUser writes all five fields from a login reply in one edit; the setters
 * change single fields. Getters return an empty string when nothing is stored. isLogin looks only
 * at the token, which HttpClient also sends in every request's token header.
 */
package manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import prinotra.tv00gf.kz.core.app.App;
import prinotra.tv00gf.kz.core.model.response.main.UserLoginResponse;

/**
 * The logged-in user (token, id, name, icon, phone), kept in SharedPreferences.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Keeps what a login answers. */
    public void saveUser(UserLoginResponse user) {
        // One editor carries all five fields, so they are written together in a single apply. A
        // null value from the reply removes that key, which then reads back as an empty string.
        prefs().edit()
                .putString("token", user.getToken())
                .putString("userId", user.getUserId())
                .putString("userName", user.getUserName())
                .putString("userIcon", user.getUserIcon())
                .putString("userPhone", user.getUserPhone())
                .apply();
    }

    /** Logged in means a token is kept. */
    public boolean isLogin() {
        // A missing or empty token counts as logged out. The token is not checked with the server.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public void setUserName(String name) {
        put("userName", name);
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    public void setUserIcon(String icon) {
        put("userIcon", icon);
    }

    public String getUserPhone() {
        return get("userPhone");
    }

    public void setUserPhone(String phone) {
        put("userPhone", phone);
    }
}
