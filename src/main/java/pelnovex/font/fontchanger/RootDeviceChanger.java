/*
 * Replaces a system font file on a rooted device through shell commands. A font on external
 * storage is copied without root into the app's private data directory, then a root command batch
 * pushes that copy into /system/fonts. Backup copies the current system font out; loading from
 * assets is unsupported. A step succeeds only when its error output is empty.
 */
package pelnovex.font.fontchanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import pelnovex.system.FileUtils;
import pelnovex.system.ShellUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class RootDeviceChanger implements IFontChanger {

	private static final String TARGET_NAME = "DroidSansFallback.ttf";

	private String targetName = TARGET_NAME;

	@Override
	public boolean backupCurrentFont(Context c, String bakPath,
			String bakFileName) {
		// bakPath is joined to bakFileName directly, so it must already end with a slash.
		ShellUtils.CommandResult cr = ShellUtils.execCommand("cp -f "
				+ shellQuote("/system/fonts/" + targetName) + " "
				+ shellQuote(bakPath + bakFileName), false);
		if (cr.errorMsg.length() != 0) {
			Log.w("RootDeviceChanger", cr.errorMsg);
			return false;
		}
		return true;
	}

	@Override
	public boolean changeFontFromSD(Context c, String filePath, String fileName) {
		if (c == null) {
			Log.w("RootDeviceChanger", "Null context");
			return false;
		}
		if (!FileUtils.isFileExist(filePath, fileName)) {
			Log.w("RootDeviceChanger", "Source file not found");
			return false;
		}
		String tmp = filePath + "";
		// Adds a slash only when missing, so "fonts" becomes "fonts/"; an empty path gives -1 on
		// both sides and stays empty.
		if (tmp.lastIndexOf("/") != tmp.length() - 1)
			tmp += "/";
		if (checkCommandResult(ShellUtils.execCommand("cp -f "
				+ shellQuote(tmp + fileName) + " "
				+ shellQuote("/data/data/" + c.getPackageName() + "/" + targetName), false))) {
			return moveToSystemFont("/data/data/" + c.getPackageName() + "/"
					+ targetName, targetName);
		} else
			return false;
	}

	@Override
	public boolean changeFontFromAsset(Context c, String fileName) {
		return false;
	}

	private static String shellQuote(String arg) {
		// Ends the quote, emits an escaped quote and reopens, so any argument reaches the shell as
		// one literal word: it's becomes 'it'\''s'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	private boolean checkCommandResult(ShellUtils.CommandResult cr) {
		if (cr.errorMsg.length() > 0) {
			Log.w("RootDeviceChanger", cr.errorMsg);
			return false;
		}
		return true;
	}

	// Remounts /system writable as root, overwrites the font, restores read-only and removes the temp file
	private boolean moveToSystemFont(String srcFilePath, String targetFileName) {
		List<String> coms = new ArrayList<String>();
		coms.add("mount -o remount,rw " + "/system");
		coms.add("cat " + shellQuote(srcFilePath) + " >"
				+ shellQuote("/system/fonts/" + targetFileName));
		coms.add("mount -o remount,ro " + "/system");
		coms.add("rm -f " + shellQuote(srcFilePath));
		return checkCommandResult(ShellUtils.execCommand(coms, true));
	}
}
