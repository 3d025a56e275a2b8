// Stand-in for a permissions plug-in: the console command "addtempperm PLAYER NODE true" grants NODE to an online player.
package stubs.permissions;

import java.util.UUID;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Permissions extends JavaPlugin {
    @Override
    public void onEnable() {
        Command command = new Command("addtempperm") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (sender instanceof Player) sender.sendMessage(ChatColor.RED + "Only the console may do that.");
                else if (args.length < 2) sender.sendMessage("Usage: addtempperm PLAYER NODE [true|false]");
                else {
                    Player player;
                    try {
                        player = Bukkit.getPlayer(UUID.fromString(args[0]));
                    } catch (IllegalArgumentException e) {
                        player = Bukkit.getPlayer(args[0]);
                    }
                    if (player == null) sender.sendMessage(ChatColor.RED + "Player " + args[0] + " is not online.");
                    else {
                        boolean value = args.length < 3 || Boolean.parseBoolean(args[2]);
                        player.addAttachment(Permissions.this, args[1], value);
                        sender.sendMessage("Set " + args[1] + " to " + value + " for " + player.getName() + ".");
                    }
                }
                return true;
            }
        };
        try {
            ((CommandMap) getServer().getClass().getMethod("getCommandMap").invoke(getServer())).register("permissions", command);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register addtempperm", e);
        }
    }
}
