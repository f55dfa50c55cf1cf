/*
 * Customer service screen whose one active entry opens FeedbackActivity. initView sets the title
 * and registers the activity as that entry's click listener; onClick starts the feedback page for
 * that id, and initData loads nothing.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.Title;

/**
 * 客服中心 页面; its entry opens the feedback page.
 */
public class CustomServiceActivity extends BaseActivity {

    public Title title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        title.setTitle("客服中心");

        findViewById(R.id.service_feedback).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.service_feedback) {
            // This activity is not finished, so going back from the feedback page returns here.
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }
}
