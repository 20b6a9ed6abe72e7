package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for the game's PlayerEntity. */
public class class_1657 extends class_1309 {
    private final GameProfile profile;

    public class_1657(GameProfile profile) {
        super(profile.id());
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }
}
