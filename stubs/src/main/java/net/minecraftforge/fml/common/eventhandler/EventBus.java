// Stand-in for Forge's EventBus: reflective listeners, called in priority order, thread-safe.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EventBus
{
	private final Map<Object, List<Listener>> byOwner = new IdentityHashMap<Object, List<Listener>>();
	private volatile Listener[] listeners = new Listener[0];
	private int sequence;

	public void register(Object target)
	{
		synchronized(byOwner)
		{
			if(byOwner.containsKey(target))
				return;
			List<Listener> found = new ArrayList<Listener>();
			for(Method method : target.getClass().getMethods())
			{
				SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
				Class<?>[] params = method.getParameterTypes();
				// A @SubscribeEvent method without exactly one Event parameter is skipped quietly
				// here; Forge's register throws IllegalArgumentException for it.
				if(info != null && params.length == 1 && Event.class.isAssignableFrom(params[0]))
				{
					method.setAccessible(true);
					found.add(new Listener(target, method, params[0], info.priority(), sequence++));
				}
			}
			byOwner.put(target, found);
			rebuild();
		}
	}

	public void unregister(Object target)
	{
		synchronized(byOwner)
		{
			if(byOwner.remove(target) != null)
				rebuild();
		}
	}

	private void rebuild()
	{
		List<Listener> all = new ArrayList<Listener>();
		for(List<Listener> list : byOwner.values())
			all.addAll(list);
		Collections.sort(all);
		listeners = all.toArray(new Listener[0]);
	}

	/** Calls every matching listener; exceptions they throw propagate to the poster. */
	public boolean post(Event event)
	{
		for(Listener listener : listeners)
		{
			if(listener.type.isInstance(event))
				listener.invoke(event);
		}
		// Always false, as events here cannot be canceled; Forge returns whether a cancelable
		// event was canceled.
		return false;
	}

	private static final class Listener implements Comparable<Listener>
	{
		final Object target;
		final Method method;
		final Class<?> type;
		final EventPriority priority;
		final int order;

		Listener(Object target, Method method, Class<?> type, EventPriority priority, int order)
		{
			this.target = target;
			this.method = method;
			this.type = type;
			this.priority = priority;
			this.order = order;
		}

		@Override
		public int compareTo(Listener other)
		{
			int byPriority = priority.compareTo(other.priority);
			return byPriority != 0 ? byPriority : Integer.compare(order, other.order);
		}

		void invoke(Event event)
		{
			try
			{
				method.invoke(target, event);
			}
			catch(InvocationTargetException e)
			{
				Throwable cause = e.getCause();
				if(cause instanceof RuntimeException)
					throw (RuntimeException)cause;
				if(cause instanceof Error)
					throw (Error)cause;
				throw new RuntimeException(cause);
			}
			catch(IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
