package net.minecraft;

import dev.lordebex.TierNames;

/** Stand-in for the game's ClientLanguage (TranslationStorage), the language the client installs. */
public class class_1078 extends class_2477 {
    @Override
    public class_5481 method_30934(class_5348 text) {
        text = TierNames.decorate(text); // ClientLanguageMixin
        return super.method_30934(text);
    }
}
