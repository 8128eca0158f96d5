/*
 * Decodes a drawable resource at full size with BitmapFactory, returning a new Bitmap on every
 * call, or null if it can't be decoded.
 */
package pelnovex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BetterImageGetter {

	public static Bitmap getBitmap(Context c, int resId) {
		return BitmapFactory.decodeResource(c.getResources(), resId);
	}
}
