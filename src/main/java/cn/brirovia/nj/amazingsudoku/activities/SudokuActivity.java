/*
 * Game screen that hosts the board view for one Sudoku game, starting a new game or resuming the
 * saved one depending on the launch extras. On pause it saves unfinished progress, clears
 * GameStatus.scoreChanged and detaches the board. The next resume sees the cleared flag, builds a
 * fresh board view and resumes from the saved progress. The keep-screen-on setting is applied on
 * resume and removed on pause, and a banner ad follows the lifecycle.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.brirovia.nj.amazingsudoku.Game;
import cn.brirovia.nj.amazingsudoku.GameStatus;
import cn.brirovia.nj.amazingsudoku.R;
import cn.brirovia.nj.amazingsudoku.log.Logger;
import cn.brirovia.nj.amazingsudoku.views.ChessBoardView;
import cn.brirovia.nj.amazingsudoku.views.SuccessView;

import com.menue.adlibs.admob.AdMob;

public class SudokuActivity extends Activity {

    RelativeLayout gameLayout;
    private LinearLayout overlayLayout;

    ChessBoardView boardView;

    Game game;
    private AdMob ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("SudokuActivity onCreate");
        super.onCreate(savedInstanceState);

        // setup layout
        setContentView(R.layout.sudoku);
        gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);

        // new surface for showing sudoku
        boardView = new ChessBoardView(this, null);
        game = Game.create(this);
        game.initSounds();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set so that the onResume following onCreate does not rebuild the board a second time.
        GameStatus.scoreChanged = true;

        if (getIntent().getBooleanExtra("ResumeSudoku", false)) {
            // GameLevel defaults to 0 when absent; resumeGame does not use its argument.
            resumeGame(getIntent().getIntExtra("GameLevel", 0));
        } else {
            startNewGame(getIntent().getIntExtra("GameLevel", 0));
        }

        //setup ad
        ad = new AdMob(this);
        ad.set("YOUR_BANNER_AD_UNIT_ID");
        ad.buildAd();
        ad.start((LinearLayout) findViewById(R.id.openxad));
    }

    @Override
    protected void onResume() {
        Logger.debug("SudokuActivity onResume");
        if (IndexActivity.keepScreenOn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!GameStatus.scoreChanged) {
            GameStatus.scoreChanged = true;
            
            if(gameLayout == null)
            	gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);
            
            // new surface for showing sudoku
            boardView = new ChessBoardView(this, null);
            // Reloads the progress that onPause saved, provided the board was not full.
            resumeGame(0);
        }

        SuccessView currentSuccessView = SuccessView.getInstance();
        if (currentSuccessView != null)
            currentSuccessView.checkTacotyBox();

        super.onResume();
        ad.resume();
    }

    @Override
    protected void onPause() {
        Logger.debug("SudokuActivity onPause");
        // Only an unfinished board is saved.
        if (!game.isFull())
            game.saveProgress();

        if (IndexActivity.keepScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        GameStatus.scoreChanged = false;

        // The board is detached here and rebuilt in the next onResume, which sees scoreChanged as
        // false.
        gameLayout.removeView(boardView);
        boardView = null;
        gameLayout.removeView(overlayLayout);
        overlayLayout = null;

        super.onPause();
        ad.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug("SudokuActivity onStop");

        boardView = null;
        super.onStop();
    }

    private void startNewGame(int level) {
        // start new game
        game.newGame(level);

        GameStatus.markAllChanged();
        boardView.setGame(game);
        // This check avoids adding the same view twice, which the platform rejects for a view that
        // already has a parent.
        if (gameLayout.indexOfChild(boardView) == -1)
            gameLayout.addView(boardView);
    }

    private void resumeGame(int level) {
        // A full board skips loading, so only the view is rebound to the current game.
        if (!game.isFull()) {
            GameStatus gameStatus = IndexActivity.getProgress();
            gameStatus.loadTotalData();
            game.loadProgress();
            game.startScoring();
        }
        GameStatus.markAllChanged();
        boardView.setGame(game);
        if (gameLayout.indexOfChild(boardView) == -1)
            gameLayout.addView(boardView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("SudokuActivity onKeyDown, keycode is " + keyCode);
        // Back opens IndexActivity and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

}
