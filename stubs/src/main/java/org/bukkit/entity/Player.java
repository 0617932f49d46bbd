// Stand-in for the game server's plugin API: an online player; the stand-in server prints what it receives.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private String playerListName;

	public Player(String name, Set<String> permissions, PrintStream out)
	{
		this.name = name;
		this.permissions = permissions;
		this.out = out;
		playerListName = name;
	}

	public String getName()
	{
		return name;
	}

	public String getPlayerListName()
	{
		return playerListName;
	}

	public void setPlayerListName(String name)
	{
		playerListName = name;
	}

	@Override
	public void sendMessage(String message)
	{
		out.println(name + ": " + message);
	}

	/**
	 * Only permissions listed on the join line count. Bukkit also grants a permission by its
	 * declared default, such as to operators.
	 */
	@Override
	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Player && ((Player)other).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
