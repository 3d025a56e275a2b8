// Stand-in for DorvezaCore's editor: a value whose editing opens its own module.
package net.dorveza.DorvezaCore.editor;

public interface Editable<T extends EditorItemType> {
    EditorModule<T> getModule();
}
