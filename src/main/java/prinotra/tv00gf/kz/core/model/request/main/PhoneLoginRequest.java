/*
 * Phone login request holding the number and password strings as set; nothing in this class
 * changes them before sending.
 */
package prinotra.tv00gf.kz.core.model.request.main;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Login with phone number and (encrypted) password.
 */
public class PhoneLoginRequest extends BaseRequest {
    private String mobile;
    private String pwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
