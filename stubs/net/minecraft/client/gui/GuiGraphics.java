// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.*;
import java.util.List;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.*;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * Draws onto an in-memory ARGB image with Java 2D and records every string drawn, where Minecraft
 * renders through OpenGL buffers.
 */
public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final List<String> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public BufferedImage image() { return image; }
    public List<String> strings() { return strings; }
    public PoseStack pose() { return pose; }
    /**
     * A no-op here because Java 2D draws immediately, whereas Minecraft's flush submits batched
     * draws.
     */
    public void flush() {}

    private Graphics2D g(int color) {
        Matrix4f m = pose.last().pose();
        // Only the 2D scale, shear and translation of the pose matrix are applied.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setColor(new Color(color, true));
        return g;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        g(color).fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage t;
        // The texture is read from the classpath on every call and a missing one throws, whereas
        // Minecraft substitutes its missing-texture placeholder.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/" + texture.getNamespace() + "/" + texture.getPath())) {
            if (in == null) throw new IllegalStateException("Missing texture " + texture);
            t = ImageIO.read(in);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        float sx = (float) t.getWidth() / textureWidth, sy = (float) t.getHeight() / textureHeight;
        g(0).drawImage(t, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + uWidth) * sx), Math.round((v + vHeight) * sy), null);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        strings.add(text);
        // A colour without alpha is opaque; the shadow is a quarter as bright.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) g(color & 0xFF000000 | (color & 0xFCFCFC) >> 2).drawString(text, x + 1, y + 8);
        g(color).drawString(text, x, y + 7);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, text.text(), x, y, color, shadow); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }
}
