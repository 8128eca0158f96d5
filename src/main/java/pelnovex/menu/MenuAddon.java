/*
 * As an Addon, wraps the content in a new FrameLayout. The menu is added second, so it is drawn
 * above the content, at full width and pinned to the bottom.
 */
package pelnovex.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import pelnovex.addonactivity.Addon;
import pelnovex.menu.bottomdrawer.BottomDrawerMenu;

/**
 * Lays the menu over the bottom of the content.
 */
public class MenuAddon extends Addon {

	private BottomDrawerMenu menu;

	public MenuAddon(Addon childAddon, BottomDrawerMenu menu) {
		super(childAddon);
		this.menu = menu;
	}

	@Override
	protected View drawAddon(Context c, View base) {
		FrameLayout frame = new FrameLayout(c);
		// Added without layout params, so it takes the FrameLayout default of MATCH_PARENT and
		// fills the frame behind the menu.
		frame.addView(base);
		frame.addView(menu, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		return frame;
	}
}
