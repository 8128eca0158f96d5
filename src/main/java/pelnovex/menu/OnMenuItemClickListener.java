/*
 * BottomDrawerMenu calls this with the clicked item view and that item's adapter index as itemId.
 */
package pelnovex.menu;

import android.view.View;

public interface OnMenuItemClickListener {

	public void onMenuItemClicked(View view, int itemId);
}
