/*
 * Shows the user's id and invite page address, and lets the user share an invitation. initData
 * reads the id from UserManager and the address from AppConfig, and keeps the id in userId. The
 * share button opens InviteShareDialog, whose two callbacks pass that id to Analytics.share, one
 * for a WeChat chat and one for moments. userId is only set in initData, so the callbacks rely on
 * it having run.
 */
package prinotra.tv00gf.kz.core.app.view.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;

import manager.AppConfig;
import manager.UserManager;

import share.Analytics;
import share.CardSelectStore;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.app.widget.dialog.InviteShareDialog;

/**
 * 邀请名片 页面: the user's id and invite page, shared to WeChat chat or moments.
 */
public class InviteShareActivity extends BaseActivity {

    public Title title;
    public TextView idText;
    public TextView urlText;
    public TextView shareButton;

    /**
     * Kept from initData so both share callbacks send the same id the screen shows.
     */
    public String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_share;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        idText = findViewById(R.id.invite_id);
        urlText = findViewById(R.id.invite_url);
        shareButton = findViewById(R.id.invite_share);

        title.setTitle("邀请好友");
        // The activity itself is the click listener, and onClick tells views apart by id.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userId = UserManager.getInstance().getUserId();
        idText.setText("我的ID：" + userId);
        urlText.setText(AppConfig.getInstance().getApprenticeUrl());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_share) {
            // A new dialog is built on every tap; its callbacks use this activity's context and
            // the userId field.
            new InviteShareDialog(this, new InviteShareDialog.ShareDialogOnClick() {
                @Override
                public void onClickWX(View v) {
                    // The chat share sends no card (null as the fourth argument). Only the moments
                    // share passes the card saved through CardSelectStore on the settings screen.
                    Analytics.getInstance().share(getContext(), "invite", "session", null, null, userId);
                }

                @Override
                public void onClickPYQ(View v) {
                    Analytics.getInstance().share(getContext(), "invite", "timeline", CardSelectStore.getSelected(), null, userId);
                }
            }).show();
        }
    }
}
