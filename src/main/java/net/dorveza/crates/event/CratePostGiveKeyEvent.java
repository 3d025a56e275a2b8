/*
 * Carries the crate name, the giver's UUID and name, the receiving player's UUID and the key
 * count, all fixed at construction. It declares no handler list of its own, so it is dispatched
 * through CrateEvent's shared list, and as an asynchronous event it must be called off the primary
 * server thread.
 */
package net.dorveza.crates.event;

import java.util.UUID;

public class CratePostGiveKeyEvent extends CrateEvent {

    private final UUID senderUuid;
    private final String senderName;
    private final UUID playerUuid;
    private final int amount;

    public CratePostGiveKeyEvent(String crateName, UUID senderUuid, String senderName, UUID playerUuid, int amount) {
        super(crateName);
        this.senderUuid = senderUuid;
        this.senderName = senderName;
        this.playerUuid = playerUuid;
        this.amount = amount;
    }

    public UUID getSenderUuid() {
        return senderUuid;
    }

    public String getSenderName() {
        return senderName;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public int getAmount() {
        return amount;
    }
}
