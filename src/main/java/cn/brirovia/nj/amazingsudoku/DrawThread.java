/*
 * Background loop that keeps drawing a ChessBoardView onto its SurfaceHolder while
 * GameStatus.scoreChanged is true. It calls the view's onDraw directly with the locked canvas and
 * normally sleeps 40 milliseconds between frames.
 */
package cn.brirovia.nj.amazingsudoku;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import cn.brirovia.nj.amazingsudoku.log.Logger;
import cn.brirovia.nj.amazingsudoku.views.ChessBoardView;

@SuppressLint("WrongCall")  
public class DrawThread extends Thread {  
	private SurfaceHolder holder;  
	private  ChessBoardView view;  
	private boolean paused = false;  
  
    private static long frameDelay = 40;  
    Canvas canvas;  
  
    public DrawThread(ChessBoardView view) {  
        this.view = view;  
        this.holder = view.getHolder();  
    }  
  
  
    @Override  
    public void run() { 
    	setName("DrawGame");
        // The flag is read at the top of each pass, so clearing it elsewhere ends the thread after
        // the current frame.
        while (GameStatus.scoreChanged) {  
            canvas = null;  
            try {  
                // 锁定画布  
                canvas = holder.lockCanvas();  
                // Drawing holds the holder's monitor, so other code that synchronizes on the same
                // holder cannot interleave with it.
                synchronized (holder) {  
                	view.onDraw(canvas);
  
                }  
            } catch (Exception ex) {
            	// A drawing failure is only logged, and the loop goes on to the next frame.
            	Logger.debug("Exception in draw");
  
            } finally {  
                // lockCanvas can return null, in which case nothing is posted.
                if (canvas != null) {  
                    holder.unlockCanvasAndPost(canvas);  
                }  
            }  
            // When the mode or unlock flag is set, or the thread is paused, the sleep is skipped
            // and the next frame is drawn at once.
            if(GameStatus.modeChanged
            		|| paused 
            		|| GameStatus.unlockChanged
            		) {
            	continue;
            }
            
            try {
            	Thread.sleep(frameDelay);
            } catch (InterruptedException ie) {}
              
        }  
    }  
  
  
    public void setPaused(boolean paused) {  
        this.paused = paused;  
    }  
}
