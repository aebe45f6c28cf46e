// Stand-in for Forge's RenderGameOverlayEvent with Pre and ElementType.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event
{
	/**
	 * Only three element types exist here, far fewer than in Forge's enum.
	 */
	public enum ElementType
	{
		ALL, TEXT, DEBUG
	}

	private final float partialTicks;
	private final ElementType type;

	public RenderGameOverlayEvent(float partialTicks, ElementType type)
	{
		this.partialTicks = partialTicks;
		this.type = type;
	}

	public float getPartialTicks()
	{
		return partialTicks;
	}

	public ElementType getType()
	{
		return type;
	}

	public static class Pre extends RenderGameOverlayEvent
	{
		public Pre(float partialTicks, ElementType type)
		{
			super(partialTicks, type);
		}
	}
}
