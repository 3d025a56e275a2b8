/*
 * Record of a key amount that can be redeemed: the key's name, how many, a timestamp and the
 * crate's name, all set once in the constructor and exposed only through getters.
 */
package net.dorveza.crates.crates.key;

public class RedeemableKey {
    private String keyName;
    private int amount;
    private long timestamp;
    private String crateName;

    public RedeemableKey(String keyName, int amount, long timestamp, String crateName) {
        this.keyName = keyName;
        this.amount = amount;
        this.timestamp = timestamp;
        this.crateName = crateName;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getAmount() {
        return amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCrateName() {
        return crateName;
    }
}
