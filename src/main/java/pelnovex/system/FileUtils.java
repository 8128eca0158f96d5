/*
 * True only when dir/name exists and is a regular file; a directory with that name gives false.
 */
package pelnovex.system;

import java.io.File;

public class FileUtils {

	public static boolean isFileExist(String dir, String name) {
		return new File(dir, name).isFile();
	}
}
