// Stand-in for the game server: loads one plugin jar and takes console lines that let players join, type commands and quit.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PrintStream out;
	private final JavaPlugin plugin;

	public Server(File pluginJar, PrintStream out) throws Exception
	{
		this.out = out;
		plugin = JavaPlugin.load(this, pluginJar);
		pluginManager.enablePlugin(plugin);
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server(new File(args[0]), System.out);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = console.readLine()) != null && !line.trim().equals("stop"))
		{
			server.handle(line);
		}
		server.stop();
	}

	public void handle(String line) throws Exception
	{
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words[0]);
		if(words[0].equals("join") && words.length > 1)
		{
			players.put(words[1], new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), out));
		}
		else if(words[0].equals("quit") && words.length > 1 && players.containsKey(words[1]))
		{
			pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
		}
		else if(words[0].equals("list"))
		{
			players.values().forEach(online -> out.println(online.getName() + " " + online.getPlayerListName()));
		}
		else if(player != null && words.length > 1 && words[1].startsWith("/"))
		{
			String label = words[1].substring(1);
			String name = label.toLowerCase();
			Map<String, Object> declared = plugin.getDescription().getCommands().get(name);
			if(declared == null)
			{
				player.sendMessage("Unknown command: " + words[1]);
			}
			else if(!plugin.onCommand(player, new Command(name), label, Arrays.copyOfRange(words, 2, words.length)))
			{
				player.sendMessage(declared.get("usage").toString().replace("<command>", label));
			}
		}
		else
		{
			out.println("Unknown line: " + line);
		}
	}

	public void stop()
	{
		pluginManager.disablePlugin(plugin);
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	/**
	 * This returns nothing and sends to every online player without a permission check. Bukkit's
	 * broadcastMessage returns the recipient count and only reaches holders of
	 * bukkit.broadcast.user.
	 */
	public void broadcastMessage(String message)
	{
		players.values().forEach(online -> online.sendMessage(message));
	}
}
