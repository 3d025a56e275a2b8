// Stand-in for a Minecraft server's console: the example host that starts the stand-in server and runs host lines.
package stubs;

import java.io.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import net.dorveza.skycadeprinter.PrinterManager;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
    private static final String USAGE = "usage: join NAME [PERMISSION...] | NAME: TEXT | console COMMAND | block X Y Z MATERIAL | look NAME X Y Z"
            + " | left|right|close|show|quit NAME | hold|click NAME SLOT | put NAME SLOT MATERIAL [AMOUNT] | printer NAME on|off | wait TICKS | stop";
    private final File folder;
    private final CraftServer server;
    private final Map<Location, Inventory> chests = new HashMap<>();
    private boolean stopped;

    /** Starts the server in folder, its output lines going to out, and loads the plug-ins. */
    public Host(File folder, Consumer<String> out) throws Exception {
        this.folder = folder;
        folder.mkdirs();
        server = "1.8".equals(System.getProperty("bukkit.version")) ? new org.bukkit.craftbukkit.v1_8_R3.CraftServer(folder) : new CraftServer(folder);
        server.getLogger().addHandler(new Handler() {
            @Override
            public synchronized void publish(LogRecord r) {
                out.accept(r.getMessage());
                if (r.getThrown() == null) return;
                StringWriter w = new StringWriter();
                r.getThrown().printStackTrace(new PrintWriter(w));
                out.accept(w.toString().trim());
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
        Bukkit.setServer(server);
        server.getScheduler().callSyncMethod(null, () -> {
            load("DorvezaCore", "net.dorveza.DorvezaCore.DorvezaCore");
            load("DorvezaPrinter", "net.dorveza.skycadeprinter.DorvezaPrinter");
            load("Permissions", "stubs.permissions.Permissions");
            InputStream in = Host.class.getClassLoader().getResourceAsStream("plugin.yml");
            Map<String, String> yml = in == null ? null : new Yaml().load(in);
            return yml == null ? null : load(yml.get("name"), yml.get("main"));
        }).get();
    }

    private Object load(String name, String mainClass) throws Exception {
        JavaPlugin plugin = (JavaPlugin) Class.forName(mainClass).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        Bukkit.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    /** Runs one host line (see USAGE) on the server thread and returns when it is done; `wait TICKS` returns after that many ticks. */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        if (stopped) return;
        try {
            if (a[0].equals("wait")) {
                CountDownLatch done = new CountDownLatch(1);
                server.getScheduler().runTaskLater(null, done::countDown, Long.parseLong(a[1]));
                done.await();
            } else if (a[0].equals("stop")) {
                stop();
            } else if (!a[0].isEmpty()) {
                server.getScheduler().callSyncMethod(null, () -> line(a, line)).get();
            }
        } catch (Exception e) {
            server.getLogger().info("cannot run '" + line + "' (" + (e.getCause() != null ? e.getCause() : e) + "); " + USAGE);
        }
    }

    private Object line(String[] a, String line) throws Exception {
        Player p = a.length > 1 ? server.getPlayer(a[1]) : null;
        switch (a[0]) {
            case "join": return server.join(a[1], Arrays.asList(a).subList(2, a.length));
            case "console": return server.dispatchCommand(server.getConsoleSender(), line.trim().substring(7).trim());
            case "block": server.getWorld("world").getBlockAt(i(a[1]), i(a[2]), i(a[3])).setType(Material.valueOf(a[4].toUpperCase())); break;
            case "look": p.lookAt(new Location(p.getWorld(), i(a[2]), i(a[3]), i(a[4]))); break;
            case "hold": p.getInventory().setHeldItemSlot(i(a[2])); break;
            // Only the event is fired, while a Minecraft server also carries out the click on the
            // inventory when the event is not cancelled.
            case "click": Bukkit.getPluginManager().callEvent(new InventoryClickEvent(p.getOpenInventory(), i(a[2]))); break;
            // The slot is set directly and no event is fired, while a player placing an item on a
            // Minecraft server fires inventory click or drag events.
            case "put": p.getOpenInventory().getTopInventory().setItem(i(a[2]), new ItemStack(Material.valueOf(a[3].toUpperCase()), a.length > 4 ? i(a[4]) : 1)); break;
            case "close": p.closeInventory(); break;
            case "quit": server.quit(p); break;
            case "printer":
                if (a[2].equals("on")) PrinterManager.getInstance().startSession(p);
                else PrinterManager.getInstance().endSession(p);
                break;
            case "show":
                show(p.getName() + " " + p.getOpenInventory().getTitle(), p.getOpenInventory().getTopInventory());
                show(p.getName() + " inventory", p.getInventory());
                break;
            case "left":
            case "right":
                Block b = p.getTargetBlock(null, 30);
                boolean air = b.getType() == Material.AIR, right = a[0].equals("right");
                // The event fires even for a right click on air with an empty hand, which a
                // Minecraft server does not report.
                PlayerInteractEvent e = new PlayerInteractEvent(p, right ? air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK : air ? Action.LEFT_CLICK_AIR
                        : Action.LEFT_CLICK_BLOCK, p.getInventory().getItem(p.getInventory().getHeldItemSlot()), air ? null : b);
                Bukkit.getPluginManager().callEvent(e);
                if (!e.isCancelled() && right && (b.getType() == Material.CHEST || b.getType() == Material.ENDER_CHEST)) {
                    // Each chest or ender chest location gets one inventory that every player
                    // shares, while in Minecraft an ender chest shows each player's own ender
                    // inventory, the same at every ender chest.
                    p.openInventory(chests.computeIfAbsent(b.getLocation(), l -> new Inventory(null, 27, b.getType() == Material.CHEST ? "Chest" : "Ender Chest")));
                }
                break;
            default:
                if (!a[0].endsWith(":")) throw new IllegalArgumentException("unknown line");
                server.getPlayer(a[0].substring(0, a[0].length() - 1)).chat(line.substring(line.indexOf(':') + 1).trim());
        }
        return null;
    }

    private static int i(String s) { return Integer.parseInt(s); }

    /** One line per non-empty slot: "[show] WHAT SLOT: TYPE xAMOUNT "name" [lore]". */
    private void show(String what, Inventory inv) {
        for (int s = 0; s < inv.getSize(); s++) {
            ItemStack item = inv.getItem(s);
            List<String> lore = item == null ? null : item.getItemMeta().getLore();
            if (item != null) server.getLogger().info(ChatColor.stripColor("[show] " + what + " " + s + ": " + item + (lore == null ? "" : " " + lore)));
        }
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        try {
            server.getScheduler().callSyncMethod(null, () -> {
                for (Player p : server.getOnlinePlayers()) server.quit(p);
                server.getPluginManager().disablePlugins();
                return null;
            }).get();
            server.getScheduler().shutdown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) host.run(line);
        host.stop();
    }
}
