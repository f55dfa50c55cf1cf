/*
 * Compound row view that inflates widget_me_item into itself and keeps its icon and text views.
 * Only the two-argument constructor exists, so it is built from layout XML, and callers then fill
 * it with init.
 */
package prinotra.tv00gf.kz.core.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import prinotra.tv00gf.kz.core.R;

/**
 * A row of the "me" page from widget_me_item: icon, text and an arrow.
 */
public class MeItemLayout extends FrameLayout {

    public ImageView icon;
    public TextView text;

    public MeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views as its children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.widget_me_item, this);
        icon = findViewById(R.id.me_item_icon);
        text = findViewById(R.id.me_item_text);
    }

    /**
     * Sets both parts at once; passing null as the value shows empty text.
     */
    public void init(int iconRes, String value) {
        icon.setImageResource(iconRes);
        text.setText(value);
    }
}
