// Stand-in for the game server's plugin API: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	private final Map<String, Object> values;

	public PluginDescriptionFile(URL pluginYml) throws IOException
	{
		try(InputStream in = pluginYml.openStream())
		{
			values = new Yaml().load(in);
		}
	}

	public String getName()
	{
		return values.get("name").toString();
	}

	public String getVersion()
	{
		return values.get("version").toString();
	}

	/**
	 * This reads only authors and gives null if absent, whereas Bukkit also merges author and
	 * returns an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAuthors()
	{
		return (List<String>)values.get("authors");
	}

	public String getMain()
	{
		return values.get("main").toString();
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		return (Map<String, Map<String, Object>>)values.get("commands");
	}
}
