/*
 * Start-up answer read only through getters: the agreement and about-us addresses, the aes string
 * and the update facts. isupdate and isforce are int flags rather than booleans, and downType is
 * an int code. installurl, installdesc and pkgName describe the newer package.
 */
package prinotra.tv00gf.kz.core.model.response.main;

import response.BaseResponse;

/**
 * Start-up answer: the page urls, the aes key and the newest version (isupdate 1 when newer).
 */
public class CheckVersionResponse extends BaseResponse {
    private String agreementurl;
    private String aboutUsUrl;
    private String aes;
    private int isupdate;
    private int isforce;
    private String installdesc;
    private String installurl;
    private String pkgName;
    private int downType;

    public String getAgreementurl() {
        return agreementurl;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public String getAes() {
        return aes;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public int getIsforce() {
        return isforce;
    }

    public String getInstalldesc() {
        return installdesc;
    }

    public String getInstallurl() {
        return installurl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getDownType() {
        return downType;
    }
}
