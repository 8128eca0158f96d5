/*
 * Three font operations, each taking a Context: back up the current font to a directory and file
 * name, or install a font from an SD path or from the assets.
 */
package pelnovex.font.fontchanger;

import android.content.Context;

/**
 * Replaces the system font; each call answers whether it succeeded.
 */
public interface IFontChanger {

	public boolean backupCurrentFont(Context c, String bakPath, String bakFileName);

	public boolean changeFontFromSD(Context c, String filePath, String fileName);

	public boolean changeFontFromAsset(Context c, String fileName);
}
