// Stand-in for DorvezaCore's editor: a module: its items' GUI, creating items through its types, editing their @EditorValue fields.
package net.dorveza.DorvezaCore.editor;

import static org.bukkit.ChatColor.*;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Function;
import net.dorveza.DorvezaCore.editor.annotations.*;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public abstract class EditorModule<T extends EditorItemType> {
    private final String name, pluralName;
    protected final Map<T, Boolean> items = new LinkedHashMap<>();
    protected final EditorItemType parent;
    private final EditorModule<?> parentModule;
    private final List<EditorModule<?>> children = new ArrayList<>();
    private final List<Function<EditorPlayer, EditorType<?>>> types = new ArrayList<>();
    final Map<String, Function<EditorPlayer, EditorType<?>>> optionalTypes = new HashMap<>();

    public EditorModule(String name, String pluralName, List<T> items) {
        this(name, pluralName, items, null, null);
    }

    public EditorModule(String name, String pluralName, List<T> items, EditorItemType parent, EditorModule<?> parentModule) {
        this.name = name;
        this.pluralName = pluralName;
        this.parent = parent;
        this.parentModule = parentModule;
        for (T item : items) this.items.put(item, true);
        if (parentModule != null) parentModule.children.add(this);
        EditorGui.register();
    }

    public void addType(Function<EditorPlayer, EditorType<?>> type) { types.add(type); }

    public void addOptionalType(String key, Function<EditorPlayer, EditorType<?>> type) { optionalTypes.put(key, type); }

    public void addItem(T item) { items.put(item, true); }

    public abstract T complete(Player player, EditorPlayer editor);

    // Slots: items 0-44, back 45 (when made with a parent item), previous page 48, create 49, next page 50.
    public void open(Player player, int page) {
        EditorPlayer.end(player);
        List<T> list = new ArrayList<>(items.keySet());
        int pages = Math.max(1, (list.size() + 44) / 45), p = Math.min(Math.max(page, 1), pages);
        EditorGui gui = new EditorGui(pluralName, 54, false);
        for (int i = (p - 1) * 45; i < Math.min(p * 45, list.size()); i++) {
            T item = list.get(i);
            gui.button(i % 45, item.getMenuItem(), () -> openItem(player, item));
        }
        if (parentModule != null) gui.button(45, EditorGui.icon(Material.ARROW, "Back"), () -> parentModule.openItem(player, parent));
        if (p > 1) gui.button(48, EditorGui.icon(Material.ARROW, "Previous page"), () -> open(player, p - 1));
        gui.button(49, EditorGui.icon(Material.EMERALD, GREEN + "Create " + name), () -> new EditorPlayer(player, this, null, types).next());
        if (p < pages) gui.button(50, EditorGui.icon(Material.ARROW, "Next page"), () -> open(player, p + 1));
        gui.open(player);
    }

    // By @Editor: the @EditorValue fields, back, the item's modules from rows*9-5 on, delete at the last slot.
    void openItem(Player player, EditorItemType item) {
        EditorPlayer.end(player);
        Editor editor = item.getClass().getAnnotation(Editor.class);
        int size = editor.rows() * 9, slot = size - 5;
        EditorGui gui = new EditorGui(editor.title(), size, false);
        List<EditorModule<?>> shown = new ArrayList<>();
        for (Field field : fields(item)) {
            EditorValue value = field.getAnnotation(EditorValue.class);
            Object now;
            try {
                now = field.get(item);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (now instanceof Editable) shown.add(((Editable<?>) now).getModule());
            String text = now == null ? "none" : now instanceof ItemStack ? ((ItemStack) now).getType().name()
                    : now instanceof List ? ((List<?>) now).size() + " entries" : now instanceof Editable ? "click to open" : now.toString();
            gui.button(value.slot(), new ItemBuilder(value.material()).setDisplayName(GOLD + value.name())
                    .setLore(GRAY + "Now: " + WHITE + text).build(), () -> {
                if (now instanceof Editable) ((Editable<?>) now).getModule().open(player, 1);
                else edit(player, item, field);
            });
        }
        gui.button(editor.backSlot(), EditorGui.icon(Material.ARROW, "Back"), () -> open(player, 1));
        for (EditorModule<?> child : children) {
            if (child.parent == item && !shown.contains(child)) gui.button(slot++, EditorGui.icon(Material.CHEST, GOLD + child.pluralName), () -> child.open(player, 1));
        }
        if (item instanceof Deleteable) gui.button(size - 1, EditorGui.icon(Material.BARRIER, RED + "Delete"), () -> {
            ((Deleteable) item).delete();
            items.remove(item);
            children.removeIf(child -> child.parent == item);
            player.sendMessage(GREEN + "Deleted.");
            open(player, 1);
        });
        gui.open(player);
    }

    private void edit(Player player, EditorItemType item, Field field) {
        String key = field.getAnnotation(EditorValue.class).key();
        EditorPlayer probe = new EditorPlayer(player, this, item, Collections.emptyList());
        Function<EditorPlayer, EditorType<?>> type = optionalTypes.get(key);
        for (Function<EditorPlayer, EditorType<?>> t : types) if (t.apply(probe).getKey().equals(key)) type = t;
        if (type == null || Modifier.isFinal(field.getModifiers())) player.sendMessage(RED + "This value can't be changed.");
        else new EditorPlayer(player, this, item, Collections.singletonList(type)).next();
    }

    void apply(Player player, EditorItemType item, String key, Object value) {
        try {
            for (Field field : fields(item)) if (field.getAnnotation(EditorValue.class).key().equals(key)) field.set(item, value);
            for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    EditorMethod m = method.getAnnotation(EditorMethod.class);
                    if (m != null && m.key().equals(key)) {
                        method.setAccessible(true);
                        method.invoke(item);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        item.save();
        player.sendMessage(GREEN + "Saved.");
        openItem(player, item);
    }

    void finish(EditorPlayer editor) {
        T item = complete(editor.player, editor);
        if (item != null) {
            addItem(item);
            item.save();
        }
        open(editor.player, 1);
    }

    private static List<Field> fields(Object item) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(EditorValue.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
