package sampler;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * Number encodings of the .nps and .srp files, and output directory lookup.
 */
public final class DataIO
{
	/**
	 * Unsigned variable-length long: seven bits a byte, lowest first, the top bit set on every byte
	 * but the last; for example 300 gives 0xAC 0x02. A negative value takes ten bytes.
	 */
	public static void writeVarLong(DataOutput out, long value) throws IOException
	{
		// The unsigned shift brings even a negative value down to zero, so the loop ends after at
		// most nine more bytes.
		while((value & ~0x7FL) != 0)
		{
			out.writeByte((int)(value & 0x7F) | 0x80);
			value >>>= 7;
		}
		
		// The last byte has its top bit clear, which ends the number for a reader.
		out.writeByte((int)value);
	}
	
	/**
	 * Eight bytes, big-endian.
	 */
	public static void writeLong(DataOutput out, long value) throws IOException
	{
		out.writeLong(value);
	}
	
	/**
	 * The canonical form of a directory path, relative paths taken from the working directory.
	 */
	public static File resolveDir(String path) throws IOException
	{
		// Throws IOException when the path can't be resolved; the directory need not exist.
		return new File(path).getCanonicalFile();
	}
}
