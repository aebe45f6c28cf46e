package sampler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * A sampling profiler. While it runs, its thread takes the stack traces of all other threads
 * every interval and adds them, per thread name, to call trees whose nodes count the samples that
 * passed through them; exportTo writes those trees to an .nps file.
 * 
 * .nps layout (version 1): int magic, int version, the environment (EnvironmentSerializer), a
 * varlong thread count, then per thread its name and its root node. A node is a varlong sample
 * count, a varlong child count, then per child its frame ("class.method", with ":line" when line
 * numbers are included) and the child node. Strings are a varlong UTF-8 length and the bytes.
 */
public final class SamplerState
{
	/**
	 * First int of every .nps file, followed by VERSION.
	 */
	static final int MAGIC = 0x6E707331;
	static final int VERSION = 1;
	
	/**
	 * Microseconds. The thread waits a random time from halfInterval to interval + halfInterval
	 * between samples, interval on average, so that samples don't fall into step with ticks.
	 */
	public volatile int interval = 10000;
	/**
	 * Must stay half of interval for the average wait to equal interval: 5000 + nextInt(10000)
	 * gives 5000 to 14999 µs, about 10000 on average.
	 */
	public volatile int halfInterval = 5000;
	/**
	 * 0 idle, 1 running, 3 ended; the thread waits on this object's monitor while idle and returns
	 * at 3.
	 */
	public final AtomicInteger stage = new AtomicInteger();
	/**
	 * 1 while the thread is sampling, 0 while it is idle.
	 */
	public final AtomicInteger busy = new AtomicInteger();
	public final AtomicInteger sampleCount = new AtomicInteger();
	public final Thread thread;
	
	/**
	 * Root node per thread name; guarded by itself, which also guards sampleCount's changes.
	 */
	private final Map<String, Node> threads = new HashMap<String, Node>();
	private volatile long startTime = System.currentTimeMillis();
	/**
	 * Zero until the first stop; getEnvironment reads it only while stopped.
	 */
	private volatile long stopTime;
	
	private SamplerState()
	{
		this.thread = new Thread(this::run, "Sampler thread");
		// Daemon, so an idle sampler never keeps the JVM from exiting.
		this.thread.setDaemon(true);
	}
	
	/**
	 * A stopped sampler with its thread started.
	 */
	public static SamplerState create()
	{
		SamplerState state = new SamplerState();
		state.thread.start();
		return state;
	}
	
	/**
	 * Starts sampling, clearing the samples first when clear is set; false when it already runs or
	 * its thread has ended.
	 */
	public synchronized boolean start(boolean clear)
	{
		// Only the idle stage moves to running; at 1 or 3 nothing changes.
		if(!this.stage.compareAndSet(0, 1))
			return false;
		
		// reset takes the threads lock, so a concurrent sample lands wholly before or after it.
		if(clear)
			this.reset();
		
		this.notifyAll();
		return true;
	}
	
	/**
	 * False when it wasn't running.
	 */
	public boolean stop()
	{
		// Not synchronized: a sample in progress still completes and is counted.
		if(!this.stage.compareAndSet(1, 0))
			return false;
		
		this.stopTime = System.currentTimeMillis();
		return true;
	}
	
	public boolean isRunning()
	{
		return this.stage.get() == 1;
	}
	
	/**
	 * Whether the thread is taking samples right now.
	 */
	public boolean isActive()
	{
		return this.busy.get() != 0;
	}
	
	/**
	 * Whether it runs and holds samples of the current window.
	 */
	public boolean isSampling()
	{
		return this.isRunning() && this.sampleCount.get() > 0;
	}
	
	/**
	 * Restarts the sampled window for the triggers: sampling runs from now on, with the samples
	 * cleared first when clear is set.
	 */
	public synchronized void tick(boolean clear)
	{
		// No-op when already running; the result is ignored.
		this.start(false);
		
		// Reset comes after start, so with clear the window begins now even if sampling was
		// already running.
		if(clear)
			this.reset();
	}
	
	/**
	 * Drops all samples; the window starts now.
	 */
	public void reset()
	{
		synchronized(this.threads)
		{
			this.threads.clear();
			// Trees and count clear under one lock, so an export never sees one without the other.
			this.sampleCount.set(0);
			this.startTime = System.currentTimeMillis();
		}
	}
	
	public Environment getEnvironment()
	{
		return new Environment(this.startTime, this.isRunning() ? System.currentTimeMillis() : this.stopTime, this.sampleCount.get(), this.interval, LineNumberConfig.includeLineNumbers);
	}
	
	/**
	 * Writes the samples to file, while running too, and returns how many it holds.
	 */
	public int exportTo(File file) throws IOException, ExportException
	{
		synchronized(this.threads)
		{
			int count = this.sampleCount.get();
			// Checked before the file is opened, so no empty file is created.
			if(count == 0)
				throw new ExportException("There are no samples to export.");
			
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try
			{
				out.writeInt(MAGIC);
				out.writeInt(VERSION);
				// getEnvironment reads sampleCount again; holding the lock keeps it equal to
				// count.
				EnvironmentSerializer.write(out, this.getEnvironment());
				// HashMap order isn't fixed, so thread order may differ between exports.
				DataIO.writeVarLong(out, this.threads.size());
				
				for(Map.Entry<String, Node> entry : this.threads.entrySet())
				{
					ProfileSnapshot.writeString(entry.getKey(), out);
					entry.getValue().write(out);
				}
			}
			finally
			{
				// Closed even on failure; a partly written file stays behind.
				out.close();
			}
			
			return count;
		}
	}
	
	private void run()
	{
		Random random = new Random();
		
		while(this.stage.get() != 3)
		{
			if(this.stage.get() == 0)
			{
				synchronized(this)
				{
					this.busy.set(0);
					
					// Rechecked under the monitor start holds, so a start just before the wait is
					// not missed; the loop also absorbs spurious wakeups.
					while(this.stage.get() == 0)
					{
						try
						{
							// Interrupts are ignored; only a stage change ends the wait.
							this.wait();
						}
						catch(InterruptedException e) {}
					}
				}
				
				continue;
			}
			
			this.busy.set(1);
			this.sample();
			// Math.max keeps nextInt's bound positive when interval is 0 or below; the int sum is
			// then widened and scaled to nanoseconds, e.g. 10000 µs to 10,000,000 ns.
			LockSupport.parkNanos((this.halfInterval + random.nextInt(Math.max(1, this.interval))) * 1000L);
		}
		
		this.busy.set(0);
	}
	
	private void sample()
	{
		// Taken before locking, so the lock covers only the tree updates.
		Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
		// Read once, so all frames of one sample use the same form.
		boolean lineNumbers = LineNumberConfig.includeLineNumbers;
		
		synchronized(this.threads)
		{
			for(Map.Entry<Thread, StackTraceElement[]> trace : traces.entrySet())
			{
				if(trace.getKey() == this.thread)
					continue;
				
				// Threads sharing a name share one tree.
				Node node = this.threads.get(trace.getKey().getName());
				if(node == null)
					this.threads.put(trace.getKey().getName(), node = new Node());
				
				node.count++;
				StackTraceElement[] stack = trace.getValue();
				
				// The outermost frame is the last one, so the tree grows from there inwards.
				for(int i = stack.length - 1; i >= 0; i--)
				{
					StackTraceElement frame = stack[i];
					// Without line numbers all lines of a method merge, e.g. "a.B.run" rather than
					// "a.B.run:42".
					node = node.child(lineNumbers ? frame.getClassName() + "." + frame.getMethodName() + ":" + frame.getLineNumber() : frame.getClassName() + "." + frame.getMethodName());
					node.count++;
				}
			}
			
			// Counted once per sweep over all threads, not per thread.
			this.sampleCount.incrementAndGet();
		}
	}
	
	/**
	 * Call-tree node: count is the samples that passed through it; children are keyed by frame
	 * string.
	 */
	private static final class Node
	{
		int count;
		final Map<String, Node> children = new HashMap<String, Node>();
		
		Node child(String frame)
		{
			Node child = this.children.get(frame);
			if(child == null)
				this.children.put(frame, child = new Node());
			
			return child;
		}
		
		/**
		 * Pre-order; recursion depth equals the deepest stack sampled.
		 */
		void write(DataOutputStream out) throws IOException
		{
			DataIO.writeVarLong(out, this.count);
			DataIO.writeVarLong(out, this.children.size());
			
			for(Map.Entry<String, Node> entry : this.children.entrySet())
			{
				ProfileSnapshot.writeString(entry.getKey(), out);
				entry.getValue().write(out);
			}
		}
	}
}
