/*
 * One row of the history-records list. It inflates the row layout, applies a font from the app
 * assets to the index text, and fills the index, score and formatted time through its setters.
 */
package cn.brirovia.nj.amazingsudoku.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.nj.amazingsudoku.R;

public class RecordsView extends LinearLayout {

	private LinearLayout root;
	private TextView indexView, scoreView, timeView;
	private LayoutInflater inflater;
	
	public RecordsView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		root = (LinearLayout) inflater.inflate(R.layout.history_records, null);
		indexView = (TextView) root.findViewById(R.id.recordItemIndex);
		scoreView = (TextView)root.findViewById(R.id.recordItemScore);
		timeView = (TextView)root.findViewById(R.id.recordItemTime);
		//设置showlog字体文件源
		Typeface tface = Typeface.createFromAsset(context.getAssets(), "fonts/showlog.ttf");;
		indexView.setTypeface(tface);
		addView(root);
	}
	
	public void setIndex(int index){
		indexView.setText("    " + index);
	}
	public void setScore(int score){
		scoreView.setText(" " + score);
	}
	/**
	 * Time is in milliseconds and is shown as mm:ss with zero padding, so 125000 becomes "02:05".
	 * At 100 minutes or more, three minute digits are shown.
	 */
	public void setTime(int time){
		int min = time / (1000 * 60);
		int sec = time % (1000 * 60) / 1000;
		StringBuffer sb = new StringBuffer();
		if(min < 10) sb.append(0);
		sb.append(min);
		sb.append(':');
		if(sec < 10) sb.append(0);
		sb.append(sec);
		timeView.setText(sb.toString());
	}

}
