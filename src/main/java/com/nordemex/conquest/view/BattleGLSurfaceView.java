/*
 * Hosts the battle OpenGL surface and keeps the renderer cast to BattleRenderer. surfaceChanged
 * records the surface size so that onTouchEvent can turn pixel touches into the 2 by 3 drawing
 * space. Each down, move or up action is then passed to its own handler, and every handler is
 * empty here.
 */
package com.nordemex.conquest.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * 戦闘画面の描画サーフェス
 */
public class BattleGLSurfaceView extends GLSurfaceView
{
    private BattleRenderer renderer;

    private float width;
    private float height;
    
    public BattleGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setFocusable(true);
    }

    @Override
	public void setRenderer(Renderer renderer)
    {
        super.setRenderer(renderer);
        this.renderer = (BattleRenderer)renderer;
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
        // onTouchEvent divides by these values; until this runs both are 0, which gives infinite
        // or NaN coordinates.
        width = w;
        height = h;
    }

    /* 画面座標を描画座標（横0～2、縦0～3）に変換して振り分ける */
    @Override
	public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX() / width *  2;
        // Y is flipped because screen pixels grow downward while drawing units grow upward: on a
        // 1000-pixel-high surface, a touch at 250 pixels gives 250/1000*-3+3 = 2.25.
        float y = event.getY() / height * -3 + 3;

		switch (event.getAction())
        {
		case MotionEvent.ACTION_DOWN:
	        touchActionDown(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            touchActionMove(x, y);
            break;
        case MotionEvent.ACTION_UP:
	        touchActionUp(x, y);
            break;
		}
        return true;
    }

    public BattleRenderer getRenderer()
    {
        return renderer;
    }
    
    public void touchActionDown(float x, float y)
    {
    }
    
    public void touchActionMove(float x, float y)
    {
    }
    
    public void touchActionUp(float x, float y)
    {
    }
}
