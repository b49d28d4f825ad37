/*
 * Shares one started program and its database across all test classes. context() starts it lazily
 * under a lock and grants the admin user its rights. exec, value and api all go through context(),
 * so whichever is called first triggers the start. The other helpers read printed PDFs through
 * their embedded JPEG images and run a class in a separate JVM.
 */
package ingen.oasis;

import ingen.oasis.core.Main;

import istad.chs.UserContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The one running program the tests share: started once through the program's start (in-memory
 * database, stand-in user "admin" with every right the modules check), plus ways to add rows and
 * to call a web API handler.
 * Each test class uses its own ids so that the classes do not see each other's rows.
 */
public final class TestDB
{
	/**
	 * Null until the first context() call; guarded by the class lock.
	 */
	private static UserContext context;

	private TestDB()
	{
	}

	public static synchronized UserContext context() throws Exception
	{
		if(context == null)
		{
			// Set before Main.start, so the property is already in place during startup.
			System.setProperty("outbox.dir", "target/outbox");
			// context is assigned before exec runs, so exec's own call to context() returns it
			// instead of starting again; the lock is reentrant. In the rights insert, X runs from
			// 0 to 31, giving 32 areas 1, 2, 4 up to 2147483648. The cast to BIGINT is needed
			// because the last value exceeds an int, and -1 sets every bit.
			context = Main.start();
			// Every access area is a single bit; the stand-in user holds all rights in each.
			exec("INSERT INTO USER_RIGHTS (USERID, AREA, RIGHTS) SELECT 'admin', CAST(POWER(2, X) AS BIGINT), -1 FROM SYSTEM_RANGE(0, 31)");
		}
		return context;
	}

	/** Runs each statement on the shared database. */
	public static void exec(String... sql) throws Exception
	{
		// All statements share one Statement, which is closed afterwards. A failing statement
		// throws and skips the rest.
		try (Statement st = context().getAnyConnection().createStatement())
		{
			for(String s : sql)
				st.execute(s);
		}
	}

	/** The first column of the first row the query gives, or null. */
	public static Object value(String sql, Object... params) throws Exception
	{
		try (PreparedStatement ps = context().getAnyConnection().prepareStatement(sql))
		{
			// JDBC parameters count from 1, hence n + 1.
			for(int n = 0; n < params.length; n++)
				ps.setObject(n + 1, params[n]);
			try (ResultSet rs = ps.executeQuery())
			{
				// Any further rows and columns are ignored.
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** The pages of a printed PDF, as images (two pixels a point). */
	public static List<java.awt.image.BufferedImage> printedPages(java.io.File pdf) throws Exception
	{
		byte[] b = java.nio.file.Files.readAllBytes(pdf.toPath());
		// ISO-8859-1 maps each byte to one char, so match offsets in the string equal byte offsets
		// into b.
		String str = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
		// Each JPEG (DCTDecode) stream is found by its header. Its length is taken from group 1
		// and its bytes start right after the match. Each match is taken as one page.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("/DCTDecode /Length (\\d+) >>\nstream\n").matcher(str);
		List<java.awt.image.BufferedImage> pages = new ArrayList<>();
		while(m.find())
			pages.add(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b, m.end(), Integer.parseInt(m.group(1)))));
		return pages;
	}

	/** How many lines of print (bands of ink across the page) the pages of a printed PDF hold. */
	public static int printedLines(java.io.File pdf) throws Exception
	{
		int n = 0;
		for(java.awt.image.BufferedImage page : printedPages(pdf))
		{
			boolean inked = false;
			for(int y = 0; y < page.getHeight(); y++)
			{
				boolean ink = false;
				for(int x = 0; x < page.getWidth() && !ink; x++)
					ink = (page.getRGB(x, y) & 0xff) < 128;
				// A line is counted when a row with ink follows a row without, so a band of 12
				// inked rows counts once. inked starts false again on each page.
				n += ink && !inked ? 1 : 0;
				inked = ink;
			}
		}
		return n;
	}

	/** Runs a program's main (a background process) in a JVM of its own with the settings given (name=value); returns its output. */
	public static String runMain(String strClass, String... settings) throws Exception
	{
		// The child process uses the same Java and class path as the tests.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
		for(String s : settings)
			cmd.add("-D" + s);
		cmd.add(strClass);
		// Standard error is merged into standard output, so the returned text and any failure
		// message hold both.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String str = new String(p.getInputStream().readAllBytes());
		// The output is read to its end first, then the exit is awaited for up to 60 seconds. ||
		// short-circuits, so exitValue is asked only of a finished process.
		if(!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0)
			throw new AssertionError(strClass + " failed: " + str);
		return str;
	}

	/** Runs a web API handler as the host's web server would (in web mode); returns the response text. */
	public static String api(String name, String query, String request) throws Exception
	{
		UserContext uc = context();
		// The web mode property lasts only for this call. It is removed in finally, even when the
		// handler throws.
		System.setProperty("oasis.mode", "web");
		try
		{
			return Main.api(uc, name, query, request);
		}
		finally
		{
			System.clearProperty("oasis.mode");
		}
	}
}
