/*
 * Holds one value, the ad slot height in pixels, which is fixed at construction and only read
 * back.
 */
package pelnovex.ad;

public class AdConfig {

	private int adHeight;

	/**
	 * @param adHeight the height of the ad slot in pixels
	 */
	public AdConfig(int adHeight) {
		this.adHeight = adHeight;
	}

	public int getAdHeight() {
		return adHeight;
	}
}
