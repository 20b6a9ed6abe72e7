package net.minecraft;

/** Stand-in for the game's ButtonWidget. */
public class class_4185 {
    private class_2561 message;
    private final class_4241 onPress;
    private final int x, y, width, height;

    private class_4185(class_2561 message, class_4241 onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** onPress */
    public void method_25306() {
        onPress.onPress(this);
    }

    /** render: the label, centred on the button. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Unlike the game's ButtonWidget, which also draws a background and highlights the button
        // under the mouse, this stub draws only the label and ignores mouseX, mouseY and delta.
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    /** The game's PressAction. */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** The game's ButtonWidget.Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(message, onPress, x, y, width, height);
        }
    }
}
