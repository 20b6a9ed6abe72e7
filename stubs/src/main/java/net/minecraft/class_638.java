package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game's ClientWorld: the entities the client knows, by id; it prints the sounds played. */
public class class_638 {
    private final Map<Integer, class_1297> entities = new ConcurrentHashMap<>();

    /** addEntity */
    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    /** getEntityById */
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** getPlayers */
    public List<class_1657> method_18456() {
        return entities.values().stream().filter(e -> e instanceof class_1657).map(e -> (class_1657) e).toList();
    }

    /** playSoundFromEntity */
    public void method_55116(class_1297 source, String sound, class_3419 category, float volume, float pitch) {
        System.out.println("[sound] " + sound + " at entity " + source.method_5628() + " volume " + volume + " pitch " + pitch);
    }
}
