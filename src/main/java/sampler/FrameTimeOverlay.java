/*
 * Records per-frame timings in three 2048-slot ring buffers and draws them as a stacked bar graph
 * while the debug screen is drawn. Each render-tick start stores the time since the previous one
 * and the current wrUpdateTime counter value, then advances head. Client-tick start and end time
 * the client tick and store it at head, the slot the next render-tick start then fills with its
 * frame time. The overlay handler walks all 2048 slots from head, oldest to newest, drawing each
 * as a column of up to three stacked quads, followed by reference lines.
 */
package sampler;

import static net.minecraftforge.fml.common.gameevent.TickEvent.Phase.END;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.VertexBuffer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.ClientTickEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;

import org.lwjgl.opengl.GL11;

public final class FrameTimeOverlay {

    private static final AtomicLong updateTime = MetricRegistry.counter("wrUpdateTime");

    public FrameTimeOverlay() {
        new ClockInit();
        // Starting the clock here makes the first stored frame time run from construction to the
        // first render tick.
        lastNanoTime = System.nanoTime();
        // Registration is what makes the @SubscribeEvent methods below receive events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private long lastNanoTime;
    private boolean clientTickActive;
    private long clientTickStart;
    /**
     * Slot i of the three arrays describes the same frame, and all three share head.
     */
    public final AtomicLongArray frameTimes = new AtomicLongArray(2048);
    public final AtomicLongArray updateTimes = new AtomicLongArray(2048);
    public final AtomicLongArray clientTickTimes = new AtomicLongArray(2048);
    /**
     * Next slot to write, which is also the oldest slot once the buffers have wrapped; volatile so
     * the drawing code sees each advance.
     */
    public volatile int head = 0;

    public static int nextIndex(final int index) {
        // Masking with 2047 wraps 2047 back to 0 and works only because the buffer length is a
        // power of two.
        return (index + 1) & 2047;
    }

    @SubscribeEvent
    public final void onRenderTick(RenderTickEvent event) {
        if (event.phase != RenderTickEvent.Phase.START) {
            return;
        }
        final int head = this.head;
        // Still set means no client tick started since the previous frame, so this slot's client
        // tick time is cleared instead of keeping a value from 2048 frames ago.
        if (clientTickActive) {
            clientTickTimes.set(head, 0);
        }
        clientTickActive = true;
        final long now = System.nanoTime();
        final long frameTime = now - lastNanoTime;
        lastNanoTime = now;
        frameTimes.set(head, frameTime);
        updateTimes.set(head, updateTime.get());
        this.head = nextIndex(head);
    }

    @SubscribeEvent
    public final void onClientTick(ClientTickEvent event) {
        // Only the first client-tick start after a render-tick start is timed; clearing the flag
        // makes later starts in the same frame do nothing.
        if (clientTickActive && event.phase == TickEvent.Phase.START) {
            clientTickActive = false;
            clientTickStart = System.nanoTime();
        } else if (event.phase == END) {
            // head already points past the last written frame, so this time lands in the slot the
            // next render-tick start fills with its frame time.
            clientTickTimes.set(head, System.nanoTime() - clientTickStart);
        }
    }

    private static float depth = 1;
    private static int red, green, blue, alpha;

    @SubscribeEvent
    public final void onRenderOverlay(RenderGameOverlayEvent.Pre event) {
        // Drawing happens only for the DEBUG element, so the graph appears only alongside the
        // debug screen.
        if (event.getType() != RenderGameOverlayEvent.ElementType.DEBUG) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(minecraft);
        // A margin of 30 divided by sr.func_78325_e() on each side; the remaining width w is split
        // into 2048 columns of px each.
        final float barWidth = 30 / sr.func_78325_e();
        final float w = sr.func_78326_a() - barWidth * 2;
        final float px = w / 2048f;
        float cumOffset = barWidth;
        float y = sr.func_78328_b() - barWidth; // bottom edge
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179090_x();
        Tessellator tessellator = Tessellator.func_178181_a();
        VertexBuffer buffer = tessellator.func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        // head is read once so the loop has a fixed end point; starting at head, the oldest slot,
        // puts the newest frame on the right.
        int index = head;
        do {
            final long frameTime = frameTimes.get(index);
            final long updateTime = updateTimes.get(index);
            final long clientTickTime = clientTickTimes.get(index);
            index = nextIndex(index);
            // Heights convert nanoseconds to milliseconds and scale by 2 / sr.func_78325_e(); with
            // that divisor at 2, a 16 ms frame is 16 units tall. The green part is the frame time
            // left after update and client tick time are taken out.
            final float otherTime = (frameTime - (updateTime + clientTickTime)) * 1.0e-6f / sr.func_78325_e() * 2;
            setColor(0x24DB3AFF);
            addVertex(buffer, cumOffset, y);
            addVertex(buffer, cumOffset + px, y);
            addVertex(buffer, cumOffset + px, y - otherTime);
            addVertex(buffer, cumOffset, y - otherTime);
            // totalOffset tracks the top of the stack, so each later part starts where the
            // previous one ended.
            float totalOffset = otherTime;
            if (updateTime > 0L) {
                setColor(0xDBCB24FF);
                float worldRenderTime = updateTime * 1.0e-6f / sr.func_78325_e() * 2;
                addVertex(buffer, cumOffset, y - totalOffset);
                addVertex(buffer, cumOffset + px, y - totalOffset);
                addVertex(buffer, cumOffset + px, y - totalOffset - worldRenderTime);
                addVertex(buffer, cumOffset, y - totalOffset - worldRenderTime);
                totalOffset += worldRenderTime;
            }
            if (clientTickTime > 0L) {
                setColor(0x2498DBFF);
                float clientTickMillis = clientTickTime * 1.0e-6f / sr.func_78325_e() * 2;
                addVertex(buffer, cumOffset, y - totalOffset);
                addVertex(buffer, cumOffset + px, y - totalOffset);
                addVertex(buffer, cumOffset + px, y - totalOffset - clientTickMillis);
                addVertex(buffer, cumOffset, y - totalOffset - clientTickMillis);
            }
            cumOffset += px;
        } while (index != head);

        // Reference lines are 1 / sr.func_78325_e() thick; the first one marks the baseline.
        float thick = 1f / sr.func_78325_e();
        setColor(0xFFFFFF96);
        addVertex(buffer, barWidth, y);
        addVertex(buffer, barWidth + w, y);
        addVertex(buffer, barWidth + w, y - thick);
        addVertex(buffer, barWidth, y - thick);

        {
            // Uses the same millisecond scale as the bars, so a column reaching this line took
            // about 16.67 ms.
            float lineY = y - 16.666666f / sr.func_78325_e() * 2;
            addVertex(buffer, barWidth, lineY); // 60 fps line
            addVertex(buffer, barWidth + w, lineY);
            addVertex(buffer, barWidth + w, lineY - thick);
            addVertex(buffer, barWidth, lineY - thick);
        }
        {
            float lineY = y - 33.333332f / sr.func_78325_e() * 2;
            addVertex(buffer, barWidth, lineY); // 30 fps line
            addVertex(buffer, barWidth + w, lineY);
            addVertex(buffer, barWidth + w, lineY - thick);
            addVertex(buffer, barWidth, lineY - thick);
        }
        {
            float lineY = y - 66.666664f / sr.func_78325_e() * 2;
            addVertex(buffer, barWidth, lineY); // 15 fps line
            addVertex(buffer, barWidth + w, lineY);
            addVertex(buffer, barWidth + w, lineY - thick);
            addVertex(buffer, barWidth, lineY - thick);
        }

        // Every quad added since the GL_QUADS begin call is drawn here in one batch.
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
    }

    private static void addVertex(VertexBuffer buffer, float x, float y) {
        buffer.func_181662_b(x, y, depth).func_181669_b(red, green, blue, alpha).func_181675_d();
    }

    private static void setColor(int rgba) {
        // Unpacks 0xRRGGBBAA; the unsigned shift leaves only the top byte, so no mask is needed,
        // and 0xFFFFFF96 gives 255, 255, 255, 150.
        red = (rgba >>> 24);
        green = ((rgba >>> 16) & 255);
        blue = ((rgba >>> 8) & 255);
        alpha = (rgba & 255);
    }

}
