package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for the game's ClientPlayerEntity: the signed-in player. */
public class class_746 extends class_1657 {
    public class_746(GameProfile profile) {
        super(profile);
    }
}
