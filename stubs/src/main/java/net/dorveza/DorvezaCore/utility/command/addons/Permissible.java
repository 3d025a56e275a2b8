// Stand-in for the core library's command addon: a command that needs a permission node.
package net.dorveza.DorvezaCore.utility.command.addons;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Permissible {
    String value();
}
