package sampler;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * InputStream implementation backed by a ByteBuffer.
 */
public final class ByteBufferInputStream extends InputStream {
    /**
     * Creates a new instance of this input stream that reads from the specified buffer.
     *
     * @param buffer the buffer to read from. The buffer's limit defines where reading stops.
     */
    public ByteBufferInputStream(final ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final int read() {
        if (!buffer.hasRemaining())
            return -1;

        // The 0xFF mask yields 0 to 255, so a stored byte of -1 is not taken for end of stream.
        return buffer.get() & 0xFF;
    }

    @Override
    public final int read(final byte[] bytes, final int off, final int len) {
        // Returns -1 only once the buffer is empty. Otherwise it reads at most len bytes.
        if (!buffer.hasRemaining())
            return -1;

        final int read = Math.min(len, buffer.remaining());
        buffer.get(bytes, off, read);
        return read;
    }

    @Override
    public final long skip(final long n) {
        final long skip = Math.min(n, buffer.remaining());
        // skip is capped at remaining(), so the new position never passes the limit.
        buffer.position((int) (buffer.position() + skip));
        return skip;
    }

    @Override
    public final int available() {
        return buffer.remaining();
    }

    private final ByteBuffer buffer;
}
