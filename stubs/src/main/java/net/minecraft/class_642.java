package net.minecraft;

/** Stand-in for the game's ServerInfo: the server's address. */
public class class_642 {
    public String field_3761;
}
