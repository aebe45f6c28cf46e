package sampler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Utf8
{
	public static byte[] encode(String value)
	{
		return value.getBytes(StandardCharsets.UTF_8);
	}
	
	public static String join(String[] parts, String separator)
	{
		return String.join(separator, parts);
	}
	
	/**
	 * The words of a line, split at runs of whitespace; a blank line gives no words.
	 */
	public static List<String> split(String line)
	{
		String trimmed = line.trim();
		
		// Needed because splitting an empty string gives one empty word, not none.
		if(trimmed.isEmpty())
			return new ArrayList<String>();
		else
			return new ArrayList<String>(Arrays.asList(trimmed.split("\\s+")));
	}
}
