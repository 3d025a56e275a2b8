/*
 * Two key kinds, each carrying a readable label returned by getName.
 */
package net.dorveza.crates.crates.key;

public enum KeyType {

    PHYSICAL("Physical"),
    VIRTUAL("Virtual");

    String name;

    KeyType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
