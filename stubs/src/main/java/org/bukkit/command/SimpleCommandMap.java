// Stand-in for the Bukkit API: the server's commands by label.
package org.bukkit.command;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> commands = new ConcurrentHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase(Locale.ROOT);
        commands.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + label, command);
        return commands.putIfAbsent(label, command) == null;
    }

    /** Runs the line (without "/"); false when no command has its label. */
    @Override
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) return false;
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable t) {
            // Bukkit rethrows this as a CommandException; this stub logs it, tells the sender and
            // returns true.
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing '" + line + "' in " + command.getName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }
}
