/*
 * Runs one Sudoku session from generating the puzzle to showing the score board. playGame resets
 * the game data, generates a new puzzle on a worker thread (waiting for it unless the call is a
 * replay), clears Score, fills the Board and starts the play clock. Entries go through
 * setSelectedCellValue, which checks them against Puzzle's answer: correct ones update the board
 * and play a sound, and wrong ones count as a failure once for each distinct cell and value. When
 * the board is complete, finish stops the clock, runs Score.statistics, checks achievements and,
 * after a 2 s timer, sends a message to handler, which shows the SuccessView dialog whose buttons
 * lead to startNext, replay or the menu. Play time is playTimes plus the time since startTimes,
 * which is −1 while the clock is paused.
 */
package cn.brirovia.nj.amazingsudoku;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.views.SuccessView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SudokuGame {

	/**
	 * Static, so every instance shares the context set by the most recently built game; sounds,
	 * the dialog and the menu Intent all use it.
	 */
	private static Context sudokuContext;
	
	private Puzzle sudokuPuzzle;

	private GameStatus gameData = null;
	
	private Board cellBoard;

	/**
	 * Written by the worker thread and polled by genNewPuzzle on the calling thread; volatile lets
	 * the waiting loop see it become null.
	 */
	private volatile PuzzleGenThread sudokuGenThread;
	
	private Achievement achvSystem = null;

	private AlertDialog scoreBoard;
	
	private int gameState;                // aleady run set as running
	private long startTimes = -1;         // play start time (miniseconds)
	private long playTimes;               // not run complete times;	

	/**
	 * Delay in milliseconds before the score board is shown.
	 */
	public static final int SCORE_BOARD_DISP_TIMER 	= 2000; 

    public static final int GAME_STATE_NOT_STARTED 	= 0;
	public static final int GAME_STATE_LOADING 		= 1; 
	public static final int GAME_STATE_PLAYING 		= 2; 
	public static final int GAME_STATE_COMPLETED 	= 3;
	
	public static final int SET_VALUE_MODE 			= 0;
	public static final int SET_NOTES_MODE 			= 1;
	
	/**
	 * Keys into mSoundsMap; loadSounds maps each one to a SoundPool sample id.
	 */
	public static int SOUND_BINGO 	= 1;
	public static int SOUND_ERROR    = 2;
	public static int SOUND_FINISH   = 3;
	public static int SOUND_GOOD   = 4;
	
	/**
	 * Built without a Looper, so it is bound to the Looper of the thread that constructs the game;
	 * message 100 carries the achievement array from displayScoreDelay.
	 */
	private Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100) {
            	displayScoreBoard((int[])msg.obj);
            }
        }
    };
    
    /**
     * button click listener
     * on player click  next level
     *                  replay
     *                    menu
     */
	private SuccessView.commandClickListener scoreBoradCommand = new SuccessView.commandClickListener(){
		// Next makes a new puzzle at the same difficulty, while Replay skips generation and reuses
		// the current puzzle.
		public void clickNext(){
			if(scoreBoard != null){
				scoreBoard.dismiss();
			}
			startNext(); 
		}
			
		public void clickReplay(){
			if(scoreBoard != null){
				scoreBoard.dismiss();
			}
			replay();
		}
			
		public void clickMenu(){
			if(scoreBoard != null){
				scoreBoard.dismiss();
			}
			// set as not running , prevent from timer run task
			GameStatus.isRunning = false;
			sudokuContext.startActivity(new Intent(sudokuContext, IndexActivity.class));
		}
	};

	/**
	 * cellBoard is not set here; createEmptyGame or setCellBoard must supply it before any board
	 * method is called.
	 */
	public SudokuGame(Context context) {
		sudokuContext = context;  
		sudokuPuzzle = Puzzle.getInstance(sudokuContext);
		gameData = IndexActivity.getGameData();
		gameState = GAME_STATE_NOT_STARTED;
	}
	
	
	public static SudokuGame createEmptyGame(Context context) {
		SudokuGame game = new SudokuGame(context);
		game.setCellBoard(Board.getInstance());
		return game;
	}
	
	public String getSelectedCellNote() {
		return cellBoard.getSelectedCell().getNotes();
	}

	public void setState(int state) {
		gameState = state;
	}

	public int getState() {
		return gameState;
	}
	
	public void setTime(long time) {
		playTimes = time;
	}

	public long getTime() {
		    // Adds the time since resumePlayTime while the clock runs; when paused, startTimes is
		    // −1 and only the stored total is returned.
		    if(startTimes != -1){
		    	return playTimes + (SystemClock.uptimeMillis() - startTimes);
		    }else{
		    	return playTimes;
		    }
	}

	public String getRunTimeString() {
		long time = getTime();
		// Example: 125000 ms gives min 2 and sec 5, which is formatted as "02:05".
		int min = (int)(time / (60 * 1000));
		int sec = (int)((time % (60 * 1000)) / 1000);
		StringBuffer buf = new StringBuffer();
		if(min<10){
			buf.append(0);
		}
		buf.append(min);
		buf.append(':');
		if(sec<10){
			buf.append(0);
		}
		buf.append(sec);
		return buf.toString();
	}
	
	public void setCellBoard(Board cells) {
		cellBoard = cells;
	}

	public Board getCellBoard() {
		return cellBoard;
	}
		
	public int getHintCount(){
		return gameData.getHintCount();
	}

	public int getAvailableHintCount(){
		return gameData.getAailableHintCount();
	}
	
	public void usedHint(){
		// Hints count only on editable cells, so asking for a hint on a given cell costs nothing.
		if(cellBoard.getSelectedCell().isEditable()){
			gameData.addHintCount();
		}
	}
	
	public int getFailedCount(){
		return gameData.getFailedCount();
	}
	
	public int getSelectedCellAnswer(){
		int answer = 0;
		if(cellBoard.getSelectedCell().isEditable()){
			// Returns 0 for given cells, since only editable cells have an answer to reveal.
			answer = Puzzle.getAnswer(cellBoard.getSelectedIndex());
		}
		
		return answer;
	}
	
	public int [] getExistedNumberCounter(){
		return cellBoard.getNumberCounter();
	}

	/**
	 * Loads the puzzle's given digits into a cleared board and selects the first given cell, or
	 * cell 0 if the puzzle has none.
	 */
	private void initSudokuBoard() {
		// get Sudoku
		int defaultIndex = -1;
		cellBoard.clearAllCells();
		for (int index = 0; index < 81; index++) {
			int sudokuValue = sudokuPuzzle.getSudoku(index);
			if (sudokuValue != 0) {
				if(defaultIndex == -1){ 
					defaultIndex = index;   // first given cell
				}
				cellBoard.setSudoku(index, sudokuValue);
			}
		}
		if(defaultIndex == -1) { 
			defaultIndex = 0;
		}
		cellBoard.setSelectedCell(defaultIndex);
		gameData.setIsSevenLucky(false);
	}
	
	public void setSelctedCell(int row, int col) {
		cellBoard.setSelectedCell(row, col);
	}
	
	public void resetCellSpin() {
		cellBoard.resetCellSpin();
	}
	public void resetViewDirty(){
		GameStatus.isDirty = false;
		cellBoard.resetDirty();
	}
	
	public void checkViewDirty(){
		GameStatus.isDirty = cellBoard.checkDirty();
	}
	public Cell getSelectedCell() {
		return cellBoard.getSelectedCell();
	}
	
	private void setCellValue(int index,int value){
		// The run time is stored before the board changes so that the first-value time recorded
		// below uses the current clock.
		gameData.setRunTime(getTime());
		cellBoard.setCellValue(index, value);
		// A first-value time of 0 means none has been recorded yet, so it is set only once per
		// game.
		if(gameData.getFirstValueTime() == 0 && cellBoard.isFirstCorrectAnswer()){
			gameData.setFirstValueTime(gameData.getRunTime());
		}
		
		if(!gameData.getIsSevenLucky() && cellBoard.isSevenLucky()) { 
			gameData.setIsSevenLucky(true);
		}
		if(cellBoard.isBingo()){
			playSounds(SOUND_BINGO);
			// The bingo flag is cleared after its sound so the next entry does not replay it.
			cellBoard.setBingo(false);
		}else{
			playSounds(SOUND_GOOD);
		}
		// A complete board makes every cell spin and goes on to finish for scoring and the score
		// board.
		if(isCompleted()){
			cellBoard.setAllCellSpined();
			finish();   //jump to socreboard
		}
	}
	
	/**
	 * Last wrong cell and value. Entering 5 twice in cell 10 counts one failure, 5 then 6 counts
	 * two, and a correct entry clears the cache.
	 */
	private int failedCacheIndex = -1;
	private int failedCacheValue = -1;
	
	public boolean  setSelectedCellValue(int value){
		boolean ret = false;
		int index = cellBoard.getSelectedIndex();
		if(index >= 0 && index<=81){  //safe
			// Given cells are ignored, so they never count a failure or add a score.
			if(cellBoard.getSelectedCell().isEditable()){
				int answer = Puzzle.getAnswer(index);
				if( answer == value ){
					setCellValue(index,value);
					failedCacheIndex = -1;
					failedCacheValue = -1;
				}else{
					// check failed has not added
					if(failedCacheIndex != index || failedCacheValue != value){ 
						gameData.addFailedCount();
						Score.failedTry();
						playSounds(SOUND_ERROR);
					}
					failedCacheIndex = index;
					failedCacheValue = value;
				}
			}
		}
		return ret;
	}
	
	public boolean updateSelectedCellNote(int note){
		boolean ret = false;
		Cell cell = cellBoard.getSelectedCell();
		
		// Notes are changed only on editable cells; the game data records that notes were used at
		// least once.
		if(cell != null && cell.isEditable()){
			cell.updateNote(note);
			ret = true;
			gameData.setNoteUsed(true);
		}
		
		return ret;
	}
	
	public void toggleInputMode(){
		cellBoard.toggleInputMode();
	}
	
	public int getInputMode(){
		return cellBoard.getInputMode();
	}
	


	public void setGameDataInstance(GameStatus instance){
		gameData = instance;
	}
	
	/**
	 * Sets the static GameStatus flags that other parts of the app read.
	 */
	public void initGameStatus(){
		GameStatus.isGo = true;
		GameStatus.isRoate = true;
		GameStatus.isRunning = true;
	}

	public void start(int level) {
		boolean isReplay = false;
		playGame(level,isReplay );
	}
	
	public void startNext(){
		int level = gameData.getDifficulty();
		boolean isReplay = false;
		playGame(level, isReplay);
	}
	public void replay(){
		int level = gameData.getDifficulty();
		boolean isReplay = true;
		reset();
		playGame(level, isReplay);
	}
	public void playGame(int level,boolean isReplay) {
		
		// Resets the game data for the level before anything else so that the difficulty read
		// later by resume matches it.
		gameData.initGameData(level);   // init gamedata value
		if (sudokuPuzzle == null) { 
			sudokuPuzzle = Puzzle.getInstance(sudokuContext);
		}
		sudokuPuzzle.setDifficulty(level);   
		// A replay keeps the current puzzle and answer and only rebuilds the board from it.
		if(!isReplay){
			genNewPuzzle();                // generate puzzle
			gameState = GAME_STATE_LOADING;		
			
			// Waits, checking every 50 ms, until the puzzle reports it has stopped running, so the
			// board is never filled from a half-built puzzle.
			while(sudokuPuzzle.isRunning()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
		//init score
		Score.clearScores();
		
		// init board
		initSudokuBoard();					
		
		// called game will init the start play times
		setTime(0l);
		resume();				
	}
	
	/**
	 * Gives Score the current game data and difficulty; this must happen before any scoring,
	 * because Score reads both.
	 */
	public void resume(){
		// sync gamedata pointer
		Score.setGameData(gameData);
		Score.setDifficulty(gameData.getDifficulty());
		// set playing game
		gameState = GAME_STATE_PLAYING;		

		resumePlayTime();											
	}
	public void resumePlayTime(){
		//play times's uptime
		startTimes = SystemClock.uptimeMillis();
	}
	/**
	 * Folds the time since resumePlayTime into playTimes and marks the clock paused. It expects
	 * resumePlayTime to have run since the last pause, because it subtracts startTimes.
	 */
	public void pausePlayTime(){
		playTimes += SystemClock.uptimeMillis() - startTimes;  
		startTimes = -1l;
	}
	public void reset(){
		setTime(0l);
		gameState = GAME_STATE_NOT_STARTED;
	}
	public boolean isCompleted() {
		return cellBoard.isCompleted();
	}

	public void clearGame() {
		sudokuPuzzle.clearAll();
		cellBoard.clearAllCells();
	}

	public void saveGameData() {
		// Nothing is saved while the board is empty.
		if(!cellBoard.isEmpty()){
			gameData.setRunTime(getTime());
			gameData.setCurrSocres(Score.getCurrScores());
			gameData.setSudokuAnswer(sudokuPuzzle.getAnswer());
			gameData.setSudokuInitData(sudokuPuzzle.getSudoku());
			gameData.setSudokuData(cellBoard.getResumeSudokuCell());
			gameData.setSudokuCellNote(cellBoard.getResumeSudokuNotes());
			gameData.saveCurrData();				
		}
	}							
	
	/**
	 * Restores the board, notes, puzzle, answer, time and score, but leaves gameState and the
	 * clock as they are; resume sets both.
	 */
	public void loadGameData(){		
		gameData.loadCurrData();
		playTimes = gameData.getRunTime();
		Score.setCurrScore(gameData.getCurrSocres());
		cellBoard.clearAllCells();
		cellBoard.setResumeSudokuCell(gameData.getSudokuData());
		cellBoard.setResumeSudokuNotes(gameData.getSudokuCellNote());
		sudokuPuzzle.setSavedSudoku(gameData.getSudokuInitData());
		sudokuPuzzle.setSavedAnswer(gameData.getSudokuAnswer());
	}	
	
	/**
	 *  run when player solved the puzzle
	 *            display soreboard
	 *            
	 */
	private void finish() {
		// save score and set grade
		if(gameState == GAME_STATE_PLAYING) {
			// Switching to COMPLETED first makes the PLAYING check above stop finish from scoring
			// the same game twice.
			gameState = GAME_STATE_COMPLETED;
			// Pausing first makes playTimes include the last stretch of play before it is stored
			// and scored.
			pausePlayTime();
			gameData.setRunTime(playTimes);
			Score.statistics();
			// Runs after Score.statistics so that the final score it receives is already computed.
			gameData.updateGameDataFinished(Score.getFinalScores(), playTimes);
			// check achv
			achvSystem = Achievement.getInstance(sudokuContext);
			int archNew[]  = achvSystem.checkNewAchv();
			
			playSounds(SOUND_FINISH);
			SuccessView.setCommandAction(scoreBoradCommand); //set actionlistener;
			
			//display scoreboard with delay						
			displayScoreDelay(archNew);	
		}						
	}
	
	/** 
	 *  display score board
	 *  execute after puzzle solved
	 *  [next] [replay] [menu]
	 */
	private void displayScoreBoard(int[] archNew){											
		// If the player has moved on before the delay ends, the state is no longer COMPLETED and
		// no dialog appears.
		if(gameState == GAME_STATE_COMPLETED) {
			int dispUnlock = -1;
			int level = gameData.getDifficulty();
			// if not expert-level and display current nums
			if(level < Puzzle.SUDOKU_EXPERT_LEVEL){
				dispUnlock = gameData.getLeftTimesForUnlock(level);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(sudokuContext);
			SuccessView view = new SuccessView(sudokuContext,
											gameData.getDifficulty(), 
											dispUnlock,
											gameData.getHintCount(),
											Score.getHintBonus(),
											gameData.getFailedCount(),
											Score.getFailedBounus(),
											(int)gameData.getRunTime(),
											Score.getTimeBonus(),
											Score.getCurrScores(),
											Score.getFinalScores(), archNew );
			
			scoreBoard = builder.create();
			scoreBoard.show();
			// Not cancelable, so the dialog closes only through the Next, Replay or Menu commands.
			scoreBoard.setCancelable(false);
			scoreBoard.setContentView(view);
		}
		
	}
	
	/////////////////////////////////////////////////////////////////////////
	///// sound besic method                             ////////////////////
	///////////////////////////////////////////////////////////////////////
	private static HashMap<Integer, Integer> mSoundsMap = null;
	private static SoundPool mSoundPool = null;
	/**
	 * load sounds 
	 */
	public void loadSounds(){
		// Up to 2 sounds play at once, on the music stream.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		mSoundsMap = new HashMap<Integer, Integer>();
		mSoundsMap.put(SOUND_BINGO, mSoundPool.load(
				sudokuContext.getApplicationContext(),R.raw.bingo,1));		
		mSoundsMap.put(SOUND_ERROR, mSoundPool.load(
				sudokuContext.getApplicationContext(),R.raw.error,1));
		mSoundsMap.put(SOUND_FINISH, mSoundPool.load(
				sudokuContext.getApplicationContext(),R.raw.finish,1));
		mSoundsMap.put(SOUND_GOOD, mSoundPool.load(
				sudokuContext.getApplicationContext(),R.raw.good,1));		
	}
	
	/**
	 * loadSounds must run first, since this uses mSoundPool and mSoundsMap. Volume follows the
	 * music stream: current 6 of a maximum 15 plays at 0.4.
	 */
	public void playSounds(int mapKey){
		if(IndexActivity.isSoundOn){
	        AudioManager am = (AudioManager)sudokuContext.getSystemService(Context.AUDIO_SERVICE);
	        float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);       
	        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);  
	        float volumnRatio = volumnCurrent / audioMaxVolume;  
		    mSoundPool.play(mSoundsMap.get(mapKey), volumnRatio, volumnRatio, 1, 0, 1.0f);
		}	
	}

	
	/**
	 * Starts the generator thread only if none is running, then checks every 200 ms until the
	 * thread clears sudokuGenThread, so the caller waits for generation.
	 */
	private void genNewPuzzle(){
		if(sudokuGenThread == null) {                // stay in loading 
			sudokuGenThread = new PuzzleGenThread();
			sudokuGenThread.setName("Puzzle Generator");
			sudokuGenThread.start();
			while (sudokuGenThread != null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					
				}
			}
		}
		
	}
	

	
	/////////////////////////////////////////////////////////////////////////
	///// new thread generate puzzle                    ////////////////////
	///////////////////////////////////////////////////////////////////////
	
	private class PuzzleGenThread extends Thread {
		/**
		 * Clearing sudokuGenThread when run ends is what ends the waiting loop in genNewPuzzle.
		 */
		public void run() {
			if (sudokuPuzzle == null){
				sudokuGenThread = null;
			}			
			sudokuPuzzle.run();
			sudokuGenThread = null;
		}
	}
	

	
	///////////////////////////////////////////////////////////////////////////////////////////
	/////  display the scoreboard after a 2 second delay                           ////////////
	///////////////////////////////////////////////////////////////////////

	private void displayScoreDelay(final int[] archNew){
		// The task runs on the Timer's own thread, so it hands the achievement array to handler,
		// which builds the dialog on handler's thread.
		Timer dispTimer = new Timer();
		TimerTask dispTask = new TimerTask(){
			public void run(){
				Looper.prepare();
				Message msg = new Message();
				msg.what = 100;   
				msg.obj = archNew;
				handler.sendMessage(msg);  // display board
			}
		};
		dispTimer.schedule(dispTask, SCORE_BOARD_DISP_TIMER);
	}
	
}
