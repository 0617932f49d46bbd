// Stand-in for the game server's plugin API: the base class of a plugin, which the stand-in server builds from plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public class JavaPlugin
{
	private static Server loadingServer;
	private static URLClassLoader loadingJar;
	private static PluginDescriptionFile loadingDescription;
	private static File loadingDataFolder;

	private final Server server = loadingServer;
	private final URLClassLoader jar = loadingJar;
	private final PluginDescriptionFile description = loadingDescription;
	private final File configFile = new File(loadingDataFolder, "config.yml");
	private FileConfiguration config;

	public static JavaPlugin load(Server server, File path) throws Exception
	{
		loadingServer = server;
		loadingJar = new URLClassLoader(new URL[] {path.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		loadingDescription = new PluginDescriptionFile(loadingJar.findResource("plugin.yml"));
		loadingDataFolder = new File(path.getAbsoluteFile().getParentFile(), loadingDescription.getName());
		return (JavaPlugin)loadingJar.loadClass(loadingDescription.getMain()).getConstructor().newInstance();
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	public Server getServer()
	{
		return server;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	/**
	 * This gives the plain logger named after the plugin, without the message prefix that Bukkit's
	 * PluginLogger adds.
	 */
	public Logger getLogger()
	{
		return Logger.getLogger(description.getName());
	}

	/**
	 * This returns the server's PluginManager, whereas Bukkit's getPluginLoader returns a
	 * PluginLoader.
	 */
	public PluginManager getPluginLoader()
	{
		return server.getPluginManager();
	}

	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			config = new FileConfiguration(configFile, jar.findResource("config.yml"));
		}
		return config;
	}

	public void reloadConfig()
	{
		config = null;
	}

	public void saveDefaultConfig()
	{
		if(!configFile.exists())
		{
			configFile.getParentFile().mkdirs();
			try(InputStream in = jar.findResource("config.yml").openStream())
			{
				Files.copy(in, configFile.toPath());
			}
			catch(IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	public void saveConfig()
	{
		getConfig().save(configFile);
	}
}
