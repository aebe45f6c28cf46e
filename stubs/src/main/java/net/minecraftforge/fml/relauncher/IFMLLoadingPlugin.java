// Stand-in for FML's IFMLLoadingPlugin: the interface of a coremod's entry class.
package net.minecraftforge.fml.relauncher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * Unlike FML's interface, this stub nests only TransformerExclusions, not Name, MCVersion,
 * SortingIndex or DependsOn.
 */
public interface IFMLLoadingPlugin
{
	String[] getASMTransformerClass();

	String getModContainerClass();

	String getSetupClass();

	void injectData(Map<String, Object> data);

	String getAccessTransformerClass();

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface TransformerExclusions
	{
		String[] value() default "";
	}
}
