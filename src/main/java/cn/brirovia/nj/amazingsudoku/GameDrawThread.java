/*
 * Runs a render loop on the board view's SurfaceHolder: each pass locks a canvas, calls the view's
 * onDraw while synchronized on the holder, and posts the canvas, repeating until
 * GameStatus.scoreChanged becomes false.
 */
package cn.brirovia.nj.amazingsudoku;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import cn.brirovia.nj.amazingsudoku.util.LogUtil;
import cn.brirovia.nj.amazingsudoku.views.ChessBoardView;

/**
 * Redraws the board on every pass while GameStatus.scoreChanged is true.
 */
public class GameDrawThread extends Thread
{
	private ChessBoardView chessBoardView;
	private SurfaceHolder holder;
	Canvas c;
	private static long SLEEP_SPAN = 40L;
	private boolean isDrawLine=false;
	
	public GameDrawThread(ChessBoardView chessBoardView)
	{
		this.chessBoardView=chessBoardView;
		holder=chessBoardView.getHolder();
	}
	
	@Override
	public void run()
	{
		setName("DrawGame");
		while(GameStatus.scoreChanged)
		{
			c=null;
			try
			{
				c=holder.lockCanvas();
				synchronized(holder)
				{
					chessBoardView.onDraw(c);
				}
				
			}
			catch (Exception e) {
				LogUtil.d("Exception in draw");
			}
			finally
			{
				
				// The canvas is posted only when lockCanvas returned one; an exception is logged
				// and the loop keeps going.
				if(c!=null)
				{
					holder.unlockCanvasAndPost(c);		
				}
			}
			
			// Sleeps 40 ms between frames unless a mode change, unlock change or line drawing
			// calls for immediate redraws.
			if(!(GameStatus.modeChanged||isDrawLine||GameStatus.unlockChanged))
			{
				try
				{
					Thread.sleep(SLEEP_SPAN);
				}
				catch (InterruptedException e)
				{
					
				}
			}
		
		}
		
	}
	public void setDrawLine(boolean isDrawLine){
		this.isDrawLine=isDrawLine;
	}
}
