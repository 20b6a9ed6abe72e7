package dev.lordebex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** The mod's first client entrypoint: reads the config, registers /tierreset and sends the hit reports. */
public final class LordeBexClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("lordebex");
    /** Null until the mod has started. */
    public static volatile LordeBexConfig CONFIG;
    public static final CombatTracker TRACKER = new CombatTracker();

    /** When Reporter.send last ran (client thread only). */
    private static long lastSendAt;

    @Override
    public void onInitializeClient() {
        CONFIG = LordeBexConfig.load();
        TierReset.init();
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            long now = System.currentTimeMillis();
            if (now - lastSendAt < CONFIG.sendIntervalSec * 1000L) return;
            lastSendAt = now;
            Reporter.send(mc, CONFIG, TRACKER);
        });
    }
}
