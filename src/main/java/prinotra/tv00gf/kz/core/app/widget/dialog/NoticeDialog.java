/*
 * Reusable two-button confirmation dialog. The message and both button labels are fixed in the
 * constructor, which sets the layout before initView looks up the views. Taps are forwarded to
 * OnNoticeBtnClick, and the dialog never dismisses itself, so the caller must dismiss it inside
 * those callbacks.
 */
package prinotra.tv00gf.kz.core.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import prinotra.tv00gf.kz.core.R;

/**
 * @Des 公用二次确认dialog
 */
public class NoticeDialog extends Dialog {

    private final Activity activity;
    private final String noticeDes;
    private final String leftBtnDes;
    private final String rightBtnDes;
    private TextView tv_notice;
    private TextView tv_leftBtn;
    private TextView tv_rightBtn;
    /**
     * May be null; both click handlers check it, so taps then do nothing.
     */
    private OnNoticeBtnClick onNoticeBtnClick;

    public NoticeDialog(@NonNull Activity activity, String noticeDes, String leftBtnDes
            , String rightBtnDes, OnNoticeBtnClick onNoticeBtnClick) {
        super(activity, R.style.dialog_custom);
        this.activity = activity;
        this.onNoticeBtnClick = onNoticeBtnClick;
        this.noticeDes = noticeDes;
        this.leftBtnDes = leftBtnDes;
        this.rightBtnDes = rightBtnDes;
        setContentView(R.layout.dialog_notice);
        this.initLayoutParams();
        this.initView();
    }

    private void initLayoutParams() {
        Window window = getWindow();
        // Only gravity is changed; size and background come from dialog_custom and the layout.
        window.setGravity(Gravity.CENTER);
    }

    private void initView() {
        this.tv_notice = findViewById(R.id.tv_notice);
        this.tv_leftBtn = findViewById(R.id.tv_leftBtn);
        this.tv_rightBtn = findViewById(R.id.tv_rightBtn);

        // Prefixing "" turns a null argument into the literal text "null" instead of passing null
        // to setText; the same applies to both button labels.
        this.tv_notice.setText("" + this.noticeDes);
        this.tv_leftBtn.setText("" + this.leftBtnDes);
        this.tv_rightBtn.setText("" + this.rightBtnDes);
        this.tv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoticeBtnClick != null)
                    onNoticeBtnClick.onLeftBtnClick();
            }
        });
        this.tv_rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoticeBtnClick != null)
                    onNoticeBtnClick.onRightBtnClick();
            }
        });
    }

    /**
     * Left and right map to tv_leftBtn and tv_rightBtn; neither method closes the dialog for the
     * caller.
     */
    public interface OnNoticeBtnClick {
        void onLeftBtnClick();

        void onRightBtnClick();
    }
}
