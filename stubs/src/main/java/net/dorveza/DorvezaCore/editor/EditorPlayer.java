// Stand-in for DorvezaCore's editor: a player's run through a module's types, creating an item (getType() null) or editing one.
package net.dorveza.DorvezaCore.editor;

import java.util.*;
import java.util.function.Function;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EditorPlayer {
    static final Map<UUID, EditorPlayer> SESSIONS = new HashMap<>();
    final Player player;
    private final EditorModule<?> module;
    private final EditorItemType type;
    private final LinkedList<Function<EditorPlayer, EditorType<?>>> queue = new LinkedList<>();
    private final Map<String, Object> values = new HashMap<>();
    EditorType<?> current;

    EditorPlayer(Player player, EditorModule<?> module, EditorItemType type, List<Function<EditorPlayer, EditorType<?>>> types) {
        this.player = player;
        this.module = module;
        this.type = type;
        queue.addAll(types);
    }

    public EditorItemType getType() { return type; }

    public Object getValue(String key) { return values.get(key); }

    public void addType(String key) {
        Function<EditorPlayer, EditorType<?>> optional = module.optionalTypes.get(key);
        if (optional != null) queue.add(optional);
    }

    void next() {
        if (queue.isEmpty()) {
            end(player);
            module.finish(this);
            return;
        }
        SESSIONS.put(player.getUniqueId(), this);
        current = queue.poll().apply(this);
        current.start();
    }

    void set(String key, Object value) {
        values.put(key, value);
        if (type == null) {
            next();
        } else {
            end(player);
            module.apply(player, type, key, value);
        }
    }

    void answer(String text) {
        if (SESSIONS.get(player.getUniqueId()) != this) return;
        if (text.trim().equalsIgnoreCase("cancel")) cancel();
        else current.answer(text.trim());
    }

    void cancel() {
        end(player);
        EditorGui.close(player);
        player.sendMessage(ChatColor.RED + "Cancelled.");
    }

    static void end(Player player) { SESSIONS.remove(player.getUniqueId()); }
}
