package sampler;

/**
 * The server's /sampler command, offering the server-side subcommands.
 */
public final class ServerSamplerCommand extends SubcommandBase
{
}
