/*
 * BottomDrawerMenu.setAdapter requests one view for each index from 0 to getItemCount() minus one.
 */
package pelnovex.menu;

import android.view.View;

/**
 * Supplies the items of a menu.
 */
public interface MenuAdapter {

	public int getItemCount();

	public View getItemView(int for_which_item);
}
