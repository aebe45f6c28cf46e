// Stand-in for launchwrapper's IClassTransformer: a hook that may rewrite the bytes of a class.
package net.minecraft.launchwrapper;

public interface IClassTransformer
{
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
