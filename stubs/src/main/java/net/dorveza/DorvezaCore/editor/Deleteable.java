// Stand-in for DorvezaCore's editor: an item that the editor can delete.
package net.dorveza.DorvezaCore.editor;

public interface Deleteable {
    void delete();
}
