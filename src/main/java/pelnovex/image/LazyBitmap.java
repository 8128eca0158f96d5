/*
 * Keeps the Context and resource id until the first bitmap() call decodes them through
 * BetterImageGetter. If decoding yields null, later calls try again.
 */
package pelnovex.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A drawable resource decoded on the first call to bitmap(), then reused.
 */
public class LazyBitmap {

	private Context mContext;
	private int mResId;
	private Bitmap mBitmap;

	public LazyBitmap(Context c, int resId) {
		mContext = c;
		mResId = resId;
	}

	public Bitmap bitmap() {
		if (mBitmap == null) {
			mBitmap = BetterImageGetter.getBitmap(mContext, mResId);
		}
		return mBitmap;
	}
}
