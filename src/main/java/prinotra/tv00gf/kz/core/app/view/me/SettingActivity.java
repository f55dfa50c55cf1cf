/*
 * Settings screen with three entries. Two of them open web pages whose addresses come from
 * AppConfig, through openWeb, which sends the url to WebActivity as extra "url". The card entry
 * shows SelectCardDialog preset with the current choice from CardSelectStore and saves the new
 * type there. The invite moments share later reads that saved type.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;

import manager.AppConfig;

import share.CardSelectStore;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.app.widget.dialog.SelectCardDialog;

/**
 * 设置 页面: agreement and about-us pages, and the share card choice.
 */
public class SettingActivity extends BaseActivity {

    public Title title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        title.setTitle("设置");

        findViewById(R.id.setting_agreement).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_card).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Opens the url in WebActivity.
     */
    public final void openWeb(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        // The key must stay "url", since that is the extra WebActivity loads.
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_agreement:
                // The address is read from AppConfig at tap time and is not kept in this class.
                openWeb(AppConfig.getInstance().getAgreementUrl());
                break;
            case R.id.setting_about:
                openWeb(AppConfig.getInstance().getAboutUsUrl());
                break;
            case R.id.setting_card:
                // The dialog opens with the currently saved card type selected.
                SelectCardDialog dialog = new SelectCardDialog(this, CardSelectStore.getSelected());
                dialog.setCardSelectOnClick(new SelectCardDialog.CardSelectOnClick() {
                    @Override
                    public void onClick(View view, int type) {
                        // Saved as soon as a card is tapped; the next moments share reads it back
                        // through CardSelectStore.getSelected.
                        CardSelectStore.saveCardType(type);
                    }
                });
                dialog.show();
                break;
        }
    }
}
