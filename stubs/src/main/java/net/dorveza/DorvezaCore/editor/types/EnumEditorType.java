// Stand-in for DorvezaCore's editor: an enum constant chosen in a GUI; when optional, the last slot gives the default (or null).
package net.dorveza.DorvezaCore.editor.types;

import static org.bukkit.ChatColor.*;

import java.util.function.*;
import net.dorveza.DorvezaCore.editor.EditorGui;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.EditorType;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EnumEditorType extends EditorType<Object> {
    private final Object[] values;
    private final Function<Object, ItemStack> item;
    private final boolean optional;
    private final Object def;

    public <E extends Enum<E>> EnumEditorType(String key, EditorPlayer player, Consumer<E> callback, Class<E> type, Function<E, ItemStack> item, boolean optional) {
        this(key, player, callback, type, item, optional, null);
    }

    public <E extends Enum<E>> EnumEditorType(String key, EditorPlayer player, Consumer<E> callback, Class<E> type, Function<E, ItemStack> item, boolean optional, E def) {
        super(key, player, (Consumer) callback);
        this.values = type.getEnumConstants();
        this.item = (Function) item;
        this.optional = optional;
        this.def = def;
    }

    @Override
    protected void start() {
        int size = (values.length + (optional ? 1 : 0) + 8) / 9 * 9;
        EditorGui gui = new EditorGui("Choose " + getKey(), size, false);
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            gui.button(i, item.apply(value), () -> done(value));
        }
        String none = def == null ? "None" : "Default: " + ((Enum<?>) def).name();
        if (optional) gui.button(size - 1, EditorGui.icon(Material.BARRIER, RED + none), () -> done(def));
        gui.onClose(inventory -> cancel());
        gui.open(player());
        player().sendMessage(GREEN + "Click the " + getKey() + " you want" + (optional ? " (or " + none + " in the last slot)" : "") + ".");
    }
}
