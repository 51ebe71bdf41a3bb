/*
 * Prints level-tagged messages to System.err, keeping a message only when logLevel is at most its
 * level; at the DEBUG level set here, info (1) is dropped and error (4) is printed.
 */
package unnamed;

public final class Log {
	public static final int INFO = 1;
	public static final int ERROR = 4;
	public static final int DEBUG = 2;

	private static int logLevel = Log.DEBUG;

	public static void info(String msg) {
		if (Log.logLevel <= Log.INFO) {
			Log.log(msg, Log.INFO, null);
		}
	}

	public static void error(String msg, Throwable e) {
		if (Log.logLevel <= Log.ERROR) {
			Log.log(msg, Log.ERROR, e);
		}
	}

	/**
	 * Writes "[level] msg", then the throwable's stack trace when one is given; a null message
	 * prints as empty.
	 */
	private static void log(String msg, int options, Throwable e) {
		if (msg == null)
			msg = "";
		if (e != null) {
			new StringBuffer(msg).append("\n").append(e.toString());
		}
		System.err.print("[");
		System.err.print(options);
		System.err.print("] ");
		System.err.println(msg);
		if (e != null) {
			e.printStackTrace();
		}
	}

}
