/*
 * draw() recurses down the child chain before calling drawAddon, so the innermost addon wraps the
 * raw content and each outer one wraps the result. A null child ends the chain.
 */
package pelnovex.addonactivity;

import android.content.Context;
import android.view.View;

/**
 * A layer drawn around an activity's content. Addons form a chain: the child addon wraps the
 * content first, then this one wraps the result.
 */
public abstract class Addon {

	private Addon childAddon;

	public Addon(Addon childAddon) {
		this.childAddon = childAddon;
	}

	/**
	 * Returns the view that wraps base, to be shown in its place.
	 */
	protected abstract View drawAddon(Context c, View base);

	public View draw(Context c, View base) {
		if (childAddon != null) {
			base = childAddon.draw(c, base);
		}
		return drawAddon(c, base);
	}
}
