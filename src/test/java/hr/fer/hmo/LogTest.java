/*
 * Redirects System.out into a buffer to check that Log.debug writes nothing at the level in effect
 * while Log.error prints its formatted message.
 */
package hr.fer.hmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogTest
{
	@Test
	public void defaultLevelDropsDebugAndPrintsError()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			Log.debug("hidden %d", 1);
			assertEquals("", buffer.toString());
			Log.error("shown %d", 2);
		}
		finally
		{
			// Restoring System.out in finally keeps later tests printing normally even when an
			// assertion above fails.
			System.setOut(out);
		}
		// Only the ending is compared, so whatever Log writes before the tag is left unchecked.
		assertTrue(buffer.toString(), buffer.toString().trim().endsWith(" [ERROR] shown 2"));
	}
}
