/*
 * Draws the help screen: a background image, a centred title and six wrapped text items, all
 * placed in a 480 by 800 design space scaled to the display. The constructor runs initLayout
 * first, which computes the scale factors and every item's box. It then runs loadBackground, which
 * needs those factors to decode and stretch the bitmap. onDraw paints the background, the title
 * and the items in that order, translating the canvas to each text block's origin and restoring it
 * afterwards.
 */
package cn.brirovia.nj.amazingsudoku.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cn.brirovia.nj.amazingsudoku.R;

public class HelpView extends View {
	private Context context;

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initLayout();
		loadBackground();
	}

	/**
	 * Decodes a resource as 16-bit RGB_565 and subsamples it by the truncated scaleX. For scaleX
	 * 2.25 the sample size is 2, so the image is decoded at half width and height. For scaleX
	 * below 2 the size is 1 or 0, which BitmapFactory treats as no subsampling. This depends on
	 * initLayout having set scaleX first.
	 */
	public Bitmap loadBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;//16位
		options.inSampleSize = (int) scaleX;//图片缩放，1）压缩能减小图片的尺寸，从而降低对内存的占用从而避免内存溢出
		options.inPurgeable = true;//允许系统进行回收

		return BitmapFactory.decodeResource(context.getResources(), resId,
				options);
	}

	private float scaleX = 0, scaleY = 0;
	
	private int[] screenWH;
	//标题
	private float titleWidth,titleHeight,titleOffsetX,titleOffsetY;
	private float titleTextSize;
	
	//help内容说明
	private float itemTextSize;
	private int itemColor;
	private float[] itemX,itemY,itemWidth,itemHeight;
	private int[] itemTextIds;
	
	public void initLayout() {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		screenWH = new int[]{screenWidth,screenHeight};
		
		// Maps the 480 by 800 design layout onto the screen. A 720 by 1280 display gives scaleX
		// 1.5 and scaleY 1.6. Horizontal sizes and text sizes use scaleX, and vertical sizes use
		// scaleY.
		scaleX = (float) (screenWH[0]) / 480;
		scaleY = (float) (screenWH[1]) / 800;
		
		titleWidth = 480f * scaleX;
		titleHeight = 48f * scaleY;
		titleOffsetX = 0;
		titleOffsetY = 200f * scaleY;
		
		titleTextSize = 36f * scaleX;
		itemTextSize = 24f * scaleX;
		itemColor = 0xFF572200;
		
		// Each index describes one help item: its top-left corner, the box size used for wrapping,
		// and the string resource drawn there. Every item starts at design x 234 with width 236,
		// so the text ends at x 470 of 480.
		itemX = new float[6];
		itemY = new float[6];
		itemWidth = new float[6];
		itemHeight = new float[6];
		itemTextIds = new int[6];
		
		//translate
		itemX[0] = 234f * scaleX ;
		itemY[0] = 288f * scaleY ;
		//realsize
		itemWidth[0] = 236f * scaleX ;
		itemHeight[0] = 46f * scaleY ;
		//content
		itemTextIds[0] = R.string.choose_cell;
		//translate
		itemX[1] = 234f * scaleX ;
		itemY[1] = 362f * scaleY ;
		//realsize
		itemWidth[1] = 236f * scaleX ;
		itemHeight[1] = 44f * scaleY ;
		//content
		itemTextIds[1] = R.string.choose_num;
				
		//translate
		itemX[2] = 234f * scaleX ;
		itemY[2] = 428f * scaleY ;
		//realsize
		itemWidth[2] = 236f * scaleX ;
		itemHeight[2] = 72f * scaleY ;
		//content
		itemTextIds[2] = R.string.help_hint_left;
				
		//translate
		itemX[3] = 234f * scaleX ;
		itemY[3] = 518f * scaleY ;
		//realsize
		itemWidth[3] = 236f * scaleX ;
		itemHeight[3] = 46f * scaleY ;
		//content
		itemTextIds[3] = R.string.help_score_adv;
				
		//translate
		itemX[4] = 234f * scaleX ;
		itemY[4] = 580f * scaleY ;
		//realsize
		itemWidth[4] = 236f * scaleX ;
		itemHeight[4] = 38f * scaleY ;
		//content
		itemTextIds[4] = R.string.help_error;
				
		//translate
		itemX[5] = 234f * scaleX ;
		itemY[5] = 630f * scaleY ;
		//realsize
		itemWidth[5] = 236f * scaleX ;
		itemHeight[5] = 60f * scaleY ;
		//content
		itemTextIds[5] = R.string.help_switer;
	}
	
	private Bitmap background;
	public void loadBackground(){
		Bitmap source = loadBitmap(R.drawable.help_bg);
		// Stretches the decoded image to the full scaled design size, which undoes any subsampling
		// so the background covers the whole area.
		background = Bitmap.createScaledBitmap(source, (int) (480f * scaleX), (int) (800f * scaleY), true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawBackground(canvas);
		drawTitle(canvas);
		drawHelpItems(canvas);
	}
	private void drawBackground(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, null);
	}
	
	private void drawTitle(Canvas canvas){
		Paint paint = new Paint();
		paint.setTextSize(titleTextSize);
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		
		// At scale 1 the text is centred at half the band width, and its baseline sits (36 + 48) /
		// 2 - 2 = 40 pixels into a band that starts at y 200.
		canvas.save();
		canvas.translate(titleOffsetX, titleOffsetY);
		String title = getResources().getString(R.string.game_help);
		//后期中心化，使其在<默认title textSize 36f,width 480f,height 48f>的坐标位置
		canvas.drawText(title, titleWidth / 2, (titleTextSize + titleHeight) / 2 - 2, paint);
		canvas.restore();
	}
	
	private void drawHelpItems(Canvas canvas){
		Paint paint = new Paint();
		paint.setTextSize(itemTextSize);
		paint.setColor(itemColor);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.LEFT);
		
		int length = itemX.length;
		for(int i = 0;i<length;i++)
		{
			canvas.save();
			canvas.translate(itemX[i], itemY[i]);
			String itemText = getResources().getString(itemTextIds[i]);
			drawWrappedText(canvas, itemText, paint, itemWidth[i], itemHeight[i]);
			canvas.restore();
		}
	}
	/**
	 * 自动文字换行
	 * @param paint 画笔保证所有具有相同textSize
	 * @param text 在指定宽高的矩形里面画文字text
	 * @param w 矩形宽度
	 * @param h 矩形高度
	 */
	private void drawWrappedText(Canvas canvas,String text,Paint paint,float w,float h){
		int textSize = (int) paint.getTextSize();
		// Fits as many rows as there are whole text heights in h. With text size 24, h 72 gives 3
		// rows and h 46 gives 1. If h is below the text size, rows is 0 and nothing is drawn.
		int rows = (int) (h / textSize);
		String[] rowText = new String[rows];
		for(int i = 0;i<rowText.length;i++){
			rowText[i] = "";
		}
		int currRow = 0;
		int currRowWidth = 0;
		float[] widths = new float[1];
		int length = text.length();
		// Wraps greedily by character, adding each rounded-up width while it fits in w. On
		// overflow the row advances and i-- retries the same character on the new row. Once all
		// rows are full the loop stops and the remaining text is dropped.
		for(int i = 0;i<length && currRow<rows;i++){
			char c = text.charAt(i);
			paint.getTextWidths(String.valueOf(c), widths);
			float charWidth = widths[0];
			int charWidthRound = (int) Math.ceil(charWidth);
			if(currRowWidth + charWidthRound > w){
				//另起一行
				currRowWidth = 0;
				currRow++;
				i--;
			}else{
				currRowWidth += charWidthRound;
				rowText[currRow] += c;
			}
		}
		//offsetY求解
		currRow = (currRow < rows) ? currRow : (rows - 1);
		currRow++;
		// Splits h evenly among the used rows and centres the text in each. With h 72, text size
		// 24 and two rows, rowHeight is 36 and the baselines fall at 29 and 65.
		int rowHeight = (int) Math.ceil(h / currRow);
		int initOffsetY = (rowHeight + textSize) / 2 - 1;
		
		for(int i = 0;i<currRow;i++){
			canvas.drawText(rowText[i], 0, initOffsetY, paint);
			initOffsetY += rowHeight;
		}
	}
}
