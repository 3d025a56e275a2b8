// Stand-in for DorvezaCore's editor: a number asked in chat, read by the parser (null refuses it).
package net.dorveza.DorvezaCore.editor.types;

import static org.bukkit.ChatColor.*;

import java.util.function.*;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.EditorType;

public class NumberEditorType extends EditorType<Number> {
    private final Function<String, Number> parser;
    private final String message;

    public NumberEditorType(String key, EditorPlayer player, Consumer<Number> callback, Function<String, Number> parser, String message) {
        super(key, player, callback);
        this.parser = parser;
        this.message = message;
    }

    @Override
    protected void start() {
        prompt(message, "Type a number into the chat");
    }

    @Override
    protected void answer(String text) {
        Number value = parser.apply(text);
        if (value != null) done(value);
        else player().sendMessage(RED + "That is not a valid number, try again.");
    }
}
