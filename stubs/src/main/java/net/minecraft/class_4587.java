package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for the game's MatrixStack: a stack of transforms. */
public class class_4587 {
    /**
     * Each entry is one position matrix; the game's MatrixStack also keeps a normal matrix per
     * entry.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    /** The transform on top. */
    public Matrix4f top() {
        return stack.peek();
    }

    /** push */
    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** pop */
    public void method_22909() {
        stack.pop();
    }

    /** multiply */
    public void method_22907(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }
}
