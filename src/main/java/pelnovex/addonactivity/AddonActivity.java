/*
 * onCreate asks the subclass for its addon chain through setAddon(). Both setContentView overloads
 * then route the content view through that chain before handing it to Activity.
 */
package pelnovex.addonactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * An activity whose content passes through the addon chain from setAddon().
 */
public abstract class AddonActivity extends Activity {

	private Addon mAddon;

	protected abstract Addon setAddon();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAddon = setAddon();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating here sends the layout-id overload through the View overload, so both pass
		// through the addon chain.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// The view is wrapped only if setContentView runs after this class's onCreate has stored
		// mAddon; called earlier, the view is shown unwrapped.
		super.setContentView(mAddon == null ? view : mAddon.draw(this, view));
	}
}
