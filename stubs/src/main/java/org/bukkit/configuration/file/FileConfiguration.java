// Stand-in for the game server's plugin API: a plugin's config.yml over the defaults in its jar, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private Map<String, Object> values;
	private Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaults)
	{
		try
		{
			values = file.exists() ? load(new FileInputStream(file)) : new LinkedHashMap<>();
			this.defaults = load(defaults.openStream());
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> load(InputStream in) throws IOException
	{
		try(in)
		{
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	/**
	 * This returns the configuration itself, whereas Bukkit's options() returns a separate
	 * FileConfigurationOptions.
	 */
	public FileConfiguration options()
	{
		return this;
	}

	public FileConfiguration copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}

	public String getString(String path)
	{
		Object value = get(values, path);
		value = value == null ? get(defaults, path) : value;
		return value == null ? null : value.toString();
	}

	private static Object get(Object value, String path)
	{
		for(String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<?, ?>)value).get(key) : null;
		}
		return value;
	}

	/**
	 * Failures surface as UncheckedIOException here, whereas Bukkit's save(File) declares a
	 * checked IOException.
	 */
	public void save(File file)
	{
		if(copyDefaults)
		{
			fill(values, defaults);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer writer = new FileWriter(file, StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(values, writer);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void fill(Map<String, Object> target, Map<String, Object> source)
	{
		source.forEach((key, value) ->
		{
			Object present = target.putIfAbsent(key, value);
			if(present instanceof Map && value instanceof Map)
			{
				fill((Map<String, Object>)present, (Map<String, Object>)value);
			}
		});
	}
}
