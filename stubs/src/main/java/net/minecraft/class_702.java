package net.minecraft;

/** Stand-in for the game's ParticleManager: it prints the particles it is given. */
public class class_702 {
    /** addEmitter */
    public void method_3051(class_1297 entity, String particle, int maxAge) {
        System.out.println("[particles] " + particle + " around entity " + entity.method_5628() + " for " + maxAge + " ticks");
    }
}
