// Stand-in for DorvezaCore's editor: an edited field, shown at slot.
package net.dorveza.DorvezaCore.editor.annotations;

import java.lang.annotation.*;
import org.bukkit.Material;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EditorValue {
    String name(); String key(); Material material(); int slot();
}
