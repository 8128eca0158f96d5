/*
 * Wraps the base view from the addon chain in an inflated layout that puts it in a content frame
 * beside an ad view holding the supplied view, sized to the configured height.
 */
package pelnovex.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import david.lib.R;

import pelnovex.addonactivity.Addon;

public class AdAddon extends Addon {

	private AdConfig mConfig;
	private View view;

	public AdAddon(Addon childAddon, AdConfig config, View view) {
		super(childAddon);
		this.mConfig = config;
		this.view = view;
	}

	@Override
	protected View drawAddon(Context c, View base) {
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.ad_addon_layout, null);
		FrameLayout container = (FrameLayout) v.findViewById(R.id.ad_content);
		AdView addon = (AdView) v.findViewById(R.id.ad_ad);
		addon.addView(this.view);
		ViewGroup.LayoutParams param = addon.getLayoutParams();
		// Only the height is overridden; the width keeps whatever the layout declares.
		param.height = mConfig.getAdHeight();
		addon.setLayoutParams(param);
		container.addView(base);
		return v;
	}

}
