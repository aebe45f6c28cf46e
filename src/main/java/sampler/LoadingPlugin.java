/*
 * Loading plugin that starts a startup sampler as soon as it is constructed and appends the mod's
 * Transformer to the launch class loader's private transformers list. The constructed instance is
 * kept in a static field so the sampler and the sampler-core logger can be reached later. Every
 * IFMLLoadingPlugin hook returns null or does nothing, so the transformer is added only through
 * that direct list insertion.
 */
package sampler;

import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sampler.asm.Transformer;

/**
 * Classes whose names begin with sampler are excluded from transformation, which covers this
 * plugin and sampler.asm.Transformer.
 */
@IFMLLoadingPlugin.TransformerExclusions({"sampler"})
public final class LoadingPlugin implements IFMLLoadingPlugin
{
	private static LoadingPlugin instance;
	public static LoadingPlugin getInstance() { return instance; }
	
	final SamplerState startupSampler;
	public final Logger logger;
	
	public LoadingPlugin()
	{
		// This is assigned first, so getInstance returns this object even while the rest of the
		// constructor is still running.
		instance = this;
		
		this.logger = LogManager.getLogger("sampler-core");
		this.startupSampler = SamplerState.create();
		
		// A failed start is only logged as a warning; construction continues either way.
		if(this.startupSampler.start(true))
			this.logger.info("startup sampling started");
		else
			this.logger.warn("startup sampling start failed");
		
		LaunchClassLoader cl = (LaunchClassLoader)Thread.currentThread().getContextClassLoader();
		// Appending puts Transformer after every transformer already in the list.
		List<IClassTransformer> transformers = (List<IClassTransformer>)IntParser.getValue(LaunchClassLoader.class, "transformers", cl);
		
		transformers.add(new Transformer());
	}
	
	@Override
	public final String[] getASMTransformerClass() { return null; }
	
	@Override
	public final String getModContainerClass() { return null; }
	
	@Override
	public final String getSetupClass() { return null; }
	
	@Override
	public final void injectData(Map data) {}

	@Override
	public final String getAccessTransformerClass() { return null; }
}
