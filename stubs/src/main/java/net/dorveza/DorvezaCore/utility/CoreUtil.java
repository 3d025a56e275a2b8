// Stand-in for the core library's utilities: a readable duration.
package net.dorveza.DorvezaCore.utility;

import java.util.StringJoiner;

public class CoreUtil {
    public static String niceFormat(int seconds) {
        seconds = Math.max(0, seconds);
        int[] v = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        String[] unit = {"day", "hour", "minute", "second"};
        StringJoiner out = new StringJoiner(", ");
        for (int i = 0; i < 4; i++) if (v[i] > 0) out.add(v[i] + " " + unit[i] + (v[i] == 1 ? "" : "s"));
        return out.length() == 0 ? "0 seconds" : out.toString();
    }
}
