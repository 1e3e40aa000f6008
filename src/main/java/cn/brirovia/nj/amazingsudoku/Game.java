/*
 * Runs one sudoku session. It starts puzzle generation on a worker thread and waits for it, then
 * loads the given cells into the shared SudokuBoard. Each digit is checked against Board's
 * solution, and the play timer and ScoreCalculator are kept in step with GameStatus. When the
 * board is full, it records the win and shows the result dialog. The phase field orders this flow,
 * and onWin and showResult act only in phases 2 and 3. The result dialog is shown two seconds
 * after the win through ResultNotifyTask and GameHandler, and SuccessActionListener routes its
 * buttons back to restartGame or reloadGame.
 */
package cn.brirovia.nj.amazingsudoku;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.SystemClock;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.views.SuccessView;

import java.util.HashMap;
import java.util.Timer;

/**
 * Game status control class
 */
public class Game {
    /**
     * Play time in milliseconds accumulated up to the last stopTimer; getElapsedTime adds the
     * running interval when the timer is on.
     */
    private long gameTime;
    /**
     * Uptime at which the timer was started, or -1 while it is stopped.
     */
    private long startTime = -1;
    private GameStatus gameStatus = null;
    private AchievementManager achievements = null;
    // 0 = idle, 1 = generating, 2 = playing, 3 = won
    private int phase;
    /**
     * Built on the thread that constructs the Game, so messages sent to it from the result timer
     * are handled on that thread.
     */
    Handler handler = new GameHandler(this);
    private SuccessView.SuccessListener listener = new SuccessActionListener(this);
    /**
     * Static so SuccessActionListener can start activities with it; each new Game replaces it.
     */
    static Context context;
    private Board board;
    private SudokuBoard sudokuBoard;
    /**
     * Volatile because the generator thread clears it while startGenerator polls it from the
     * calling thread.
     */
    private volatile GeneratorThread generatorThread;

    public static Game create(Context context) {
        Game result = new Game(context);
        result.setSudokuBoard(SudokuBoard.getInstance());
        return result;
    }

    public Game(Context context) {
        Game.context = context;
        board = Board.getInstance(context);
        // Takes the GameStatus that IndexActivity holds, so IndexActivity must have set it before
        // a Game is built.
        gameStatus = IndexActivity.getProgress();
        phase = 0;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public long getElapsedTime() {
        // Example: a gameTime of 30000 and a timer started 10000 ms ago give 40000; with the timer
        // stopped only gameTime is returned.
        if (startTime != -1) {
            return gameTime + SystemClock.uptimeMillis() - startTime;
        }
        return gameTime;
    }

    public String getTimeString() {
        long time = getElapsedTime();
        // Example: 125000 ms gives min 2 and sec 5, formatted as 02:05; minutes past 99 just take
        // more digits.
        int min = (int) (time / (60 * 1000));
        int sec = (int) (time % (60 * 1000) / 1000);
        StringBuffer result = new StringBuffer();
        if (min < 10) {
            result.append(0);
        }
        result.append(min);
        result.append(':');

        if (sec < 10) {
            result.append(0);
        }
        result.append(sec);

        return result.toString();
    }

    /**
     * Called first in each frame: stores the elapsed time into the status, which the fill score
     * reads.
     */
    public void updateTime() {
        gameStatus.setGameRunTime(getElapsedTime());
    }

    /**
     * Back to the main menu: stops the draw loop, like the result dialog's index action.
     */
    public void exitGame() {
        GameStatus.scoreChanged = false;
    }

    public void setSudokuBoard(SudokuBoard sudokuBoard) {
        this.sudokuBoard = sudokuBoard;
    }

    public SudokuBoard getSudokuBoard() {
        return sudokuBoard;
    }

    public int getRemainingHints() {
        return gameStatus.getRemainingHints();
    }

    public void useHint() {
        // A hint is counted only on an editable cell; a given cell leaves the count unchanged.
        if (sudokuBoard.getSelectedCell().isEditable()) {
            gameStatus.useHint();
        }
    }

    public int getFailedTimes() {
        return gameStatus.getFailedTimes();
    }

    public int getSolutionValue() {
        // Returns 0 instead of the solution digit when the selected cell is not editable.
        if (sudokuBoard.getSelectedCell().isEditable()) {
            return Board.getSolutionCell(sudokuBoard.getSelectedIndex());
        }
        return 0;
    }

    public int[] getRemainingCounts() {
        return sudokuBoard.getRemainingCounts();
    }

    /**
     * load cells of puzzle
     */
    private void loadPlayerCells() {
        // Clears the board and places each nonzero puzzle cell, then selects the first placed
        // cell, or cell 0 when the puzzle has none; the seven-lucky flag starts false for the new
        // game.
        sudokuBoard.reset();
        int firstFilled = -1;
        for (int index = 0; index < 81; index++) {
            int value = board.getPlayerCell(index);
            if (value != 0) {
                if (firstFilled == -1) {
                    firstFilled = index;
                }
                sudokuBoard.placeValue(index, value);
            }
        }
        if (firstFilled == -1) {
            firstFilled = 0;
        }
        sudokuBoard.selectIndex(firstFilled);
        gameStatus.setSevenLucky(false);
    }

    public void selectCell(int row, int col) {
        sudokuBoard.selectCell(row, col);

    }

    public void clearSpinning() {
        sudokuBoard.clearSpinning();
    }

    public void resetChanged() {
        GameStatus.modeChanged = false;
        sudokuBoard.clearChanged();
    }

    public void updateModeChanged() {
        GameStatus.modeChanged = sudokuBoard.hasChangedCells();
    }

    public SudokuCell getSelectedCell() {
        return sudokuBoard.getSelectedCell();
    }

    private void applyInput(int index, int value) {
        // The run time is stored first so the first-value time below reads the current moment.
        gameStatus.setGameRunTime(getElapsedTime());
        sudokuBoard.inputValue(index, value);

        // A first-value time of 0 means none has been recorded yet, so it is set only once per
        // game.
        if (gameStatus.getFirstValueTime() == 0) {
            if (sudokuBoard.isFirstEntry()) {
                gameStatus.setFirstValueTime(gameStatus.getGameRunTime());
            }
        }

        if (!gameStatus.isSevenLucky()) {
            if (sudokuBoard.isSevenFinishedFirst()) {
                gameStatus.setSevenLucky(true);
            }
        }

        // The completed flag is cleared once read, so the bingo sound plays once for each
        // completion the board reports.
        if (sudokuBoard.isCompleted()) {
            playSound(SOUND_BINGO);
            sudokuBoard.setCompleted(false);
        } else {
            playSound(SOUND_GOOD);
        }

        // A full board ends the game; onWin ignores this unless the phase is 2.
        if (isFull()) {
            sudokuBoard.spinAll();
            onWin();
        }
    }

    /**
     * The last wrong entry, as a cell and a digit, or -1 when there is none; repeating the same
     * wrong digit on the same cell is penalised only once.
     */
    private int lastIndex = -1;
    private int lastValue = -1;

    public boolean inputDigit(int value) {
        boolean ret = false;
        int selectedIndex = sudokuBoard.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex <= 81) {
            if (sudokuBoard.getSelectedCell().isEditable()) {
                // Example: a wrong 5 entered twice on cell 10 counts one failure; a 6 entered
                // there next counts again, and a correct digit clears the memory.
                if (Board.getSolutionCell(selectedIndex) == value) {
                    applyInput(selectedIndex, value);
                    lastIndex = -1;
                    lastValue = -1;
                } else {
                    // 如果不和上次记录相同，则重新计数
                    if (lastIndex != selectedIndex || lastValue != value) {
                        gameStatus.incrementFailedTimes();
                        ScoreCalculator.addFailurePenalty();
                        playSound(SOUND_ERROR);
                    }
                    lastIndex = selectedIndex;
                    lastValue = value;
                }
            }
        }
        return ret;
    }

    public boolean toggleNote(int value) {
        SudokuCell cell = sudokuBoard.getSelectedCell();
        if (cell != null && cell.isEditable()) {
            cell.toggleNote(value);
            gameStatus.setNoteUsed(true);
            return true;
        } else {
            return false;
        }
    }

    public void toggleInputType() {
        sudokuBoard.toggleInputType();
    }

    public int getInputType() {
        return sudokuBoard.getInputType();
    }

    public void newGame(int difficulty) {
        startGame(difficulty, false);
    }

    public void restartGame() {
        // Uses the same difficulty with a newly generated puzzle.
        startGame(gameStatus.getDifficulty(), false);
    }

    public void reloadGame() {
        // Replays the current puzzle: reload true skips generation, so Board's player cells are
        // loaded again with the time at zero.
        int diff = gameStatus.getDifficulty();
        resetGameTime();
        startGame(diff, true);
    }

    public void startGame(int difficulty, boolean reload) {
        // Blocks the calling thread until generation ends, because startGenerator already waits
        // and the loop below polls Board every 50 ms. Score, board cells and time are then reset
        // before scoring and the timer start.
        gameStatus.startNewGame(difficulty);
        if (board == null) {
            board = Board.getInstance(context);
        }
        board.setDifficulty(difficulty);
        if (!reload) {
            startGenerator();
            phase = 1;
            while (board.isGenerating()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
        ScoreCalculator.resetScore();
        loadPlayerCells();
        setGameTime(0);
        startScoring();
    }

    public void startScoring() {
        // Sets phase 2, which lets onWin act once the board fills.
        ScoreCalculator.setGameStatus(gameStatus);
        ScoreCalculator.setDifficulty(gameStatus.getDifficulty());
        phase = 2;
        startTimer();
    }

    public void startTimer() {
        startTime = SystemClock.uptimeMillis();
    }

    public void stopTimer() {
        // Folds the running interval into gameTime and marks the timer stopped.
        gameTime += SystemClock.uptimeMillis() - startTime;
        startTime = -1;
    }

    public void resetGameTime() {
        setGameTime(0);
        phase = 0;
    }

    public boolean isFull() {
        return sudokuBoard.isFull();
    }

    public void saveProgress() {
        // Nothing is saved while the board is empty; time and score are stored in the status
        // before saveGame writes it.
        if (!sudokuBoard.isEmpty()) {
            gameStatus.setGameRunTime(getElapsedTime());
            gameStatus.setCurrentScore(ScoreCalculator.getActionScore());
            gameStatus.setAnswerData(board.getSolutionString());
            gameStatus.setInitData(board.getPlayerString());
            gameStatus.setGameData(sudokuBoard.serialize());
            gameStatus.setCellNotes(sudokuBoard.serializeNotes());
            gameStatus.saveGame();
        }
    }

    public void loadProgress() {
        // restoreGame must run first, since every value below is read from the restored status.
        gameStatus.restoreGame();
        gameTime = gameStatus.getGameRunTime();
        ScoreCalculator.setScore(gameStatus.getCurrentScore());
        sudokuBoard.reset();
        sudokuBoard.restoreValues(gameStatus.getGameData());
        sudokuBoard.restoreNotes(gameStatus.getCellNotes());
        board.setPlayerCells(gameStatus.getInitData());
        board.setSolution(gameStatus.getAnswerData());
    }

    private void onWin() {
        // The phase check moves 2 to 3 so a win is recorded once. The timer is stopped before the
        // time is stored, and the scores are computed from that time.
        if (phase == 2) {
            phase = 3;
            stopTimer();
            gameStatus.setGameRunTime(gameTime);
            ScoreCalculator.calcAll();
            gameStatus.recordWin(ScoreCalculator.getTotalScore(), gameTime);
            achievements = AchievementManager
                    .getInstance(context);
            int[] unlocks = achievements.checkAchievements();
            playSound(SOUND_FINISH);
            // Registers the button actions before the dialog appears two seconds later.
            SuccessView.setCommandAction(listener);
            showSuccessDialog(unlocks);
        }
    }

    void showResult(int[] unlocked) {
        // Unlock progress stays -1 for competition and higher difficulties.
        if (phase == 3) {
            int diff = gameStatus.getDifficulty();
            int progress = -1;
            if (diff < Board.DIFFICULTY_COMPETITION) {
                progress = gameStatus.getUnlockProgress(diff);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            SuccessView view = new SuccessView(context,
                    gameStatus.getDifficulty(), progress,
                    gameStatus.getHintTimes(), ScoreCalculator.getHintBonus(),
                    gameStatus.getFailedTimes(),
                    ScoreCalculator.getErrorFreeBonus(),
                    (int) gameStatus.getGameRunTime(),
                    ScoreCalculator.getTimeBonus(),
                    ScoreCalculator.getActionScore(),
                    ScoreCalculator.getTotalScore(),
                    unlocked);
            dialog = builder.create();
            dialog.show();
            // Not cancelable, so the dialog closes only through the SuccessView actions.
            dialog.setCancelable(false);
            dialog.setContentView(view);
        }
    }

    AlertDialog dialog;

    private static SoundPool soundPool = null;
    /**
     * Maps the SOUND_ constants to the ids returned by the pool; initSounds must run before
     * playSound uses them.
     */
    private static HashMap<Integer, Integer> soundIds = null;
    public static int SOUND_BINGO = 1;
    public static int SOUND_ERROR = 2;
    public static int SOUND_FINISH = 3;
    public static int SOUND_GOOD = 4;

    @SuppressWarnings("deprecation")
    public void initSounds() {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(SOUND_BINGO, soundPool.load(
                context.getApplicationContext(), R.raw.bingo, 1));
        soundIds.put(SOUND_ERROR, soundPool.load(
                context.getApplicationContext(), R.raw.error, 1));
        soundIds.put(SOUND_FINISH, soundPool.load(
                context.getApplicationContext(), R.raw.finish, 1));
        soundIds.put(SOUND_GOOD, soundPool.load(
                context.getApplicationContext(), R.raw.good, 1));
    }

    public void playSound(int sound) {
        // Plays at the music stream's share of its maximum, so a volume of 7 out of 15 gives about
        // 0.47; the float cast avoids integer division.
        if (IndexActivity.soundEnabled) {
            AudioManager mgr = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            float volume = (float) mgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC)
                    / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundPool.play(soundIds.get(sound), volume, volume, 1, 0, 1.0f);
        }
    }

    private class GeneratorThread extends Thread {
        @Override
        public void run() {
            if (board == null) {
                generatorThread = null;
            }
            // Clears the field when done so startGenerator stops waiting.
            board.startNewGame();
            generatorThread = null;
        }
    }

    private void startGenerator() {
        // Starts a generator only if none is running, then polls every 200 ms until it finishes,
        // so the caller blocks.
        if (generatorThread == null) {
            generatorThread = new GeneratorThread();
            generatorThread.setName("Puzzle Generator");
            generatorThread.start();

            while (generatorThread != null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void showSuccessDialog(int[] unlocks) {
        // The task fires on a Timer thread after 2000 ms and hands the unlocks to GameHandler.
        new Timer().schedule(new ResultNotifyTask(this, unlocks), 2000);
    }
}
