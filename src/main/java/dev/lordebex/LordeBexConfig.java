package dev.lordebex;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.loader.api.FabricLoader;

/** The mod's settings, kept in lordebex.json in Fabric's config folder. */
public final class LordeBexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Where hit reports are posted. TierNames.base() takes the tier API's host from it. */
    public String endpoint = "https://tier.example/api/report";
    /** Sent as X-LordeBex-Token with every request. */
    public String token = "";
    /** Seconds between two hit reports. */
    public int sendIntervalSec = 10;

    /** Reads the file, or writes it with the defaults when it is missing. An unreadable file gives the defaults. */
    static LordeBexConfig load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("lordebex.json");
        try {
            if (Files.exists(file)) {
                LordeBexConfig read = GSON.fromJson(Files.readString(file), LordeBexConfig.class);
                if (read != null) return read;
            }
            LordeBexConfig defaults = new LordeBexConfig();
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(defaults));
            return defaults;
        } catch (Exception e) {
            LordeBexClient.LOGGER.warn("[LordeBex] {} could not be read, using the defaults", file, e);
            return new LordeBexConfig();
        }
    }
}
