package hr.fer.hmo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Util
{
	private Util()
	{
	}

	/**
	 * Reads a problem or solution file: lines trimmed, blank lines dropped. The returned
	 * list yields the same lines on every pass.
	 */
	public static List<String> fileLines(File file) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				line = line.trim();
				if (!line.isEmpty())
					lines.add(line);
			}
		}
		finally
		{
			reader.close();
		}
		return lines;
	}
}
