/*
 * Lists the known call sites that can lead to a chunk load, each with a text label, its declaring
 * class, two accepted method names, a priority and whether a match is logged briefly. The static
 * initializer groups every entry that has a class name into the shared lookup, keyed by class
 * name. LoadEventListener reads that lookup while walking a stack trace and keeps the
 * highest-priority cause it reaches. Entries with simpleLog set are reported on one line without a
 * stack trace.
 */
package sampler;

enum ChunkLoadCause {

	 /**
	  * Fallback with priority 0 and no class. The static block skips it, so it never enters lookup
	  * and only stands when no frame matches; its null method names are never compared.
	  */
	 Unknown("unknown", null, null, null, 0, false),
	                  CpsLoad(                "cps load",   "net.minecraft.world.gen.ChunkProviderServer", "loadChunk",       "func_73158_c",  1, false),
	                   CpsProvide(             "cps provide",   "net.minecraft.world.gen.ChunkProviderServer", "provideChunk",    "func_73154_d",  2, false),
	                 GetChunk(               "get chunk", "net.minecraft.world.World",                   "getChunkFromChunkCoords",   "func_72964_e",  3, false),
	                  GetChunkBlk(            "get chunk (bc)", "net.minecraft.world.World",            "getChunkFromBlockCoords",   "func_175726_f", 4, false),
	                   GetBlockState(          "get block state", "net.minecraft.world.World",            "getBlockState",     "func_180495_p", 4, false),
	                  RedstoneQueryDirectionalStrong("strong directional redstone query", "net.minecraft.world.World", "isBlockProvidingPowerTo", "func_72879_k", 5, false),
	                RedstoneQueryStrong(   "strong redstone query", "net.minecraft.world.World", "getBlockPowerInput", "func_94577_B", 6, false),
	                  RedstoneQueryDirectionalWeak("weak directional redstone query", "net.minecraft.world.World", "getIndirectPowerLevelTo", "func_72878_l", 7, false),
	                RedstoneQueryWeak(     "weak redstone query", "net.minecraft.world.World", "getStrongestIndirectPower", "func_94572_D", 8, false),
	                 RedstoneQueryDigitalWeak("weak digital redstone query", "net.minecraft.world.World", "isBlockIndirectlyGettingPowered", "func_72864_z", 8, false),
	          GetTileEntity(          "get tileentity", "net.minecraft.world.World",             "getTileEntity",             "func_147438_o",   5, false),
	                  NeighborNotify(         "neighbor notify", "net.minecraft.world.World",             "notifyBlockOfNeighborChange",       "func_147460_e",         5, false),
	                NeighborsNotify(         "neighbors notify", "net.minecraft.world.World",             "notifyBlocksOfNeighborChange",      "func_147459_d",        6, false),
	                UnknownChunkCacheInit(  "chunk cache init", "net.minecraft.world.ChunkCache",       "<init>",      "<init>", 4, false),
	                  EntityPathFinding(      "entity path finding", "net.minecraft.world.World",             "getEntityPathToXYZ",        "func_72844_a",   5, false),
	             /**
	              * The entries from here on share priority 10, the highest. Once one is matched,
	              * no other entry can replace it, and the load is logged on one line.
	              */
	             GrassTick(          "grass tick", "net.minecraft.block.BlockGrass",    "updateTick",     "func_149674_a", 10, true),
	               FireTick(             "fire tick", "net.minecraft.block.BlockFire",     "updateTick",     "func_180650_b", 10, true),
	           LoadSpawn("spawn load", "net.minecraft.server.MinecraftServer", "initialWorldChunkLoad", "func_71222_d", 10, true),
	                ForgeAsync(             "forge async", "net.minecraftforge.common.chunkio.ChunkIOExecutor", "tick", "tick", 10, true);

	final String description;
	private String className;
	final String methodName;
	final String obfuscatedMethodName;
	/**
	 * Callers further out in the stack are given higher values; see LoadEventListener for how ties
	 * and drops end the search.
	 */
	final int priority;
	final boolean simpleLog;

	/**
	 * Filled once by the static block below and read by LoadEventListener. get with true yields a
	 * collection to add to; get with false is checked there for null when a class has no entries.
	 */
	static IntParser lookup;
	static {
	IntParser lookupTemp = new IntParser();
	for (ChunkLoadCause cause : values()) {
	if (cause.className != null) {
	lookupTemp.get(cause.className, true).add(cause);
	}
	}
	ChunkLoadCause.lookup = lookupTemp;
	}

	ChunkLoadCause(String description, String className, String methodName, String obfuscatedMethodName, int priority, boolean simpleLog) {
	this.description = description;
	this.className = className;
	this.methodName = methodName;
	this.obfuscatedMethodName = obfuscatedMethodName;
	this.priority = priority;
	this.simpleLog = simpleLog;
	}

}
