package sampler;

import java.lang.management.ManagementFactory;
import java.lang.management.PlatformManagedObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.VertexBuffer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.registry.RegistryNamespaced;

import org.lwjgl.opengl.GL11;

/**
 * Shared helpers: number parsing, reflection, the platform's operating system and HotSpot
 * diagnostic beans, the registry lines of /sampler info and the outline drawing of the TESR
 * overlay. An instance maps class names to lists (ChunkLoadCause's lookup).
 */
public final class IntParser
{
	/**
	 * Raw lists, so callers choose the element type.
	 */
	private final Map<String, List> lists = new HashMap<String, List>();
	
	/**
	 * The list of a class name; when there is none, a new empty one with create, else null.
	 */
	public final List get(String name, boolean create)
	{
		List list = this.lists.get(name);
		// Without create a missing name gives null and adds nothing.
		if(list == null && create)
			this.lists.put(name, list = new ArrayList());
		
		return list;
	}
	
	/**
	 * A decimal int, surrounding whitespace ignored.
	 */
	public static int parseInt(String value)
	{
		// Throws NumberFormatException for a value that isn't a decimal int or doesn't fit one; a
		// null value throws NullPointerException.
		return Integer.parseInt(value.trim());
	}
	
	public static Class findClass(String name)
	{
		try
		{
			// Resolves through this class's loader and initializes the class.
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			// Unchecked, so a missing class fails the caller outright.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The first field cls declares with exactly the given type, made accessible.
	 */
	public static Field findField(Class cls, Class type)
	{
		// Declared fields only, never inherited ones; the type must match exactly, and a subtype
		// doesn't count.
		for(Field field : cls.getDeclaredFields())
		{
			if(field.getType() == type)
			{
				// Opens private fields to reading; on a JVM with modules this can throw when the
				// package isn't open.
				field.setAccessible(true);
				return field;
			}
		}
		
		throw new RuntimeException("No " + type.getName() + " field in " + cls.getName() + ".");
	}
	
	/**
	 * The field cls declares under the first of the names it has, made accessible; the names
	 * cover the development and the runtime naming.
	 */
	public static Field findField(Class cls, String... names)
	{
		Field[] fields = declaredFields(cls);
		
		// Names are tried in the order given, so the first listed wins when a class has more than
		// one.
		for(String name : names)
		{
			for(Field field : fields)
			{
				if(field.getName().equals(name))
				{
					field.setAccessible(true);
					return field;
				}
			}
		}
		
		throw new RuntimeException("No field " + Arrays.toString(names) + " in " + cls.getName() + ".");
	}
	
	/**
	 * All fields cls declares, with those that reflection hides since Java 12, such as
	 * ClassLoader's, when java.lang is open to this code.
	 */
	private static Field[] declaredFields(Class cls)
	{
		try
		{
			// getDeclaredFields0 with false asks for all fields, not only public ones, without
			// reflection's filtering.
			Method method = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
			method.setAccessible(true);
			return (Field[])method.invoke(cls, false);
		}
		catch(ReflectiveOperationException | RuntimeException e)
		{
			// Any failure, such as java.lang not being open, falls back to the filtered list.
			return cls.getDeclaredFields();
		}
	}
	
	public static Object getValue(Field field, Object target)
	{
		try
		{
			// A null target reads a static field.
			return field.get(target);
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Looks the field up on every call; keep the Field when reading often.
	 */
	public static Object getValue(Class cls, String name, Object target)
	{
		return getValue(findField(cls, name), target);
	}
	
	public static void setValue(Field field, Object target, Object value)
	{
		try
		{
			// A value of the wrong type throws IllegalArgumentException here.
			field.set(target, value);
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The operating system bean and its memory methods, those of
	 * com.sun.management.OperatingSystemMXBean; set by initOsBean.
	 */
	public static Object osBean;
	public static Method virtualMemoryMethod;
	public static Method freePhysicalMethod;
	public static Method totalPhysicalMethod;
	public static Method freeSwapMethod;
	public static Method totalSwapMethod;
	
	/**
	 * Looks the bean and its methods up on the first call; throws where the JVM has no such bean.
	 */
	public static synchronized void initOsBean() throws ReflectiveOperationException
	{
		// osBean is set last, so a lookup that throws leaves it null and the next call tries
		// again.
		if(osBean != null)
			return;
		
		// Throws ClassNotFoundException on a JVM without this interface.
		Class cls = Class.forName("com.sun.management.OperatingSystemMXBean");
		virtualMemoryMethod = cls.getMethod("getCommittedVirtualMemorySize");
		freePhysicalMethod = cls.getMethod("getFreePhysicalMemorySize");
		totalPhysicalMethod = cls.getMethod("getTotalPhysicalMemorySize");
		freeSwapMethod = cls.getMethod("getFreeSwapSpaceSize");
		totalSwapMethod = cls.getMethod("getTotalSwapSpaceSize");
		osBean = ManagementFactory.getOperatingSystemMXBean();
	}
	
	/**
	 * The HotSpot diagnostic bean and its dumpHeap(String file, boolean live); set by
	 * initDiagnosticBean.
	 */
	public static Object diagnosticBean;
	public static Method dumpMethod;
	
	public static synchronized void initDiagnosticBean() throws ReflectiveOperationException
	{
		if(diagnosticBean != null)
			return;
		
		Class cls = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
		dumpMethod = cls.getMethod("dumpHeap", String.class, boolean.class);
		// Set last, as in initOsBean, so a failed lookup is retried on the next call.
		diagnosticBean = ManagementFactory.getPlatformMXBean(cls.asSubclass(PlatformManagedObject.class));
	}
	
	/**
	 * One line per registry: the type it holds, its entries and its keys, which differ in number
	 * only when the registry is inconsistent.
	 */
	public static void dumpRegistries(CommandSender sender, RegistryNamespaced[] registries)
	{
		for(RegistryNamespaced registry : registries)
		{
			// Entries are counted by iterating, apart from the key set they are compared with.
			int entries = 0;
			Class type = Object.class;
			
			for(Object value : registry)
			{
				// Only the first value sets the type, its topmost class below Object: for C
				// extends B extends A it gives A. An empty registry reports Object.
				if(entries++ == 0)
					for(type = value.getClass(); type.getSuperclass() != Object.class; type = type.getSuperclass());
			}
			
			sender.sendMessage("%s registry: %d entries, %d keys.", type.getSimpleName(), entries, registry.func_148742_b().size());
		}
	}
	
	private static double cameraX, cameraY, cameraZ;
	private static int red, green, blue, alpha;
	
	/**
	 * Starts a batch of lines drawn relative to where the viewer is at this partial tick.
	 */
	public static void setupCamera(Entity viewer, float partialTicks)
	{
		// A blend of two positions by partialTicks: with 10 and 14 at partial tick 0.25 this gives
		// 11.
		cameraX = viewer.field_70142_S + (viewer.field_70165_t - viewer.field_70142_S) * partialTicks;
		cameraY = viewer.field_70137_T + (viewer.field_70163_u - viewer.field_70137_T) * partialTicks;
		cameraZ = viewer.field_70136_U + (viewer.field_70161_v - viewer.field_70136_U) * partialTicks;
		// Every setupCamera must be followed by flush, which draws the batch begun here.
		GlStateManager.func_179090_x();
		// Nothing here sets the line width back after flush.
		GL11.glLineWidth(2);
		Tessellator.func_178181_a().func_178180_c().func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
	}
	
	/**
	 * Applies to every vertex added until the next call.
	 */
	public static void setColor(int r, int g, int b, int a)
	{
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}
	
	/**
	 * The outline of the block at x, y, z, grown by inset on every side.
	 */
	public static void drawMarker(int x, int y, int z, double inset)
	{
		// A positive inset draws the outline just outside the block.
		drawBox(x, y, z, 1, 1, 1, inset);
	}
	
	/**
	 * The twelve edges of the box with corner x, y, z and extents w, h, d, grown by inset on every
	 * side so that it shows outside the block.
	 */
	public static void drawBox(double x, double y, double z, double w, double h, double d, double inset)
	{
		// With x 0, w 1 and inset 0.002 the box runs from -0.002 to 1.002 on that axis.
		double x1 = x - inset, y1 = y - inset, z1 = z - inset;
		double x2 = x + w + inset, y2 = y + h + inset, z2 = z + d + inset;
		
		// Each pass draws one edge along each axis; the two low bits of i pick the corner, so four
		// passes give all twelve edges.
		for(int i = 0; i < 4; i++)
		{
			double a = (i & 1) == 0 ? y1 : y2, b = (i & 2) == 0 ? z1 : z2;
			line(x1, a, b, x2, a, b);
			a = (i & 1) == 0 ? x1 : x2;
			line(a, y1, b, a, y2, b);
			b = (i & 2) == 0 ? y1 : y2;
			line(a, b, z1, a, b, z2);
		}
	}
	
	/**
	 * Draws the batch.
	 */
	public static void flush()
	{
		Tessellator.func_178181_a().func_78381_a();
		GlStateManager.func_179098_w();
	}
	
	/**
	 * The camera position is subtracted so vertices are relative to the viewer; the colour is the
	 * one last set.
	 */
	private static void line(double x1, double y1, double z1, double x2, double y2, double z2)
	{
		VertexBuffer buffer = Tessellator.func_178181_a().func_178180_c();
		buffer.func_181662_b(x1 - cameraX, y1 - cameraY, z1 - cameraZ).func_181669_b(red, green, blue, alpha).func_181675_d();
		buffer.func_181662_b(x2 - cameraX, y2 - cameraY, z2 - cameraZ).func_181669_b(red, green, blue, alpha).func_181675_d();
	}
}
