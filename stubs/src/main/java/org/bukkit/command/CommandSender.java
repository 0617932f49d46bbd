// Stand-in for the game server's plugin API: whoever types a command.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);

	boolean hasPermission(String permission);
}
