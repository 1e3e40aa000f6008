/*
 * Draws a Sudoku game screen laid out on a 480x800 reference design, scaled to the device display,
 * and turns touches into game actions. The constructor must run initSizes before loadBitmaps and
 * loadNumberBitmaps, because both scale bitmaps to the sizes it computes. surfaceCreated starts a
 * DrawThread that repeatedly calls onDraw, which reads the Game set through setGame for time,
 * score, hints, cells, remaining digits and error count. Two animations share fields across
 * frames: a rotate-and-grow spin driven by the GameStatus flags and advanced in animateRotation,
 * and a digit fly-in that onTouchEvent starts and drawNumberPanel moves until it enters the digit.
 * showMenu stops the game timer and opens a dialog whose inner listeners resume, restart or leave
 * the game.
 */
package cn.brirovia.nj.amazingsudoku.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.brirovia.nj.amazingsudoku.DrawThread;
import cn.brirovia.nj.amazingsudoku.Game;
import cn.brirovia.nj.amazingsudoku.GameStatus;
import cn.brirovia.nj.amazingsudoku.R;
import cn.brirovia.nj.amazingsudoku.ScoreCalculator;
import cn.brirovia.nj.amazingsudoku.SudokuBoard;
import cn.brirovia.nj.amazingsudoku.SudokuCell;
import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p/>
 * 游戏棋盘显示视图.
 * 负责绘制游戏元素：背景、棋盘、成绩板、数字面板、提示面板、出错提示面板、笔记按钮、菜单按钮
 */
public class ChessBoardView extends SurfaceView implements
        SurfaceHolder.Callback {

    /**
     * Null until setGame runs; onDraw, drawHint, drawNumberPanel and the touch handlers all
     * dereference it, so setGame must be called before the surface is drawn or touched.
     */
    Game game;

    /**
     * Taken from the game in setGame; drawCells reads its 81 cells by index.
     */
    private SudokuBoard board;

    // 游戏背景位图
    private Bitmap backgroundBitmap;
    // 格子高亮位图
    private Bitmap highlightBitmap;
    // 显示推理数标记的背景位图
    private Bitmap factorBitmap;
    // 提示灯位图
    private Bitmap bulbBitmap;
    // 提示一级提示
    private Bitmap hint1Bitmap;
    // 提示二级提示
    private Bitmap hint2Bitmap;
    // 提示三级提示
    private Bitmap hint3Bitmap;
    // 棋盘位图
    private Bitmap boardBitmap;
    // 缩放过后的非笔记模式数字位图
    private Bitmap[] numberBitmaps;
    // 笔记模式数字位图
    private Bitmap[] noteBitmaps;
    // 显示推理数的数字位图
    private Bitmap[] smallNoteBitmaps;
    // 非笔记数字模式位图备份
    private Bitmap[] numberBitmapsCopy;
    // 成绩板数字位图
    private Bitmap[] scoreDigitBitmaps;
    // 游戏视图渲染线程
    private DrawThread renderThread;


    // 定义单元格的高度和宽度
    private float cellWidth = 0.0F;
    /**
     * One ninth of the board height. For example, a 720x1280 display gives scaleY 1.6, a board
     * height of 713.6 and a cell height of about 79.3 pixels.
     */
    private float cellHeight = 0.0F;

    // 定义棋盘的高度和宽度
    private float boardWidth = 0.0F;
    private float boardHeight = 0.0F;

    // 数字旋转矩阵。用来对棋盘数字进行旋转动画
    private Matrix rotateMatrix = new Matrix();
    // 旋转角度
    private int rotateAngle = 0;

    // 菜单对话框
    AlertDialog menuDialog;

    // 页面锁对象
    private Object lock = new Object();

    // 屏幕大小
    private int screenWidth;
    /**
     * Read once from the default display in initSizes; later size changes of the surface are not
     * picked up.
     */
    private int screenHeight;
    // 宽度和高度缩放比
    private float scaleX = 0.0F;
    /**
     * Horizontal and vertical factors are computed separately, so on a screen that does not have
     * the 480:800 shape every element is stretched unevenly.
     */
    private float scaleY = 0.0F;

    // 菜单按钮宽度和高度
    private float menuButtonWidth = 0.0F;
    private float menuButtonHeight = 0.0F;

    // 笔记按钮宽度和高度
    private float pencilWidth = 0.0F, pencilHeight = 0.0F;

    // 错误图标宽度和高度
    private int errorIconWidth = 0, errorIconHeight = 0;

    // 成绩板数字显示宽带和高度
    private int scoreDigitWidth = 0, scoreDigitHeight = 0;

    // 数字飞入动画当前坐标
    private float animX = 0.0F;
    /**
     * Current screen position of the flying digit, in pixels; onTouchEvent sets it to the digit's
     * panel slot.
     */
    private float animY = 0.0F;

    // 选择的数字
    private int selectedNumber = 0;

    // 数字位图运动速度
    private float velocityX = 0.0F;
    /**
     * Step per frame in reference pixels, pointing from the target towards the start. Zero means
     * the fly-in has not computed its direction yet.
     */
    private float velocityY = 0.0F;

    // 数字位图旋转动画步骤
    private int animStep = 0;

    // 成绩板横纵坐标
    private float scoreOffsetX = 0.0F;
    private float scoreOffsetY = 0.0F;

    // 消息板横纵坐标
    private float statusOffsetX = 0.0F;
    private float statusOffsetY = 0.0F;

    // 提示灯横纵坐标
    private float hintOffsetX = 0.0F;
    private float hintOffsetY = 0.0F;

    // 提示灯宽度和高度
    private int bulbWidth = 0;
    private int bulbHeight = 0;

    // 棋盘横纵坐标
    private float boardOffsetX = 0.0F;
    private float boardOffsetY = 0.0F;

    // 数字面板横纵坐标
    private float panelOffsetX = 0.0F;
    private float panelOffsetY = 0.0F;

    // 数字面板间隙
    private float panelGap = 0.0F;

    // 数字面板左右间隙
    private float panelMarginX = 0.0F;

    // 错误面板横纵坐标
    private float errorOffsetX = 0.0F;
    private float errorOffsetY = 0.0F;

    // 错误图标之间的间距
    private float errorGap = 0.0F;

    // 笔记按钮的横纵坐标
    private float pencilX = 0.0F, pencilY = 0.0F;

    // 菜单按钮的横纵坐标
    private float menuX = 0.0F, menuY = 0.0F, menuTextY = 0.0F;

    // 候选数格子的横纵坐标偏移量。用于确定九宫格位置
    private float noteOffsetX, noteOffsetY;

    // 提示灯图片资源宽度和高度
    private int hintWidth = 0;
    private int hintHeight = 0;

    /**
     * Initialised before the constructor body runs, so the constructor can register this view as
     * the holder's callback.
     */
    private SurfaceHolder surfaceHolder = getHolder();

    /**
     * Kept for raw resources, the window service, the menu dialog and starting the home activity.
     */
    private Context context;

    // 数字位或符号位
    private int[] digits;

    /**
     * Order matters: initSizes fills the scale factors and sizes that loadBitmaps and
     * loadNumberBitmaps read. Loading bitmaps first would scale them to zero sizes.
     */
    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context);
        // 添加回调
        surfaceHolder.addCallback(this);
        // Context赋值
        this.context = context;

        // 初始化各种UI尺寸
        initSizes();
        // 加载游戏中的所有位图
        loadBitmaps();
        // 加载数字位图
        loadNumberBitmaps();

    }

    /**
     * 加载原始位图
     *
     * @param resid
     * @return
     */
    public Bitmap loadRawBitmap(int resid) {
        // Decodes at RGB_565, which has no alpha channel, so this is only used for the opaque
        // background and board images.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The truncated horizontal scale becomes the sample size. Below 2 it has no effect. A
        // 1080-wide screen (scaleX 2.25) decodes at half size, and createScaledBitmap then
        // stretches the image back up.
        opt.inSampleSize = (int) (scaleX);
        opt.inPurgeable = true;

        // Closing the stream is attempted after decoding, and a failed close is ignored because
        // the bitmap has already been read.
        InputStream in = context.getResources().openRawResource(resid);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
        try {
            in.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * 加载并缩放需要的机器分率的位图
     */
    public void loadBitmaps() {
        // 缩放背景图片
        backgroundBitmap = Bitmap.createScaledBitmap(loadRawBitmap(R.raw.gameview_bg), (int) (480 * scaleX), (int) (800 * scaleY), true);
        // 缩放棋盘位图
        boardBitmap = Bitmap.createScaledBitmap(loadRawBitmap(R.raw.board), (int) boardWidth, (int) boardHeight, true);

        //加载并缩放高亮背景和推理数背景
        Bitmap rawHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.highlight);
        // 50x50 reference pixels is close to one reference cell (446 / 9, about 49.6), so the
        // overlay roughly covers a cell when drawn at the cell origin.
        highlightBitmap = Bitmap.createScaledBitmap(rawHighlightBitmap, (int) (50 * scaleX), (int) (50 * scaleY), true);
        factorBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.factor), (int) (50 * scaleX), (int) (50 * scaleY), true);

        // 加载提示相关图片资源
        bulbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bulb0), bulbWidth, bulbHeight, true);
        // The three hint-count overlays share one size, 15x15 reference pixels, which drawHint
        // uses to centre them in the bulb.
        hint1Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_hint1), hintWidth, hintHeight, true);
        hint2Bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_hint2), hintWidth, hintHeight, true);
        Bitmap rawhint3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_hint3);
        hint3Bitmap = Bitmap.createScaledBitmap(rawhint3Bitmap, hintWidth, hintHeight, true);


        // 加载九个笔记按钮位图
        noteBitmaps = new Bitmap[9];
        // Note-mode panel digits are kept at their decoded size, unlike the regular digits, which
        // are scaled to one cell.
        noteBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.note_one);
        noteBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.note_two);
        noteBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.note_three);
        noteBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.note_four);
        noteBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.note_five);
        noteBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.note_six);
        noteBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.note_seven);
        noteBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.note_eight);
        noteBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.note_nine);


        //加载成绩板数字,包括0-9和"-","+",":"
        scoreDigitBitmaps = new Bitmap[13];
        // Indices 0 to 9 hold digits, 10 the minus sign, 11 the plus sign and 12 the colon. These
        // are the codes that toDigits and parseDigits write into digits, with -1 meaning an empty
        // slot.
        scoreDigitBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_0);
        scoreDigitBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_1);
        scoreDigitBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_2);
        scoreDigitBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_3);
        scoreDigitBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_4);
        scoreDigitBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_5);
        scoreDigitBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_6);
        scoreDigitBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_7);
        scoreDigitBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_8);
        scoreDigitBitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_9);
        scoreDigitBitmaps[10] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_sub);
        scoreDigitBitmaps[11] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_add);
        scoreDigitBitmaps[12] = BitmapFactory.decodeResource(getResources(), R.drawable.score_num_colon);

        // At the reference size createScaledBitmap hands back the decoded bitmap itself.
        if (rawhint3Bitmap != hint3Bitmap) {
            rawhint3Bitmap.recycle();
        }

    }

    /**
     * Converts every reference-layout coordinate into screen pixels. With a 720x1280 display,
     * scaleX is 1.5 and scaleY is 1.6, so the board is 669x713.6, a cell is about 74.3x79.3, and
     * the board starts 25.5 pixels from the left.
     */
    public void initSizes() {
        // 获取屏幕尺寸
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // Uses the whole display size, not the view's measured size, so the layout assumes the
        // view fills the screen.
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        //计算缩放比例
        scaleX = screenWidth / 480.0F;
        scaleY = screenHeight / 800.0F;

        // 根据宽度和缩放比获得棋盘的宽度和高度
        boardWidth = 446 * scaleX;
        boardHeight = 446 * scaleY;

        cellWidth = (boardWidth + 0 * scaleX) / 9;
        cellHeight = (boardHeight - 0 * scaleX) / 9;

        // 缩放菜单按钮大小
        menuButtonWidth = 184 * scaleX;
        menuButtonHeight = 77 * scaleY;

        // 笔记按钮大小
        pencilWidth = 70 * scaleX;
        pencilHeight = 72 * scaleY;

        // 错误图标大小
        errorIconWidth = (int) (36 * scaleX);
        errorIconHeight = (int) (40 * scaleY);

        // 候选数格子大小
        noteOffsetX = cellWidth / 3;
        // A third of a cell on each axis is the step between positions in the 3x3 candidate grid
        // drawn by drawCandidates.
        noteOffsetY = cellHeight / 3;

        // 成绩板数字显示位图大小
        scoreDigitWidth = (int) (20 * scaleX);
        scoreDigitHeight = (int) (50 * scaleY);

        // 成绩板横坐标
        scoreOffsetX = 20 * scaleX;
        scoreOffsetY = 22 * scaleY;

        // 消息板横坐标
        statusOffsetX = 194 * scaleX;
        statusOffsetY = 24 * scaleY;

        // 提示灯横纵坐标
        hintOffsetX = 410 * scaleX;
        hintOffsetY = 2 * scaleY;

        // 提示灯尺寸
        bulbWidth = (int) (73 * scaleX);
        bulbHeight = (int) (73 * scaleY);

        // 棋盘横纵坐标
        boardOffsetX = (screenWidth - boardWidth) / 2.0f;
        boardOffsetY = 82 * scaleY;

        // 数字面板坐标
        panelOffsetX = 0.0f;
        panelOffsetY = 542 * scaleY;

        // 数字面板边界空隙
        panelMarginX = 16 * scaleX;

        // 错误面板坐标
        errorOffsetX = 15 * scaleX;
        errorOffsetY = 678 * scaleY;
        errorGap = 15 * scaleX;

        // 笔记按钮坐标
        pencilX = 400 * scaleX;
        pencilY = 638 * scaleY;

        // 菜单按钮坐标
        menuX = 174 * scaleX;
        menuY = 635 * scaleY;
        // 数字面板间隙
        panelGap = 30 * scaleY;

        // 菜单按钮文字居中坐标
        menuTextY = 50 * scaleY;

        // 提示灯图片资源大小
        hintWidth = (int) (15 * scaleX);
        hintHeight = (int) (15 * scaleY);

        // The field declarations further down set these to null. Java runs field initialisers
        // before the constructor body, so these assignments stay in place.
        boardPaint = new Paint();
        candidatePaint = new Paint();
        candidatePaint.setAlpha(200);
        candidatePaint.setAntiAlias(true);
        identityMatrix = new Matrix();

    }

    /**
     * 加载所有缩放好的数字位图
     */
    public void loadNumberBitmaps() {
        // Digit n is stored at index n-1 and scaled to exactly one cell, so drawCells can draw it
        // at the cell's top-left corner. numberBitmapsCopy, made right after this loop, is a
        // shallow array copy that the regular-mode panel draws from.
        numberBitmaps = new Bitmap[9];
        for (int i = 1; i <= 9; i++) {
            // 次类方法指定的是非推理模式对应的数字资源，也即游戏主体数字资源
            int resId = resolveNumberResource(0, i);
            // 根据返回结果数字资源对应的R.java索引，和图片路径得到对应的数字原始位图
            Bitmap originNumberBitmap = BitmapFactory.decodeResource(getResources(),
                    resId);
            // 根据原始位图缩放得到最终线上数字位图
            numberBitmaps[i - 1] = Bitmap.createScaledBitmap(originNumberBitmap,
                    (int) cellWidth, (int) cellHeight, true);
        }
        // 复制一份数字位图，备用
        this.numberBitmapsCopy = this.numberBitmaps.clone();

        // 小九宫格内的数字资源
        smallNoteBitmaps = new Bitmap[9];
        // Candidate digits are a third of a cell, so nine of them tile one cell in drawCandidates.
        for (int i = 1; i <= 9; i++) {
            // 次类方法指定的是推理模式对应的数字资源，也即小九宫格数字
            int resId = resolveNumberResource(1, i);
            // 根据返回结果数字资源对应的R.java索引，和图片路径得到对应的数字原始位图
            Bitmap originNumberBitmap = BitmapFactory.decodeResource(getResources(),
                    resId);
            // 根据原始位图缩放得到最终线上数字位图
            smallNoteBitmaps[i - 1] = Bitmap.createScaledBitmap(originNumberBitmap,
                    (int) (cellWidth / 3), (int) (cellHeight / 3), true);
        }

    }

    /**
     * 设置游戏逻辑处理类
     *
     * @param game
     */
    public void setGame(Game game) {
        // Must be called before drawing starts; it also caches the game's board for drawCells.
        this.game = game;
        this.setBoard(this.game.getSudokuBoard());
    }

    /**
     * 注入棋盘对象给棋盘视图
     *
     * @param board
     */
    private void setBoard(SudokuBoard board) {
        this.board = board;
    }

    /**
     * Nothing is recomputed here; all sizes come from the display reading taken at construction.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A new render thread is created and started each time the surface is created; it is the
        // caller of onDraw.
        renderThread = new DrawThread(this);
        renderThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only resets the shared scoreChanged flag, and only when a render thread has been
        // started.
        if (renderThread != null) {
            GameStatus.scoreChanged = false;
        }

    }

    /**
     * 获得对应的数字资源
     *
     * @param type     -- 数字模式, 0: 常规模式, 1:推理模式.
     * @param numPosition  -- 要获取的数字对应的九宫格位置. 1-9.
     * @return R.java中定义的索引
     * @throws IllegalArgumentException 如果参数数字超过1-9则抛出异常
     */
    private int resolveNumberResource(int type, int numPosition) {
        // Type 0 selects the full-size board digit drawables; any other type selects the small
        // note digits.
        if (numPosition < 1 || numPosition > 9) {
            throw new IllegalArgumentException("Number must be between 1-9.");
        }
        // The range check above covers every case of the switch, so the initial 0 is never
        // returned.
        int resourceId = 0;
        switch (numPosition) {
            case 1:
                resourceId = type == 0 ? R.drawable.num_1
                        : R.drawable.icon_note_one;
                break;
            case 2:
                resourceId = type == 0 ? R.drawable.num_2
                        : R.drawable.icon_note_two;
                break;
            case 3:
                resourceId = type == 0 ? R.drawable.num_3
                        : R.drawable.icon_note_three;
                break;
            case 4:
                resourceId = type == 0 ? R.drawable.num_4
                        : R.drawable.icon_note_four;
                break;
            case 5:
                resourceId = type == 0 ? R.drawable.num_5
                        : R.drawable.icon_note_five;
                break;
            case 6:
                resourceId = type == 0 ? R.drawable.num_6
                        : R.drawable.icon_note_six;
                break;
            case 7:
                resourceId = type == 0 ? R.drawable.num_7
                        : R.drawable.icon_note_seven;
                break;
            case 8:
                resourceId = type == 0 ? R.drawable.num_8
                        : R.drawable.icon_note_eight;
                break;
            case 9:
                resourceId = type == 0 ? R.drawable.num_9
                        : R.drawable.icon_note_nine;
                break;
        }
        return resourceId;
    }

    /**
     * 把时间字符串转为位，':'对应冒号位图
     *
     * @param text
     */
    private void parseDigits(String text) {
        // Fills six slots, with -1 for unused ones. Each digit character minus 48, the code of
        // '0', gives its value, and ':' maps to the colon at index 12. For example, "12:34"
        // becomes [1, 2, 12, 3, 4, -1]. The text must be at most six characters of digits and
        // colons.
        digits = new int[]{-1, -1, -1, -1, -1, -1};
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (text.charAt(i) != ':') {
                digits[i] = text.charAt(i) - 48;
            } else {
                digits[i] = 12;
            }
        }
    }

    /**
     * 把数字转为位，负数首位为减号
     *
     * @param num
     */
    private void toDigits(int num) {
        // Writes the decimal digits left-aligned into six slots, with code 10, the minus sign,
        // first for negatives; positives get no plus sign. For example, -45 becomes [10, 4, 5, -1,
        // -1, -1] and 0 becomes [0, -1, ...]. At most six symbols fit, minus sign included.
        digits = new int[]{-1, -1, -1, -1, -1, -1};
        if (num < 0) {
            digits[0] = 10;
        }
        // 判断数字位数
        int digitNum = 0;
        // Counts digits on a copy, because the loop below consumes num itself.
        int numTemp = num;
        while (numTemp != 0) {
            numTemp /= 10;
            digitNum++;
        }
        int count = 1;
        if (digitNum == 0) {
            digits[0] = 0;
        } else {
            // A leading minus occupies slot 0, so the last digit's slot moves one to the right.
            if (num < 0) digitNum++;
            num = Math.abs(num);
            while (num != 0) {
                // Fills from the rightmost slot leftwards, taking the lowest digit first.
                digits[digitNum - count] = num % 10;
                num /= 10;
                count += 1;
            }
        }
    }

    /**
     * 绘图方法，在DrawThread画图过程中会被调用
     *
     * @param canvas
     */
    public void onDraw(Canvas canvas) {
        // A null canvas skips the whole frame, including the game-time update.
        if (canvas == null) {
            return;
        }
        // Updated before getTimeString is read, so the clock shown matches this frame.
        game.updateTime();

        // 绘制背景
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        // 绘制得分，时间，提示
        int score = ScoreCalculator.getActionScore();

        // Game time is drawn by drawStatus, a digit and colon string of up to six characters.
        String info = game.getTimeString();
        drawScore(canvas, score);
        drawStatus(canvas, info);
        // drawHint ignores this text; it draws only from the remaining hint count.
        String tip = "";
        drawHint(canvas, tip);

        // 绘制棋盘
        canvas.save();
        // Inside this save and restore, cell drawing and candidate drawing work in board-local
        // coordinates with the board's top-left corner at (0,0).
        canvas.translate(boardOffsetX, boardOffsetY);
        canvas.drawBitmap(boardBitmap, 0, 0, null);
        drawCells(canvas);
        canvas.restore();

        // 时间变更和难度变更。动画逻辑
        if (GameStatus.timeChanged || GameStatus.unlockChanged) {
            // Runs after drawCells, which resets rotateMatrix at its end. The matrix built here
            // therefore holds only the current step's rotation and scale, and the next frame's
            // drawCells uses it.
            animateRotation();
        }

        // 如果是常规模式
        if (game.getInputType() == 0) {
            // Regular mode draws the scaled digits and note mode the unscaled note digits; any
            // other input type draws no panel.
            drawNumberPanel(canvas, numberBitmapsCopy);
        }
        // 如果是笔记模式
        else if (game.getInputType() == 1) {
            drawNumberPanel(canvas, noteBitmaps);
        }

        // 绘制总计出错次数图片
        drawErrors(canvas);

        // 绘制菜单按钮
        drawMenuButton(canvas);

        // 绘制笔记按钮
        drawPencilButton(canvas);

        // 非动画状态下检查游戏状态
        if (!GameStatus.timeChanged && !GameStatus.unlockChanged) {
            // These game updates run only on frames where neither animation flag is set, so they
            // wait until a spin has finished.
            game.updateModeChanged();
            game.clearSpinning();
        }
    }

    /**
     * 加速度旋转动画
     */
    public void animateRotation() {
        // 定义缩放系数
        float scaleFactor = 0.0F;
        // The scale grows linearly from 1 at step 0 to 1.5 at step 9, then shrinks by 0.5/9 per
        // step. The rotation pivots on the cell centre, and postScale then scales about the cell's
        // top-left corner, so the digit swells towards the lower right.
        if (animStep <= 9) {
            // 缩放系数增大
            scaleFactor = 1 + (0.5f * animStep / 9);
        } else {
            // 缩放系数减小
            scaleFactor = 1.5f - (0.5f * (animStep - 9) / 9);
        }
        // 基于x，y轴当前步骤旋转角度
        rotateMatrix.postRotate(rotateAngle, cellWidth / 2, cellHeight / 2);
        // 基于x，y轴缩放倍数，既旋转中又伴随者缩放动画
        rotateMatrix.postScale(scaleFactor, scaleFactor);
        // 下一步旋转角度增大
        rotateAngle += 20;
        // 动画步骤增大
        animStep += 1;
        // The angle goes 0, 20, ..., 340, which is 18 steps. After the 340-degree step it becomes
        // 360, passes 345, and both animation flags are cleared. The last step's scale is 1.5 -
        // 0.5*8/9, about 1.06.
        if (rotateAngle > 345) {
            // 旋转角度归零
            rotateAngle = 0;
            // 步骤归零
            animStep = 0;
            // 时间变更旋转结束
            GameStatus.timeChanged = false;
            // 难度变更旋转结束
            GameStatus.unlockChanged = false;
        }
    }

    /**
     * Paints are created in initSizes. candidatePaint's alpha of 200 out of 255 makes the
     * highlight and factor overlays slightly transparent over the digit beneath.
     */
    private Paint boardPaint = null;
    private Paint candidatePaint = null;

    /**
     * Used in place of rotateMatrix so that a digit is drawn unrotated during the unlock
     * animation.
     */
    private Matrix identityMatrix = null;

    /**
     * 绘制棋盘上的所有单元格。包括数字，推理数，推理数和数字背景。
     *
     * @param canvas 画布
     */
    public void drawCells(Canvas canvas) {
        // Cells are drawn in index order. Each non-empty cell is drawn translated to (col *
        // cellWidth, row * cellHeight) within the board. Branches are checked in priority order:
        // spinning, hinted, highlighted, unlock in progress, then plain.
        for (int i = 0; i < 81; i++) {
            // 获取当前循环对应的单元格
            SudokuCell cell = this.board.getCellAt(i);
            // 0 marks an empty cell; values 1 to 9 index numberBitmaps at value - 1.
            int theNumber = cell.getValue();
            // 当前单元格所在行数
            int row = cell.getRow();
            // 列数
            int col = cell.getCol();

            // 绘制数字
            if (theNumber != 0) {
                // Spinning numbers always use rotateMatrix, even during the unlock animation,
                // and get no background.
                if (cell.isSpinning()) {
                    // 开始处理坐标系统
                    canvas.save();
                    // 把绘图坐标分别乘以单元格大小转换为画布网格坐标系
                    canvas.translate(col * cellWidth, row * cellHeight);
                    // Spinning digits take the current animation matrix; outside an animation,
                    // rotateMatrix is identity after the previous frame's reset.
                    canvas.drawBitmap(this.numberBitmaps[theNumber - 1],
                            this.rotateMatrix, this.boardPaint);
                    canvas.restore();
                }
                // 数字加推理数背景
                else if (cell.isHinted()) {
                    canvas.save();
                    Paint p = new Paint();
                    p.setAlpha(200);
                    p.setAntiAlias(true);
                    canvas.translate(col * cellWidth, row * cellHeight);
                    canvas.drawBitmap(this.numberBitmaps[theNumber - 1],
                            rotateMatrix, this.boardPaint);
                    // The factor overlay is drawn after the digit, so it lies on top with
                    // candidatePaint's transparency.
                    canvas.drawBitmap(factorBitmap, rotateMatrix,
                            candidatePaint);
                    canvas.restore();
                }
                // 数字加高亮背景
                else if (cell.isHighlighted()) {
                    // 解锁状态下不做旋转
                    if (GameStatus.unlockChanged) {
                        new Matrix();
                        Paint p = new Paint();
                        p.setAlpha(200);
                        p.setAntiAlias(true);
                        canvas.save();
                        canvas.translate(col * cellWidth, row * cellHeight);
                        // The unlock animation leaves highlighted digits still; only the identity
                        // matrix is applied.
                        canvas.drawBitmap(this.numberBitmaps[theNumber - 1],
                                identityMatrix, this.boardPaint);
                        canvas.drawBitmap(highlightBitmap, identityMatrix,
                                candidatePaint);
                    } else {
                        Paint p = new Paint();
                        p.setAlpha(200);
                        p.setAntiAlias(true);
                        canvas.save();
                        canvas.translate(col * cellWidth, row * cellHeight);
                        canvas.drawBitmap(this.numberBitmaps[theNumber - 1],
                                this.rotateMatrix, this.boardPaint);
                        canvas.drawBitmap(highlightBitmap, rotateMatrix,
                                candidatePaint);
                    }

                    canvas.restore();
                }
                // 解锁状态绘制数字
                else if (GameStatus.unlockChanged) {
                    canvas.save();
                    canvas.translate(col * cellWidth, row * cellHeight);
                    canvas.drawBitmap(this.numberBitmaps[theNumber - 1],
                            identityMatrix, null);
                    canvas.restore();
                } else {
                    // While the time animation runs, the matrix is left as animateRotation built
                    // it, so plain digits spin. Otherwise it is reset so plain digits draw
                    // unrotated.
                    if (!GameStatus.timeChanged) {
                        this.rotateMatrix.reset();
                    }
                    canvas.save();
                    canvas.translate(col * cellWidth, row * cellHeight);
                    canvas.drawBitmap(this.numberBitmaps[theNumber - 1],
                            this.rotateMatrix,
                            this.boardPaint);
                    canvas.restore();
                }
            } else {
                // An empty hinted cell still shows the factor background, which marks it without a
                // digit.
                if (cell.isHinted()) {
                    canvas.save();
                    canvas.translate(col * cellWidth, row * cellHeight);
                    canvas.drawBitmap(factorBitmap, this.rotateMatrix,
                            candidatePaint);
                    canvas.restore();
                }
            }

            // 绘制候选数
            drawCandidates(canvas, cell);
        }
        // Reset after every cell has been drawn, so the next animateRotation call builds its step
        // starting from identity.
        this.rotateMatrix.reset();
    }

    /**
     * 绘制成绩板
     *
     * @param canvas
     */
    public void drawScore(Canvas canvas, int score) {
        // Slot x is placed at (scoreDigitWidth - 3 * scaleX) * x * scaleX. At scale 1 that is 17x
        // pixels; at scaleX 1.5 it is 25.5 * 1.5 * x = 38.25x. Each digit bitmap is rescaled on
        // every call.
        toDigits(score);
        // 设置坐标系位置
        canvas.save();
        canvas.translate(scoreOffsetX, scoreOffsetY);
        // 绘制每个数字
        for (int x = 0; x < digits.length; x++) {
            if (digits[x] != -1) {
                // 这里对数字位图进行了缩放，而不是绘制没有缩放过的原图
                canvas.drawBitmap(Bitmap.createScaledBitmap(
                                scoreDigitBitmaps[digits[x]], scoreDigitWidth,
                                scoreDigitHeight, true),
                        (scoreDigitWidth - 3 * scaleX) * x * scaleX, 0, null);
            }
        }
        canvas.restore();
    }

    /**
     * 绘制时间
     *
     * @param canvas
     */
    public void drawStatus(Canvas canvas, String time) {
        // Digits are drawn at their decoded size. Every slot, empty or not, advances 30 reference
        // pixels, and a colon advances only 15. For example, "05:12" places its symbols at 0, 30,
        // 60, 75 and 105 times scaleX.
        parseDigits(time);
        // 设置坐标系位置
        canvas.save();
        canvas.translate(statusOffsetX, statusOffsetY);
        // Running horizontal offset in reference pixels, multiplied by scaleX when drawing.
        int skip = 0;
        for (int x = 0; x < digits.length; x++) {
            if (digits[x] != -1) {
                canvas.drawBitmap(scoreDigitBitmaps[digits[x]], skip * scaleX,
                        0, null);
            }
            if (digits[x] == 12) {
                skip += 15;
            } else {
                skip += 30;
            }
        }
        canvas.restore();
    }

    /**
     * 绘制提示
     *
     * @param canvas
     */
    public void drawHint(Canvas canvas, String tip) {
        // Negative counts are clamped to 0. Counts 1 to 3 draw the bulb with the matching overlay,
        // 0 draws the bare bulb, and counts above 3 draw nothing.
        int remainingHints = game.getRemainingHints();
        if (remainingHints < 0) remainingHints = 0;
        // 设置坐标系位置
        canvas.save();
        canvas.translate(hintOffsetX, hintOffsetY);

        if (remainingHints == 3) {
            canvas.drawBitmap(bulbBitmap, 0, 0, null);
            // Centres the overlay horizontally and places it 10 reference pixels above the
            // vertical centre. At scale 1 the offsets are (73 - 15) / 2 = 29 by integer division
            // and (73 - 15 - 10) / 2 = 24.
            canvas.drawBitmap(hint3Bitmap, (bulbWidth - hintWidth) / 2,
                    (bulbHeight - hintHeight - 10 * scaleY) / 2, null);
        } else if (remainingHints == 2) {
            canvas.drawBitmap(bulbBitmap, 0, 0, null);
            canvas.drawBitmap(hint2Bitmap, (bulbWidth - hintWidth) / 2,
                    (bulbHeight - hintHeight - 10 * scaleY) / 2, null);
        } else if (remainingHints == 1) {
            canvas.drawBitmap(bulbBitmap, 0, 0, null);
            canvas.drawBitmap(hint1Bitmap, (bulbWidth - hintWidth) / 2,
                    (bulbHeight - hintHeight - 10 * scaleY) / 2, null);
        } else if (remainingHints == 0) {
            canvas.drawBitmap(bulbBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    /**
     * 绘制数字面板
     */
    public void drawNumberPanel(Canvas canvas, Bitmap[] originNumbers) {
        // 保存原始画布
        canvas.save();

        // 各数字的可用状态
        int[] remainingCounts = game.getRemainingCounts();
        // One pass per panel digit. The digit being flown in is drawn at its moving position; the
        // others are drawn in the panel only while their remaining count is non-zero.
        for (int i = 0; i < originNumbers.length; i++) {
            // 如果点击数字，需要移动动画
            if (i + 1 == this.selectedNumber) {
                // 得到目标格子的行列
                int row = game.getSelectedCell().getRow();
                // The digit goes to the game's selected cell, so getSelectedCell must return a
                // cell for as long as a fly-in is running.
                int col = game.getSelectedCell().getCol();
                // 数字图片当前帧横坐标
                float animXtemp = this.animX;
                float animYtemp = this.animY;
                // 数字图片目标横坐标
                float destX = col * cellWidth + (screenWidth - boardWidth) / 2.0f;
                // Target in screen coordinates: the board's left edge plus the column offset, and
                // a fixed 100 reference pixels plus the row offset, truncated to whole pixels.
                float destY = (int) (row * cellHeight + 100 * scaleY);

                // 如果x轴或Y轴速度为0。也即还没开始动画，计算当前帧和目标帧从移动速度
                if (this.velocityX == 0 || this.velocityY == 0) {
                    // 为动画设置一个恒定的速度到达目标坐标
                    float distance = (float) Math.sqrt((animXtemp - destX) * (animXtemp - destX) + (animYtemp - destY)
                            * (animYtemp - destY));

                    // 距离过小时直接以坐标差作为速度
                    if (distance < 0.01F) {
                        this.velocityX = animXtemp - destX;
                        this.velocityY = animYtemp - destY;
                    }
                    // 根据当前帧和目标帧距离计算两者移动的恒定速度
                    else {
                        // Normalises the start-to-target vector to 30 reference pixels per frame.
                        // Moving from (16, 542) to cell row 0, column 4 at scale 1 (target about
                        // 215.2, 100) gives a distance of about 484.8 and a velocity of about
                        // (-12.3, 27.3); subtracting it moves the digit right and up.
                        this.velocityX = (animXtemp - destX) * 30 / distance;
                        this.velocityY = (animYtemp - destY) * 30 / distance;
                    }
                    // The render thread's pause is switched on once the direction is set and
                    // switched off when the digit arrives.
                    this.renderThread.setPaused(true);
                }

                // 按照计算的速度逐步移动当前帧数字图片到目标位置
                this.animX -= this.velocityX * scaleX;
                this.animY -= this.velocityY * scaleY;

                // 运动到最大距离控制
                if (this.velocityX > 0) {
                    // A positive velocity means the digit moves left. Once it is within 10
                    // reference pixels of the target, or past it, it snaps to the exact target,
                    // which lets the equality test below succeed.
                    if (this.animX - destX < 10 * scaleX) {
                        this.animX = destX;
                    }
                } else {
                    if (destX - this.animX < 10 * scaleX) {
                        this.animX = destX;
                    }
                }

                // Same snap on the vertical axis; a positive velocity means upward movement.
                if (this.velocityY > 0) {
                    if (this.animY - destY < 10 * scaleY) {
                        this.animY = destY;
                    }
                } else {
                    if (destY - this.animY < 10 * scaleY) {
                        this.animY = destY;
                    }
                }

                // 如果当前位置和目标位置相等，也即动画移动结束.
                if (this.animX == destX && this.animY == destY) {
                    // 动画渲染恢复
                    this.renderThread.setPaused(false);
                    // The digit is only entered once it lands. Setting selectedNumber to -1
                    // matches no panel index, which ends the fly-in, and zero velocities let the
                    // next one compute a fresh direction.
                    game.inputDigit(this.selectedNumber);
                    this.selectedNumber = -1;
                    this.velocityX = 0.0f;
                    this.velocityY = 0.0f;
                }

                // The moving digit is drawn at its screen position, not relative to the panel.
                canvas.save();
                canvas.translate(0, this.animY);
                canvas.drawBitmap(originNumbers[i], this.animX, 0,
                        null);
                canvas.restore();
                continue;
            }

            // Digits whose remaining count is zero are hidden, so they cannot be seen or picked.
            if (remainingCounts[i] != 0) {
                // Even indices (digits 1, 3, 5, 7, 9) sit on the upper row and odd indices one
                // panel gap lower. Each is spaced one cell width apart, so the two rows
                // interleave.
                if (i % 2 == 0) {
                    canvas.save();
                    canvas.translate(panelOffsetX, panelOffsetY);
                    canvas.drawBitmap(originNumbers[i], i * cellWidth + panelMarginX, 0, null);
                    canvas.restore();
                } else {
                    canvas.save();
                    canvas.translate(0, panelOffsetY + panelGap);
                    canvas.drawBitmap(originNumbers[i], i * cellWidth + panelMarginX, 0, null);
                    canvas.restore();
                }
            }
        }
        // 恢复原始画布
        canvas.restore();
    }

    /**
     * 绘制出错图标面板
     *
     * @param canvas
     */
    public void drawErrors(Canvas canvas) {
        // Zero errors draw nothing, 1 to 3 draw that many icons in a row, and more than 3 draw one
        // icon followed by the count in score digits. The icon is decoded on each call and
        // recycled after drawing.
        int failedTimes = game.getFailedTimes();
        if (failedTimes == 0) {

        } else if (failedTimes == 1) {
            // 保持画布坐标系
            canvas.save();
            // 在错误可以坐标原点做偏移，所有绘图都基于新的0，0坐标
            canvas.translate(errorOffsetX, errorOffsetY);
            // 获得错误图标位图
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_error);
            // The scaled copy is drawn before the decoded original is recycled; the scaled bitmaps
            // made here are not kept.
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);
            originalBitmap.recycle();
            // 恢复原始画布坐标
            canvas.restore();
        } else if (failedTimes == 2) {
            // 保持画布坐标系
            canvas.save();
            // 在错误可以坐标原点做偏移，所有绘图都基于新的0，0坐标
            canvas.translate(errorOffsetX, errorOffsetY);
            // 获得错误图标位图
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_error);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);
            // 移动到第二个错误图标的原点
            canvas.translate(errorIconWidth + errorGap, 0);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);
            // 释放位图
            originalBitmap.recycle();
            // 恢复原始画布坐标
            canvas.restore();
        } else if (failedTimes == 3) {
            // 保持画布坐标系
            canvas.save();
            // 在错误可以坐标原点做偏移，所有绘图都基于新的0，0坐标
            canvas.translate(errorOffsetX, errorOffsetY);
            // 获得错误图标位图
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_error);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);

            canvas.translate(errorIconWidth + errorGap, 0);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);

            canvas.translate(errorIconWidth + errorGap, 0);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);
            originalBitmap.recycle();
            // 恢复原始画布坐标
            canvas.restore();
        } else if (failedTimes > 3) {
            // The count is written into digits, so one to six symbols follow the icon.
            toDigits(failedTimes);
            // 保持画布坐标系
            canvas.save();
            // 在错误可以坐标原点做偏移，所有绘图都基于新的0，0坐标
            canvas.translate(errorOffsetX, errorOffsetY);
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_error);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                    errorIconWidth, errorIconHeight, true), 0, 0, null);
            // Count digits start one icon width to the right and step 22 reference pixels apart,
            // each scaled to the icon size.
            for (int x = 0; x < digits.length; x++) {
                if (digits[x] != -1) {
                    canvas.drawBitmap(Bitmap.createScaledBitmap(
                                    scoreDigitBitmaps[digits[x]], errorIconWidth,
                                    errorIconHeight, true),
                            errorIconWidth + x * 22 * scaleX, 0, null);
                }
            }
            originalBitmap.recycle();
            // 恢复原始画布坐标
            canvas.restore();
        }
    }

    /**
     * 绘制菜单按钮
     */
    public void drawMenuButton(Canvas canvas) {
        // Text size follows the horizontal scale, and centre alignment makes the x coordinate
        // below the button's midpoint.
        Paint p = new Paint();
        p.setTextSize(32 * scaleX);
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        // 坐标偏移到菜单按钮坐标
        canvas.save();
        canvas.translate(0, menuY);
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_button);
        canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap, (int) menuButtonWidth, (int) menuButtonHeight, true), menuX, 0, null);
        // The label is centred on the button, with its baseline 50 reference pixels below the
        // button top.
        canvas.drawText(getResources().getString(R.string.game_menu), menuButtonWidth / 2 + menuX, menuTextY, p);
        originalBitmap.recycle();
        canvas.restore();
    }

    /**
     * 绘制游戏笔记按钮
     */
    public void drawPencilButton(Canvas canvas) {
        // 坐标偏移到笔记按钮坐标
        canvas.save();
        // The icon shows the current input type: the pencil in regular mode and the pen in note
        // mode; other types draw no icon.
        canvas.translate(0, pencilY);
        // 如果是常规模式
        if (game.getInputType() == 0) {
            // Decoded, scaled and recycled on every frame; only the scaled copy reaches the
            // canvas.
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.pencil);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                            (int) pencilWidth, (int) pencilHeight, true), pencilX, 0,
                    null);
            originalBitmap.recycle();
        }
        // 如果是推理模式
        else if (game.getInputType() == 1) {
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_pen);
            canvas.drawBitmap(Bitmap.createScaledBitmap(originalBitmap,
                            (int) pencilWidth, (int) pencilHeight, true), pencilX, 0,
                    null);
            originalBitmap.recycle();
        }
        canvas.restore();
    }

    /**
     * 绘制单元格对应的候选数
     *
     * @param canvas 画布
     * @param cell   单元格
     */
    public void drawCandidates(Canvas canvas, SudokuCell cell) {
        //对应单元格的可笔记数字
        String number_candidate = cell.getNotesString();

        // A null notes string draws nothing. Characters other than '1' to '9' are skipped.
        if (null != number_candidate) {
            // 单元格所在行数
            int rowNum = cell.getRow();
            // 单元格所在列数
            int colNum = cell.getCol();
            //在九宫格设置数字
            int len = number_candidate.length();
            // Candidate d goes to sub-column (d - 1) % 3 and sub-row (d - 1) / 3 of its cell, in
            // thirds of a cell. For example, 6 lands one row down and two columns across.
            // Coordinates are board-relative because onDraw has already translated the canvas to
            // the board.
            for (int i = 0; i < len; i++) {
                String str = String.valueOf(number_candidate.charAt(i));
                canvas.save();
                //根据字符串绘制对应的数字
                if (str.equals("1")) {
                    canvas.drawBitmap(smallNoteBitmaps[0], colNum * cellWidth, rowNum * cellHeight, null);
                } else if (str.equals("2")) {
                    canvas.drawBitmap(smallNoteBitmaps[1], colNum * cellWidth + noteOffsetX, rowNum * cellHeight, null);
                } else if (str.equals("3")) {
                    canvas.drawBitmap(smallNoteBitmaps[2], colNum * cellWidth + 2 * noteOffsetX, rowNum * cellHeight, null);
                } else if (str.equals("4")) {
                    canvas.drawBitmap(smallNoteBitmaps[3], colNum * cellWidth, rowNum * cellHeight + noteOffsetY, null);
                } else if (str.equals("5")) {
                    canvas.drawBitmap(smallNoteBitmaps[4], colNum * cellWidth + noteOffsetX, rowNum * cellHeight + noteOffsetY, null);
                } else if (str.equals("6")) {
                    canvas.drawBitmap(smallNoteBitmaps[5], colNum * cellWidth + 2 * noteOffsetX, rowNum * cellHeight + noteOffsetY, null);
                } else if (str.equals("7")) {
                    canvas.drawBitmap(smallNoteBitmaps[6], colNum * cellWidth, rowNum * cellHeight + 2 * noteOffsetY, null);
                } else if (str.equals("8")) {
                    canvas.drawBitmap(smallNoteBitmaps[7], colNum * cellWidth + noteOffsetX, rowNum * cellHeight + 2 * noteOffsetY, null);
                } else if (str.equals("9")) {
                    canvas.drawBitmap(smallNoteBitmaps[8], colNum * cellWidth + 2 * noteOffsetX, rowNum * cellHeight + 2 * noteOffsetY, null);
                }
                canvas.restore();
            }
        }
    }

    /**
     * 选择单元格
     *
     * @param x -- 选择的单元格的x坐标.
     * @param y -- 选择的单元格的y坐标.
     */
    private void selectCell(int x, int y) {
        // 根据触屏点击的屏幕坐标得到对应的棋盘内部坐标
        int xOnBoard = (int) (x - this.boardOffsetX);
        // Subtracts the board's top-left corner so the cell size can divide the result. At scale
        // 1, a touch at x = 100 gives 83, which floor(83 / 49.56) places in column 1.
        int yOnBoard = (int) (y - this.boardOffsetY);

        // 折算成对应格子的坐标
        int row = (int) Math.floor(yOnBoard / cellHeight);
        // Cell width and height differ when the two scale factors differ, so rows and columns are
        // each divided by their own size.
        int col = (int) Math.floor(xOnBoard / cellWidth);

        // Only in-range cells reach selectCell; touches outside the board, on either side, are
        // ignored (floor makes a touch just left of or above it -1, not 0).
        if (col >= 0 && col < 9 && row >= 0 && row < 9) {
            game.selectCell(row, col);
        }

    }

    /**
     * Every event is reported as handled. A press inside the board's vertical band selects a cell;
     * a release is tested against the hint bulb, pencil, number panel and menu button, each
     * independently.
     */
    public boolean onTouchEvent(MotionEvent event) {
        //正处于旋转动画时不能点击
        if (GameStatus.timeChanged || GameStatus.unlockChanged) {
            // Touches are swallowed during either spin animation, so nothing changes the board
            // mid-animation.
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only the vertical range is checked here; selectCell rejects columns outside the
                // board.
                if (y > boardOffsetY && y < boardOffsetY + boardHeight) {
                    selectCell(x, y);
                }

                break;
            // The hint check spends a hint with useHint, then enters the solution value for the
            // selected cell, and does so only while hints remain.
            case MotionEvent.ACTION_UP:
                // 点击提示灯
                if (x > hintOffsetX && x < hintOffsetX + bulbWidth
                        && y > hintOffsetY && y < hintOffsetY + bulbHeight) {
                    // 如果还有提示
                    if (game.getRemainingHints() > 0) {
                        // 减少提示记录
                        game.useHint();
                        // 填入提示数字
                        game.inputDigit(game.getSolutionValue());
                    }
                }
                // 点击笔记按钮切换笔记模式或常规模式
                if (x > pencilX && x < pencilX + pencilWidth && y > pencilY
                        && y < pencilY + pencilHeight) {
                    // Switches between regular and note input, which also switches the panel
                    // images and the pencil icon on the next frame.
                    game.toggleInputType();
                }
                // 确定游戏面板点击的数字
                if (x > panelMarginX
                        && x < screenWidth - panelMarginX
                        && y > panelOffsetY
                        && y < panelOffsetY + 2
                        * cellHeight) {
                    // 计算得到选择的数字
                    int toNum = (int) ((x - panelMarginX)
                            / (cellWidth)) + 1;
                    // The slot is the number of whole cell widths past the left margin, plus one.
                    // At scale 1, x = 120 gives 104 / 49.56, about 2.1, which is digit 3. The
                    // touch band ends at the right margin, so digits are clamped to 9.
                    if (toNum > 9) {
                        toNum = 9;
                    }
                    // 各数字的可用状态
                    int[] remainingCounts = game.getRemainingCounts();
                    // 数字不可用则忽略
                    if (toNum < 1 || toNum > remainingCounts.length
                            || remainingCounts[toNum - 1] == 0) {
                        // Leaves the switch, which also skips the menu-button test for this
                        // release.
                        break;
                    }
                    // 如果是推理模式，则调用推理方法输入数字
                    if (game.getInputType() == 1) {
                        // Note mode toggles the candidate at once, with no animation.
                        game.toggleNote(toNum);
                    }
                    // 如果是常规模式，则数字输入有飞入动画
                    else {
                        // Regular mode only starts the fly-in; drawNumberPanel enters the digit
                        // when the animation lands.
                        this.selectedNumber = toNum;
                        // 设置数字动画起始坐标
                        this.animX = panelMarginX + (selectedNumber - 1) * cellWidth;
                        this.animY = panelOffsetY;
                        // 初始化Y轴和X轴运动速度为0
                        this.velocityY = 0.0f;
                        this.velocityX = 0.0f;
                    }
                }
                // 点击菜单按钮
                if (x > menuX && x < menuX + menuButtonWidth && y > menuY
                        && y < menuY + menuButtonHeight) {
                    // Opening the menu stops the game timer inside showMenu.
                    this.showMenu();
                }
                break;
        }
        return true;
    }

    /**
     * 显示菜单对话框
     */
    public void showMenu() {
        // Cancelling the dialog, for example with the back key, goes to a separate cancel listener
        // built around this view.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setOnCancelListener(new CancelListener(this));

        // The dialog is created first so that each button listener can hold it and dismiss it.
        menuDialog = builder.create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu, null);
        Button goOnButton = (Button) layout.findViewById(R.id.game_continue);
        Button restartButton = (Button) layout.findViewById(R.id.game_restart);
        Button skipButton = (Button) layout.findViewById(R.id.game_skip);
        Button homeButton = (Button) layout.findViewById(R.id.game_menue);

        goOnButton.setOnClickListener(new ContinueClickListener(menuDialog));
        homeButton.setOnClickListener(new MenuClickListener(this.context, menuDialog));
        skipButton.setOnClickListener(new SkipClickListener(menuDialog));
        restartButton.setOnClickListener(new RestartClickListener(menuDialog));
        menuDialog.show();
        // The custom layout is set after show(), so it replaces the dialog's standard content.
        menuDialog.setContentView(layout);
        // Time stops while the menu is open; only the continue button restarts it in this class.
        game.stopTimer();
    }


    /**
     * Inner, non-static listener classes read the outer game field when clicked, so they act on
     * whichever game is set at that moment.
     */
    class ContinueClickListener implements View.OnClickListener {
        private AlertDialog dialog;

        public ContinueClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.dismiss();
            game.startTimer();
        }
    }

    /**
     * Ends the current game and returns to the index activity, using the context that was passed
     * in.
     */
    class MenuClickListener implements View.OnClickListener {
        private Context context;
        private AlertDialog dialog;

        public MenuClickListener(Context context, AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        /**
         * The game is exited before the home activity is started, and the dialog is dismissed
         * last.
         */
        public void onClick(View v) {
            game.exitGame();
            Intent intent = new Intent(this.context, IndexActivity.class);
            this.context.startActivity(intent);
            dialog.dismiss();
        }
    }

    /**
     * Restarts the game after closing the dialog; it does not restart the timer itself.
     */
    class RestartClickListener implements View.OnClickListener {
        private AlertDialog dialog;

        public RestartClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * The dialog is dismissed before the restart, so the restarted game is drawn without the
         * menu over it.
         */
        public void onClick(View v) {
            dialog.dismiss();
            game.restartGame();
        }
    }

    /**
     * Behaves the same as the restart listener: it dismisses the dialog, then calls restartGame.
     */
    class SkipClickListener implements View.OnClickListener {
        private AlertDialog dialog;

        public SkipClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.dismiss();
            game.restartGame();
        }
    }
}
