/*
 * Binds the user to a master by the invite code typed into one field. Tapping the submit button
 * calls bind. bind reads the field and stops with a toast when it is empty; otherwise it wraps the
 * code in a BindTeacherRequest and hands it to postAndFinish with the bindTeacher path.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;

import util.ToastUtil;

import helper.EditTextUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.request.me.BindTeacherRequest;

/**
 * 绑定师傅 页面: posts the master's invite code and closes on success.
 */
public class BindInviteActivity extends BaseActivity {

    public Title title;
    public EditText codeEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_invite;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        codeEdit = findViewById(R.id.bind_code);

        title.setTitle("绑定师傅");
        findViewById(R.id.bind_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    public final void bind() {
        String code = EditTextUtil.getText(codeEdit);
        // TextUtils.isEmpty treats both null and "" as empty, so an empty field never reaches the
        // request.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入邀请码");
            return;
        }

        // Besides the code, the request carries the sysname that every BaseRequest sets in its
        // constructor.
        BindTeacherRequest request = new BindTeacherRequest();
        request.setCode(code);
        postAndFinish("/personalCenter/bindTeacher", request);
    }

    @Override
    public void onClick(View v) {
        // bind_submit is the only view registered in initView, so it is the only id that can
        // arrive here.
        if (v.getId() == R.id.bind_submit) {
            bind();
        }
    }
}
