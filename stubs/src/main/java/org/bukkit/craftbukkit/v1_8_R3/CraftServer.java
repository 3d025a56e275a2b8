// Stand-in for the Bukkit 1.8 server (CraftBukkit); the plug-in reads the version from this package's name.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.IOException;

public class CraftServer extends org.bukkit.craftbukkit.v1_12_R1.CraftServer {
    public CraftServer(File folder) throws IOException { super(folder); }
}
