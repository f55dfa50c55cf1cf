/*
 * Request asking for an SMS code to be sent to a mobile number. codetype is a free string naming
 * the kind of code wanted, and no values are checked here.
 */
package prinotra.tv00gf.kz.core.model.request.main;

import prinotra.tv00gf.kz.core.model.request.BaseRequest;

/**
 * Asks the server to send an SMS code to a phone number.
 */
public class PhoneCodeRequest extends BaseRequest {
    private String mobile;
    private String codetype;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
    }
}
