// Stand-in for DorvezaCore's editor: lines asked in chat until "done".
package net.dorveza.DorvezaCore.editor.types;

import java.util.*;
import java.util.function.Consumer;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.EditorType;
import org.bukkit.ChatColor;

public class StringListEditorType extends EditorType<List<String>> {
    private final String message;
    private final List<String> lines = new ArrayList<>();

    public StringListEditorType(String key, EditorPlayer player, Consumer<List<String>> callback, String message) {
        super(key, player, callback);
        this.message = message;
    }

    @Override
    protected void start() {
        prompt(message, "Type one line per message, 'done' when finished");
    }

    @Override
    protected void answer(String text) {
        if (text.equalsIgnoreCase("done")) {
            done(lines);
            return;
        }
        lines.add(ChatColor.translateAlternateColorCodes('&', text));
        player().sendMessage(ChatColor.GRAY + "Added line " + lines.size() + ". Type 'done' when finished.");
    }
}
