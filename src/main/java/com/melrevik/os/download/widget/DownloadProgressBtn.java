/*
 * Renders a download button as a custom View: a rounded progress fill with an optional moving
 * gradient band, plus a centered label. Where the fill lies under the label, that part of the
 * label is recolored through an offscreen mask. Callers drive it through setDownloadStatus,
 * showStatus or setDownloadText, which set the label, the color and background resource ids, a
 * 0..10000 progress level and the onlyText flag, then hand them to updateButton, which applies
 * them and invalidates. Drawing needs onMeasure to have run, because bounds and the bitmap sizes
 * come from the measured size. While isAnimating is set, onDraw keeps invalidating itself to move
 * the band.
 */
package com.melrevik.os.download.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melrevik.download.R;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.DownloadBtnStatus;
import com.melrevik.os.download.interfaces.IProgressCallback;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ScreenUtils;

import java.io.File;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANCELED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CHECKING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PAUSED_BY_APP;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PENDING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_QUEUED_FOR_WIFI;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_RUNNING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNINSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_TO_RETRY;

public class DownloadProgressBtn extends View implements IProgressCallback, DownloadBtnStatus {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_PROGRESS = 2;

    /**
     * Full scale of progressLevel: 10000 fills the whole width, so a percent of 42.5 becomes a
     * level of 4250 and a ratio of 0.425.
     */
    private static final int MAX_PROGRESS = 10000;
    /**
     * Width of the shimmer band in dp; initPaints converts it to pixels as shimmerWidth.
     */
    private static final int GRADIENT_WIDTH = 40;

    private RectF bounds;
    private boolean isAnimating;
    /**
     * Left edge of the shimmer band in pixels, relative to the fill. It advances every animated
     * frame and jumps back to -shimmerWidth once it reaches the fill edge.
     */
    private float shimmerOffset;
    private float shimmerSpeed;
    private int shimmerWidth;
    /**
     * Holds two color resource ids, not ARGB values; initPaints resolves them when it builds the
     * gradient.
     */
    private int[] gradientColors;
    private Paint shimmerPaint;
    private Paint progressPaint;
    private Paint textPaint;
    /**
     * Progress in units of MAX_PROGRESS; a negative value makes drawProgress draw nothing.
     */
    private int progressLevel;
    private int viewWidth, viewHeight;
    private int centerX, centerY;
    private Canvas shaderCanvas, maskCanvas;
    private Bitmap shaderBitmap, maskBitmap;
    private BitmapShader bitmapShader;
    private int backgroundRes;
    private String text;
    /**
     * These and the other color fields hold color resource ids, which are resolved to ARGB only at
     * draw time.
     */
    private int textColor, progressColor, maskColor;
    private int cornerRadius;
    /**
     * When false, drawLabel also redraws the label through the mask so that the part over the fill
     * takes maskColor.
     */
    private boolean onlyText;
    private int textSize;
    private PorterDuffXfermode srcInXfermode;
    private float progressPx;
    private int defaultBgRes;
    private int defaultTextColor;//默认状态下的字体颜色，一旦进入其他状态会发生变化
    private int downloadingBgRes;
    private int pausedBgRes;
    private int installBgRes;
    private int disabledBgRes;
    private int installTextColor;
    private int continueTextColor;
    private int disabledTextColor;
    private int downloadingTextColor;
    private int pausedProgressColor;
    /**
     * Set by drawProgress on each frame and read by drawLabel, so drawProgress has to run first
     * within a frame.
     */
    private float progressRatio;
    /**
     * Selects pausedProgressColor for the fill and suppresses the shimmer band.
     */
    private boolean isPaused;

    public DownloadProgressBtn(Context context) {
        this(context, null, 0);
    }

    public DownloadProgressBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "下载";
        progressLevel = 0;
        onlyText = false;
        progressPx = 0.0f;
        isPaused = false;
        gradientColors = new int[2];
        // Attributes are read before setBtnStyle because initPaints, which setBtnStyle calls,
        // sizes the text paint from textSize.
        readAttributes(attrs);
        setBtnStyle(1);//设置UI
    }


    /**
     * Paints the fill into a view-sized bitmap clipped to the progress width, then draws a rounded
     * rect over bounds with that bitmap as its shader, so the fill takes the rounded corners.
     * Before the first measure the size is zero, and Bitmap.createBitmap throws on that; the catch
     * then skips the fill for that frame.
     */
    private void drawProgress(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (progressLevel < 0) {
            return;
        }
        try {
            shaderBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        if (shaderBitmap == null) {
            return;
        }

        shaderCanvas = new Canvas(shaderBitmap);
        bitmapShader = new BitmapShader(shaderBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // Example: a level of 2500 on a 400 px wide view gives a ratio of 0.25 and a fill of 100
        // px.
        progressRatio = (float) progressLevel / (float) MAX_PROGRESS;
        progressPx = progressRatio * viewWidth;
        shaderCanvas.save();
        shaderCanvas.clipRect(0.0f, 0.0f, progressPx, viewHeight);
        if (!isPaused) {
            shaderCanvas.drawColor(ContextCompat.getColor(AppInfo2.getContext(), progressColor));
            if (isAnimating) {
                // Speed grows with the fill. On a 400 px view with 100 px filled: 400/200 +
                // (0.25/0.1)·(400/500) = 2 + 2 = 4 px per frame.
                shimmerSpeed = (viewWidth / 200f) + ((progressPx / viewWidth) / 0.1f) * (viewWidth / 500f);
                shimmerOffset += shimmerSpeed;
                // Once the band's left edge passes the fill edge, it restarts fully off the left
                // side, and the clip keeps it inside the fill.
                if (shimmerOffset >= progressPx) {
                    shimmerOffset = -shimmerWidth;
                }
                // The translation sits inside save/restore, so it does not carry over to the
                // restored canvas state.
                shaderCanvas.translate(shimmerOffset, 0);
                shaderCanvas.drawRect(0, 0, shimmerWidth, viewHeight, shimmerPaint);
            }
        } else {
            shaderCanvas.drawColor(ContextCompat.getColor(AppInfo2.getContext(), pausedProgressColor));
        }
        shaderCanvas.restore();
        progressPaint.setShader(bitmapShader);
        // bounds must already be set, which onMeasure does.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, progressPaint);
    }

    /**
     * The label is centered horizontally by its measured width. When needTarterProgress is false,
     * the plain label is drawn first. The same text is then drawn into the mask bitmap and
     * overpainted with maskColor in SRC_IN mode up to the fill width, and the result is composited
     * over the plain label.
     */
    private void drawLabel(Canvas canvas, boolean needTarterProgress) {
        if (canvas == null) {
            return;
        }
        float textWidth = textPaint.measureText(text);
        float offsetX = textWidth / 2;
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        textPaint.setColor(getResources().getColor(textColor));
        // The text bounds are relative to the baseline, so centerY is usually negative. Example: a
        // top of -30 and a bottom of 6 give -12, which puts the baseline 12 px below the view
        // center and centers the glyph box.
        float baselineOffset = bounds.centerY();
        if (needTarterProgress) {
            canvas.drawText(text, centerX - offsetX, centerY - baselineOffset, textPaint);
        } else {
            RectF sourceInBounds;
            float y = centerY - baselineOffset;
            float x = centerX - offsetX;
            canvas.drawText(text, x, y, textPaint);
            // The mask bitmap is reused while the size is unchanged. On reuse it is first cleared
            // with a CLEAR paint so the last frame's text and overlay do not build up.
            if (maskBitmap == null || maskBitmap.getWidth() != viewWidth || maskBitmap.getHeight() != viewHeight) {
                maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);
            } else {
                textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                maskCanvas.drawPaint(textPaint);
                textPaint.setXfermode(null);
            }
            textPaint.setColor(getResources().getColor(textColor));
            maskCanvas.drawText(text, x, y, textPaint);
            // SRC_IN keeps only the pixels where text was drawn and gives them maskColor. With a
            // ratio of 0.5, the left half of the label shows in maskColor.
            textPaint.setXfermode(srcInXfermode);
            textPaint.setColor(getResources().getColor(maskColor));
            sourceInBounds = new RectF(0, 0, viewWidth * progressRatio, viewHeight);
            maskCanvas.drawRect(sourceInBounds, textPaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
            // Clears the mode so later text drawn with textPaint composites normally.
            textPaint.setXfermode(null);
        }
    }

    /**
     * Reads textSize and gradientColors, so both must be set before this runs; setBtnStyle assigns
     * the gradient ids just before calling it.
     */
    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        progressPaint.setDither(true);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setTextAlign(Paint.Align.LEFT);
        progressPaint.setTextSize(ScreenUtils.sp2px(AppInfo2.getContext(), 17.0f));
        progressPaint.setTypeface(Typeface.MONOSPACE);
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        shimmerWidth = ScreenUtils.dp2px(GRADIENT_WIDTH);
        // The band starts fully left of the fill, so the first frames slide it in.
        shimmerOffset = -shimmerWidth;
        // The gradient is defined in the band's local coordinates, so the canvas translation in
        // drawProgress moves it together with the band.
        Shader shimmerGradient = new LinearGradient(0, 0, shimmerWidth, 0,
                new int[]{ContextCompat.getColor(AppInfo2.getContext(), gradientColors[0]),
                        ContextCompat.getColor(AppInfo2.getContext(), gradientColors[1])
                },
                null,
                Shader.TileMode.CLAMP);
        shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shimmerPaint.setStyle(Paint.Style.FILL);
        shimmerPaint.setShader(shimmerGradient);
    }

    /**
     * Both dimensions fall back to 12 px when the attribute is absent; the TypedArray is recycled
     * even if a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DetailProgressBar);
        try {
            textSize = (int) ta.getDimension(R.styleable.DetailProgressBar_textSize, 12);
            cornerRadius = (int) ta.getDimension(R.styleable.DetailProgressBar_progressradius, 12);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Restores only the default background and text color ids; the label, progress and flags are
     * left as they are.
     */
    private void resetColors() {
        backgroundRes = defaultBgRes;
        textColor = defaultTextColor;
    }

    /**
     * A null or empty text keeps the current label. A background id of zero or below falls back to
     * the solid blue shape. The final invalidate schedules onDraw with the new state.
     */
    private void updateButton(boolean enabled, String text, int textColor, int bg, int progressLevel, boolean onlyText) {
        setEnabled(enabled);
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
        this.textColor = textColor;
        backgroundRes = bg;
        this.progressLevel = progressLevel;
        this.onlyText = onlyText;
        if (backgroundRes > 0) {
            setBackgroundResource(backgroundRes);
        } else {
            setBackgroundResource(R.drawable.bg_shape_solid_blue);
        }
        invalidate();
    }

    /**
     * reset btn colors
     */
    public void reset() {
        resetColors();

    }

    /**
     * Takes percent on a 0..100 scale; multiplying by 100 maps it to MAX_PROGRESS. Every call
     * first resets pause, animation, colors and onlyText, so no state from an earlier status
     * carries over.
     */
    public void setDownloadStatus(int status, double percent) {
        isPaused = false;
        backgroundRes = defaultBgRes;
        textColor = defaultTextColor;
        onlyText = false;
        isAnimating = false;
        int progress;
        // Example: 37.5 becomes 3750, and in the running case the label is "37.5%".
        int scaledProgress = (int) (percent * 100);
        switch (status) {
            case STATUS_SUCCESS:
                onlyText = true;
                text = "安装";
                textColor = installTextColor;
                backgroundRes = installBgRes;
                progress = 0;
                break;
            //paused
            case STATUS_PAUSED_BY_APP:
                isPaused = true;
                text = "继续";
                textColor = continueTextColor;
                backgroundRes = pausedBgRes;
                progress = scaledProgress;
                break;
            case STATUS_INSTALLED:
                onlyText = true;
                text = "打开";
                progress = 0;
                break;
            case STATUS_QUEUED_FOR_WIFI:
                text = "直接下载";
                progress = 0;
                break;
            //downloading
            case STATUS_RUNNING:
                isAnimating = true;
                text = String.format("%.1f", percent) + "%";
                progress = scaledProgress;
                break;
            case STATUS_WAITING_TO_RETRY:
                text = "重试";
                progress = 0;
                break;
            // Any status not listed shows the download label with an empty fill.
            default:
                text = "下载";
                progress = 0;
                break;
        }
        updateButton(true, text, textColor, backgroundRes, progress, onlyText);
    }

    public String getText() {
        return text;
    }

    @Override
    public String getViewText() {
        return getText();
    }

    /**
     * The fill is drawn before the label, both so the label sits on top and so progressRatio is
     * current when the mask uses it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawLabel(canvas, onlyText);
        // This self-invalidation is the only thing that moves the shimmer band; it stops once a
        // status update clears isAnimating.
        if (isAnimating) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // bounds is rebuilt only when the measured size changes; the centers use integer division,
        // so odd sizes round down.
        if (bounds == null || width != viewWidth || height != viewHeight) {
            bounds = new RectF(0, 0, width, height);
        }
        viewWidth = width;
        centerX = viewWidth / 2;
        viewHeight = height;
        centerY = viewHeight / 2;
    }

    /**
     * Shows a plain label with no fill and keeps the current colors and background.
     */
    public void setDownloadText(String text) {
        updateButton(true, text, textColor, backgroundRes, 0, true);
    }

    /**
     * 设置按钮的样式: background, text and progress colors for each state.
     */
    public void setBtnStyle(int type) {
        defaultBgRes = R.drawable.bg_shape_solid_blue;
        downloadingBgRes = R.drawable.bg_horizontal_list_shape_blue;
        pausedBgRes = R.drawable.bg_horizontal_list_shape_blue;
        disabledBgRes = R.drawable.bg_shape_disable_btn;
        installBgRes = R.drawable.bg_shape_solid_green;
        defaultTextColor = R.color.white;
        continueTextColor = R.color.color_new_blue;
        disabledTextColor = R.color.gray80;
        installTextColor = R.color.white;
        downloadingTextColor = R.color.color_new_blue;
        progressColor = R.color.color_blue_border;
        pausedProgressColor = R.color.color_blue_border;
        maskColor = R.color.white;
        gradientColors[0] = R.color.acceleration_ball_wave_front_end_blue;
        gradientColors[1] = R.color.acceleration_ball_wave_front_start_blue;
        resetColors();
        initPaints();

    }

    /**
     * The argument is a string resource id, resolved through AppInfo2's context.
     */
    public void setDownloadText(int text) {
        updateButton(true, AppInfo2.getContext().getString(text), textColor, backgroundRes, 0, true);
    }

    @Override
    public void showProgress(float progress) {

    }

    @Override
    public void showCurrentSize(String size) {

    }

    /**
     * The task's progress is taken as a 0..1 fraction. For example, 0.42 gives a percent of 42.0,
     * a level of 4200 and the label "42.0%". A null task repaints with the current label and level
     * and turns on the mask path.
     */
    @Override
    public void showStatus(DownloadTask2 downloadTask) {
        isPaused = false;
        backgroundRes = defaultBgRes;
        textColor = defaultTextColor;
        onlyText = true;
        isAnimating = false;
        if (downloadTask == null) {
            updateButton(true, text, textColor, backgroundRes, progressLevel, false);
        } else {
            double percent = downloadTask.progress * 100.0F;
            switch (downloadTask.status) {
                // The raw value 0 shares the pending branch; 197 shares the running branch.
                case 0:
                case STATUS_PENDING:
                    onlyText = false;
                    text = "等待中";
                    progressLevel = (int) (percent * 100.0);
                    updateButton(true, text, textColor, backgroundRes, progressLevel, onlyText);
                    break;
                case STATUS_WAITING_TO_RETRY:
                    onlyText = false;
                    text = "重试";
                    progressLevel = (int) (percent * 100.0);
                    updateButton(true, text, textColor, backgroundRes, progressLevel, onlyText);
                    break;
                case STATUS_RUNNING:
                case 197:
                    onlyText = false;
                    isAnimating = true;
                    text = String.format("%.1f", percent) + "%";
                    progressLevel = (int) (percent * 100.0);
                    textColor = downloadingTextColor;
                    backgroundRes = downloadingBgRes;
                    updateButton(true, text, textColor, backgroundRes, progressLevel, onlyText);
                    break;
                case STATUS_PAUSED_BY_APP://暂停
                    onlyText = false;
                    isPaused = true;
                    text = "继续";
                    textColor = continueTextColor;
                    backgroundRes = pausedBgRes;
                    progressLevel = (int) (percent * 100.0);
                    updateButton(true, text, textColor, backgroundRes, progressLevel, onlyText);
                    break;
                case STATUS_QUEUED_FOR_WIFI:
                    text = "直接下载";
                    updateButton(true, text, textColor, backgroundRes, 0, onlyText);
                    break;
                case STATUS_CANCELED:
                    // the button is left unchanged for this status
                    break;
                case STATUS_SUCCESS:
                case STATUS_UNINSTALLED:
                    onlyText = true;
                    // The installed-app record is looked up by the task's category, and the task's
                    // appName is checked as a file path before the install label is offered.
                    InstalledApp localInfo = AppDataCenter.getInstance(getContext()).getInstalledApp(downloadTask.category);
                    if (localInfo == null) {
                        if (!TextUtils.isEmpty(downloadTask.appName) && new File(downloadTask.appName).exists()) {
                            text = "安装";
                            textColor = installTextColor;
                            backgroundRes = installBgRes;
                        } else {
                            onlyText = false;
                            text = "下载";
                        }
                    } else {
                        // When the task's version code is higher than the installed one, an
                        // existing file offers install; otherwise the label offers an upgrade. An
                        // equal or lower version offers open.
                        if (downloadTask.versionCode > localInfo.versionCode) {
                            if (!TextUtils.isEmpty(downloadTask.appName) && new File(downloadTask.appName).exists()) {
                                text = "安装";
                                textColor = installTextColor;
                                backgroundRes = installBgRes;
                            } else
                                text = "升级";
                        } else {
                            text = "打开";
                        }
                    }
                    updateButton(true, text, textColor, backgroundRes, 0, onlyText);
                    break;
                case STATUS_INSTALLED:
                    onlyText = true;
                    if (AppDataCenter.getInstance(getContext()).getInstalledApp(downloadTask.category) == null) {
                        onlyText = false;
                        text = "下载";
                        updateButton(true, text, textColor, backgroundRes, 0, onlyText);
                        break;
                    }
                    text = "打开";
                    updateButton(true, text, textColor, backgroundRes, 0, onlyText);
                    break;
                // This branch and the checking branch pass false to updateButton, so the button is
                // disabled, and both use the disabled colors.
                case STATUS_INSTALLING:
                    onlyText = true;
                    text = "安装中";
                    textColor = disabledTextColor;
                    backgroundRes = disabledBgRes;
                    updateButton(false, text, textColor, backgroundRes, 0, onlyText);
                    break;
                case STATUS_CHECKING://检查中
                    onlyText = true;
                    text = "检测中";
                    textColor = disabledTextColor;
                    backgroundRes = disabledBgRes;
                    // The full level draws a complete fill in the progress color, while onlyText
                    // keeps the label plain.
                    progressLevel = MAX_PROGRESS;
                    updateButton(false, text, textColor, backgroundRes, progressLevel, onlyText);
                    break;

                default:
                    // The label from the previous state is kept, and the fill is cleared.
                    updateButton(true, text, textColor, backgroundRes, 0, onlyText);
                    break;
            }
        }


    }

    @Override
    public void setLeftTime(String time) {

    }

    @Override
    public void showSpeed(String speed) {

    }

    @Override
    public void setVisible(boolean visible) {

    }
}
