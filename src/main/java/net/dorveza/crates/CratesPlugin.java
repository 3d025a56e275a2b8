/*
 * Bootstraps the crates plugin and holds the shared registries that the other classes reach
 * through the static getInstance(). onEnable does four things in order. It detects the server
 * version, builds the redeemable key manager and the editor module, loads one RouletteCrate per
 * .yml file in the crates folder, and then sets up the commands, listeners and the announcement
 * message. Crates write their block locations into crateLocations as they load, and onDisable uses
 * that map to take down every crate's holograms.
 */
package net.dorveza.crates;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.crates.commands.CrateCommand;
import net.dorveza.crates.commands.KeysCommand;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.RedeemableKeyManager;
import net.dorveza.crates.crates.RouletteCrate;
import net.dorveza.crates.crates.animations.AnimationType;
import net.dorveza.crates.crates.editor.CrateEditorModule;
import net.dorveza.crates.crates.key.CachedCrateKey;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class CratesPlugin extends JavaPlugin {

    /**
     * Set first thing in onEnable, because RedeemableKeyManager and the crate constructors call
     * getInstance() while they are being built.
     */
    private static CratesPlugin instance;
    /**
     * Version flags taken from the server implementation's package name, for example a package
     * ending in v1_8_R3 contains "1_8". CrateBase and onDisable use v18 to pick between the two
     * hologram APIs.
     */
    public static boolean v18 = false;
    public static boolean v112 = false;
    private boolean isPrinter;
    private RedeemableKeyManager manager;
    private CrateEditorModule editorModule;
    /**
     * Maps each crate block location to the crate placed there. CrateBase.addLocation and
     * CrateBase.load fill it, and removeLocation clears entries.
     */
    private Map<Location, Crate> crateLocations = Maps.newHashMap();
    private Map<String, CachedCrateKey> keysToGive = Maps.newHashMap();
    private File cratesFolder;
    /**
     * Holds the same crates that are added to the editor module; both are filled together in
     * onEnable.
     */
    private List<RouletteCrate> crates = new ArrayList<>();
    private Localization.Message rewardWon;

    @Override
    public void onEnable() {
        instance = this;

        v18 = getServer().getClass().getPackage().getName().contains("1_8");
        v112 = getServer().getClass().getPackage().getName().contains("1_12");

        // isPrinter becomes true only when a specific companion plugin is loaded; otherwise it
        // stays false.
        if (Bukkit.getPluginManager().getPlugin("DorvezaPrinter") != null) {
            isPrinter = true;
        }

        manager = new RedeemableKeyManager();
        // Must exist before any crate loads, because CrateBase.load builds a KeyEditorModule from
        // getEditorModule().
        editorModule = new CrateEditorModule();
        cratesFolder = new File(getDataFolder(), "crates");
        if (cratesFolder.exists()) {
            File[] files = cratesFolder.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory, so it
            // falls back to an empty array and no crates are loaded.
            if(files == null) {
                files = new File[0];
            }
            for(File f : files) {
                // Only .yml files become crates; any other file in the folder is ignored.
                if(f.getName().endsWith(".yml")) {
                    FileConfiguration configuration = YamlConfiguration.loadConfiguration(f);
                    RouletteCrate crate = new RouletteCrate(f, configuration);
                    // load() runs after the constructor, so the crate's particle task is already
                    // scheduled when its locations and particles are read.
                    crate.load();
                    crates.add(crate);
                    editorModule.addItem(crate);
                }
            }
        } else {
            cratesFolder.mkdirs();
        }

        new CrateCommand(this);
        new KeysCommand();
        Bukkit.getPluginManager().registerEvents(new CrateListener(), this);
        Bukkit.getPluginManager().registerEvents(new CrateKeyListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        // Each animation type's animation object is registered as an event listener.
        for(AnimationType type : AnimationType.values()) {
            Bukkit.getPluginManager().registerEvents(type.getAnimation(), this);
        }

        // Default template with %player%, %reward% and %crate% placeholders, registered under the
        // "dorveza.crates" group.
        rewardWon = new Localization.Message("announcement.reward", "&6%player% &ahas won &6%reward% &afrom a &6%crate%!");
        Localization.getInstance().registerMessages("dorveza.crates", rewardWon);
    }

    @Override
    public void onDisable() {
        for(AnimationType type : AnimationType.values()) {
            type.getAnimation().clean();
        }
        // getHologram18/112 return null for locations that belong to a different crate. The null
        // checks let every crate be tested against every registered location.
        for (Crate crate : editorModule.getCrates()) {
            if (v18) {
                for (Location location : crateLocations.keySet()) {
                    if (crate.getHologram18(location) != null) {
                        crate.getHologram18(location).delete();
                    }
                }
            } else {
                for(Location location : crateLocations.keySet()){
                    if (crate.getHologram112(location) != null) {
                        crate.getHologram112(location).despawn();
                    }
                }
            }
        }
    }

    public Map<Location, Crate> getCrateLocations() {
        return crateLocations;
    }

    public Map<String, CachedCrateKey> getKeysToGive() {
        return keysToGive;
    }

    public CrateEditorModule getEditorModule() {
        return editorModule;
    }

    public File getCratesFolder() {
        return cratesFolder;
    }

    public boolean isPrinter() {
        return isPrinter;
    }

    public static CratesPlugin getInstance() {
        return instance;
    }

    public List<RouletteCrate> getCrates() {
        return crates;
    }

    public RedeemableKeyManager getRedeemableManager(){
        return manager;
    }
}
