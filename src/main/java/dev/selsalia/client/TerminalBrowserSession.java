/*
 * Owns one MCEF off-screen browser shown inside a rectangle of a GUI screen. The caller sets the
 * rectangle with setView, and open then creates the browser at that rectangle's size in real
 * window pixels. tick and render resize the browser whenever that size changes, and render also
 * forces a resize when the painted texture comes back too small. Input in GUI-scaled coordinates
 * is shifted by the rectangle origin and scaled the same way as the paint size.
 */
package dev.selsalia.client;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.cef.browser.CefBrowserOsr;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Off-screen OSR Chromium view embedded inside a rectangle of the terminal screen.
 *
 * - renders the OSR texture as a sub-rectangle of the current GuiGraphics pose
 * - forwards mouse/keyboard events translated into the rectangle's local coords
 * - resizes the browser surface when the rectangle changes
 */
final class TerminalBrowserSession {
    private static final Logger LOGGER = LoggerFactory.getLogger("Selsalia/Browser");
    private String url;
    private MCEFBrowser browser;

    /**
     * Rectangle in GUI-scaled units; width and height start at 1 and setView keeps them at least
     * 1, so the size math never sees zero.
     */
    private int viewX, viewY, viewW = 1, viewH = 1;
    /** Last paint size sent to the browser. */
    private int lastFbW = -1;
    /**
     * -1 means no size has been sent yet; open stores the creation size so the first sync does not
     * resize needlessly.
     */
    private int lastFbH = -1;
    /** Texture dimensions read back after binding the browser texture. */
    private int lastTexW;
    private int lastTexH;

    TerminalBrowserSession(String url) {
        this.url = url;
    }

    /**
     * Initialisation is tried once per call. Returns false if MCEF is still not ready, and true
     * without creating a second browser when one is already open. The paint size comes from the
     * current view, so calling this before setView starts the browser at the 1x1 default.
     */
    boolean open() {
        if (!MCEF.isInitialized()) MCEF.initialize();
        if (!MCEF.isInitialized()) return false;
        if (browser != null) return true;
        int[] paint = paintSize();
        browser = MCEF.createBrowser(url, false, paint[0], paint[1]);
        forceScaleFactorOne();
        lastFbW = paint[0];
        lastFbH = paint[1];
        LOGGER.info("In-terminal browser paint={}x{} view={}x{} url={}",
            paint[0], paint[1], viewW, viewH, url);
        return true;
    }

    void close() {
        if (browser != null) {
            browser.close();
            browser = null;
        }
    }

    boolean isOpen() {
        return browser != null;
    }

    String url() {
        return url;
    }

    /**
     * The address is stored even with no browser open, so the next open or reload uses it.
     */
    void navigate(String newUrl) {
        if (newUrl == null || newUrl.isBlank()) return;
        url = newUrl;
        if (browser != null) browser.loadURL(newUrl);
    }

    void setView(int x, int y, int w, int h) {
        viewX = x;
        viewY = y;
        viewW = Math.max(1, w);
        viewH = Math.max(1, h);
    }

    void tick() {
        syncSurface(false);
    }

    void reload() {
        if (browser != null) browser.loadURL(url);
    }

    private double scaleX() {
        var window = Minecraft.getInstance().getWindow();
        // Window pixels per GUI unit horizontally; a 1920-pixel window at a GUI-scaled width of
        // 480 gives 4.0. Math.max prevents division by zero.
        return (double) window.getWidth() / Math.max(1, window.getGuiScaledWidth());
    }

    private double scaleY() {
        var window = Minecraft.getInstance().getWindow();
        return (double) window.getHeight() / Math.max(1, window.getGuiScaledHeight());
    }

    /** Paint size of the view rectangle in window pixels. */
    private int[] paintSize() {
        // With a scale of 4.0, a 200x120 view becomes an 800x480 paint size; each side is rounded,
        // then clamped to at least 1.
        return new int[] {
            Math.max(1, (int) Math.round(viewW * scaleX())),
            Math.max(1, (int) Math.round(viewH * scaleY()))
        };
    }

    /** Pins the OSR browser's scale factor to 1 so it paints at exactly the requested size. */
    private void forceScaleFactorOne() {
        if (browser == null) return;
        try {
            // Writes the private scaleFactor_ field of the CEF off-screen browser. If the field is
            // missing or inaccessible, the exception is swallowed and the browser keeps its own
            // factor.
            Field field = CefBrowserOsr.class.getDeclaredField("scaleFactor_");
            field.setAccessible(true);
            field.setDouble(browser, 1.0);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private void syncSurface(boolean force) {
        if (browser == null) return;
        forceScaleFactorOne();
        int[] paint = paintSize();
        // Unless forced, a resize is sent only when the paint size differs from the last size
        // sent.
        if (!force && paint[0] == lastFbW && paint[1] == lastFbH) return;
        browser.resize(paint[0], paint[1]);
        lastFbW = paint[0];
        lastFbH = paint[1];
    }

    /** Converts GUI coordinates into browser paint coordinates. */
    private int toBrowserX(double mouseX) {
        // Shifts by the view origin, then scales; with a scale of 4.0, a pointer 50 GUI units
        // right of viewX lands at browser x 200.
        return (int) Math.round((mouseX - viewX) * scaleX());
    }

    private int toBrowserY(double mouseY) {
        return (int) Math.round((mouseY - viewY) * scaleY());
    }

    boolean contains(double mouseX, double mouseY) {
        // Half-open bounds: the left and top edges are inside, but the right and bottom edges at
        // viewX + viewW and viewY + viewH are not.
        return mouseX >= viewX && mouseX < viewX + viewW && mouseY >= viewY && mouseY < viewY + viewH;
    }

    void render(GuiGraphics graphics) {
        if (browser == null) return;
        syncSurface(false);
        int textureId = browser.getRenderer().getTextureID();
        // A texture id of 0 means no texture is available yet, so nothing is drawn this frame.
        if (textureId == 0) return;
        // Flushes the GUI draws batched so far, so they land beneath the browser quad drawn
        // directly below instead of over it.
        graphics.flush();

        // Linear sampling on the base level only, clamped at the edges.
        GlStateManager._bindTexture(textureId);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

        // Reads back the real size of the bound browser texture; a non-positive size skips drawing
        // and also skips the resize check at the end.
        lastTexW = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        lastTexH = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        if (lastTexW <= 0 || lastTexH <= 0) {
            return;
        }

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, textureId);

        Matrix4f matrix = graphics.pose().last().pose();
        float x0 = viewX;
        float y0 = viewY;
        float x1 = viewX + viewW;
        float y1 = viewY + viewH;
        // Full 0..1 UVs stretched over the view rectangle.
        BufferBuilder buffer = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        buffer.addVertex(matrix, x0, y1, 0.0F).setUv(0.0F, 1.0F).setColor(255, 255, 255, 255);
        buffer.addVertex(matrix, x1, y1, 0.0F).setUv(1.0F, 1.0F).setColor(255, 255, 255, 255);
        buffer.addVertex(matrix, x1, y0, 0.0F).setUv(1.0F, 0.0F).setColor(255, 255, 255, 255);
        buffer.addVertex(matrix, x0, y0, 0.0F).setUv(0.0F, 0.0F).setColor(255, 255, 255, 255);
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.disableBlend();
        GL30.glBindTexture(GL11.GL_TEXTURE_2D, 0);

        // Texture noticeably smaller than the requested paint size: ask the browser to resize again.
        if (lastTexW < lastFbW * 0.9 || lastTexH < lastFbH * 0.9) {
            syncSurface(true);
        }
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (browser == null || !contains(mouseX, mouseY)) return false;
        int bx = toBrowserX(mouseX);
        int by = toBrowserY(mouseY);
        // A move is sent before the press so the browser sees the pointer at the click point; the
        // click also gives the browser focus.
        browser.sendMouseMove(bx, by);
        browser.sendMousePress(bx, by, button);
        browser.setFocus(true);
        return true;
    }

    boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (browser == null) return false;
        // The release is forwarded wherever the pointer is, so the browser still receives it when
        // a press made inside ends outside the rectangle. The method returns true only inside.
        int bx = toBrowserX(mouseX);
        int by = toBrowserY(mouseY);
        browser.sendMouseMove(bx, by);
        browser.sendMouseRelease(bx, by, button);
        return contains(mouseX, mouseY);
    }

    boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (browser == null || !contains(mouseX, mouseY)) return false;
        browser.sendMouseMove(toBrowserX(mouseX), toBrowserY(mouseY));
        return true;
    }

    void mouseMoved(double mouseX, double mouseY) {
        if (browser == null || !contains(mouseX, mouseY)) return;
        browser.sendMouseMove(toBrowserX(mouseX), toBrowserY(mouseY));
    }

    boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (browser == null || !contains(mouseX, mouseY)) return false;
        browser.sendMouseWheel(toBrowserX(mouseX), toBrowserY(mouseY), scrollY, 0);
        return true;
    }

    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While a browser is open, every key is forwarded and reported as handled, so a caller
        // that asks this session first does not see the key itself.
        if (browser == null) return false;
        browser.sendKeyPress(keyCode, scanCode, modifiers);
        browser.setFocus(true);
        return true;
    }

    boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (browser == null) return false;
        browser.sendKeyRelease(keyCode, scanCode, modifiers);
        return true;
    }

    boolean charTyped(char codePoint, int modifiers) {
        if (browser == null || codePoint == 0) return false;
        browser.sendKeyTyped(codePoint, modifiers);
        browser.setFocus(true);
        return true;
    }
}
