/*
 * Event handlers, registered by LoadsCommand, that log world and chunk loads and skip worlds whose
 * field_72995_K is set. For a chunk load, the current stack is walked from the innermost frame
 * outward against ChunkLoadCause.lookup to find the highest-priority cause. Then either a one-line
 * message or the stack frames above the matched call are logged.
 */
package sampler;

import java.util.List;

import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.message.StringFormattedMessage;

public final class LoadEventListener {

	@SubscribeEvent
	public final void onWorldLoad(WorldEvent.Load event) {
	if (event.getWorld().field_72995_K) {
	return;
	}
	// The fresh Throwable makes the logger print the call stack that led to the world load.
	SamplingMod.logger.info((new StringFormattedMessage("World load detected, dim %d.", new Object[] { Integer.valueOf(event.getWorld().field_73011_w.getDimension()) })), new Throwable());
	}

	@SubscribeEvent
	public final void onChunkLoad(ChunkEvent.Load event) {
	if (event.getWorld().field_72995_K) {
	return;
	}
	StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
	ChunkLoadCause cause = ChunkLoadCause.Unknown;
	int startPos = 0;
	// walk up the stack while known callers keep rising in priority; a lower-priority match ends the search
	causeSearch:
	for (int i = 0; i < stackTrace.length; i++) {
	StackTraceElement se = stackTrace[i];
	List<ChunkLoadCause> causeList = (List<ChunkLoadCause>) ChunkLoadCause.lookup.get(se.getClassName(), false);
	if (causeList == null) {
	continue;
	}
	for (ChunkLoadCause candidateCause : causeList) {
	// A frame matches when its method equals either name of a candidate; the first matching
	// candidate decides, and later ones in the list are not tried.
	if (!candidateCause.methodName.equals(se.getMethodName()) && !candidateCause.obfuscatedMethodName.equals(se.getMethodName())) {
	continue;

	}
	// A match is taken if its priority is higher, or if it is the same cause again on the frame
	// right after the last match. A lower priority, a different cause of equal priority, or a
	// repeat further away stops the search. Example: loadChunk (1) at frame 5, provideChunk (2) at
	// 6, getChunkFromChunkCoords (3) at 7 and BlockGrass updateTick (10) at 9 end with GrassTick
	// and startPos 10.
	if (candidateCause.priority >= cause.priority && (candidateCause.priority != cause.priority || (candidateCause == cause && i == startPos))) {
	cause = candidateCause;
	startPos = i + 1;
	break;
	}
	break causeSearch;
	}
	}

	if (cause.simpleLog) {
	SamplingMod.logger.info(String.format("Chunk load detected, cause: %s, dim %d, pos %d/%d.", new Object[] { cause.description, Integer.valueOf(event.getWorld().field_73011_w.getDimension()), Integer.valueOf(event.getChunk().field_76635_g), Integer.valueOf(event.getChunk().field_76647_h) }));
	} else {
	StringBuilder sb = new StringBuilder();
	// Starts just above the last matched frame, or at the innermost frame when the cause stayed
	// Unknown. It stops before the server's updateTimeLightAndEntities frame under either of its
	// names.
	for (int i = startPos; i < stackTrace.length; i++) {
	StackTraceElement se = stackTrace[i];
	if (se.getClassName().equals("net.minecraft.server.MinecraftServer") && (se.getMethodName().equals("updateTimeLightAndEntities") || se.getMethodName().equals("func_71190_q"))) {
	break;
	}
	if (sb.length() > 0) {
	sb.append(System.lineSeparator());
	}
	sb.append("\tat ");
	sb.append(se.toString());
	}
	SamplingMod.logger.info(String.format("Chunk load detected, cause: %s, dim %d, pos %d/%d.%n%s", new Object[] { cause.description, Integer.valueOf(event.getWorld().field_73011_w.getDimension()), Integer.valueOf(event.getChunk().field_76635_g), Integer.valueOf(event.getChunk().field_76647_h), sb.toString() }));
	}
	}

}
