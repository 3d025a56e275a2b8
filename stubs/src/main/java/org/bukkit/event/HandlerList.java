// Stand-in for the Bukkit API: events keep one as Bukkit requires; the plug-in manager finds handlers by parameter type.
package org.bukkit.event;

public class HandlerList {
}
