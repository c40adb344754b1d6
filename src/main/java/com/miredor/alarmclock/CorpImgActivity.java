/*
 * Lets the user pick the part of a picture to keep. The picture comes in through the intent as a
 * content Uri or a file path, and the user drags and pinch-zooms it under a fixed, centred
 * selection frame. The bitmap is decoded once into the bitmap field. onWindowFocusChanged then
 * fits it to the frame with an image matrix, and onTouch edits that same matrix as fingers move.
 * On save, the layout is snapshotted and the area inside the frame's border is cut out. That piece
 * is written to a temp file, and its path goes back to the caller as the result.
 */
package com.miredor.alarmclock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.utils.FileUtils;
import com.miredor.alarmclock.utils.ImageUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The activity is its own touch listener. bindViews attaches it only to the image view, so every
 * gesture it handles moves or scales the image matrix.
 */
public class CorpImgActivity extends AppCompatActivity implements View.OnTouchListener {
    private final static String TAG = "CorpImgActivity";
    /**
     * Extra key for a content Uri to read the picture from. The result intent reuses imagePathKey
     * to return the saved file's path.
     */
    public static String imageUrlKey = "image_url";
    public static String imagePathKey = "image_path";

    /**
     * Frame that marks the crop area. Its size is set in loadImageFromIntent, and it is centred in
     * cropLayout, which cropBitmap relies on when it computes offsets.
     */
    private View cropSelectView;
    private ImageView cropImageView;

    private RelativeLayout cropLayout;


    /**
     * Decoded source picture that onWindowFocusChanged fits to the frame. It is recycled and set
     * to null when saving.
     */
    private Bitmap bitmap;

//----------------------------touch-------------------------------
    /** 上次移动的X坐标 */
    private float lastX;
    /** 上次移动的Y坐标 */
    private float lastY;
    /** 当前动作标志 */
    private int mode;
    /**
     * Offsets of the centred frame inside cropLayout, recomputed on each crop.
     */
    private int offsetY;
    private int offsetX;
    /**
     * Set on the last finger's ACTION_UP. A scale gesture drops back to drag only after both this
     * and pointerUp have been seen, in either order.
     */
    private boolean fingerUp;
    private boolean pointerUp;
    /** 动作标志：缩放 */
    private final int modeScale = 1;
    /** 动作标志：拖动 */
    private final int modeDrag = 0;
    /** 初始的两指之间的距离 */
    private float oldDistance = 1f;
    /** 两手指的中点 */
    private PointF midPoint = new PointF();
    /**
     * Frame shape flags from the intent. photo gives 140x110 dp; otherwise layout4x2 gives 300x150
     * dp, or 150x150 dp when false.
     */
    boolean layout4x2 = true;
    boolean photo = false;
//----------------------------touch-------------------------------

    private Bitmap cropBitmap() {
        // The drawing cache captures cropLayout as it is drawn now, including the user's pan and
        // zoom. The crop therefore matches what is on screen, not the raw bitmap.
        cropLayout.setDrawingCacheEnabled(true);
        cropLayout.buildDrawingCache();
        // This assumes the frame is centred. For example, with a 1080x1600 px layout and a 900x450
        // px frame, offsetX = 90 and offsetY = 575.
        offsetX = (cropLayout.getWidth() - cropSelectView.getWidth()) / 2;
        offsetY = (cropLayout.getHeight() - cropSelectView.getHeight()) / 2;
        // 4.5 dp is trimmed from every side so the frame's drawn border is left out. The cut
        // rectangle is the frame size minus twice the stroke.
        int stroke = StatusBarUtils.dp2px(this, 4.5f);
        Bitmap bitmap = Bitmap.createBitmap(cropLayout.getDrawingCache(), offsetX + stroke, offsetY + stroke,
                cropSelectView.getWidth() - stroke * 2, cropSelectView.getHeight() - stroke * 2);
        // The cache is released once the crop has been taken from it.
        cropLayout.destroyDrawingCache();
        return bitmap;
    }

    private void loadImageFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The Uri branch runs first. If the intent also carries a path, the path branch below
        // replaces bitmap, so a path wins.
        if (bundle != null && bundle.containsKey(imageUrlKey)) {
            Uri imgUri = (Uri) bundle.get(imageUrlKey);
            if (imgUri != null) {
                // try-with-resources closes the stream. A read failure is only logged and leaves
                // bitmap as it was, so with no picture nothing is fitted or shown.
                try (InputStream in = this.getContentResolver().openInputStream(imgUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    cropImageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bundle != null && bundle.containsKey(imagePathKey)) {
            String imgPath = (String) bundle.get(imagePathKey);
            if (imgPath != null) {
                try (FileInputStream in = new FileInputStream(imgPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    // Only file paths get their stored rotation applied, so a photo taken sideways
                    // shows upright. Images from a Uri are shown as decoded.
                    int orientation = ImageUtils.readPictureDegree(imgPath);
                    if (orientation != 0) {
                        bitmap = ImageUtils.rotateBitmap(bitmap, orientation);
                    }
                    cropImageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Because of the else-if, isPhoto is read only when isLayout4x2 is absent. If both extras
        // are given, photo stays false.
        if (bundle != null && bundle.containsKey("isLayout4x2")) {
            layout4x2 = bundle.getBoolean("isLayout4x2");
        } else if (bundle != null && bundle.containsKey("isPhoto")) {
            photo = bundle.getBoolean("isPhoto");
        }

        if (photo) {
            // The frame's existing layout params are edited in place and centred. This runs from
            // onCreate, before the first layout pass.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropSelectView.getLayoutParams();
            params.width = StatusBarUtils.dp2px(this, 140);
            params.height = StatusBarUtils.dp2px(this, 110);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            if (!layout4x2) {
                RelativeLayout.LayoutParams params2x4 = (RelativeLayout.LayoutParams) cropSelectView.getLayoutParams();
                params2x4.width = StatusBarUtils.dp2px(this, 150);
                params2x4.height = StatusBarUtils.dp2px(this, 150);
                params2x4.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                RelativeLayout.LayoutParams params4x2 = (RelativeLayout.LayoutParams) cropSelectView.getLayoutParams();
                params4x2.width = StatusBarUtils.dp2px(this, 300);
                params4x2.height = StatusBarUtils.dp2px(this, 150);
                params4x2.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

    private void bindViews() {
        cropSelectView = findViewById(R.id.crop_handler_select);
        cropImageView = findViewById(R.id.crop_handler_img);
        cropLayout = (RelativeLayout) findViewById(R.id.crop_handler_layout);
        // Only the image view receives touches, so drags that start on the frame or outside the
        // image are not handled here.
        cropImageView.setOnTouchListener(this);
    }

//----------------------------touch-------------------------------
    private void computeMidPoint(PointF point, MotionEvent event) {
        // The average of the first two pointers becomes the zoom pivot. It is computed once when
        // the second finger lands, so the pivot stays fixed for the whole pinch.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the distance between the first two pointers, for example (100,100) and (400,500)
     * give 500. If a second pointer is missing, the exception is logged and 0 is returned; callers
     * treat 0 as no pinch.
     */
    private float spacing(MotionEvent event) {
        float result = 0.0f;
        try{
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            result= (float)Math.sqrt(x * x + y * y);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

//----------------------------touch-------------------------------

    @OnClick({R.id.back_bt, R.id.save_bt})
    public void OnClick(View view) {
        // Back finishes without setting a result, so the caller receives RESULT_CANCELED.
        switch (view.getId()) {
            case R.id.back_bt: {
                finish();
            }
            break;

            case R.id.save_bt: {
                // The crop is taken before the source bitmap is recycled below, because it is a
                // snapshot of the image view still drawing that bitmap.
                Bitmap bitmap = cropBitmap();
                File file = null;
                try {
                    // On IOException, file stays null, no result is set, and the caller sees a
                    // cancel even though the user pressed save.
                    file = ImageUtils.saveBitmap(FileUtils.createImageTempFile(this).getPath(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The source is recycled even when saving failed. It is removed from the image
                // view first, so it is not drawn again.
                cropImageView.setImageDrawable(null);
                this.bitmap.recycle();
                this.bitmap = null;
                if (file != null) {
                    Intent intent = new Intent();
                    intent.putExtra(imagePathKey, file.getPath());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is themed before setContentView. It uses the light style when the stored
        // theme mode is "light".
        StatusBarUtils.setStatusBar(this, 0, new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.activity_corp_img);

        // The order matters: ButterKnife binds the click handlers, bindViews fills the view
        // fields, and only then can loadImageFromIntent use cropImageView and cropSelectView.
        ButterKnife.bind(this);
        bindViews();

        loadImageFromIntent();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles one-finger drag and two-finger pinch. Mode starts as drag (0) and switches to
        // scale only when a second finger lands more than 10 px from the first.
        int action = event.getAction() & event.getActionMasked();
        switch (action) {
            // 开始移动
            case MotionEvent.ACTION_DOWN: {
                // Anchor for the drag deltas computed in ACTION_MOVE.
                lastX = event.getX();
                lastY = event.getY();
            }
            break;

            // 多点触摸
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The starting finger distance becomes the base for the scale ratio. A distance of
                // 10 px or less keeps drag mode.
                float distance = spacing(event);
                if (distance != 0) {
                    oldDistance = distance;
                    if (oldDistance > 10f) {
                        pointerUp = false;
                        fingerUp = false;
                        mode = modeScale;
                        computeMidPoint(midPoint, event);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Records that one finger of the pinch has lifted. If the final up was already
                // seen, the gesture returns to drag and the distance resets to 1.
                pointerUp = true;
                if (modeScale != modeDrag && fingerUp) {
                    pointerUp = false;
                    fingerUp = false;
                    mode = modeDrag;
                    oldDistance = 1f;
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Mirrors ACTION_POINTER_UP, so scale ends once both lift events have arrived in
                // either order.
                fingerUp = true;
                if (pointerUp && modeScale != modeDrag) {
                    pointerUp = false;
                    fingerUp = false;
                    mode = modeDrag;
                    oldDistance = 1f;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Edits the image view's current matrix directly and relies on the invalidate
                // below to redraw with it.
                Matrix matrix = cropImageView.getImageMatrix();
                if(mode == modeDrag) {
                    // Drag moves the image by the finger's movement since the last event, then
                    // updates the anchor.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }else if(mode == modeScale){
                    if( !pointerUp && !fingerUp){
                        float newDistance = spacing(event);
                        if (newDistance != 0 && oldDistance != 0) {
                            // The ratio is taken from the previous move, not the gesture start, so
                            // successive factors multiply. For example, 200 px to 220 px gives 1.1
                            // around the mid point.
                            float scale = newDistance / oldDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            oldDistance = newDistance;
                        }
                    }
                }
            }
            break;
        }
        cropImageView.invalidate();
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read here rather than in onCreate because the views are laid out once the
        // window has focus. This runs on every focus gain with a loaded bitmap and resets any pan
        // or zoom.
        if (hasFocus && bitmap != null) {
            int vWidth = cropLayout.getWidth();
            int vHeight = cropLayout.getHeight();
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            int sWidth = cropSelectView.getWidth();
            int sHeight = cropSelectView.getHeight();

            float scale;
            if (bWidth < bHeight) {
                // The shorter side is fitted to the frame. For example, a 3000x4000 bitmap with a
                // 900x450 frame gives scale 0.3, and the scaled height becomes 1200. A landscape
                // picture matches the frame height instead.
                scale = sWidth * 1.0f / (bWidth * 1.0f);
                sHeight = (int) (bHeight * scale);
            } else {
                scale = sHeight * 1.0f / (bHeight * 1.0f);
                sWidth = (int) (bWidth * scale);
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Centres the scaled picture in the layout. The offsets use integer division, so an
            // odd difference drops half a pixel.
            matrix.postTranslate((vWidth - sWidth) / 2, (vHeight - sHeight) / 2);
            // MATRIX scale type is needed for the image view to draw with the matrix set here and
            // later edited in onTouch.
            cropImageView.setScaleType(ImageView.ScaleType.MATRIX);
            cropImageView.setImageMatrix(matrix);
            cropImageView.setImageBitmap(bitmap);
        }
    }
//----------------------------touch-------------------------------
}
