package net.minecraft;

import java.util.UUID;

/** Stand-in for the game's Session, from the launcher's arguments: username (method_1676), UUID (method_44717) and access token (method_1674). */
public record class_320(String method_1676, UUID method_44717, String method_1674) {
}
