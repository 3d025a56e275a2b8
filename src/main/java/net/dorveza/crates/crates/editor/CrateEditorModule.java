/*
 * Defines the editor flow for creating crates: the constructor registers the prompts for file
 * name, display name, animation, particle and key type, and complete() turns the collected answers
 * into a saved RouletteCrate. Each crate added through addItem also gets a reward editor over its
 * reward list, and complete() gives the new crate a key whose editor has this module as parent.
 * The crates held by the module can be listed or looked up by file name.
 */
package net.dorveza.crates.crates.editor;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import net.dorveza.DorvezaCore.editor.EditorModule;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.types.EnumEditorType;
import net.dorveza.DorvezaCore.editor.types.StringEditorType;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.RouletteCrate;
import net.dorveza.crates.crates.animations.AnimationType;
import net.dorveza.crates.crates.key.KeyType;
import net.dorveza.crates.crates.key.PhysicalCrateKey;
import net.dorveza.crates.crates.key.VirtualCrateKey;
import net.dorveza.crates.crates.particles.ParticleType;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CrateEditorModule extends EditorModule<Crate> {

    public CrateEditorModule() {
        super("Crate", "Crates", Lists.newArrayList());
        // A file name is accepted only if it has no space and no file named with it plus .yml
        // already exists in the crates folder; for example "vote" is rejected while vote.yml
        // exists. If the folder cannot be listed, listFiles returns null and the name is accepted.
        this.addType(player -> new StringEditorType("fileName", player, null, ChatColor.GREEN + "Enter the file's name into the chat.", s -> {
            if (s.contains(" ")) {
                return false;
            }

            File[] files = CratesPlugin.getInstance().getCratesFolder().listFiles();
            if (files == null) {
                return true;
            }
            for (File file : files) {
                if (file.getName().equals(s + ".yml")) {
                    return false;
                }
            }
            return true;
        }));
        this.addType(player -> new StringEditorType("displayName", player, null, ChatColor.GREEN + "Enter the crate's name into the chat."));
        // When an existing crate is being edited, the animation and particle choices start from
        // that crate's current values; the key type starts at PHYSICAL.
        this.addType(player -> new EnumEditorType("animation", player, null, AnimationType.class, animation -> new ItemBuilder(Material.FIREWORK).setDisplayName(ChatColor.GOLD + animation.getAnimation().getName()).setLore(animation.getAnimation().getDescription()).build(), true, player.getType() != null ? ((Crate) player.getType()).getAnimation() : null));
        this.addType(player -> new EnumEditorType("particle", player, null, ParticleType.class, particle -> new ItemBuilder(Material.POTION).setDisplayName(ChatColor.GOLD + particle.getName()).setLore(particle.getLore()).build(), true, player.getType() != null ? ((Crate) player.getType()).getParticle() : null));
        this.addType(player -> new EnumEditorType("keyType", player, null, KeyType.class, keyType->new ItemBuilder(Material.TRIPWIRE_HOOK).setDisplayName(ChatColor.GOLD + keyType.getName()).build(), true, KeyType.PHYSICAL));
    }

    @Override
    public void addItem(Crate crate) {
        super.addItem(crate);
        // The reward editor is built over the crate's own reward list with this crate and this
        // module as parents.
        new RewardEditorModule(crate.getRewards(), crate, this);
    }

    @Override
    public Crate complete(Player player, EditorPlayer editor) {
        try {
            // Colour codes are stripped from the entered name before .yml is appended;
            // createNewFile leaves an existing file untouched and just returns false.
            File file = new File(CratesPlugin.getInstance().getCratesFolder(), ChatColor.stripColor((String) editor.getValue("fileName")) + ".yml");
            file.createNewFile();

            RouletteCrate crate = new RouletteCrate(file, YamlConfiguration.loadConfiguration(file), ChatColor.translateAlternateColorCodes('&', (String) editor.getValue("displayName")));
            KeyType type = (KeyType) editor.getValue("keyType");

            // Any key type other than VIRTUAL, including no answer, yields a physical key.
            if (type == KeyType.VIRTUAL) {
                crate.setKey(new VirtualCrateKey(new KeyEditorModule(this, crate), crate));
            } else {
                crate.setKey(new PhysicalCrateKey(new KeyEditorModule(this, crate), crate));
            }

            // Animation and particle are set only when one was chosen; otherwise the crate keeps
            // what it was constructed with.
            if (editor.getValue("animation") != null) {
                crate.setAnimation((AnimationType) editor.getValue("animation"));
            }

            if (editor.getValue("particle") != null) {
                crate.setParticle((ParticleType) editor.getValue("particle"));
            }

            player.sendMessage(ChatColor.GREEN + "Created new crate.");

            crate.save();

            return crate;
        } catch (IOException e) {
            // An IOException while creating the file is reported to the player, and null is
            // returned instead of a crate.
            e.printStackTrace();
            player.sendMessage(ChatColor.RED + "Could not create the crate's file.");
        }
        return null;
    }

    public Set<Crate> getCrates() {
        return items.keySet();
    }

    /**
     * Case-insensitive linear search over the module's crates; returns null when no file name
     * matches.
     */
    public Crate getCrate(String fileName) {
        for (Crate crate : items.keySet()) {
            if (crate.getFileName().equalsIgnoreCase(fileName)) {
                return crate;
            }
        }
        return null;
    }

}
