package sampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start of README.md, the stand-in host with the mod, in a JVM and a directory of its own:
 * lines are typed into it and what it prints is awaited line by line.
 */
final class Host implements AutoCloseable
{
	final File dir;
	private final Process process;
	private final OutputStream input;
	private final List<String> lines = new ArrayList<>();
	/**
	 * Index of the first line await has not yet searched; it only moves forward.
	 */
	private int next;
	
	Host(boolean client, String... jvmOptions) throws IOException
	{
		this.dir = Files.createTempDirectory("sampler-host").toFile();
		// The child uses this JVM's java and classpath; --add-opens lets code reflect into
		// java.lang on newer JVMs.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(jvmOptions));
		command.add("net.minecraft.launchwrapper.Launch");
		if(client)
			command.add("--client");
		
		// stderr merged into stdout so one reader sees every line and neither pipe fills and
		// blocks the child.
		this.process = new ProcessBuilder(command).directory(this.dir).redirectErrorStream(true).start();
		this.input = this.process.getOutputStream();
		Thread reader = new Thread(() -> {
			try(BufferedReader in = new BufferedReader(new InputStreamReader(this.process.getInputStream(), StandardCharsets.UTF_8)))
			{
				for(String line; (line = in.readLine()) != null;)
				{
					// Echoed so the host's output shows in the test log.
					System.out.println(line);
					synchronized(this.lines)
					{
						this.lines.add(line);
						// Wakes any await blocked on the list.
						this.lines.notifyAll();
					}
				}
			}
			catch(IOException e) {}
		});
		reader.setDaemon(true);
		reader.start();
		// Blocks up to 60 s until the host is ready: a joined player for a client, "Done (" for a
		// server.
		this.await(client ? "Player joined the game" : "Done \\(");
	}
	
	void type(String line) throws IOException
	{
		this.input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		this.input.flush();
	}
	
	/**
	 * The first line after the last awaited one that the pattern is found in; fails after the
	 * given seconds.
	 */
	Matcher await(String regex, int seconds)
	{
		Pattern pattern = Pattern.compile(regex);
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		
		synchronized(this.lines)
		{
			while(true)
			{
				// Lines searched without a match are consumed too, so a later await never sees
				// them.
				for(; this.next < this.lines.size(); this.next++)
				{
					Matcher matcher = pattern.matcher(this.lines.get(this.next));
					if(matcher.find())
					{
						// Moves past the match so the next await starts after it.
						this.next++;
						return matcher;
					}
				}
				
				long left = end - System.nanoTime();
				if(left <= 0)
					throw new AssertionError("No line matching " + regex + " within " + seconds + " s.");
				
				try
				{
					// Releases the lock while waiting; on wakeup the scan resumes at next and the
					// time left is recomputed.
					TimeUnit.NANOSECONDS.timedWait(this.lines, left);
				}
				catch(InterruptedException e)
				{
					throw new AssertionError(e);
				}
			}
		}
	}
	
	Matcher await(String regex)
	{
		return this.await(regex, 60);
	}
	
	/**
	 * The first .nps file in the host's directory whose name starts with prefix, awaited up to
	 * ten seconds.
	 */
	File awaitFile(String prefix) throws InterruptedException
	{
		for(int i = 0; i < 200; i++, Thread.sleep(50))
		{
			// With several matches any may come back, as listFiles order is unspecified.
			File[] files = this.dir.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".nps"));
			if(files.length > 0)
				return files[0];
		}
		
		throw new AssertionError("No " + prefix + "*.nps file.");
	}
	
	/**
	 * Whether any line printed so far holds the pattern.
	 */
	boolean printed(String regex)
	{
		Pattern pattern = Pattern.compile(regex);
		synchronized(this.lines)
		{
			// Scans every line regardless of next and leaves next unchanged.
			return this.lines.stream().anyMatch(line -> pattern.matcher(line).find());
		}
	}
	
	/**
	 * Types the line and awaits the pattern.
	 */
	Matcher run(String line, String regex) throws IOException
	{
		this.type(line);
		return this.await(regex);
	}
	
	@Override
	public void close() throws Exception
	{
		// The host's stop command; after 30 s the process is killed.
		this.type("stop");
		if(!this.process.waitFor(30, TimeUnit.SECONDS))
			this.process.destroyForcibly();
	}
}
