/*
 * Builds the level-cleared screen from the scores given to its constructor and shows counts, the
 * unlock prompt, the level badge and achievement icons. It then submits the score and awards
 * through TacotyBoxAPI. Each new view becomes the static instance. The next, replay and index
 * buttons forward to a static SuccessListener installed with setCommandAction. The tacoty button
 * picks its action from the label that checkTacotyBox writes. ProfileListener calls back into
 * submitResults after a profile page launch succeeds.
 */
package cn.brirovia.nj.amazingsudoku.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovia.nj.amazingsudoku.Board;
import cn.brirovia.nj.amazingsudoku.R;
import cn.brirovia.puzzlebox.sdk.api.TacotyBoxAPI;

import java.util.ArrayList;
import java.util.List;

public class SuccessView extends RelativeLayout implements View.OnClickListener {

	private Button nextButton, replayButton, indexButton, tacotyButton;
	private TextView hintScoreView, hintCountView, errorScoreView, errorCountView,
			timeScoreView, timeCountView, missionScoreView, totalScoreView,
			tipView, sumView, tacotyNoticeView;
	private ImageView levelImage;
	private Context context;

	public SuccessView(Context context, int level, int needLevel,
			int hintCount, int hintScore, int errorCount, int errorScore,
			int time, int timeScore, int aim, int sum, int[] archs) {

		super(context);

		// Read by getInstance, this handle always points at the most recently constructed results
		// view.
		instance = this;
		this.context = context;
		this.score = sum;
		
		// bindViews must run first because every setter below writes into the views it finds.
		// setArchIds must run before showArchIcons and submitResults, since both iterate archIds.
		bindViews();
		setScores(hintCount, hintScore, errorCount, errorScore, time,
				timeScore, aim, sum);
		setUnlockPrompt(needLevel);
		setLevelIcon(level);
		setArchIds(archs);
		showArchIcons();
		submitResults();
	}
	
	private List archIds;

	private static SuccessView instance;

	private LinearLayout archLayout = null;

	public static SuccessView getInstance() {
		return instance;
	}

	public void bindViews() {
		RelativeLayout root = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.success, this);
		nextButton = (Button) root.findViewById(R.id.success_next);
		replayButton = (Button) root.findViewById(R.id.success_replay);
		indexButton = (Button) root.findViewById(R.id.success_index);
		tacotyButton = (Button) root.findViewById(R.id.success_tacoty);

		levelImage = (ImageView) root.findViewById(R.id.success_level);

		hintCountView = (TextView) root.findViewById(R.id.success_hintcount);
		hintScoreView = (TextView) root.findViewById(R.id.success_hintscore);
		errorCountView = (TextView) root.findViewById(R.id.success_errorcount);
		errorScoreView = (TextView) root.findViewById(R.id.success_errorscore);
		timeCountView = (TextView) root.findViewById(R.id.success_timecount);
		timeScoreView = (TextView) root.findViewById(R.id.success_timescore);
		missionScoreView = (TextView) root
				.findViewById(R.id.success_missionscore);
		totalScoreView = (TextView) root.findViewById(R.id.success_totalscore);
		sumView = (TextView) root.findViewById(R.id.success_sum);
		tipView = (TextView) root.findViewById(R.id.success_tip);
		tacotyNoticeView = (TextView) root
				.findViewById(R.id.success_tacoty_notice);

		archLayout = (LinearLayout) root.findViewById(R.id.success_arch_layout);

		nextButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		indexButton.setOnClickListener(this);
		tacotyButton.setOnClickListener(this);

	}

	/**
	 * Picks the cleared-level badge from the difficulty constants. Any other value leaves the
	 * image that the layout provides.
	 */
	public void setLevelIcon(int level) {
		if (level == Board.DIFFICULTY_EASY) {
			levelImage.setImageResource(R.drawable.clear_easy_icon);
		} else if (level == Board.DIFFICULTY_NORMAL) {
			levelImage.setImageResource(R.drawable.clear_normal_icon);
		} else if (level == Board.DIFFICULTY_HARD) {
			levelImage.setImageResource(R.drawable.clear_expert_icon);
		} else if (level == Board.DIFFICULTY_COMPETITION) {
			levelImage.setImageResource(R.drawable.clear_amazing_icon);
		}
	}

	public void setScores(int hintCount, int hintScore, int errorCount,
			int errorScore, int timeCount, int timeScore, int missionScore,
			int totalScore) {
		hintCountView.setText(String.valueOf(hintCount));
		hintScoreView.setText(String.valueOf(hintScore));

		errorCountView.setText(String.valueOf(errorCount));
		errorScoreView.setText(String.valueOf(errorScore));

		timeCountView.setText(formatTime(timeCount));
		timeScoreView.setText(String.valueOf(timeScore));

		missionScoreView.setText(String.valueOf(missionScore));

		sumView.setText(R.string.total_score);
		totalScoreView.setText(String.valueOf(totalScore));
	}

	/**
	 * 以分:秒格式显示游戏时间 00:00
	 */
	public String formatTime(long time) {
		// For example, 65000 ms gives min 1 and sec 5, which is formatted as "01:05".
		int min = (int) (time / (1000 * 60));
		int sec = (int) (time % (1000 * 60) / 1000);
		StringBuffer sb = new StringBuffer();
		if (min < 10) {
			sb.append(0);
		}
		sb.append(min);
		sb.append(':');
		if (sec < 10) {
			sb.append(0);
		}
		sb.append(sec);
		return sb.toString();
	}

	public void setUnlockPrompt(int level) {
		// Maps needLevel 2, 1 and 0 to unlock prompts 1, 2 and 3. Any other value keeps the
		// layout's tip text.
		if (level == 2)
			tipView.setText(R.string.need_unlock_prompt_1);
		else if (level == 1)
			tipView.setText(R.string.need_unlock_prompt_2);
		else if (level == 0)
			tipView.setText(R.string.need_unlock_prompt_3);
	}

	public void checkTacotyBox() {
		try {
			// onClick compares the button against exactly these labels, so the two places must
			// change together. A missing package throws NameNotFoundException and gets the same
			// join text as a null result.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"cn.brirovia.puzzlebox.sdk", 0);
			if (info == null) {
				tacotyButton.setText("Join tacoty");
				tacotyNoticeView.setText("Join Tacoty Box to view my ranking");
			} else if(TacotyBoxAPI.isLogedIn(context)){
				tacotyButton.setText("profile");
				tacotyNoticeView.setText("");
			}else{
				tacotyButton.setText("Please login");
				tacotyNoticeView.setText("you hava not login to Tacoty Box");
			}
		} catch (PackageManager.NameNotFoundException e) {
			tacotyButton.setText("Join tacoty");
			tacotyNoticeView.setText("Join Tacoty Box to view my ranking");
		}
	}

	public void showArchIcons() {
		Resources res = getResources();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		int margin = res.getDimensionPixelSize(R.dimen.achv_margin);

		params.setMargins(margin, margin, margin, margin);

		// Each achievement id n is shown as drawable arch_n, looked up by name in the app package.
		// An unknown name yields id 0, which leaves the image without a background. All the images
		// share one margin-set params object.
		for (int i = 0; i < archIds.size(); i++) {
			ImageView image = new ImageView(getContext());
			String drawableName = "arch_" + archIds.get(i);
			image.setBackgroundResource(getResources().getIdentifier(
					drawableName, "drawable", "cn.brirovia.nj.amazingsudoku"));
			archLayout.addView(image, params);
		}
	}

	/**
	 * Holds the constructor's sum, which submitResults sends as the score.
	 */
	private int score;

	@Override
	public void onClick(View view) {
		// setCommandAction must have been called before a navigation button is clicked. The tacoty
		// button opens the profile page, the store page or the login page, depending on its
		// current label.
		if (view == nextButton) {
			commandAction.onNext();
		} else if (view == replayButton) {
			commandAction.onReplay();
		} else if (view == indexButton) {
			commandAction.onIndex();
		} else if (view == tacotyButton) {
			if(tacotyButton.getText().equals("profile")){
				TacotyBoxAPI.launchTacotyBoxProfilePage(context, new ProfileListener(this));
			}else if(tacotyButton.getText().equals("Join tacoty")){
				openStoreLink("market://details?id=cn.brirovia.puzzlebox.sdk", getContext());
			}else if(tacotyButton.getText().equals("Please login")){
				TacotyBoxAPI.launchTacotyBox(context, new LoginListener(this));
			}
		}

	}

	public interface SuccessListener {
		public void onNext();

		public void onReplay();

		public void onIndex();
	}

	/**
	 * Static, so it is shared by every instance and outlives any one view.
	 */
	private static SuccessListener commandAction;

	public static void setCommandAction(SuccessListener commandAction) {
		SuccessView.commandAction = commandAction;
	}

	public void setArchIds(int[] archs) {
		this.archIds = new ArrayList<Integer>();
		// Keeps only non-negative ids, so [3, -1, 0] becomes [3, 0].
		for(int arch : archs){
			if(arch > 0 || arch == 0){
				this.archIds.add(arch);
			}
		}
	}

	
	/**
	 * Submits the total score, then one award per kept achievement, named as the package plus "_"
	 * plus the id plus one; for example, id 0 becomes cn.brirovia.nj.amazingsudoku_1. This runs
	 * from the constructor and again when ProfileListener reports success.
	 */
	public void submitResults(){
		System.out.println(score + "test a liter");
		TacotyBoxAPI.submitScore(context, score, new ScoreListener(this));
		
		ArrayList<String> archs = new ArrayList<String>();
		
		for(int i = 0; i < archIds.size(); i++){
			archs.add("cn.brirovia.nj.amazingsudoku_" +  ((Integer)archIds.get(i)+1));
		}
		TacotyBoxAPI.submitAward(context, archs, new AwardListener(this));
		
	}

	public static void openStoreLink(String storeLink, Context context) {
		// A market link is first sent to the store app by explicit activity class, then to a
		// second class if the first is not found. Either launch returns on success.
		if (storeLink.startsWith("market")) {
			try {
				Uri uri = Uri.parse(storeLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setClassName("com.android.vending",
						"com.android.vending.SearchAssetListActivity");
				context.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				try {
					Uri uri = Uri.parse(storeLink);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setClassName("com.android.vending",
							"com.google.android.finsky.activities.MainActivity");
					context.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e1) {
				}
			}
		}
		// Covers web links and market links whose explicit launches failed by using a plain view
		// intent, and ignores any failure.
		if (storeLink.startsWith("http") || storeLink.startsWith("market")
				|| storeLink.startsWith("https")) {
			try {
				Uri uri = Uri.parse(storeLink);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

			} catch (Exception comEx) {
			}
		}
	}

}
