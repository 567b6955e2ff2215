/*
 * Hosts the world map OpenGL surface. Touches are ignored until the renderer's isDraw flag is set;
 * after that they are converted into the 2 by 3 drawing space and routed by action. A press or a
 * release is reported to WorldRenderer.touchPosition, while dragging pans the shared camera in
 * Global.battleInfoDto, clamped to a margin around the map measured in squares. The last touch
 * position is kept between calls, so each move applies only the change since the previous event.
 */
package com.nordemex.conquest.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nordemex.conquest.dto.BattleInfoDto;
import com.nordemex.conquest.util.Global;

/**
 * ワールド画面用の描画サーフェス
 */
public class WorldGLSurfaceView extends GLSurfaceView
{
    private WorldRenderer renderer;

    private float width;
    private float height;
    private float touchDownX;
    private float touchDownY;
    private float touchMoveX;
    private float touchMoveY;
    
    public WorldGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setFocusable(true);
    }

    @Override
	public void setRenderer(Renderer renderer)
    {
        super.setRenderer(renderer);
        this.renderer = (WorldRenderer)renderer;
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
        // This reads the renderer field directly, so setRenderer must have been called before any
        // touch arrives.
        if (renderer.isDraw == false)
        {
            return true;
        }
        
        float x = event.getX() / width *  2;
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

    public void touchActionDown(float x, float y)
    {
        touchDownX = x;
        touchDownY = y;
        
        // Resetting the move anchor here makes the first drag step measure from the press instead
        // of from the previous gesture.
        touchMoveX = x;
        touchMoveY = y;
        
        if (renderer != null)
        {
            renderer.touchPosition(true, x, y);
        }
    }
    
    public void touchActionMove(float x, float y)
    {
        BattleInfoDto battleInfoDto = Global.battleInfoDto;
        
        // The camera moves opposite to the finger: dragging right by 0.5 units lowers cameraX by
        // 0.5.
        battleInfoDto.cameraX += touchMoveX - x;

        // cameraX stays between 4 squares left of 0 and 2 units short of 4 squares past the map
        // width; with squareSizeX 0.5 and squareWidth 10, the range is -2 to (10+4)*0.5-2 = 5.
        if (battleInfoDto.cameraX < -4 * battleInfoDto.squareSizeX)
        {
            battleInfoDto.cameraX = -4 * battleInfoDto.squareSizeX;
        }
        
        if (battleInfoDto.cameraX > ((battleInfoDto.squareWidth + 4) * battleInfoDto.squareSizeX) - 2)
        {
            battleInfoDto.cameraX = ((battleInfoDto.squareWidth + 4) * battleInfoDto.squareSizeX) - 2;
        }

        battleInfoDto.cameraY += touchMoveY - y;
        
        // Vertically, the lower margin is 6 squares and the upper one is 4 squares less the 3-unit
        // view height.
        if (battleInfoDto.cameraY < -6 * battleInfoDto.squareSizeY)
        {
            battleInfoDto.cameraY = -6 * battleInfoDto.squareSizeY;
        }
        
        if (battleInfoDto.cameraY > ((battleInfoDto.squareHeight + 4) * battleInfoDto.squareSizeY) - 3)
        {
            battleInfoDto.cameraY = ((battleInfoDto.squareHeight + 4) * battleInfoDto.squareSizeY) - 3;
        }
        
        if (Math.abs(touchDownX - x) > 0.1f) 
        {
        }
        
        if (Math.abs(touchDownY - y) > 0.15f) 
        {
        }

        touchMoveX = x;
        touchMoveY = y;
    }
    
    private void touchActionUp(float x, float y)
    {
        if (renderer != null)
        {
            renderer.touchPosition(false, x, y);
        }
    }

    public WorldRenderer getRenderer()
    {
        return renderer;
    }
    
}
