// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.*;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final boolean flicker, trail;
    private final Type type;
    private final List<Color> colors;

    private FireworkEffect(Builder b) {
        flicker = b.flicker;
        trail = b.trail;
        type = b.type;
        colors = new ArrayList<>(b.colors);
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private boolean flicker, trail;
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();

        public Builder flicker(boolean b) { flicker = b; return this; }
        public Builder trail(boolean b) { trail = b; return this; }
        public Builder with(Type t) { type = t; return this; }
        public Builder withColor(Color... c) { colors.addAll(Arrays.asList(c)); return this; }
        /**
         * Builds even when no colour was added, where Bukkit throws an IllegalStateException.
         */
        public FireworkEffect build() { return new FireworkEffect(this); }
    }
}
