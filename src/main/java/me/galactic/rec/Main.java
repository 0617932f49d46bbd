/*
 * A Bukkit plugin that lets a player mark themselves as recording. `/rec start` adds the player to
 * an in-memory list, broadcasts a configured message and changes their tab-list name, and `/rec
 * stop` undoes all three. The list is shared between `onCommand` and the quit handler, which drops
 * a leaving player so the mark lasts only for that session. Every message comes from `config.yml`
 * keys under `Plugin`, `Recording` and `Tab`, with '&' colour codes translated when used.
 * `onEnable` must register this class as a listener, or `quit` never runs.
 */
package me.galactic.rec;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	/**
	 * Read when the plugin object is built and on reload, not on each message; translateAlternateColorCodes
	 * turns '&' codes into colour codes.
	 */
	public String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.Prefix"));
	/**
	 * Captured once when the object is built; the command and event code call `getConfig()` on
	 * each use instead of going through this field.
	 */
	public FileConfiguration config = getConfig();
	/**
	 * Players currently marked as recording, held only in memory, so it starts empty on every
	 * server start; the contains checks in `start` keep each player in it at most once.
	 */
	List<Player> whorec = new ArrayList<Player>();
	
	@Override
	public void onEnable()
	{
		getLogger().info("======================================");
		getLogger().info(" > Status: Enabled");
		getLogger().info(" > Version: " + this.getDescription().getVersion());
		getLogger().info(" > Author: " +  this.getDescription().getAuthors());
		getLogger().info(" > Name: " + this.getDescription().getName());
		getLogger().info("======================================");
		// `copyDefaults(true)` merges missing keys from the bundled `config.yml` into the loaded
		// config, and `saveDefaultConfig` writes the bundled file only when no file exists on
		// disk.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		// Registering this object as its own listener is what routes `PlayerQuitEvent` to `quit`
		// below.
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable()
	{
		getLogger().info("======================================");
		getLogger().info(" > Status: Disabled");
		getLogger().info(" > Version: " + this.getDescription().getVersion());
		getLogger().info(" > Author: " + this.getDescription().getAuthors());
		getLogger().info(" > Name: " + this.getDescription().getName());
		getLogger().info("======================================");
		// Writes the in-memory config back to disk, including any defaults merged in `onEnable`.
		saveConfig();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// `null` for the console and other non-player senders; `start` and `stop` refuse a null
		// player, while `help`, `version` and `reload` work for any sender with the permission.
		Player player = sender instanceof Player ? (Player)sender : null;
		// `rec` is accepted from any sender, `recording` only from players. Other commands, and an
		// unknown first argument such as `/rec foo`, reach `return false`, which makes Bukkit show
		// the command's usage text.
		if(cmd.getName().equalsIgnoreCase("rec") || (cmd.getName().equalsIgnoreCase("recording") && (sender instanceof Player)))
		{	
			// The bare command prints the plugin banner and needs no permission.
			if(args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "GalacticYoutuber" + ChatColor.DARK_GRAY + "] > " + ChatColor.RESET + "Plugin coded by: " + ChatColor.RED + "Zarvok");
				sender.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "GalacticYoutuber" + ChatColor.DARK_GRAY + "] > " + ChatColor.RESET + "For a list of available commands type: " + ChatColor.RED + "/rec help");
				return true;
			} 
			else if(args[0].equalsIgnoreCase("start")) 
			{
					// Either `rec.player` or `rec.admin` is enough to start; a console sender
					// fails here because `player` is null.
					if(player == null || !(sender.hasPermission("rec.player") || (sender.hasPermission("rec.admin")))) 
					{
						String NoPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.NoPermission"));
						sender.sendMessage(prefix + ChatColor.RESET + " " + NoPermission);
					}
					else if (!whorec.contains(player)) 
					{
						// The player is listed before any messages are sent, and the contains
						// check above means `stop` needs only one remove.
						whorec.add(player);
						String TabPrefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Tab.Prefix"));
						String recmsg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Recording.Start"));
						// Fills the placeholder with the player's name, e.g. `Recording.Start`
						// "&c%player% is recording" for player Steve becomes "§cSteve is
						// recording" once colours are translated.
						String RecMSG = recmsg.replaceAll("%player%", player.getName());
						getServer().broadcastMessage(prefix + ChatColor.RESET + " " + RecMSG);
						String TabNameColor = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Tab.NameColor"));
						// Builds the tab name from the tab prefix, a space, the name colour and
						// the name; with "[REC]" and "&c" Steve shows as "[REC] §cSteve".
						player.setPlayerListName(TabPrefix + " " + TabNameColor + player.getName());
						String ifrec = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.IfPlayerQuit"));
						// Sent only to the starting player, unlike the broadcast above, to explain
						// that leaving the server ends the mark.
						sender.sendMessage(prefix + " " + ChatColor.RESET + ifrec);
					} 
					else 
					{
						String alreadyrec = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Recording.Already"));
						sender.sendMessage(prefix + ChatColor.RESET + " " + alreadyrec);
					}
					return true;
			} 
			else if(args[0].equalsIgnoreCase("stop"))
			{
					if(player == null || !(sender.hasPermission("rec.player") || (sender.hasPermission("rec.admin")))) 
					{
						String NoPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.NoPermission"));
						sender.sendMessage(prefix + ChatColor.RESET + " " + NoPermission);
					}
					else
					{
						// A player not in the list gets the `HaventStarted` message and nothing is
						// broadcast or renamed.
						if(!whorec.contains(player)) 
						{
							String norec = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Recording.HaventStarted"));
							sender.sendMessage(prefix + ChatColor.RESET + " " + norec);
							return true;
						} 
						whorec.remove(player);
						String recstopmsg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Recording.Stop"));
						String RecMSg = recstopmsg.replaceAll("%player%", player.getName());
						// Unlike the start broadcast, the text after the prefix begins red unless
						// the configured message sets its own colour.
						getServer().broadcastMessage(prefix + ChatColor.RED + " " + RecMSg);
						// Restores a plain tab name: a reset code followed by the player's name.
						player.setPlayerListName(ChatColor.RESET + player.getName());
					}
					return true;
			}
			else if(args[0].equalsIgnoreCase("help"))
			{
					if(!(sender.hasPermission("rec.player") || (sender.hasPermission("rec.admin")))) 
					{
						String NoPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.NoPermission"));
						sender.sendMessage(prefix + ChatColor.RESET + " " + NoPermission);
						return true;
					}
					else
					{
						// Of the senders that pass the check above, those holding `rec.admin`,
						// with or without `rec.player`, see all four commands, and those holding
						// only `rec.player` see `start` and `stop`.
						if(sender.hasPermission("rec.player") && sender.hasPermission("rec.admin"))
						{
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-----------" + ChatColor.DARK_GRAY + "( " + ChatColor.RED + "Plugin Commands" + ChatColor.DARK_GRAY +" )" + ChatColor.STRIKETHROUGH + "-----------");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec start " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Start recording.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec stop " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Stop recording.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec reload " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Reload plugin.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec version " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Check plugin version.");
						}
						else if(sender.hasPermission("rec.admin") && !sender.hasPermission("rec.player"))
						{
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-----------" + ChatColor.DARK_GRAY + "( " + ChatColor.RED + "Plugin Commands" + ChatColor.DARK_GRAY +" )" + ChatColor.STRIKETHROUGH + "-----------");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec start " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Start recording.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec stop " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Stop recording.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec reload " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Reload plugin.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec version " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Check plugin version.");
						}
						else if(sender.hasPermission("rec.player") && !sender.hasPermission("rec.admin"))
						{
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-----------" + ChatColor.DARK_GRAY + "( " + ChatColor.RED + "Plugin Commands" + ChatColor.DARK_GRAY +" )" + ChatColor.STRIKETHROUGH + "-----------");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec start " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Start recording.");
							sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + " /rec stop " + ChatColor.DARK_GRAY + "-" + ChatColor.GRAY + " Stop recording.");
						}
					}
					return true;
			}
			else if(args[0].equalsIgnoreCase("version"))
			{
				    // `version` needs `rec.admin`; `rec.player` alone is not enough here.
				    if(!(sender.hasPermission("rec.admin")))
				    {
				    	String NoPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.NoPermission"));
						sender.sendMessage(prefix + ChatColor.RESET + " " + NoPermission);
						return true;
				    }
				    sender.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.RED + "GalacticYoutuber" + ChatColor.DARK_GRAY + "] > " + ChatColor.RESET + "You are using version: " + ChatColor.RED + getDescription().getVersion());
				    return true;
					
			} 
			else if(args[0].equalsIgnoreCase("reload"))
			{
				    if(sender.hasPermission("rec.admin"))
				    {
					    // Rereads `config.yml` from disk and rebuilds `prefix`, since that field
					    // was only read when the object was built.
					    reloadConfig();
					    prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.Prefix"));
					    // Cycling the plugin runs `onDisable`, which saves the freshly reloaded
					    // config, then `onEnable`, which merges defaults and registers the
					    // listener again. The same object stays in place, so `whorec` keeps its
					    // players.
					    getPluginLoader().disablePlugin(this);
					    getPluginLoader().enablePlugin(this);
					    // Read after the re-enable, so the reply uses the reloaded text.
					    String reload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.Reload"));
					    sender.sendMessage(prefix + ChatColor.RESET + " " + reload);
					    return true;
				    }
					String NoPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Plugin.NoPermission"));
					sender.sendMessage(prefix + ChatColor.RESET + " " + NoPermission);
					return true;
			}
		}
		return false;
	}
	
	@EventHandler
	public void quit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		// Removing the player here means a player who leaves while recording is no longer marked
		// when they rejoin.
		if (whorec.contains(player)) 
		{
			whorec.remove(player);
		}
	}
}
