/*
 * Rewrites one game class as it loads, wrapping a single method so that each normal return records
 * how long that call took. Every other class, and a null class body, passes through unchanged.
 */
package sampler.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;
import org.objectweb.asm.commons.Method;

import sampler.FileUtil;

/**
 * Times the world renderer's chunk update, RenderGlobal.updateChunks(long): on each return the
 * nanoseconds since its start go into MetricRegistry.counter("wrUpdateTime"), which the frame
 * graph draws once per frame.
 */
public final class Transformer implements IClassTransformer
{
	private static final Type metricRegistry = Type.getObjectType("sampler/MetricRegistry");
	private static final Type atomicLong = Type.getObjectType("java/util/concurrent/atomic/AtomicLong");
	
	@Override
	public final byte[] transform(String name, String transformedName, byte[] basicClass)
	{
		if(basicClass == null || !transformedName.equals("net.minecraft.client.renderer.RenderGlobal"))
			return basicClass;
		
		// The method is matched by one of two names, picked by the FileUtil check, together with
		// the descriptor (J)V, so overloads with other signatures stay untouched.
		final String methodName = FileUtil.isObfuscated() ? "func_174967_a" : "updateChunks";
		// COMPUTE_MAXS recomputes the stack and local sizes, which grow with the added long local
		// and the extra operands.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		
		// EXPAND_FRAMES is required by AdviceAdapter, whose renumbering of locals works on
		// expanded stack map frames.
		new ClassReader(basicClass).accept(new ClassVisitor(Opcodes.ASM9, writer)
		{
			@Override
			public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
			{
				MethodVisitor visitor = super.visitMethod(access, name, desc, signature, exceptions);
				if(!name.equals(methodName) || !desc.equals("(J)V"))
					return visitor;
				
				return new AdviceAdapter(Opcodes.ASM9, visitor, access, name, desc)
				{
					// Slot of the added long local; newLocal allocates it so it cannot clash with
					// the method's own locals.
					private int start;
					
					@Override
					protected void onMethodEnter()
					{
						this.start = this.newLocal(Type.LONG_TYPE);
						this.invokeStatic(Type.getType(System.class), Method.getMethod("long nanoTime()"));
						this.storeLocal(this.start);
					}
					
					@Override
					protected void onMethodExit(int opcode)
					{
						// onMethodExit also runs before each athrow; returning here means a call
						// that ends by exception records nothing.
						if(opcode == Opcodes.ATHROW)
							return;
						
						// The stack is built receiver first, the AtomicLong from counter and then
						// the long difference, so set(long) consumes both; a start of 1,000,000 ns
						// and an exit at 1,250,000 ns store 250,000. set overwrites, so the
						// counter holds only the latest call's time.
						this.push("wrUpdateTime");
						this.invokeStatic(metricRegistry, new Method("counter", atomicLong, new Type[] { Type.getType(String.class) }));
						this.invokeStatic(Type.getType(System.class), Method.getMethod("long nanoTime()"));
						this.loadLocal(this.start);
						this.math(SUB, Type.LONG_TYPE);
						this.invokeVirtual(atomicLong, Method.getMethod("void set(long)"));
					}
				};
			}
		}, ClassReader.EXPAND_FRAMES);
		
		return writer.toByteArray();
	}
}
