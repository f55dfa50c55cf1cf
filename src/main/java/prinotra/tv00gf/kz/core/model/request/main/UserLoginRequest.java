/*
 * Device login request made of device and network description strings, each set on its own by its
 * setter. Nothing here requires any of them, so fields never set stay null. BindPhoneRequest
 * extends this class, so a field added here is sent by both requests.
 */
package prinotra.tv00gf.kz.core.model.request.main;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Device login: the device and network facts the server records.
 */
public class UserLoginRequest extends BaseRequest {
    private String sysver;
    /**
     * imei, mac and androidid are separate fields, so a caller can fill only the identifiers it
     * can read and leave the rest null.
     */
    private String imei;
    private String mac;
    private String androidid;
    private String networktype;
    private String operator;
    private String sim;
    private String mobilemode;
    private String mobilebrand;

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setMobilemode(String mobilemode) {
        this.mobilemode = mobilemode;
    }

    public void setMobilebrand(String mobilebrand) {
        this.mobilebrand = mobilebrand;
    }
}
