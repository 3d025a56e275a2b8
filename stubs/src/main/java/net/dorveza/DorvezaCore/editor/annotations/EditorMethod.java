// Stand-in for DorvezaCore's editor: a method run after the value of key was edited.
package net.dorveza.DorvezaCore.editor.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EditorMethod {
    String key();
}
