package sampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

final class StreamUtil
{
	/**
	 * Wraps out in an AES cipher with the given key; closing the returned stream writes the final
	 * block and closes out.
	 */
	static OutputStream encrypt(OutputStream out, byte[] key) throws IOException
	{
		try
		{
			// "AES" alone leaves mode and padding to the provider's default; the key must be 16,
			// 24 or 32 bytes or init throws.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new CipherOutputStream(out, cipher);
		}
		catch(GeneralSecurityException e)
		{
			// Security failures reach callers as IOException.
			throw new IOException(e);
		}
	}
	
	/**
	 * Stores the SHA-256 digest of the file in digest, which must hold 32 bytes, and returns it;
	 * null when the file can't be read.
	 */
	static byte[] digest(File file, byte[] digest)
	{
		InputStream in = null;
		
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			in = new FileInputStream(file);
			// 64 KiB chunks, so file size doesn't bound memory.
			byte[] buffer = new byte[65536];
			
			for(int read; (read = in.read(buffer)) != -1;)
				sha.update(buffer, 0, read);
			
			// Throws DigestException, logged and returned as null, when digest holds fewer than 32
			// bytes.
			sha.digest(digest, 0, digest.length);
			return digest;
		}
		catch(IOException | NoSuchAlgorithmException | DigestException e)
		{
			SamplingMod.logger.warn("Can't hash " + file + ".", e);
			return null;
		}
		finally
		{
			// A close failure is dropped so it can't replace the result.
			try
			{
				if(in != null)
					in.close();
			}
			catch(IOException e) {}
		}
	}
}
