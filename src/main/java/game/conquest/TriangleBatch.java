package game.conquest;

import java.nio.FloatBuffer;

public final class TriangleBatch {

    public static FloatBuffer sharedVertexBuffer;

    public static int counter;

    public int colorIndex;

    public Entity owner;

    public Planet to;

    public Planet from;

    public short count;
    public short maxCount;

    public double progress;
    public double speed;

    public FloatBuffer vertexBuffer;

    public float[] headings;
    public float[] offset;

    public boolean dirty;
    public int vertexStride;

    public float scale;

    // Multiplier pairs applied to each item's heading to get the three corners of its triangle
    public static float[] vertexA;
    public static float[] vertexB;
    public static float[] vertexC;

    // Writes the x and y of every item's three triangle corners into the vertex buffer
    public void updateVertices() {
        // headings and offset need 2*count floats each, and vertexBuffer needs 9*count. Slots 2,
        // 5 and 8 of each triangle are never written. Item 2 writes slots 18, 19, 21, 22, 24 and
        // 25.
        for (int i = 0; i < count; i++) {
            int index1 = i * 2;
            float x1 = headings[index1];
            float x2 = headings[index1 + 1];
            float offsetX = offset[index1];
            float offsetY = offset[index1 + 1];
                // each triangle takes 9 floats
                int base = i * 9;
                // For a pair (a, b), x = offX + a*x1 - b*x2 and y = offY + a*x2 + b*x1. A pair (1,
                // 0) puts the corner at offset + (x1, x2).
                vertexBuffer.put(base + 0, offsetX + vertexA[0] * x1 + -x2 * vertexA[1]);
                vertexBuffer.put(base + 1, offsetY + vertexA[0] * x2 + x1 * vertexA[1]);
                vertexBuffer.put(base + 3, offsetX + vertexB[0] * x1 + -x2 * vertexB[1]);
                vertexBuffer.put(base + 4, offsetY + vertexB[0] * x2 + x1 * vertexB[1]);
                vertexBuffer.put(base + 6, offsetX + vertexC[0] * x1 + -x2 * vertexC[1]);
                vertexBuffer.put(base + 7, offsetY + vertexC[0] * x2 + x1 * vertexC[1]);
        }
    }

}
