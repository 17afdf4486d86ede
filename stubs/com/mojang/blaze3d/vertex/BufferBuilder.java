// Stand-in for Blaze3D.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { return this; }
    public VertexConsumer setUv(float u, float v) { return this; }
    public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    /**
     * Never throws here; Blaze3D throws when no vertex was added.
     */
    public MeshData buildOrThrow() { return new MeshData(); }
}
