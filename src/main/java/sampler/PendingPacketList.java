package sampler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Synchronized list of pending triggers; callers that iterate it must lock the list object itself.
 */
public final class PendingPacketList
{
	public final List items = Collections.synchronizedList(new ArrayList());
}
