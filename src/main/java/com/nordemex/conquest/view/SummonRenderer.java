/*
 * Draws the summon screen's particles each frame: a steady stream across the top of a 2 by 3 view
 * and, after startEffect, a short multicolored burst from the point (1.0, 1.8). onSurfaceChanged
 * must run before drawing, because it creates the Counter whose two particle systems and textures
 * onDrawFrame fills and hands to particleEnd. Each frame is padded with a sleep so that it lasts
 * at least frameRate milliseconds.
 */
package com.nordemex.conquest.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.conquest.R;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 召喚呼び出し画面の描画Renderer（SummonGLSurfaceViewと対応）
 */
public class SummonRenderer implements GLSurfaceView.Renderer
{
    private int width;
    private int height;
    /**
     * Minimum frame time in milliseconds, which caps drawing at about 40 frames per second.
     */
    private int frameRate = 25;

    /**
     * Counts burst frames already spent. Starting at 20 keeps the burst off until startEffect
     * resets it to 0; the next 20 frames then add 16 particles each.
     */
    private int effectCount = 20; 
    
	private Counter counter;
    
    @Override
    public void onDrawFrame(GL10 gl)
    {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        if (Global.baseActivity == null)
        {
            return;
        }
        
        long prevFrameTime = System.currentTimeMillis();

        {
            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // Maps x from 0 to 2 and y from 0 to 3 onto the viewport, the same units the surface
            // views' touch conversion produces.
            gl.glOrthof(0, 2, 0, 3, 0.5f, -0.5f);
            GLU.gluLookAt(gl, 0, 0, 0, 0, 0, -1, 0, 1, 0.5f);
            gl.glMatrixMode(GL10.GL_MODELVIEW); 
        }
        
        try
        {
            int i;

            // Seven particles per frame take a first argument from 0 to 2 and a second from 2.5 to
            // 3.5; random values 0.25 and 0.75 give (0.25-0.5)*2+1 = 0.5 and 0.75-0.5+3 = 3.25.
            for (i = 0; i < 7; i++)
            {
                counter.ps1.add
                (
                        (CommonUtil.random.nextFloat() - 0.5f) * 2 + 1.0f,
                         CommonUtil.random.nextFloat() - 0.5f  + 3.0f,
                        
                        CommonUtil.random.nextFloat() * 0.12f,
                        0,
                        CommonUtil.random.nextFloat() * -0.08f,
                        
                        0.8f,
                        0.8f,
                        0.8f
                    );
            }
            
            if (effectCount < 20)
            {
                // Each pass adds one particle for each sign combination of the fourth and fifth
                // arguments, and every particle gets random values for the last three.
                for (i = 0; i < 4; i++)
                {
                    counter.ps2.add(1.0f, 1.8f, CommonUtil.random.nextFloat() * 0.4f,  CommonUtil.random.nextFloat() *  0.1f,  CommonUtil.random.nextFloat() *  0.1f, CommonUtil.random.nextFloat(),
                                    CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
                    counter.ps2.add(1.0f, 1.8f, CommonUtil.random.nextFloat() * 0.4f,  CommonUtil.random.nextFloat() * -0.1f,  CommonUtil.random.nextFloat() *  0.1f, CommonUtil.random.nextFloat(),
                                    CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
                    counter.ps2.add(1.0f, 1.8f, CommonUtil.random.nextFloat() * 0.4f,  CommonUtil.random.nextFloat() *  0.1f,  CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat(),
                                    CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
                    counter.ps2.add(1.0f, 1.8f, CommonUtil.random.nextFloat() * 0.4f,  CommonUtil.random.nextFloat() * -0.1f,  CommonUtil.random.nextFloat() * -0.1f, CommonUtil.random.nextFloat(),
                                    CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
                }

                effectCount++;
            }
            // An exception while adding or drawing is printed, and the frame still goes on to the
            // timing step.
            counter.particleEnd(gl);
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        long nextFrameTime = System.currentTimeMillis();
        
        // If the work took 10 ms, the thread sleeps 15 ms more; frames slower than 25 ms are not
        // padded.
        if (nextFrameTime - prevFrameTime < frameRate)
        {
            sleep((int)(frameRate - (nextFrameTime - prevFrameTime)));
        }
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    }

    public void startEffect()
    {
        effectCount = 0;
    }
    
    @Override
    @SuppressLint("UseSparseArrays")
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        this.width = w;
        this.height = h;
        
        // This runs again on every size change, so particles in flight are dropped and both
        // textures are loaded again.
        counter = new Counter();
        counter.ps1 = new ParticleSystem(500, 70);
        counter.texture1 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_022);

        counter.ps2 = new ParticleSystem(200, 20);
        counter.texture2 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_004);
    }
    
    private void sleep(int time)
    {
        // Zero or negative times skip the sleep; an interrupt is printed and the frame ends early.
        if (time >  0)
        {
	        try 
	        {
	            Thread.sleep(time);
	        }
	        catch (InterruptedException e) 
	        {
	            e.printStackTrace();
	        }
        }
    }
}
