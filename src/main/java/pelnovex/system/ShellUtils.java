/*
 * Starts one sh or su process and writes each command to its stdin as a line, followed by exit. It
 * then collects stdout, stderr and the exit code into a CommandResult; any exception gives result
 * -1.
 */
package pelnovex.system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Runs commands in sh, or in su when root is asked.
 */
public class ShellUtils {

	public static class CommandResult {
		public int result;
		public String successMsg;
		/** The error output; never null. */
		public String errorMsg;

		public CommandResult(int result, String successMsg, String errorMsg) {
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}

	public static CommandResult execCommand(String command, boolean isRoot) {
		return execCommand(Collections.singletonList(command), isRoot);
	}

	public static CommandResult execCommand(List<String> commands,
			boolean isRoot) {
		try {
			Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			OutputStream os = process.getOutputStream();
			for (String command : commands) {
				os.write((command + "\n").getBytes());
			}
			// exit ends the shell after the commands, so its output streams reach end of stream
			// and waitFor returns.
			os.write("exit\n".getBytes());
			os.close();
			String out = read(process.getInputStream());
			String err = read(process.getErrorStream());
			return new CommandResult(process.waitFor(), out, err);
		} catch (Exception e) {
			// On failure, successMsg is empty and errorMsg holds the exception's text, which keeps
			// both fields non-null.
			return new CommandResult(-1, "", String.valueOf(e));
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		// Bytes are decoded with the platform default charset.
		return buf.toString();
	}
}
