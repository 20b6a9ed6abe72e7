package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

/** Stand-in for the game's ApiServices: here only Mojang's session service (comp_837). */
public record class_7497(MinecraftSessionService comp_837) {
}
