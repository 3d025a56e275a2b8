/*
 * Runs a roulette-style opening: a weighted draw picks the reward up front, then a repeating
 * scheduler task scrolls the eligible rewards through the middle row of a three-row view. The spin
 * slows step by step until the pre-chosen reward lands in the centre slot. The player's id in the
 * shared using set marks a pending grant, and receiveReward removes it before granting, so the
 * reward is granted and announced once, whichever comes first: the spin finishing or the view
 * closing.
 */
package net.dorveza.crates.crates;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.editor.annotations.Editor;
import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CrateUser;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.rewards.Reward;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Crate that spins through its rewards roulette-style before granting one.
 */
@Editor(title = "Roulette Crate", rows = 3, backSlot = 18)
public class RouletteCrate extends CrateBase {

    private static final int MAX_SPEED = 6;
    private static final int FAST_LENGTH = 16;

    public RouletteCrate(File file, FileConfiguration configuration, String displayName) {
        super(file, configuration, displayName);
    }

    public RouletteCrate(File file, FileConfiguration configuration) {
        super(file, configuration);
    }

    /**
     * Return a reward depending on the Player
     * @param player of which the reward is for
     * @return the Reward for the Player
     */
    @Override
    public Reward reward(Player player) {
       // Yields null when the weighted table finds nothing, for example when the player already
       // holds the permission node of every reward; open checks for that null.
       return  getWeightedTable().getRandom(player).orElse(null);
    }

    /**
     * Open Roulette crate for Player
     * @param player of which the reward is for
     * @param location is the location of the Crate Opened
     * @return if action successful
     */
    @Override
    public boolean open(Player player, Location location) {
        DynamicGui gui = new DynamicGui(displayName, 3);

        ItemStack rewardSlot = new ItemBuilder(Material.REDSTONE_TORCH_ON).setDisplayName(ChatColor.WHITE + "").build();
        // The start value runs from -1 to 14, and each assignment below adds one or wraps from 15
        // back to 0, so a value of 14 becomes 15 and then 0.
        byte data = (byte) (ThreadLocalRandom.current().nextInt(0, 16) - 1);
        // Fill the border with glass panes cycling through the colour data values
        for (int i = 0; i < 27; i++)
            if (i <= 9 || i >= 17)
                gui.setItem(i, new ItemBuilder(Material.STAINED_GLASS_PANE,
                        data += ((data + 1) > 15) ? -data : 1).setDisplayName(ChatColor.WHITE + "").build());

        gui.setItem(4, rewardSlot);
        gui.setItem(22, rewardSlot);

        Reward reward = reward(player);
        if(reward == null){

            player.sendMessage(ChatColor.RED + "You have already won everything from this crate!");
            return false;
        }

        // tick counts ticks since the last step, speed is the number of ticks per step, length
        // counts steps at the current speed, and leftPosition is the reward index shown in slot
        // 10.
        AtomicInteger tick = new AtomicInteger(0);
        AtomicInteger length = new AtomicInteger(0);
        AtomicInteger speed = new AtomicInteger(2);
        AtomicInteger leftPosition = new AtomicInteger(0);

        if (animation != null)
            animation.getAnimation().onStart(this, player, location);

        Crate crate = this;

        BukkitTask task = new BukkitRunnable() {

            @Override
            public void run() {
                // The timer fires every tick, but the wheel advances only when tick reaches speed,
                // so a larger speed means a slower spin.
                if (tick.incrementAndGet() == speed.get()) {
                    if (animation != null)
                        animation.getAnimation().onTick(crate, player, location);

                    List<Reward> validRewards = new ArrayList<>();
                    rewards.forEach(rewardEntry -> {
                        boolean hasReward = false;

                        CrateUser crateUser = CrateUser.get(player.getUniqueId());
                        if (rewardEntry.getPermissionNode() != null)
                            if (crateUser.getRewards(false).containsKey(
                                    rewardEntry.getPermissionNode()))
                                hasReward = true;

                        if(rewardEntry.getPermissionNode() == null || !hasReward){
                            validRewards.add(rewardEntry);
                        }

                    });
                    for (int i = 10; i < 17; i++) {
                        Reward rewardPos = validRewards.get(normalize(validRewards, leftPosition.get() + i - 10));
                        gui.setItem(i, rewardPos.getDisplayItem());

                        // Slot 13 shows the entry at leftPosition plus 3; the spin stops there
                        // only once speed has reached MAX_SPEED and that entry is the reward drawn
                        // before the spin.
                        if (i == 13 && speed.get() >= MAX_SPEED
                                && rewardPos == reward) {
                            receiveReward(crate, location, player, reward);

                            this.cancel();
                        }
                    }

                    // Each speed level lasts 16 / speed steps in integer division: 8 steps at 2, 5
                    // at 3, 4 at 4 and 3 at 5, after which speed stays at 6.
                    if (speed.get() < MAX_SPEED && length.incrementAndGet() >= FAST_LENGTH / speed.get()) {
                        speed.incrementAndGet();
                        length.set(0);
                    }

                    leftPosition.incrementAndGet();
                    tick.set(0);
                }
            }

        }.runTaskTimer(CratesPlugin.getInstance(), 0, 1);

        // Closing the view stops the task and grants the reward; after a finished spin, the using
        // check in receiveReward makes this call do nothing.
        gui.setCloseInteraction((p, event) -> {
            task.cancel();

            receiveReward(crate, location, player, reward);
        });

        using.add(player.getUniqueId());
        // The player must already be in using at this point, because receiveReward grants nothing
        // to a player who is absent from it.
        gui.open(player);
        return true;
    }

    public void receiveReward(Crate crate, Location location, Player player, Reward reward){
        // Removing the id before granting keeps a second call for the same opening from giving the
        // reward or the announcement again.
        if (using.contains(player.getUniqueId())) {
            using.remove(player.getUniqueId());

            reward.reward(player);

            if (animation != null)
                animation.getAnimation().onStop(crate, player, location, reward);

            // The broadcast is skipped only when crate-messages is present and false; a missing
            // key leaves announcements on.
            if (CratesPlugin.getInstance().getConfig().contains("crate-messages") && !CratesPlugin.getInstance().getConfig().getBoolean("crate-messages")) return;

            for (Player p : Bukkit.getOnlinePlayers()) {
                if (CrateUser.get(p.getUniqueId()) != null && CrateUser.get(p.getUniqueId()).messagesToggled()) continue;

                p.sendMessage(Localization.getInstance().tl("dorveza.crates.announcement.reward")
                        .replace("%player%", player.getName())
                        .replace("%reward%", reward.getDisplayName())
                        .replace("%crate%", getDisplayName()));

                if (key.getMessage() != null)
                    p.sendMessage(key.getMessage()
                            .replace("%player%", player.getName())
                            .replace("%reward%", reward.getDisplayName())
                            .replace("%crate%", getDisplayName()));
            }
        }
    }

    /**
     * Indexes below the list size pass through, negatives become 0, and larger ones wrap: with 5
     * rewards, position 7 maps to 2.
     */
    final int normalize(List<Reward> rewards, int position) {
        return position < rewards.size() ? position < 0 ? 0 : position : position % rewards.size();
    }

}
