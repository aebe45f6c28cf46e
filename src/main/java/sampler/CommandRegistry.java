/*
 * Keeps one eagerly built registry of commands and finds a command by name. The private
 * constructor registers each command in a fixed order through register, which throws if a name is
 * not already lowercase. getCommand lowercases the requested name with the English locale and
 * scans the list, returning the first match or null. Since both sides are lowercase, lookups
 * ignore case, so "TPS" finds the command named "tps".
 */
package sampler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CommandRegistry {
	public final Command getCommand(String name) {
		String lowerName = name.toLowerCase(Locale.ENGLISH);

		for (Command command : (List<Command>) this.commands) {
			if (command.getName().equals(lowerName)) {
				return command;
			}
		}

		return null;
	}

	private void register(Command command) {
		if (!command.getName().equals(command.getName().toLowerCase(Locale.ENGLISH))) {
			throw new RuntimeException("invalid name for " + command);
		} else {
			this.commands.add(command);
		}
	}

	private CommandRegistry() {
		this.register(new TpsCommand());
		this.register(new HeapCommand());
		this.register(new InfoCommand2());
		this.register(new TesrCommand());
		this.register(new ListCommand());
		this.register(new LoadsCommand());
		this.register(new ClassCommand());
		this.register(new ReportCommand());
		this.register(new StartCommand());
		this.register(new StopCommand());
		this.register(new ExportCommand());
		this.register(new ProfileCommand());
		this.register(new TriggerCommand());
		this.register(new MemoryCommand());
		this.register(new ModuleCommand());
		this.register(new ThreadDumpCommand());
		this.register(new SampleIntervalCommand());
		this.register(new LineNumbersCommand());
		this.register(new ChunkCommand());
		this.register(new WorldCommand());
		this.register(new UserCommand());
		this.register(new VersionCommand());
	}

	public static CommandRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Built during class initialization; the instance list field is initialized before the
	 * constructor body registers into it.
	 */
	private static final CommandRegistry INSTANCE = new CommandRegistry();
	final List commands = new ArrayList();

}
