// Stand-in for the game server's plugin API: enables and disables the plugin and hands events to its listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.put(listener, plugin);
	}

	/**
	 * Handler priority and cancellation are ignored, and invocation failures propagate, whereas
	 * Bukkit logs them and carries on.
	 */
	public void callEvent(Object event) throws Exception
	{
		for(Listener listener : listeners.keySet())
		{
			for(Method method : listener.getClass().getMethods())
			{
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event))
				{
					method.invoke(listener, event);
				}
			}
		}
	}

	public void enablePlugin(JavaPlugin plugin)
	{
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin)
	{
		plugin.onDisable();
		listeners.values().removeIf(plugin::equals);
	}
}
