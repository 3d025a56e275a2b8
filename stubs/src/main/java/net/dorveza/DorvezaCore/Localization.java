// Stand-in for the core library's messages: defaults with & colours, pairwise placeholders, lookup by full key.
package net.dorveza.DorvezaCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Localization {
    private static final Localization INSTANCE = new Localization();
    private final Map<String, Message> messages = new ConcurrentHashMap<>();

    public static Localization getInstance() { return INSTANCE; }

    public void registerMessages(String prefix, Message... list) {
        for (Message m : list) messages.put(prefix + "." + m.key, m);
    }

    public String tl(String fullKey) {
        Message m = messages.get(fullKey);
        return m == null ? fullKey : m.text;
    }

    public static class Message {
        private final String key, text;

        public Message(String key, String def) {
            this.key = key;
            this.text = ChatColor.translateAlternateColorCodes('&', def);
        }

        private String format(String... pairs) {
            String s = text;
            for (int i = 0; i + 1 < pairs.length; i += 2) s = s.replace(pairs[i], String.valueOf(pairs[i + 1]));
            return s;
        }

        public void msg(CommandSender sender, String... pairs) { sender.sendMessage(format(pairs)); }

        public void broadcast(String... pairs) {
            String s = format(pairs);
            for (Player p : Bukkit.getOnlinePlayers()) p.sendMessage(s);
        }
    }

    public static class Global {
        public static final Message PLAYER_NOT_FOUND = new Message("player-not-found", "&cThat player could not be found.");
        public static final Message PLAYERS_ONLY = new Message("players-only", "&cOnly players can do that.");

        static { INSTANCE.registerMessages("core", PLAYER_NOT_FOUND, PLAYERS_ONLY); }
    }
}
