package net.dorveza.crates.crates.animations;

/**
 * The default animation types
 */
public enum AnimationType {
    STANDARD(new StandardAnimation());

    Animation animation;

    AnimationType(Animation animation) {
        this.animation = animation;
    }

    /**
     * Gets the animation associated with this type
     *
     * @return Animation
     */
    public Animation getAnimation() {
        return this.animation;
    }
}
