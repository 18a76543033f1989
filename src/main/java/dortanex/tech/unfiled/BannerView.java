/*
 * A plain FrameLayout subclass whose two constructors let it be built in code or inflated from
 * layout XML with attributes.
 */
package dortanex.tech.unfiled;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a banner is drawn into: made by the banner waterfall, or the app's placeholder found by
 * the id that BannerSettings gives.
 */
public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
