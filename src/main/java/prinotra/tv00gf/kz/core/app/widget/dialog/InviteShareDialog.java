/*
 * Bottom sheet with two share targets. Each tap forwards the clicked view to the matching
 * ShareDialogOnClick method and then dismisses the sheet. The callback must be non-null, because
 * both handlers call it without a check.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import util.ScreenUtil;

import prinotra.tv00gf.kz.core.R;

public class InviteShareDialog extends Dialog {

    public Context context;
    public ShareDialogOnClick shareDialogOnClick;

    public InviteShareDialog(@NonNull Context context, ShareDialogOnClick shareDialogOnClick) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.shareDialogOnClick = shareDialogOnClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_share, null);
        // The view is inflated with no parent, so the screen-width minimum is what makes the sheet
        // stretch edge to edge.
        view.setMinimumWidth(ScreenUtil.getScreenWidth(context));
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view);

        LinearLayout wxLayout = view.findViewById(R.id.share_dialog_wx);
        LinearLayout pyqLayout = view.findViewById(R.id.share_dialog_pyq);

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the sheet is still
                // showing.
                shareDialogOnClick.onClickWX(v);
                dismiss();
            }
        });
        pyqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogOnClick.onClickPYQ(v);
                dismiss();
            }
        });
    }

    /**
     * One method per target row: onClickWX serves share_dialog_wx and onClickPYQ serves
     * share_dialog_pyq; each receives the tapped row view.
     */
    public interface ShareDialogOnClick {
        void onClickWX(View v);
        void onClickPYQ(View v);
    }
}
