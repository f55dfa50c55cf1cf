/*
 * Inflates a title-bar layout into this RelativeLayout and exposes its title text, right-hand text
 * and right-hand image as public fields. Each setter makes its view visible before setting
 * content, and the two click setters attach to the right image and the right text.
 */
package prinotra.tv00gf.kz.core.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinotra.tv00gf.kz.core.R;

public class Title extends RelativeLayout {
    public Context context;

    public TextView title;
    public TextView tvRight;
    public ImageView imgRight;

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_title, this);
        title = contentView.findViewById(R.id.title_text);
        tvRight = contentView.findViewById(R.id.title_right_text);
        imgRight = contentView.findViewById(R.id.title_right_image);
    }

    /**
     * The image is made visible only through this call; until then it keeps whatever visibility
     * the inflated layout gives it.
     */
    public void setRightImage(int res) {
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(res);
    }

    public void setRightText(String value) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(value);
    }

    public void setTitle(String value) {
        title.setVisibility(View.VISIBLE);
        title.setText(value);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        imgRight.setOnClickListener(listener);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }


}
