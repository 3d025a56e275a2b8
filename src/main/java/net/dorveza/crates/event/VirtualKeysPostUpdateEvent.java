/*
 * Tells listeners about a virtual key update for one player UUID and crate, with no counts,
 * through CrateEvent's shared handler list.
 */
package net.dorveza.crates.event;

import java.util.UUID;

public class VirtualKeysPostUpdateEvent extends CrateEvent {

    private final UUID playerUuid;

    public VirtualKeysPostUpdateEvent(String crateName, UUID playerUuid) {
        super(crateName);
        this.playerUuid = playerUuid;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }
}
