/*
 * Hosts the summon OpenGL surface and keeps the renderer cast to SummonRenderer for getRenderer.
 * The surface size is recorded on each change, but touch handling reads the coordinates without
 * using them and consumes every event.
 */
package com.nordemex.conquest.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * 召喚呼び出し画面の描画サーフェス
 */
public class SummonGLSurfaceView extends GLSurfaceView
{
    private SummonRenderer renderer;

    private float width;
    private float height;
    
    public SummonGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setFocusable(true);
    }

    @Override
	public void setRenderer(Renderer renderer)
    {
        super.setRenderer(renderer);
        this.renderer = (SummonRenderer)renderer;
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
        width = w;
        height = h;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
        // Both results are discarded; returning true still claims the touch, so the view keeps
        // receiving the rest of the gesture.
        event.getX();
        event.getY();

        return true;
    }

    public SummonRenderer getRenderer()
    {
        return renderer;
    }
    
}
