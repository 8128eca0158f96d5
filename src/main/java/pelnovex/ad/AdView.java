/*
 * A plain FrameLayout with the two-argument constructor that layout inflation calls, so it can be
 * declared in XML.
 */
package pelnovex.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad slot of ad_addon_layout; it holds the ad view that the caller hands to AdAddon.
 */
public class AdView extends FrameLayout {

	public AdView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
}
