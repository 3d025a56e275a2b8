/*
 * Plays the default crate-opening effect: each tick sounds a note pling to the opening player, and
 * on stop launches one randomized firework, plays an explosion and shows a temporary hologram
 * naming the winner and reward above the crate. Win displays are tracked per crate location in a
 * map of DisplayItem instances, and a new win at the same location removes the previous display
 * first. Each display removes itself after 200 ticks, and clean() removes every tracked display.
 * The code branches on CratesPlugin.v18 and CratesPlugin.v112 to choose sound names, particles and
 * the hologram library.
 */
package net.dorveza.crates.crates.animations;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.google.common.collect.Maps;
import com.sainttx.holograms.api.line.ItemLine;
import com.sainttx.holograms.api.line.TextLine;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.rewards.Reward;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * The standard animation of a firework with sound
 */
public class StandardAnimation implements Animation {

    /**
     * Keyed by the crate block location passed to onStop, so at most one display is kept per
     * location; remove() does not take an entry out of this map, so it keeps the last display for
     * each location.
     */
    private Map<Location, DisplayItem> items = Maps.newHashMap();

    public StandardAnimation() {

    }

    @Override
    public void onStart(Crate crate, Player player, Location location) {

    }

    @Override
    public void onTick(Crate crate, Player player, Location location) {
        // The branches use different sound names; those given as strings are resolved with
        // Sound.valueOf when the tick runs, which throws IllegalArgumentException if the running
        // server has no constant of that name.
        if (CratesPlugin.v18) {
            player.playSound(player.getLocation(), Sound.valueOf("NOTE_PLING"), 1F, 1F);
        } else if (CratesPlugin.v112) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_PLING, 1F, 1F);
        } else {
            player.playSound(player.getLocation(), Sound.valueOf("BLOCK_NOTE_BLOCK_PLING"), 1F, 1F);
        }
    }

    @Override
    public void onStop(Crate crate, Player player, Location location, Reward reward) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        Firework firework = (Firework) location.getWorld().spawnEntity(location, EntityType.FIREWORK);
        FireworkMeta meta = firework.getFireworkMeta();

        // nextInt(2, 5) excludes its upper bound, so power is 2, 3 or 4; the effect type is a
        // uniform pick from all FireworkEffect.Type values, and flicker and trail are independent
        // coin flips.
        meta.setPower(r.nextInt(2, 5));
        meta.addEffect(FireworkEffect.builder()
                .flicker(r.nextBoolean())
                .trail(r.nextBoolean())
                .with(FireworkEffect.Type.values()[r.nextInt(FireworkEffect.Type.values().length)])
                .withColor(Color.fromRGB(r.nextInt(255), r.nextInt(255), r.nextInt(255)))
                .build());

        firework.setFireworkMeta(meta);

        // A display still shown here from an earlier win is removed first, which cancels its
        // pending timer and restores the crate's own hologram before the new display takes its
        // place in the map.
        if (items.containsKey(location)) {
            items.get(location).remove();
        }

        items.put(location, new DisplayItem(crate, player, location, reward));

        // On the v18 path a large explosion particle burst is also sent to the opening player
        // alone; both paths play the explosion sound at the block centre, 0.5 in on each axis.
        if (CratesPlugin.v18) {
            sendEffect(player, Effect.EXPLOSION_LARGE, location.clone().add(0.5, 0.5, 0.5), 0.7F, 0.5F, 0.7F, 3);
            location.getWorld().playSound(location.clone().add(0.5, 0.5, 0.5), Sound.valueOf("EXPLODE"), 1F, 1F);
        } else {
            location.getWorld().playSound(location.clone().add(0.5, 0.5, 0.5), Sound.ENTITY_GENERIC_EXPLODE, 1F, 1F);
        }
    }

    @Override
    public void clean() {
        // Removes each tracked display through its own remove(); the map itself is left as it is.
        items.values().forEach(DisplayItem::remove);
    }

    @Override
    public String getName() {
        return "Standard";
    }

    @Override
    public String[] getDescription() {
        return new String[]{
                ChatColor.GRAY + "A single, random firework."
        };
    }

    /**
     * Wraps Spigot's per-player playEffect with data 0, speed 0 and a view radius of 50; amount is
     * the particle count and the three offsets set the spread around the location.
     */
    private void sendEffect(Player player, Effect effect, Location location, float xOffset, float yOffset, float zOffset, int amount) {
        player.spigot().playEffect(location, effect, effect.getId(), 0, xOffset, yOffset, zOffset, 0F, amount, 50);
    }

    /**
     * Temporary hologram showing the won reward above the crate
     */
    public class DisplayItem {

        private Crate crate;
        private Player player;
        private Location originalLocation;
        /**
         * location is the display anchor, centred on the block in x and z and 1.25 above it, while
         * originalLocation is the block location used to fetch the crate's own hologram.
         */
        private Location location;
        private Reward reward;
        private Hologram hologram18, hologram18item;
        private com.sainttx.holograms.api.Hologram hologram112;
        private BukkitTask task;

        DisplayItem(Crate crate, Player player, Location location, Reward reward) {
            this.crate = crate;
            this.player = player;
            this.originalLocation = location;
            this.location = location.clone().add(0.5, 1.25, 0.5);
            this.reward = reward;

            initialize();
        }

        /**
         * The v18 path hides the crate's hologram and creates two holograms: winner and reward
         * text at anchor +0.75 (block y + 2.0) and the item alone at anchor +1 (block y + 2.25).
         * The other path despawns the crate hologram and spawns a single hologram holding all
         * three lines at anchor +0.25 (block y + 1.5).
         */
        void initialize() {
            if (CratesPlugin.v18) {
                crate.getHologram18(originalLocation).getVisibilityManager().setVisibleByDefault(false);
                hologram18 = HologramsAPI.createHologram(CratesPlugin.getInstance(), location.clone().add(0, 0.75, 0));

                hologram18.appendTextLine(ChatColor.GOLD + player.getName() + " won");
                hologram18.appendTextLine(reward.getDisplayName());

                hologram18item = HologramsAPI.createHologram(CratesPlugin.getInstance(), location.clone().add(0, 1, 0));
                hologram18item.appendItemLine(reward.getDisplayItem());
            } else {
                crate.getHologram112(originalLocation).despawn();
                hologram112 = new com.sainttx.holograms.api.Hologram(UUID.randomUUID().toString(), location.clone().add(0, 0.25, 0));

                hologram112.addLine(new TextLine(hologram112, ChatColor.GOLD + player.getName() + " won"));
                hologram112.addLine(new TextLine(hologram112, reward.getDisplayName()));
                hologram112.addLine(new ItemLine(hologram112, reward.getDisplayItem()));
                hologram112.spawn();
            }

            // 200 ticks is about ten seconds at the normal 20 ticks per second; the task calls
            // remove(), which brings the crate's hologram back.
            task = Bukkit.getScheduler().runTaskLater(CratesPlugin.getInstance(), this::remove, 200);
        }

        /**
         * Destroy
         */
        void remove() {
            // Cancelling the timer lets remove() run early, from onStop or clean(), without the
            // scheduled call firing later; which hologram field is non-null tells which library's
            // holograms to undo, and hologram18item is always set together with hologram18.
            if (task != null) {
                task.cancel();
            }

            if (hologram18 != null) {
                crate.getHologram18(originalLocation).getVisibilityManager().setVisibleByDefault(true);
                hologram18.delete();
                hologram18item.delete();
            }

            if (hologram112 != null) {
                crate.getHologram112(originalLocation).spawn();
                hologram112.despawn();
            }
        }
    }

}
