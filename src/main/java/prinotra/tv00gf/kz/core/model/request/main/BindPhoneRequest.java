/*
 * Phone binding request. It extends the device login request, so one body sends all of
 * UserLoginRequest's device fields plus the mobile number, SMS code and password set here.
 */
package prinotra.tv00gf.kz.core.model.request.main;

/**
 * Binds a phone (SMS code and new password) along with the device facts of a login.
 */
public class BindPhoneRequest extends UserLoginRequest {
    private String mobile;
    private String smscode;
    private String pwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
