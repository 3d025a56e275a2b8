// Stand-in for DorvezaCore's editor: the GUI of an item class.
package net.dorveza.DorvezaCore.editor.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Editor {
    String title(); int rows(); int backSlot();
}
