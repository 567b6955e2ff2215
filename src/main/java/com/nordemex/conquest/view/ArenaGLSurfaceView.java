/*
 * Hosts an OpenGL surface and keeps the renderer it is given, cast to ArenaRenderer, so callers
 * can reach it through getRenderer; the surface callbacks only pass through to GLSurfaceView.
 */
package com.nordemex.conquest.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * 闘技場画面用の描画サーフェス
 */
public class ArenaGLSurfaceView extends GLSurfaceView
{
    private ArenaRenderer renderer;

    public ArenaGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setFocusable(true);
    }

    @Override
	public void setRenderer(Renderer renderer)
    {
        super.setRenderer(renderer);
        // The cast runs after super.setRenderer, so any renderer that is not an ArenaRenderer is
        // accepted by the parent and then throws ClassCastException here.
        this.renderer = (ArenaRenderer)renderer;
    }

    @Override
    public void surfaceCreated (SurfaceHolder holder)
    {
        super.surfaceCreated(holder);
    }

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        super.surfaceChanged(holder, format, w, h);
    }

    public ArenaRenderer getRenderer()
    {
        return renderer;
    }

}
