/*
 * Base of the answer types: Gson fills these fields by their JSON key names, and callers such as
 * Analytics read other fields only when getRet_code() is 1; otherwise they toast getMsg_desc().
 */
package response;

/**
 * Fields every server answer carries: ret_code (1 means success) and its message.
 */
public class BaseResponse {
    private int ret_code;
    private String msg_desc;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }
}
