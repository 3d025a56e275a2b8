// Stand-in for DorvezaCore's editor: a text asked in chat; the skip word gives null.
package net.dorveza.DorvezaCore.editor.types;

import java.util.function.*;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.EditorType;
import org.bukkit.ChatColor;

public class StringEditorType extends EditorType<String> {
    private final String message;
    private final Predicate<String> validator;
    private final String skip;

    public StringEditorType(String key, EditorPlayer player, Consumer<String> callback, String message) {
        this(key, player, callback, message, null, null);
    }

    public StringEditorType(String key, EditorPlayer player, Consumer<String> callback, String message, Predicate<String> validator) {
        this(key, player, callback, message, validator, null);
    }

    public StringEditorType(String key, EditorPlayer player, Consumer<String> callback, String message, Predicate<String> validator, String skip) {
        super(key, player, callback);
        this.message = message;
        this.validator = validator;
        this.skip = skip;
    }

    @Override
    protected void start() {
        prompt(message, "Type it into the chat" + (skip == null ? "" : ", '" + skip + "' for none"));
    }

    @Override
    protected void answer(String text) {
        if (skip != null && text.equalsIgnoreCase(skip)) {
            done(null);
            return;
        }
        String value = ChatColor.translateAlternateColorCodes('&', text);
        if (validator == null || validator.test(value)) done(value);
        else player().sendMessage(ChatColor.RED + "That value is not allowed, try again.");
    }
}
