/*
 * Watches the system clipboard in the background and translates each new piece of copied text.
 * When a translation comes back, it shows a small floating button in its own overlay window and
 * removes it after ten seconds. The button can be dragged, and tapping it removes the overlay and
 * opens ClipActivity. onCreate builds the overlay view, window manager, animation and preferences
 * that the clipboard listener, TranslateTask and hideFloatRunnable all depend on. The source and
 * result text reach the rest of the app only through ClipText's static fields.
 */
package com.quasafen.translator.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.quasafen.translator.ui.ClipActivity;
import com.quasafen.translator.view.FloatView;
import com.memetix.mst.language.Language;
import com.tool.language.translator.R;

import app.common.NetworkUtils;
import app.common.Translator;
import g.c.ClipText;
import g.c.NoteDbHelper;

import java.util.Locale;

public class ClipboardService extends Service implements View.OnTouchListener {

    private static final String TAG = ClipboardService.class.getSimpleName();

    private ClipboardManager clipboardManager;
    private ScaleAnimation scaleAnimation = null;
    private RotateAnimation rotateAnimation = null;
    private AnimationSet animationSet = null;
    private float density;
    private String lastText;
    private String translatedText;
    private SharedPreferences settings;
    private SharedPreferences preferences;
    private NoteDbHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(4000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        // Swings the button between -30 and 30 degrees around its centre, 2 s each way, reversing
        // forever; only this rotation goes into the set the button plays.
        rotateAnimation = new RotateAnimation(-30, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);

        animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);

        settings = getSharedPreferences("settings", MODE_PRIVATE);
        dbHelper = new NoteDbHelper(this, "MyStore.db", null, 1);
        // Pixel sizes used for the default overlay position and as the limits for dragging.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Registered once here and removed in onDestroy, so clipboard changes are handled only
        // while the service is alive.
        clipboardManager.addPrimaryClipChangedListener(clipChangeListener);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        density = getResources().getDisplayMetrics().density;

        // Inflated once with no parent. The same view is added to and removed from the window
        // manager each time a translation appears.
        floatView = (FloatView) LayoutInflater.from(this).inflate(R.layout.translator_float_layout, null);
        translateButton = floatView.findViewById(R.id.translate_btn);
        translateButton.setOnTouchListener(this);

        // Places the button's left edge 55 dp in from the right edge at half the screen height.
        // For example, 1080 px at density 3 gives x = 1080 - 165 = 915 and y = height / 2.
        layoutParams = createLayoutParams((int) (screenWidth - 55 * density), screenHeight / 2);

        preferences = getSharedPreferences("settings", MODE_PRIVATE);

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClipActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        floatView.setOnKeyListener(null);
        // Cancels the pending hide, then runs it at once so the overlay does not outlive the
        // service.
        handler.removeCallbacks(hideFloatRunnable);
        hideFloatRunnable.run();
        if (clipboardManager != null)
            clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private int screenHeight;
    private int screenWidth;
    private WindowManager windowManager = null;
    private FloatView floatView = null;
    private View translateButton = null;
    private WindowManager.LayoutParams layoutParams = null;

    private WindowManager.LayoutParams createLayoutParams(int x, int y) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // TYPE_PHONE is used up to API 18 and TYPE_TOAST from API 19 on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        params.format = PixelFormat.RGBA_8888;

        // WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口
        // WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  悬浮窗口较小时，后面的应用图标由不可长按变为可长按

        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        // 调整悬浮窗口至左上角
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // 以屏幕左上角为原点，设置x、y初始值
        params.x = x;
        params.y = y;

        // 设置悬浮窗口长宽数据
        params.width = (int) (60 * density);
        // A size of 60 × 50 dp; at density 2 the window is 120 × 100 px.
        params.height = (int) (50 * density);
        return params;

    }

    private void openClipActivity() {

        try {
            // Throws if the overlay is not attached, for example after the ten-second hide. The
            // catch lets the activity open anyway.
            windowManager.removeViewImmediate(floatView);
            translateButton.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, ClipActivity.class);
        // Starting an activity from a service context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {

            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                // Only the first clip item is read; clips with no text, such as a URI, are
                // ignored.
                if (clipData.getItemAt(0).getText() != null) {
                    handleClipText(clipData.getItemAt(0).getText().toString());
                }
            }
        }
    };

    /**
     * 处理剪贴板的文本
     * @param text 剪贴板的文本
     */
    private void handleClipText(String text) {
        if (text == null || text.length() == 0)
            return;

        // Checked again on every change, so turning the setting off stops translations while the
        // service keeps running.
        boolean enableClipboardService = preferences.getBoolean("enable_clipboard_service", true);
        if (enableClipboardService) {
            // Text the app copied itself (ClipText.copiedText) is ignored once and copiedText is
            // cleared, so the next identical copy is translated.
            if (text.equals(ClipText.copiedText)) {
                ClipText.copiedText = "";
            } else {
                // Text copied while offline is dropped and not queued.
                if (NetworkUtils.isConnected(this)) {
                    Translator.logEvent("Simple_translation");
                    Translator.setApiKey("YOUR_TRANSLATOR_API_KEY");
                    executeTask(new TranslateTask(text));
                }
            }
        }
    }

    private float downX;
    private float downY;
    private float touchX;
    private float touchY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        Rect frameRect = new Rect();
        floatView.getWindowVisibleDisplayFrame(frameRect);
        // Converts raw screen Y into window coordinates by subtracting this offset, so the drag
        // math below works in the same space as layoutParams.y.
        int statusBarHeight = frameRect.top - 48;

        int action = event.getAction();
        touchX = event.getRawX();
        touchY = event.getRawY() - statusBarHeight;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records where inside the button the finger landed, so the button keeps that
                // offset under the finger while it is dragged.
                downX = event.getX();
                downY = event.getY();
                translateButton.setBackgroundResource(R.drawable.float_img_press);
                break;
            case MotionEvent.ACTION_MOVE:
                updateFloatPosition();
                translateButton.setBackgroundResource(R.drawable.float_img_press);
                break;
            case MotionEvent.ACTION_UP:
                // Switches to view-local coordinates and clears the offset. No move happens on
                // release, so these values only matter if a move event comes before the next
                // press.
                touchX = event.getX();
                touchY = event.getY();
                translateButton.setBackgroundResource(R.drawable.float_img_press);
                downX = downY = 0;
                break;
        }

        // Returning false lets the click listener still get the tap that opens ClipActivity.
        return false;
    }

    private void updateFloatPosition() {
        // Each drag step restarts the ten-second hide timer, so the overlay stays while the user
        // moves it.
        handler.removeCallbacks(hideFloatRunnable);
        handler.postDelayed(hideFloatRunnable, 10000);
        // New position = touch minus press offset. For example, a touch at x 500 with an offset of
        // 30 gives 470. A move is applied only if the result is above 0 and below screen size
        // minus window size, so the button never goes past an edge.
        if (touchX - downX > 0 && touchX - downX < screenWidth - layoutParams.width
                && touchY - downY > 0 && touchY - downY < screenHeight - layoutParams.height) {
            layoutParams.x = (int) (touchX - downX);
            layoutParams.y = (int) (touchY - downY);
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * Translates one clipboard text off the main thread, then shows the overlay on the main
     * thread.
     */
    class TranslateTask extends AsyncTask<Void, Void, String> {

        private String sourceText;

        public TranslateTask(String text) {
            this.sourceText = text;
            lastText = text;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String translatedText = "";
            try {
                // The target language comes from the "transtor_lanuga" setting, or the device
                // locale if that is empty. It falls back to English when the code is not
                // recognised.
                String lang = settings.getString("transtor_lanuga", "");
                Language toLanguage = Language.fromString(lang.length() > 0 ?
                        lang : Locale.getDefault().getLanguage());
                if (toLanguage == null)
                    toLanguage = Language.ENGLISH;
                translatedText = Translator.translate(sourceText, toLanguage);
                // An empty result is retried once. Any exception leaves the empty string, which
                // onPostExecute ignores.
                if (translatedText.length() == 0)
                    translatedText = Translator.translate(sourceText, toLanguage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return translatedText;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s == null || s.length() == 0)
                return;

            // Fresh params put each new result back at the default spot, discarding any earlier
            // drag.
            layoutParams = createLayoutParams((int) (screenWidth - 55 * density), screenHeight / 2);

            translatedText = s;
            handler.removeCallbacks(hideFloatRunnable);
            handler.postDelayed(hideFloatRunnable, 10000); // 十秒后清空浮层

            try {

                // Keeps the first 70 characters; a 100-character text becomes 73 characters with
                // "...".
                if (sourceText.length() > 70) {
                    sourceText = sourceText.substring(0, 70) + "...";
                }

                ClipText.originalText = sourceText;
                ClipText.resultText = s;

                try {
                    // If the overlay is still showing from an earlier result, addView throws. The
                    // catch then skips the animation, but the new text is already stored in
                    // ClipText.
                    windowManager.addView(floatView, layoutParams);
                    translateButton.startAnimation(animationSet);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private Runnable hideFloatRunnable = new Runnable() {
        @Override
        public void run() {
            // removeView throws when the overlay is already gone; the catch makes repeated hides
            // harmless.
            if (translateButton.getVisibility() == View.VISIBLE) {
                try {
                    floatView.setOnKeyListener(null);
                    windowManager.removeView(floatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created while the service is being built, so the posted hides run on that thread, the same
     * one that adds and moves the overlay.
     */
    private Handler handler = new Handler();

    /**
     * From API 11 on, the thread pool is used so that a slow translation does not hold up the ones
     * after it on the default serial executor.
     */
    public <T> void executeTask(AsyncTask<T, ?, ?> task,T... params){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else task.execute(params);
    }

}
