/*
 * Receives files sent over a client connection in three packet kinds and saves them under the game
 * directory. handlePacket reads a transfer id and uses a static id-to-transfer map. Kind 0 creates
 * a transfer and opens a uniquely named file, and kind 1 appends a size-prefixed chunk while
 * updating a CRC32. Kind 2 removes the transfer, closes the file and compares its length and, on
 * newer protocols, its checksum with the values sent. Results reach the local player as chat
 * messages, and I/O errors escape unchecked through rethrow.
 */
package sampler;

import io.netty.buffer.ByteBufInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import net.minecraft.util.text.TextComponentString;

public final class FileTransfer {
	private static final Map transfers = new HashMap();
	private final ClientConnection connection;
	private File outputFile;
	private OutputStream outputStream;
	private Checksum checksum;

	static void handlePacket(ClientConnection connection, int type, ByteBufInputStream stream) {
		try {
			if (type >= 0 && type <= 2) {
				if (type == 0 && supportsChecksum(connection)) {
					// On protocols that support checksums the start packet carries one leading
					// byte before the id, which is read and discarded here.
					stream.read();
				}

				int id = stream.readInt();
				FileTransfer transfer;
				switch (type) {
				case 0:
					transfer = new FileTransfer(connection);
					// Reusing an id replaces the older transfer, whose stream is closed so its
					// file is not left open.
					FileTransfer previous = (FileTransfer) transfers.put(Integer.valueOf(id), transfer);
					if (previous != null && previous.outputStream != null) {
						try {
							previous.outputStream.close();
						} catch (IOException e) {
						}
					}
					break;

				case 1:
					transfer = (FileTransfer) transfers.get(Integer.valueOf(id));
					break;

				case 2:
					// Removing on finish means any later chunk for this id is logged as an invalid
					// id.
					transfer = (FileTransfer) transfers.remove(Integer.valueOf(id));
					break;

				default:
					return;
				}

				if (transfer == null) {
					SamplingMod.logger.warn("invalid id " + id);
				} else {
					switch (type) {
					case 0:
						transfer.start(stream);
						break;

					case 1:
						transfer.writeChunk(stream);
						break;

					case 2:
						// A transfer whose file could not be opened or whose write failed ends
						// silently.
						if (transfer.outputFile == null || transfer.outputStream == null) {
							return;
						}

						try {
							transfer.outputStream.close();
						} catch (IOException e) {
						}

						transfer.outputStream = null;
						int actualChecksum = (int) transfer.checksum.getValue();
						int expectedChecksum = 0;
						long expectedSize;
						if (supportsChecksum(transfer.connection)) {
							expectedSize = stream.readLong();
							expectedChecksum = stream.readInt();
						} else {
							expectedSize = (long) stream.readInt();
						}

						// A negative expected size skips the size check; size is checked before
						// the checksum, so a file failing both reports a size mismatch.
						if (expectedSize >= 0L && transfer.outputFile.length() != expectedSize) {
							sendMessage("Download failed, size mismatch, output file: " + transfer.outputFile.getName() + ".");
						} else if (supportsChecksum(transfer.connection) && expectedChecksum != actualChecksum) {
							sendMessage(
									"Download failed, checksum mismatch, output file: " + transfer.outputFile.getName() + ".");
						} else {
							sendMessage("Download finished, output file: " + transfer.outputFile.getName() + ".");
						}
					}

				}
			} else {
				throw new IllegalArgumentException();
			}
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	private FileTransfer(ClientConnection connection) {
		this.connection = connection;
	}

	private void start(ByteBufInputStream stream) {
		String name;
		try {
			// Each run of characters other than letters, digits, underscores, dots and hyphens
			// becomes one underscore, so "my file/x.nps" becomes "my_file_x.nps".
			name = stream.readUTF().replaceAll("[^\\w\\.\\-]+", "_");
		} catch (IOException e) {
			throw rethrow(e);
		}

		String extension;
		int dotIndex;
		// An extension not on the list is replaced by dat, so "a.exe" is saved as a.dat.
		if ((dotIndex = name.lastIndexOf('.')) != -1) {
			extension = name.substring(dotIndex + 1);
			boolean allowed = false;
			for (String allowedExtension : new String[] { "nps", "srp", "hprof", "gz", "dat" }) {
				if (allowedExtension.equalsIgnoreCase(extension)) {
					allowed = true;
					break;
				}
			}

			if (!allowed) {
				extension = "dat";
			}

			name = name.substring(0, dotIndex);
		} else {
			extension = "dat";
		}

		this.outputFile = FileUtil.createUniqueFile(SamplingMod.proxy.getGameDir(), name, extension);
		if (this.outputFile == null) {
			sendMessage("Can\'t create new writable file " + name + "." + extension + ".");
		} else {
			sendMessage("Saving to " + this.outputFile + ".");

			try {
				this.outputStream = new FileOutputStream(this.outputFile);
			} catch (IOException e) {
				try {
					if (this.outputStream != null) {
						this.outputStream.close();
					}
				} catch (IOException closeError) {
				}

				// Clearing both fields makes later chunks and the finish packet for this transfer
				// do nothing, and no message reports the open failure.
				this.outputFile = null;
				this.outputStream = null;
				return;
			}

			this.checksum = new CRC32();
		}
	}

	private void writeChunk(ByteBufInputStream stream) {
		try {
			if (this.outputFile != null && this.outputStream != null) {
				int remaining;
				// Chunk sizes from 0 up to 9,999,999 are accepted; any other size ends at the
				// invalid chunk size IOException.
				if ((remaining = stream.readInt()) >= 0 && remaining < 10000000) {
					try {
						byte[] buffer = new byte[4096];

						int read;
						// Reads at most 4096 bytes per pass and stops early at end of stream; a
						// 10,000 byte chunk is read as 4096, 4096 and 1808.
						while (remaining > 0 && (read = stream.read(buffer, 0, Math.min(4096, remaining))) != -1) {
							this.outputStream.write(buffer, 0, read);
							this.checksum.update(buffer, 0, read);
							remaining -= read;
						}
						return;
					} catch (IOException e) {
						sendMessage("Can\'t write to " + this.outputFile + ", " + e.getMessage() + ".");
						this.outputFile = null;

						try {
							this.outputStream.close();
						} catch (IOException closeError) {
						}

						this.outputStream = null;
						return;
					}
				}

				throw new IOException("invalid chunk size");
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static void sendMessage(String message) {
		SamplingMod.proxy.sendMessage(new TextComponentString(message));
	}

	private static boolean supportsChecksum(ClientConnection connection) {
		// True for a protocol major version above 1, or major 1 with minor 29 or more; major 1
		// minor 28 gives false and major 2 minor 0 gives true.
		return connection.protocolMajor > 1 || connection.protocolMajor == 1 && connection.protocolMinor >= 29;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
