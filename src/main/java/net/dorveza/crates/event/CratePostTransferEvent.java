/*
 * Carries the crate name, the sender's UUID and name, the target's UUID and the amount, all final
 * once built. Like the other CrateEvent subclasses without their own list, it is dispatched
 * through CrateEvent's shared handler list.
 */
package net.dorveza.crates.event;

import java.util.UUID;

public class CratePostTransferEvent extends CrateEvent {

    private final UUID senderUuid;
    private final UUID targetUuid;
    private final int amount;
    private final String senderName;

    /**
     * Arguments run sender UUID, sender name, target UUID, amount, which is not the order the
     * fields are declared in.
     */
    public CratePostTransferEvent(String crateName, UUID sender, String senderName, UUID target, int amount) {
        super(crateName);
        this.senderUuid = sender;
        this.senderName = senderName;
        this.targetUuid = target;
        this.amount = amount;
    }

    public UUID getSenderUuid() {
        return senderUuid;
    }

    public String getSenderName() {
        return senderName;
    }

    public UUID getTargetUuid() {
        return targetUuid;
    }

    public int getAmount() {
        return amount;
    }
}
