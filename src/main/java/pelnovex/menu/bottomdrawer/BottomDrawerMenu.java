/*
 * The constructor builds a vertical layout with a fixed-size handle above an items row that starts
 * GONE; a click on the handle toggles the row's visibility. setAdapter fills the row with the
 * adapter's views at equal widths and wires each click to the listener with its index. isMenuOpen,
 * open and close only read or set that visibility, so the open state lives in the view itself.
 */
package pelnovex.menu.bottomdrawer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnovex.menu.MenuAdapter;
import pelnovex.menu.OnMenuItemClickListener;
import pelnovex.unit.PixelCalculator;

/**
 * A drawer at the bottom edge: a handle, and below it a row of the adapter's items that the
 * handle shows and hides.
 */
public class BottomDrawerMenu extends LinearLayout {

	private LinearLayout mItems;
	private OnMenuItemClickListener mListener;

	public BottomDrawerMenu(Context c) {
		super(c);
		setOrientation(VERTICAL);
		TextView handle = new TextView(c);
		handle.setText("MENU");
		handle.setTextColor(Color.WHITE);
		handle.setBackgroundColor(0xFF37474F);
		handle.setGravity(Gravity.CENTER);
		handle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMenuOpen())
					close();
				else
					open();
			}
		});
		// The handle is 80 × 24 dp, converted to pixels for the screen density.
		LayoutParams lp = new LayoutParams(PixelCalculator.dpToPixel(80, c),
				PixelCalculator.dpToPixel(24, c));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(handle, lp);
		mItems = new LinearLayout(c);
		mItems.setBackgroundColor(0xFF263238);
		// GONE rather than INVISIBLE, so a closed drawer takes no space and only the handle shows.
		mItems.setVisibility(GONE);
		addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setMenuListner(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	public void setMenuHeight(int px) {
		// Relies on the layout params the constructor's addView gave the row; the new height
		// applies on the next layout pass.
		mItems.getLayoutParams().height = px;
		mItems.requestLayout();
	}

	public void setAdapter(MenuAdapter adapter) {
		// Clears earlier items, so a second setAdapter replaces the items instead of appending to
		// them.
		mItems.removeAllViews();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// A final copy of i is captured so that each listener reports its own index.
			final int index = i;
			View item = adapter.getItemView(i);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onMenuItemClicked(v, index);
				}
			});
			// Width 0 with weight 1 splits the row equally; e.g. four items take a quarter each.
			mItems.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public boolean isMenuOpen() {
		return mItems.getVisibility() == VISIBLE;
	}

	public void open() {
		mItems.setVisibility(VISIBLE);
	}

	public void close() {
		mItems.setVisibility(GONE);
	}
}
