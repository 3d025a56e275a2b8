// Stand-in for the core library's command base: registers with the server, routes sub-commands after their checks.
package net.dorveza.DorvezaCore.utility.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class DorvezaCommand extends Command {
    private final Map<String, DorvezaCommand> subCommands = new ConcurrentHashMap<>();

    public DorvezaCommand(String name) {
        super(name);
        if (getClass().isAnnotationPresent(SubCommand.class)) return;
        try {
            ((CommandMap) Bukkit.getServer().getClass().getMethod("getCommandMap").invoke(Bukkit.getServer())).register("core", this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register /" + name, e);
        }
    }

    public abstract void onCommand(CommandSender sender, String[] args);

    public void addSubCommands(DorvezaCommand... commands) {
        for (DorvezaCommand c : commands) subCommands.put(c.getName().toLowerCase(), c);
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        DorvezaCommand sub = args.length > 0 ? subCommands.get(args[0].toLowerCase()) : null;
        if (sub == null) onCommand(sender, args);
        else if (sub.getClass().isAnnotationPresent(NoConsole.class) && !(sender instanceof Player)) Localization.Global.PLAYERS_ONLY.msg(sender);
        else if (sub.getClass().isAnnotationPresent(Permissible.class) && !sender.hasPermission(sub.getClass().getAnnotation(Permissible.class).value()))
            sender.sendMessage(ChatColor.RED + "You don't have permission to do that.");
        else sub.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }
}
