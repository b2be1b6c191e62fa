package net.melraro.gdxImpl;

import com.badlogic.gdx.graphics.PerspectiveCamera;

/**
 * The part of the screen a scene draws into, given as fractions of the screen (x, y, width, height in 0..1), with the
 * camera that fits it.
 */
public class Viewport {
    private int m_offx;
    private int m_offy;
    private int m_realW;
    private int m_realH;
    private PerspectiveCamera m_camera;

    public void init(int screenW, int screenH, float x, float y, float width, float height) {
        m_offx = Math.round(x * screenW);
        m_offy = Math.round(y * screenH);
        m_realW = Math.max(1, Math.round(width * screenW));
        m_realH = Math.max(1, Math.round(height * screenH));
        m_camera = new PerspectiveCamera(67f, m_realW, m_realH);
        m_camera.position.set(0f, 0f, 3f);
        m_camera.lookAt(0f, 0f, 0f);
        m_camera.near = 0.1f;
        m_camera.far = 100f;
        m_camera.update();
    }

    public PerspectiveCamera getCamera() {
        return m_camera;
    }

    public int getOffx() {
        return m_offx;
    }

    public int getOffy() {
        return m_offy;
    }

    public int getRealW() {
        return m_realW;
    }

    public int getRealH() {
        return m_realH;
    }
}
