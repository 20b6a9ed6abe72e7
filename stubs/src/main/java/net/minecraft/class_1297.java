package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the game's Entity: its network id and its UUID. */
public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;

    public class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }
}
