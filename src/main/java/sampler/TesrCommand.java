/*
 * Client-side command, open to non-operators, that reports counts of tile entity renderers or
 * toggles an outline overlay. A single TileEntityOverlay is kept in a static field while it is
 * registered on the Forge event bus, so "show" and "hide" act on the same object and repeating
 * either has no effect.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;

public final class TesrCommand extends Command {
    private static Object outlineRenderer;

    @Override
    public final String getName() {
        return "tesr";
    }

    @Override
    public final String getUsage() {
        return "info|show|hide";
    }

    @Override
    protected final Collection<String> getTabCompletions() {
        return Arrays.asList("info", "show", "hide");
    }

    @Override
    public final boolean isOpOnly() {
        return false;
    }

    @Override
    public final boolean isServerSide() {
        return false;
    }

    @Override
    public final boolean checkArgs(final List<String> args, final Map<String, String> switches) {
        // Requires exactly one argument, matched case-insensitively using the English locale so
        // that the default locale's case rules can't change the match.
        if (!checkArgs(args, switches, 1, 1))
            return false;
        final String type = args.get(0).toLowerCase(Locale.ENGLISH);
        return type.equals("info") || type.equals("show") || type.equals("hide");
    }

    @Override
    public final void execute(final CommandSender sender, final List<String> args, final Map<String, String> switches) {
        final String type = args.get(0).toLowerCase(Locale.ENGLISH);
        if (type.equals("info")) {
            new TileEntityOverlay();
            int normalCount = 0;
            for (final Object renderInfo : TileEntityOverlay.getRenderInfos())
                normalCount += TileEntityOverlay.getCompiledChunk(renderInfo).func_178485_b().size();
            final int globalCount = TileEntityOverlay.getTileEntities().size();
            sender.sendMessage("%d tesrs, %d visible, %d normal, %d global.", normalCount + globalCount, TileEntityOverlay.collectVisibleTileEntities().size(), normalCount, globalCount);
        } else if (type.equals("show")) {
            // Only the first show registers an overlay; later ones do nothing and send no message.
            if (TesrCommand.outlineRenderer == null) {
                outlineRenderer = new TileEntityOverlay();
                MinecraftForge.EVENT_BUS.register(TesrCommand.outlineRenderer);
                sender.sendMessage("Showing TESR outlines (red=culling size, blue=block size).", new Object[0]);
            }
        } else if (type.equals("hide") && TesrCommand.outlineRenderer != null) {
            MinecraftForge.EVENT_BUS.unregister(TesrCommand.outlineRenderer);
            sender.sendMessage("Hiding TESR outlines.", new Object[0]);
            // Cleared after unregistering, so a later show creates and registers a new overlay.
            TesrCommand.outlineRenderer = null;
        }
    }
}
