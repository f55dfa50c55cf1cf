/*
 * General web page screen that reuses IncomeRecordActivity's layout, loading and headers, and only
 * changes the title to the app name.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.os.Bundle;

import androidx.annotation.Nullable;

import prinotra.tv00gf.kz.core.R;

/**
 * 网页 页面: loads extra "url" with the same headers as the income record page.
 */
public class WebActivity extends IncomeRecordActivity {

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // super runs first so all of the parent's setup stays in place; the title set afterwards
        // replaces whatever the parent set.
        super.initView(savedInstanceState);
        title.setTitle(getString(R.string.app_name));
    }
}
