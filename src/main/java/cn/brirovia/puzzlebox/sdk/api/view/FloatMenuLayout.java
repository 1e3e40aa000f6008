/*
 * Builds a floating menu in code: a single icon that, when tapped, slides out and is replaced by a
 * horizontal row of buttons (fold, profile, awards, ranking, games) sliding in from the left,
 * while the fold button reverses this. Every bitmap is loaded from assets first, under a prefix
 * derived from the screen density, and only then are the views built from them. All buttons share
 * one click listener that dispatches on view id. The four content buttons open the in-SDK activity
 * with a page address in the "httpUrl" extra, and their touch listeners swap to a pressed image
 * while a finger is down.
 */
package cn.brirovia.puzzlebox.sdk.api.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxAPI;
import cn.brirovia.puzzlebox.sdk.api.TacotyBoxActivity;
import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.util.BitmapUtil;
import cn.brirovia.puzzlebox.sdk.api.util.HttpUtil;
import cn.brirovia.puzzlebox.sdk.api.util.MobileInfoUtil;

import java.util.HashMap;

public class FloatMenuLayout extends RelativeLayout {
	
	private int 												mLastCheckId;
	/**
	 * Screen density read in init; it is used only to pick the asset prefix, so it must be set
	 * before loadingBitmaps runs.
	 */
	private int 												densityDpi;
	private Context 											mContext;
	
	//Bitmap
	private Bitmap												mTacotyIcon;
	private Bitmap 												mFoldNomal;
	private Bitmap 												mFoldNomalBg;
	/**
	 * Normal/pressed pairs; each content button's touch listener shows the pressed image on
	 * ACTION_DOWN and restores the normal one on ACTION_UP.
	 */
	Bitmap 														mProfileNormal;
	Bitmap 														mProfilePressed;
	Bitmap 														mRankingNormal;
	Bitmap 														mRankingPressed;
	Bitmap 														mGamesNormal;
	Bitmap 														mGamesPressed;
	Bitmap 														mAwardsNomal;
	Bitmap 														mAwardsPressed;
	private Bitmap												mBg;
	private BitmapDrawable										bgDrawable;
	private BitmapDrawable										bgFocusDrawable;
	
	ImageView   												mTacotyIV;
	private ImageView 											mFoldIv;
	ImageView   												mProfileIV;
	ImageView   												mRankingIV;
	ImageView   												mGamesIV;
	ImageView   												mAwardsIV;
	LinearLayout												mButtonsLayout;
	
	/**
	 * Fixed view ids used both by setId in initView and as case labels in mOnClickListener, so
	 * they must stay compile-time constants and distinct, because a switch rejects duplicate
	 * labels.
	 */
	public static final int 									mTacotyIVId   = 1001;
	public static final int 									mProfileIVId  = 1002;
	public static final int 									mRankingIVId  = 1003;
	public static final int 									mFoldBtnId    = 1004;
	public static final int 									mGamesIVId    = 1005;
	public static final int 									mAwardsBtnId  = 1006;
	
	private TopMenuClickListener                                mTopMenuClickListener;
	
	/**
	 * One listener shared by every button; it switches on the clicked view's id, so a new button
	 * needs an id constant and a matching case here. Views with any other id produce no action.
	 */
	private View.OnClickListener mOnClickListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
				// Expanding: the row slides in from the left while the icon slides out, then the
				// icon is set GONE so only the row takes up layout space.
				case mTacotyIVId:
					goAnimation(mButtonsLayout);
					mButtonsLayout.setVisibility(View.VISIBLE);
					outAnimation(mTacotyIV);
					mTacotyIV.setVisibility(View.GONE);
					break;
					
				// Folding reverses the expand step. After the first fold the row is GONE rather
				// than the INVISIBLE it starts with; both hide it, but GONE also drops it from
				// layout.
				case mFoldBtnId:
					outAnimation(mButtonsLayout);
					mButtonsLayout.setVisibility(View.GONE);
					goAnimation(mTacotyIV);
					mTacotyIV.setVisibility(View.VISIBLE);
					break;
					
				case mProfileIVId:
					clickProfileIV();
					break;
					
				case mGamesIVId:
					clickGamesIV();
					break;
					
				case mAwardsBtnId:
					clickAwardsIV();
					break;
					
				case mRankingIVId:
					clickRankingIV();
					break;
		}
	}
	};
	
	/**
	 * Each constructor stores the context before calling init, because init reads resources and
	 * builds views through mContext.
	 */
	public FloatMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public FloatMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public FloatMenuLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Order matters: densityDpi must be read before loadingBitmaps builds the asset prefix, and
	 * the bitmaps must be loaded before initView hands them to the image views, or those views
	 * would receive null fields.
	 */
	private void init(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();      
		densityDpi = dm.densityDpi;
		loadingBitmaps();
		initView();
	}
	
	private void initView(){

		// Full width, with height wrapping the tallest child.
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The collapsed-state icon. With no RelativeLayout rules it sits at the top-left corner,
		// the same spot as the button row added later, and the click handler shows only one of the
		// two at a time.
		mTacotyIV = new ImageView(mContext);
		RelativeLayout.LayoutParams tacotyIvRlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTacotyIV.setId(mTacotyIVId);
		mTacotyIV.setLayoutParams(tacotyIvRlp);
		mTacotyIV.setImageBitmap(mTacotyIcon);
		mTacotyIV.setOnClickListener(mOnClickListener);
		this.addView(mTacotyIV);
		
		mButtonsLayout = new LinearLayout(mContext);
		mButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Starts hidden but still taking its space, so at first only the icon shows; the first
		// icon tap makes the row VISIBLE.
		mButtonsLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams buttonsLayoutRlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mButtonsLayout.setLayoutParams(buttonsLayoutRlp);
		// The row's background is the float_bg asset wrapped in a drawable.
		mButtonsLayout.setBackgroundDrawable(new BitmapDrawable(mBg));
		
		mFoldIv = new ImageView(mContext);
		LinearLayout.LayoutParams foldIvLlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mFoldIv.setLayoutParams(foldIvLlp);
		mFoldIv.setId(mFoldBtnId);
		mFoldIv.setImageBitmap(mFoldNomal);
		mFoldIv.setBackgroundDrawable(new BitmapDrawable(mFoldNomalBg));
		mFoldIv.setOnClickListener(mOnClickListener);
		
		// Returning false leaves the touch unconsumed, so the click listener still receives the
		// tap.
		mFoldIv.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				default:
					break;
				}
				return false;
			}
			});
		// Children are added in the order fold, profile, awards, ranking, games, which is their
		// left-to-right order in the horizontal row.
		mButtonsLayout.addView(mFoldIv);

		
		mProfileIV = new ImageView(mContext);
		LinearLayout.LayoutParams profileIvLlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mProfileIV.setLayoutParams(profileIvLlp);
		mProfileIV.setId(mProfileIVId);
		mProfileIV.setImageBitmap(mProfileNormal);
		mProfileIV.setOnClickListener(mOnClickListener);
		// Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP; returning false lets
		// mOnClickListener still fire. The awards, ranking and games buttons repeat this pattern
		// with their own pairs.
		mProfileIV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mProfileIV.setImageBitmap(mProfilePressed);
					break;
				case MotionEvent.ACTION_UP:
					mProfileIV.setImageBitmap(mProfileNormal);
					break;
				default:
					break;
				}
				return false;
			}
			});
		mButtonsLayout.addView(mProfileIV);
		
		mAwardsIV = new ImageView(mContext);
		LinearLayout.LayoutParams awardsIvLlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAwardsIV.setLayoutParams(awardsIvLlp);
		mAwardsIV.setId(mAwardsBtnId);
		mAwardsIV.setImageBitmap(mAwardsNomal);
		mAwardsIV.setOnClickListener(mOnClickListener);
		mAwardsIV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mAwardsIV.setImageBitmap(mAwardsPressed);
					break;
				case MotionEvent.ACTION_UP:
					mAwardsIV.setImageBitmap(mAwardsNomal);
					break;
				default:
					break;
				}
				return false;
			}
			});
		mButtonsLayout.addView(mAwardsIV);	
		mRankingIV = new ImageView(mContext);
		LinearLayout.LayoutParams rankingIvLlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRankingIV.setLayoutParams(rankingIvLlp);
		mRankingIV.setId(mRankingIVId);
		mRankingIV.setImageBitmap(mRankingNormal);
		mRankingIV.setOnClickListener(mOnClickListener);
		mRankingIV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRankingIV.setImageBitmap(mRankingPressed);
					break;
				case MotionEvent.ACTION_UP:
					mRankingIV.setImageBitmap(mRankingNormal);
					break;
				default:
					break;
				}
				return false;
			}
			});
		mButtonsLayout.addView(mRankingIV);
		mGamesIV = new ImageView(mContext);
		LinearLayout.LayoutParams gamesIvLlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mGamesIV.setLayoutParams(gamesIvLlp);
		mGamesIV.setId(mGamesIVId);
		mGamesIV.setImageBitmap(mGamesNormal);
		mGamesIV.setOnClickListener(mOnClickListener);
		mGamesIV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mGamesIV.setImageBitmap(mGamesPressed);
					break;
				case MotionEvent.ACTION_UP:
					mGamesIV.setImageBitmap(mGamesNormal);
					break;
				default:
					break;
				}
				return false;
			}
			});
		mButtonsLayout.addView(mGamesIV);
		
		
		// The row is added after the icon, so it is drawn above the icon where the two overlap.
		this.addView(mButtonsLayout);
		
	}
	
	/**
	 * Chooses the page from the stored user. A user whose origin is not "G" gets the game index
	 * page, with packageName, hl (language code) and userId passed through
	 * HttpUtil.appendParameter. A null user, or one with origin "G", gets the login page instead.
	 * For example, user id 42 puts "42" under the userId key.
	 */
	final void clickProfileIV(){
		User user = TacotyBoxAPI.getUser(mContext);
		String httpUrl = "";
		Intent intent = new Intent(mContext, TacotyBoxActivity.class);
		// Calling equals on the literal "G" yields false, rather than throwing, when getOrigin
		// returns null, so such a user takes the first branch.
		if(user != null && !"G".equals(user.getOrigin())){
			HashMap<String,String> paramsMap = new HashMap<String,String>();
			paramsMap.put("packageName", mContext.getPackageName());
			paramsMap.put("hl", MobileInfoUtil.getLanguageCode(mContext));
			paramsMap.put("userId", Integer.toString(user.getId()));
			httpUrl = HttpUtil.appendParameter("http://portal.gamebox.example/game/gameIndex.do", paramsMap);
		}else{
			httpUrl = "http://portal.gamebox.example/user/login.jsp";
		}
		intent.putExtra("httpUrl", httpUrl);
		mContext.startActivity(intent);
	}
	
	/**
	 * Ranking, games and awards each open the same activity with a fixed page address and do not
	 * depend on the user.
	 */
	final void clickRankingIV(){
		Intent intent = new Intent(mContext, TacotyBoxActivity.class);
		intent.putExtra("httpUrl", "http://portal.gamebox.example/gameRank/forward_game_rank.jsp");
		mContext.startActivity(intent);
	}
	
	final void clickGamesIV(){
		Intent intent = new Intent(mContext, TacotyBoxActivity.class);
		intent.putExtra("httpUrl", "http://portal.gamebox.example/game/index.jsp");
		mContext.startActivity(intent);
	}
	final void clickAwardsIV(){
		Intent intent = new Intent(mContext, TacotyBoxActivity.class);
		intent.putExtra("httpUrl", "http://portal.gamebox.example/award/gameAward.jsp");
		mContext.startActivity(intent);
	}
	
	/**
	 * The prefix is computed once, and each of the twelve asset names below is looked up under it.
	 */
	private void loadingBitmaps() {
		String prefix = BitmapUtil.assetsFilePrefix(densityDpi);
		mTacotyIcon    = BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_tacoty_box_icon.png");
		mFoldNomal     = BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_fold.png");
		mFoldNomalBg   = BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_fold_bg.png");
		mProfileNormal = BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_profile.png");
		mProfilePressed= BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_profile_pressed.png");
		mAwardsNomal 	= BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_awards.png");
		mAwardsPressed  = BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_awards_pressed.png");
		mRankingNormal 	= BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_ranking.png");
		mRankingPressed = BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_ranking_pressed.png");
		mGamesNormal 	= BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_games.png");
		mGamesPressed 	= BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_games_pressed.png");
		mBg 			= BitmapUtil.getDipBitmapFromAssets(mContext, prefix + "float_bg.png");
	}
	
	/**
	 * Slides the view from 100 pixels left of its place back to its place over 300 ms.
	 * setAnimation followed by startNow starts it at once.
	 */
	final void goAnimation(View view) {
	     TranslateAnimation trana= new TranslateAnimation(-100,0,0,0);//从左边弹出显示
	     trana.setDuration(300);
	     view.setAnimation(trana);
	     trana.startNow();
	   }

	/**
	 * Moves the view from its place to 100 pixels left over 100 ms, a third of the entry duration.
	 */
	final void outAnimation(View view){
	     TranslateAnimation trana= new TranslateAnimation(0,-100,0,0);//从当前位置隐藏到左边
	     trana.setDuration(100);
	     view.setAnimation(trana); 
	     trana.startNow();
	 }
}
