/*
 * Multiplies dp by the display density and rounds half up; e.g. 24 dp at density 1.5 gives 36 px.
 */
package pelnovex.unit;

import android.content.Context;

public class PixelCalculator {

	public static int dpToPixel(int dp, Context c) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}
}
