// Stand-in for the game server's plugin API: the colour and format codes that Main uses.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor
{
	DARK_GRAY('8'), RED('c'), RESET('r'), STRIKETHROUGH('m'), GRAY('7');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
	}
}
