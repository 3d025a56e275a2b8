package net.dorveza.crates.crates;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.crates.CrateUser;
import net.dorveza.crates.rewards.Reward;

import org.bukkit.entity.Player;

/**
 * An object that keeps track of {@link Reward} 's and their probability.
 * Weighted tables are used to define the probability each reward has when opening a crate.
 */
public class WeightedTable {

    private Set<Reward> rewards = Sets.newHashSet();

    /**
     * Add an element to this {@link WeightedTable} with the given chance.
     */
    public void add(Reward reward) {
        Preconditions.checkArgument(reward.getChance() > 0, "Chance has to be positive, was " + reward.getChance());
        Preconditions.checkNotNull(reward, "Element has to be nonnull - use WeightedTable#none(double) to add nulls");
        this.rewards.add(reward);
    }

    /**
     * Remove an element from this {@link WeightedTable}
     */
    public void remove(Reward reward) {
        this.rewards.remove(reward);
    }

    /**
     * Get a random item from this {@link WeightedTable} based on the preset chances,
     * skipping rewards the player has already obtained.
     */
    public Optional<Reward> getRandom(Player player) {
        double max = 0;

        Set<Reward> validRewards = new HashSet<>();
        rewards.forEach(reward -> {
            boolean hasReward = false;

            CrateUser crateUser = CrateUser.get(player.getUniqueId());
            if(reward.getPermissionNode() != null)
                if(crateUser.getRewards(false).containsKey(reward.getPermissionNode()))
                    hasReward = true;

            if(reward.getPermissionNode() == null || !hasReward){
                validRewards.add(reward);
            }

        });

        for(Reward reward : validRewards)
            max += reward.getChance();

        double threshold = ThreadLocalRandom.current().nextDouble() * max;

        double cumulative = 0;
        for (Reward reward : validRewards) {
            cumulative += reward.getChance();
            if (cumulative >= threshold) {
                return Optional.of(reward);
            }
        }
        return Optional.empty();
    }

}
