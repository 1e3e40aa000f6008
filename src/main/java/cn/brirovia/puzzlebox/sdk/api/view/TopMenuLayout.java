/*
 * Builds a horizontal top menu bar: a left image view, a right close image view, and between them
 * a row of four image views, all drawn from density-specific asset bitmaps loaded before the views
 * are built. A single shared click listener routes each tap by view id to a click method. Each
 * click method updates which of the four middle views shows its pressed bitmap and may then report
 * the id to a TopMenuClickListener. focusItem reuses the same click methods with the callback
 * turned off, so callers can set the highlight without triggering the listener.
 */
package cn.brirovia.puzzlebox.sdk.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.brirovia.puzzlebox.sdk.api.util.BitmapUtil;

/**
 * 头部菜单选项
 * 
 */
public class TopMenuLayout extends RelativeLayout {
	private Context mContext;

	/**
	 * Each constant does two jobs: it is the id given to a view by setId, and it is the value
	 * passed to TopMenuClickListener.onClick. The dispatch switches compare against the view id,
	 * so the two uses must stay equal.
	 */
	public final static int mTacotyIVId = 1001;
	public final static int mRankingIVId = 1002;
	public final static int mAwardsIVId = 1003;
	public final static int mGamesIVId = 1004;
	public final static int mSettingIVId = 1005;
	public final static int mCloseIVId = 1006;

	/**
	 * May be null; clicks still update the images, and the null check in each click method only
	 * skips the callback.
	 */
	private TopMenuClickListener mTopMenuClickListener;

	private LinearLayout mButtonsLayout;

	private BitmapDrawable mSelectedBg; // The selected background
	private BitmapDrawable bgDrawable, bgFocusDrawable;

	private Bitmap mRelativeLayoutBg;

	// the tacoty of top menu palace Bitmap
	ImageView mTacotyIV;
	Bitmap mTacotyNomal;
	Bitmap mTacotyPressed;

	// the awards of top menu palace Bitmap
	private ImageView mAwardsIV;
	private Bitmap mAwardsNomal;
	private Bitmap mAwardsNomalPressed;

	// the ranking of top menu palace Bitmap
	private ImageView mRankingIV;
	private Bitmap mRankingNormal;
	private Bitmap mRankingNormalPressed;

	// the games of top menu palace Bitmap
	private ImageView mGamesIV;
	private Bitmap mGamesNormal;
	private Bitmap mGamesNormalPressed;

	// the setting of top menu palace Bitmap
	private ImageView mSettingIV;
	private Bitmap mSettingNormal;
	private Bitmap mSettingNormalPressed;

	// the close of top menu palace Bitmap
	ImageView mCloseIV;
	Bitmap mCloseNormal;
	Bitmap mClosePressed;

	/**
	 * Shared by all six image views; it passes isCallback true, so a user tap notifies the
	 * listener while focusItem does not.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case mTacotyIVId:
				clickTacotyIV(true);
				break;
			case mRankingIVId:
				clickRankingIV(true);
				break;
			case mAwardsIVId:
				clickAwardsIV(true);
				break;
			case mGamesIVId:
				clickGamesIV(true);
				break;
			case mCloseIVId:
				clickCloseIV(true);
				break;
			case mSettingIVId:
				clickSettingIV(true);
				break;
			default:
				break;
			}

		}
	};
    private int mLastCheckId;

	/**
	 * loadingBitmaps must run before initView, because initView reads every bitmap field,
	 * including the layout background.
	 */
	public TopMenuLayout(Context context) {
		super(context);
		mContext = context;
		loadingBitmaps();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setBackgroundDrawable(new BitmapDrawable(mRelativeLayoutBg));

		mTacotyIV = new ImageView(mContext);
		LayoutParams tacotyParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tacotyParams.addRule(ALIGN_PARENT_LEFT);
		tacotyParams.addRule(CENTER_VERTICAL);
		mTacotyIV.setId(mTacotyIVId);
		mTacotyIV.setImageBitmap(mTacotyNomal);
		// Shows the pressed bitmap only while the finger is down. Returning false leaves the event
		// unconsumed, so the view's normal click handling still runs and mOnClickListener fires.
		mTacotyIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 手指按下 设置背景为按下显示的
					mTacotyIV.setImageBitmap(mTacotyPressed);
					break;

				case MotionEvent.ACTION_UP:
					// 手指抬起 恢复初始背景
					mTacotyIV.setImageBitmap(mTacotyNomal);
					break;
				}
				return false;
			}
		});
		mTacotyIV.setOnClickListener(mOnClickListener);
		addView(mTacotyIV, tacotyParams);

		mCloseIV = new ImageView(mContext);
		mCloseIV.setId(mCloseIVId);
		// Works the same way as the left view's touch listener: pressed image on ACTION_DOWN,
		// normal image on ACTION_UP, event not consumed.
		mCloseIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 手指按下 设置背景为按下显示的
					mCloseIV.setImageBitmap(mClosePressed);
					break;

				case MotionEvent.ACTION_UP:
					// 手指抬起 恢复初始背景
					mCloseIV.setImageBitmap(mCloseNormal);
					break;
				}
				return false;
			}
		});
		mCloseIV.setOnClickListener(mOnClickListener);
		mCloseIV.setImageBitmap(mCloseNormal);
		// The normal bitmap is set as both image and background, so while pressed, the pressed
		// image is drawn over the unchanged normal background.
		mCloseIV.setBackgroundDrawable(new BitmapDrawable(mCloseNormal));
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.addRule(CENTER_VERTICAL);
		addView(mCloseIV, closeParams);

		mButtonsLayout = new LinearLayout(mContext);
		mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams buttonsParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Anchors the row between the two end views by their ids. Both views had setId called
		// above, so the rules refer to ids that exist in this layout.
		buttonsParams.addRule(RIGHT_OF, mTacotyIVId);
		buttonsParams.addRule(LEFT_OF, mCloseIVId);

		// The four middle views get no touch listener. Their pressed look comes only from the
		// click methods and stays on as a selection until another item is clicked.
		mRankingIV = new ImageView(mContext);
		LinearLayout.LayoutParams rankingParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRankingIV.setId(mRankingIVId);
		mRankingIV.setImageBitmap(mRankingNormal);
		mRankingIV.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mRankingIV, rankingParams);

		mAwardsIV = new ImageView(mContext);
		LinearLayout.LayoutParams awardsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAwardsIV.setId(mAwardsIVId);
		mAwardsIV.setImageBitmap(mAwardsNomal);
		mAwardsIV.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mAwardsIV, awardsParams);

		mGamesIV = new ImageView(mContext);
		LinearLayout.LayoutParams gamesParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mGamesIV.setId(mGamesIVId);
		mGamesIV.setImageBitmap(mGamesNormal);
		mGamesIV.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mGamesIV, gamesParams);

		mSettingIV = new ImageView(mContext);
		LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mSettingIV.setId(mSettingIVId);
		mSettingIV.setImageBitmap(mSettingNormal);
		mSettingIV.setOnClickListener(mOnClickListener);
		mButtonsLayout.addView(mSettingIV, settingParams);

		addView(mButtonsLayout, buttonsParams);
	}

	/**
	 * @param mTopMenuClickListener
	 *            the mTopMenuClickListener to set
	 */
	public void setTopMenuClickListener(
			TopMenuClickListener mTopMenuClickListener) {
		this.mTopMenuClickListener = mTopMenuClickListener;
	}

	/**
	 * Set focus to item with id, will not callback with mTopMenuClickListener
	 * 
	 */
	public void focusItem(int id) {
		// mCloseIVId and any unknown id fall to default and change nothing. For example,
		// focusItem(1002) shows ranking pressed and the other three normal, with no callback.
		switch (id) {
		case mTacotyIVId:
			clickTacotyIV(false);
			break;
		case mRankingIVId:
			clickRankingIV(false);
			break;
		case mAwardsIVId:
            clickAwardsIV(false);
			break;
		case mGamesIVId:
			clickGamesIV(false);
			break;
		case mSettingIVId:
            clickSettingIV(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the selection by setting all four middle views to normal. The left view's own pressed
	 * look comes only from its touch listener.
	 */
	final void clickTacotyIV(boolean isCallback) {
		mSettingIV.setImageBitmap(mSettingNormal);
		mRankingIV.setImageBitmap(mRankingNormal);
		mAwardsIV.setImageBitmap(mAwardsNomal);
		mGamesIV.setImageBitmap(mGamesNormal);

		if (isCallback && null != mTopMenuClickListener) {
			mTopMenuClickListener.onClick(TopMenuLayout.mTacotyIVId);
		}
	}

	/**
	 * Each of the four selection methods sets its own view to pressed and the other three to
	 * normal, so at most one middle item looks selected.
	 */
	final void clickSettingIV(boolean isCallback) {
		mSettingIV.setImageBitmap(mSettingNormalPressed);
		mRankingIV.setImageBitmap(mRankingNormal);
		mAwardsIV.setImageBitmap(mAwardsNomal);
		mGamesIV.setImageBitmap(mGamesNormal);
		if (isCallback && null != mTopMenuClickListener) {
			mTopMenuClickListener.onClick(TopMenuLayout.mSettingIVId);
		}
	}

	final void clickRankingIV(boolean isCallback) {
		mSettingIV.setImageBitmap(mSettingNormal);
		mRankingIV.setImageBitmap(mRankingNormalPressed);
		mAwardsIV.setImageBitmap(mAwardsNomal);
		mGamesIV.setImageBitmap(mGamesNormal);
		if (isCallback && null != mTopMenuClickListener) {
			mTopMenuClickListener.onClick(TopMenuLayout.mRankingIVId);
		}
	}

	final void clickGamesIV(boolean isCallback) {
		mSettingIV.setImageBitmap(mSettingNormal);
		mRankingIV.setImageBitmap(mRankingNormal);
		mAwardsIV.setImageBitmap(mAwardsNomal);
		mGamesIV.setImageBitmap(mGamesNormalPressed);
		if (isCallback && null != mTopMenuClickListener) {
			mTopMenuClickListener.onClick(TopMenuLayout.mGamesIVId);
		}
	}

	/**
	 * Leaves the middle images as they are and only forwards the close id when isCallback is true
	 * and a listener is set.
	 */
	final void clickCloseIV(boolean isCallback) {
		if (isCallback && null != mTopMenuClickListener) {
			mTopMenuClickListener.onClick(TopMenuLayout.mCloseIVId);
		}
	}

	final void clickAwardsIV(boolean isCallback) {
		mSettingIV.setImageBitmap(mSettingNormal);

		mRankingIV.setImageBitmap(mRankingNormal);
		mAwardsIV.setImageBitmap(mAwardsNomalPressed);
		mGamesIV.setImageBitmap(mGamesNormal);
		if (isCallback && null != mTopMenuClickListener) {
			mTopMenuClickListener.onClick(TopMenuLayout.mAwardsIVId);
		}
	}

	private void loadingBitmaps() {
		// The prefix is computed once from the screen's densityDpi and prepended to every asset
		// name, so all bitmaps come from the same path chosen by BitmapUtil.
		String path = BitmapUtil.assetsFilePrefix(mContext.getResources()
				.getDisplayMetrics().densityDpi);
		mTacotyNomal = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_tacoty.png");
		mTacotyPressed = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_tacoty_pressed.png");

		mAwardsNomal = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_awards.png");
		mAwardsNomalPressed = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_awards_pressed.png");

		mRankingNormal = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_ranking.png");
		mRankingNormalPressed = BitmapUtil.getDipBitmapFromAssets(mContext,
				path + "top_menu_ranking_pressed.png");

		mGamesNormal = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_games.png");
		mGamesNormalPressed = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_games_pressed.png");

		mSettingNormal = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_setting.png");
		mSettingNormalPressed = BitmapUtil.getDipBitmapFromAssets(mContext,
				path + "top_menu_setting_pressed.png");
		mCloseNormal = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_close.png");
		mClosePressed = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_close_pressed.png");
		// This bitmap becomes the RelativeLayout background in initView.
		mRelativeLayoutBg = BitmapUtil.getDipBitmapFromAssets(mContext, path
				+ "top_menu_bg.png");
	}
}
