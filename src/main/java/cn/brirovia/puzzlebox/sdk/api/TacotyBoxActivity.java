/*
 * Hosts the SDK's embedded web portal. onCreate takes a start URL from the "httpUrl" extra,
 * keeping it only if it is an http/https URL on the portal host, and builds a top menu, a web
 * layout below it and a hidden centered spinner. It then loads that URL if a user is stored, or
 * calls TacotyBoxAPI.initTacotyBoxSDK if not. MainLayout's page-start and page-finish callbacks
 * show or hide the spinner through mHandler and move the menu highlight to match the URL, while
 * menu clicks load fixed portal pages. An avatar change runs from a camera/gallery chooser through
 * onActivityResult and a thumbnail conversion to a background upload, whose outcome reaches the
 * page through MainLayout's js callbacks.
 */
package cn.brirovia.puzzlebox.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import cn.brirovia.puzzlebox.sdk.api.http.model.User;
import cn.brirovia.puzzlebox.sdk.api.util.BitmapUtil;
import cn.brirovia.puzzlebox.sdk.api.util.HttpUtil;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;
import cn.brirovia.puzzlebox.sdk.api.util.MobileInfoUtil;
import cn.brirovia.puzzlebox.sdk.api.util.UploadHeadUtil;
import cn.brirovia.puzzlebox.sdk.api.view.MainLayout;
import cn.brirovia.puzzlebox.sdk.api.view.TacotySDKRootView;
import cn.brirovia.puzzlebox.sdk.api.view.TopMenuClickListener;
import cn.brirovia.puzzlebox.sdk.api.view.TopMenuLayout;
import cn.brirovia.puzzlebox.sdk.api.view.WebLoadingListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 盒子Activity。此Activity作为整个sdk的控制器，构建内嵌的浏览器及其他Android和javascript间交互。
 */
public class TacotyBoxActivity extends Activity {

    /**
     * Message codes for mHandler: LOADING and STOP show and hide the spinner, and BACK steps the
     * web history back.
     */
    private static final int LOADING = 1;
    private static final int STOP = 2;
    private static final int BACK = 3;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they reuse the values
     * 1 and 2 but live apart from the handler codes.
     */
    private static final int GET_GALLERY_IMAGE = 1;
    private static final int GET_CAMERA_IMAGE = 2;
    /**
     * Built once, when the class loads, from the external storage root.
     */
    private static final File CAMERA_IMAGE_DIR = new File(Environment.getExternalStorageDirectory() + "/puzzlebox");
    /**
     * Set by getImageByCamera before the camera starts and read back in onActivityResult, because
     * the camera writes the photo to this file instead of returning it in the result intent.
     */
    private Uri mCameraImageUri;
    private String no_activity_camera = "Can't found camera application.";
    private String no_activity_gallery = "Can't found gallery application.";
    private String sdcard_wrong = "Memory card not inserted";
    private String uploadFailed = "Upload head failed.";
    private String uploadSucceed = "Upload succeed.";
    /**
     * Fixed ids let the main layout be placed with a RelativeLayout BELOW rule under the top menu.
     */
    private int mTopMenuLayoutId = 9001;
    private int mMainLayoutId = 9002;

    private String mOpenUrl;
    private TacotySDKRootView mTacotySDKRootView;
    private TopMenuLayout mTopMenuLayout;
    MainLayout mMainLayout;
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOpenUrl = getIntent().getStringExtra("httpUrl");
        if (mOpenUrl == null || mOpenUrl.equals("") || !isPortalUrl(mOpenUrl)) {
            mOpenUrl = "http://portal.gamebox.example/game/gameIndex.do";
        }
        // Must run before any loadingUrl call, because mMainLayout is created here.
        initView();
        User nowUser = TacotyBoxAPI.getUser(this);
        // With no stored user no page is loaded here; SDK initialisation is started instead.
        if (nowUser == null) {
            TacotyBoxAPI.initTacotyBoxSDK(this);
        } else {
            if (mOpenUrl != null) {
                mMainLayout.loadingUrl(mOpenUrl);
            } else {
                mMainLayout.loadingUrl("http://portal.gamebox.example/gameRank/forward_game_rank.jsp");
            }
        }
    }

    /**
     * True only for an http or https scheme (case-insensitive) whose host is exactly
     * portal.gamebox.example; a subdomain such as a.portal.gamebox.example fails, and a relative
     * string has no scheme and fails too.
     */
    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "portal.gamebox.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Builds the view tree: the top menu pinned to the top-left, the main layout filling the space
     * under it, and the spinner centered and hidden until a LOADING message.
     */
    private void initView() {
        mTacotySDKRootView = new TacotySDKRootView(this);
        setContentView(mTacotySDKRootView);

        mTopMenuLayout = new TopMenuLayout(this);
        mTopMenuLayout.setId(mTopMenuLayoutId);
        LayoutParams tlp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mTacotySDKRootView.addView(mTopMenuLayout, tlp);
        mTopMenuLayout.setTopMenuClickListener(mTopMenuClickListener);

        mMainLayout = new MainLayout(this);
        mMainLayout.setId(mMainLayoutId);
        mMainLayout.setWebLoadingListener(mWebLoadingListener);

        LayoutParams mlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mlp.addRule(RelativeLayout.BELOW, mTopMenuLayoutId);
        mTacotySDKRootView.addView(mMainLayout, mlp);
        mProgressBar = new ProgressBar(this);
        LayoutParams plp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTacotySDKRootView.addView(mProgressBar, plp);
    }

    /**
     * Picks the menu item to highlight by URL prefix, tested in this order; a URL matching no
     * prefix leaves the current highlight as it is, and since every prefix starts with http, an
     * https page of the same path highlights nothing.
     */
    final void topMenuFoused(String url) {
        if (url.startsWith("http://portal.gamebox.example/gameRank/forward_game_rank.jsp")
                || url.startsWith("http://portal.gamebox.example/score/getRanking.do")) {
            mTopMenuLayout.focusItem(TopMenuLayout.mRankingIVId);
        } else if (url.startsWith("http://portal.gamebox.example/award/gameAward.jsp")) {
            mTopMenuLayout.focusItem(TopMenuLayout.mAwardsIVId);
        } else if (url.startsWith("http://portal.gamebox.example/game/index.jsp")
                || url.startsWith("http://portal.gamebox.example/game/gameList.do")) {
            mTopMenuLayout.focusItem(TopMenuLayout.mGamesIVId);
        } else if (url.startsWith("http://portal.gamebox.example/user/setting.jsp")) {
            mTopMenuLayout.focusItem(TopMenuLayout.mSettingIVId);
        } else if (url.startsWith("http://portal.gamebox.example/game/gameIndex.do")) {
            mTopMenuLayout.focusItem(TopMenuLayout.mTacotyIVId);
        }
    }

    /**
     * 设置头像，应从相册中找，或从相机中拍取
     */
    public void selectUserIconPhoto() {
        // Item order sets the switch cases below: index 0 opens the camera, 1 the gallery.
        // Dismissing the dialog without a choice calls neither, so the page gets no upload
        // callback.
        final String items[] = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select your photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getImageByCamera();
                        break;
                    case 1:
                        getImageByGallery();
                        break;
                }
            }
        });
        builder.create().show();
    }

    final void getImageByGallery() {
        try {
            // The failure is reported both by a toast and to the page, so the page does not keep
            // waiting for an upload result.
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, GET_GALLERY_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, no_activity_gallery, Toast.LENGTH_LONG).show();
            mMainLayout.jsUploadHeadFailed();
        }
    }

    final void getImageByCamera() {
        // The camera path needs mounted external storage because its output file lives there;
        // otherwise it shows a toast and reports failure.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!CAMERA_IMAGE_DIR.exists()) {
                CAMERA_IMAGE_DIR.mkdirs();
            }
            // A fixed file name, so each capture overwrites the last one; a failed createNewFile
            // is only logged and the camera is still started.
            File cameraFile = new File(CAMERA_IMAGE_DIR, "usericon.jpg");
            if (!cameraFile.exists()) {
                try {
                    cameraFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                mCameraImageUri = Uri.fromFile(cameraFile);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                intentFromCapture.putExtra("android.intent.extra.sizeLimit", 1024);
                startActivityForResult(intentFromCapture, GET_CAMERA_IMAGE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, no_activity_camera, Toast.LENGTH_LONG).show();
                mMainLayout.jsUploadHeadFailed();
            }
        } else {
            Toast.makeText(this, sdcard_wrong, Toast.LENGTH_SHORT).show();
            mMainLayout.jsUploadHeadFailed();
        }
    }

    /**
     * 获得图像后，调用此方法，使图像上传到服务器。
     * 当客户端拍照或从图库中选择图片以后，客户端调用此方法，将图像传到服务器。
     * 当上传图像成功以后，客户端应将返回的新图像的url通过js传给web page。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored here and send no failure callback to the page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_GALLERY_IMAGE:
                    // The gallery returns the chosen image's URI in the result intent, unlike the
                    // camera path, which uses mCameraImageUri.
                    Uri uri = data.getData();
                    try {
                        // BitmapUtil.getThumbnail is called with 100 and the result converted to
                        // bytes; any exception along the way becomes a failure callback.
                        uploadUserPhoto(BitmapUtil.convertBitmap(BitmapUtil.getThumbnail(this, 100, uri)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMainLayout.jsUploadHeadFailed();
                    }
                    break;
                case GET_CAMERA_IMAGE:
                    // The field is not saved with the instance state, so if the activity was
                    // recreated while the camera was open it is null and nothing is reported.
                    if (mCameraImageUri != null) {
                        try {
                            uploadUserPhoto(BitmapUtil.convertBitmap(BitmapUtil.getThumbnail(this, 100, mCameraImageUri)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMainLayout.jsUploadHeadFailed();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null bytes fail at once. Otherwise the spinner is shown through the handler and the upload
     * runs on a new thread, where every path ends with a STOP message so the spinner is hidden
     * again.
     */
    public void uploadUserPhoto(final byte[] bs) {
        if (bs == null) {
            mMainLayout.jsUploadHeadFailed();
        } else {
            mHandler.sendEmptyMessage(LOADING);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        User user = TacotyBoxAPI.getUser(TacotyBoxActivity.this);
                        // The upload needs a stored user with a positive id; any other case
                        // reports failure.
                        if (user != null && user.getId() > 0) {
                            int userId = user.getId();
                            String uploadResult = UploadHeadUtil.startUpload(bs, userId);
                            // The response must be JSON: resultCode "1" counts as success and its
                            // logoUrl goes to the page, while any other code, a missing key or a
                            // parse error reports failure.
                            JSONObject jb = new JSONObject(uploadResult);
                            String resultCode = jb.getString("resultCode");
                            if (resultCode.equals("1")) {
                                String logoUrl = jb.getString("logoUrl");
                                mMainLayout.jsUploadHeadSucceed(logoUrl);
                                mHandler.sendEmptyMessage(STOP);
                            } else {
                                mMainLayout.jsUploadHeadFailed();
                                mHandler.sendEmptyMessage(STOP);
                            }
                        } else {
                            mMainLayout.jsUploadHeadFailed();
                            mHandler.sendEmptyMessage(STOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMainLayout.jsUploadHeadFailed();
                        mHandler.sendEmptyMessage(STOP);
                    }
                }
            }).start();
        }
    }

    /**
     * The Handler binds to the thread that builds the activity, so the view changes in
     * handleMessage run there even when the worker thread or the web listeners send the messages.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case STOP:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case BACK:
                    // Without a history entry the BACK message is only logged.
                    if (mMainLayout != null && mMainLayout.canGoBack()) {
                        mMainLayout.goBack();
                        mMainLayout.invalidate();
                    } else {
                        LogUtil.i("Can't go back.");
                    }
                    break;
            }
        }
    };

    /**
     * Sends BACK through the handler so the history step runs on the handler's thread whatever
     * thread calls this.
     */
    public void goBackWebView() {
        mHandler.sendEmptyMessage(BACK);
    }

    // WebView监听接口
    private WebLoadingListener mWebLoadingListener = new WebLoadingListener() {
        // Each page start shows the spinner and re-syncs the menu highlight to the new URL.
        @Override
        public void onPageStarted(String url) {
            mHandler.sendEmptyMessage(LOADING);
            topMenuFoused(url);
        }

        @Override
        public void onPageFinished() {
            mHandler.sendEmptyMessage(STOP);
        }
    };

    /**
     * The user is read again on each click. The Tacoty and Setting items need a user and load the
     * login page instead when the user's origin is "G"; with no user they do nothing.
     */
    private TopMenuClickListener mTopMenuClickListener = new TopMenuClickListener() {
        @Override
        public void onClick(int itemId) {
            User user = TacotyBoxAPI.getUser(TacotyBoxActivity.this);
            switch (itemId) {
                case TopMenuLayout.mGamesIVId:
                    if (mMainLayout != null) {
                        mMainLayout.loadingUrl("http://portal.gamebox.example/game/index.jsp");
                    }
                    break;
                case TopMenuLayout.mTacotyIVId:
                    if (mMainLayout != null && user != null) {
                        if ("G".equals(user.getOrigin())) {
                            mMainLayout.loadingUrl("http://portal.gamebox.example/user/login.jsp");
                        } else {
                            // The index URL gets the app's package name, the device language code
                            // as "hl" and the user id as parameters, joined by
                            // HttpUtil.appendParameter.
                            HashMap<String, String> gameIndexMap = new HashMap<String, String>();
                            gameIndexMap.put("packageName", getPackageName());
                            gameIndexMap.put("hl", MobileInfoUtil.getLanguageCode(TacotyBoxActivity.this));
                            gameIndexMap.put("userId", Integer.toString(user.getId()));
                            String indexUrl = HttpUtil.appendParameter("http://portal.gamebox.example/game/gameIndex.do", gameIndexMap);
                            mMainLayout.loadingUrl(indexUrl);
                        }
                    }
                    break;
                case TopMenuLayout.mSettingIVId:
                    if (mMainLayout != null && user != null) {
                        if ("G".equals(user.getOrigin())) {
                            mMainLayout.loadingUrl("http://portal.gamebox.example/user/login.jsp");
                        } else {
                            mMainLayout.loadingUrl("http://portal.gamebox.example/user/setting.jsp");
                        }
                    }
                    break;
                case TopMenuLayout.mRankingIVId:
                    if (mMainLayout != null) {
                        mMainLayout.loadingUrl("http://portal.gamebox.example/gameRank/forward_game_rank.jsp");
                    }
                    break;
                case TopMenuLayout.mAwardsIVId:
                    if (mMainLayout != null) {
                        mMainLayout.loadingUrl("http://portal.gamebox.example/award/gameAward.jsp");
                    }
                    break;
                // Closing finishes the activity; onDestroy then releases the web layout.
                case TopMenuLayout.mCloseIVId:
                    finish();
                    break;
            }
        }
    };

    /**
     * Releases MainLayout through its destroy method once the activity is going away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainLayout != null) {
            mMainLayout.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed: it steps back in the web history when it can and otherwise does
        // nothing, so the Back key never closes the activity; only the menu's close item does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMainLayout != null) {
                if (mMainLayout.canGoBack()) {
                    mMainLayout.goBack();
                }
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
