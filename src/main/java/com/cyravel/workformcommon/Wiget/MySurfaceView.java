/*
 * A SurfaceView that opens a device camera (a back-facing one first), shows its preview on its own
 * surface, and saves each captured photo as a JPEG file in a folder. The surface callbacks drive
 * setup: surfaceCreated opens the camera, builds the sorted picture-size list, applies parameters
 * and starts the preview, surfaceChanged reapplies them, and surfaceDestroyed releases the camera.
 * takePicture applies the chosen size, flash mode and a tilt-derived rotation, then starts a
 * capture. The jpeg callback rotates, compresses and writes the image, broadcasts its path, and
 * reopens the readyToTakePhoto gate that blocks overlapping captures. Fields such as
 * curPhotoSaveName, batchMode and photoRotation are written before a capture and read in that
 * callback.
 */
package com.cyravel.workformcommon.Wiget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.pgyersdk.crash.PgyCrashManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs an Activity as its context: the constructor casts it, and the capture callback may finish
 * it.
 */
public class MySurfaceView extends SurfaceView implements
        SurfaceHolder.Callback
//拍照的surfaceview
{

    private static final String PHOTO_TAKE_MODE_FIX = "固定拍摄";
    private static final String PHOTO_TAKE_MODE_FREE = "自由拍摄";
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private Camera mCamera;
    private Context mContext;
    private SurfaceHolder holder;
    /**
     * When false, the jpeg callback finishes the hosting Activity after one successful photo;
     * takePicture sets it on each call.
     */
    private Boolean batchMode = true;
    private String photoMode = PHOTO_TAKE_MODE_FREE;
    /**
     * Optional base name for the next photo only; the jpeg callback resets it to null, so later
     * shots fall back to a timestamp name.
     */
    private String curPhotoSaveName = null;
    /**
     * Cleared by takePicture and set again only in the innermost finally of the jpeg callback, so
     * at most one capture is in flight.
     */
    private boolean readyToTakePhoto = true; //防止重复点击拍照
    private boolean ifSetWaterMark = false; //是否添加水印
    /**
     * Used both as the camera's JPEG quality and as the Bitmap.compress quality;
     * updateCameraParameters recomputes it for each picture size.
     */
    private int picQua = 100;
    /**
     * The file name is appended directly, so a non-empty path must end with a separator; when
     * empty, InitPhotoPath fills in a default on surface creation.
     */
    private String photoSavePath = "";
    /**
     * Full path of the most recently written photo.
     */
    private String photoFileName = "";
    /**
     * Read by the jpeg callback: 90 rotates the decoded bitmap by 90 degrees, 0 rotates it by 180,
     * and 180 leaves it as decoded.
     */
    private int photoRotation = 90;
    /**
     * Keys are "width × height" labels in picList order; takePicture picks a size by its position
     * among the values, so callers index in that order.
     */
    private Map<String, Camera.Size> picQualitySelectionList;
    private List<Camera.Size> picList;
    /**
     * Only the first non-null name passed to takePicture is kept; it is sent with every success
     * broadcast.
     */
    private String sourceName;
    private Camera.ShutterCallback shutter = new Camera.ShutterCallback() { // 按下快门的监听回调
        @Override
        public void onShutter() {
        }
    };
    private android.hardware.Camera.PictureCallback raw = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    /**
     * Runs after the camera delivers the JPEG bytes: decode, choose a file name, rotate,
     * re-encode, announce the result, then free resources and restart the preview.
     */
    private Camera.PictureCallback jpeg = new Camera.PictureCallback() { //当在完成的时候生成HOTO的jpg文件
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap b = null;
            BufferedOutputStream bos = null;
            try {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                File photoSaveFolder = new File(photoSavePath);
                //检测保存文件夹是否存在，不存在建立新文件夹
                if (!photoSaveFolder.exists()) {
                    photoSaveFolder.mkdirs();
                }
                //拿到存储路径结合时间戳，形成文件名
                String fileName = photoSavePath
                        + (curPhotoSaveName != null ? curPhotoSaveName : System
                        .currentTimeMillis()) + ".jpg";
                // The custom name applies to one shot only.
                if (curPhotoSaveName != null)
                    curPhotoSaveName = null;
                //生成图片地址，形成文件对象，检测文件有否存在，若没有则创建
                photoFileName = fileName;
                // createNewFile is skipped for an existing name, and the stream below then
                // overwrites that file.
                File file = new File(fileName);
                if (!file.exists())
                    file.createNewFile();

                bos = new BufferedOutputStream(
                        new FileOutputStream(file));
                // 旋转Bitmap
                if (photoRotation == 90) {
                    // Rotation is about the bitmap centre; createBitmap with the matrix returns a
                    // new bitmap with swapped dimensions, e.g. 4000×3000 becomes 3000×4000.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, b.getWidth() / 2, b.getHeight() / 2);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                            matrix, true);
                }
                // Set when the device tilt is below -35, so the image is turned upside down
                // instead.
                if (photoRotation == 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180, b.getWidth() / 2, b.getHeight() / 2);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                            matrix, true);
                }
                if (photoRotation == 180) {

                }

                // Re-encodes the rotated bitmap with the same quality given to the camera for this
                // picture size.
                b.compress(
                        Bitmap.CompressFormat.JPEG, picQua, bos);
                // Carries the source name, a status and the saved path; any receiver registered
                // for this action learns of the new file.
                Intent intent = new Intent("拍照监听");
                intent.putExtra("广播指令对象", sourceName);
                intent.putExtra("广播指令类型", "照片拍摄成功");
                intent.putExtra("广播指令内容", fileName);
                //发送广播
                mContext.sendBroadcast(intent);
                Toast.makeText(mContext, "拍摄成功！",
                        Toast.LENGTH_SHORT).show();
                // In single-shot mode the host screen closes after the first photo.
                if (!batchMode) {
                    Toast.makeText(mContext, "拍摄完毕！",
                            Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                }
            } catch (Exception e) {
                // Decode, file and encoding failures all land here; they are reported through
                // PgyCrashManager when a host Activity is known, and the user sees a toast.
                if (fatherActivity != null)
                    PgyCrashManager.reportCaughtException(fatherActivity, e);
                Toast.makeText(mContext, "拍摄失败！",
                        Toast.LENGTH_SHORT).show();
            } finally {
                try {
                    //关闭流，释放资源，重置拍摄flag
                    if (b != null)
                        b.recycle();
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    // A capture stops the preview, so it is restarted here so the next shot can be
                    // taken.
                    if (mCamera != null) {
                        mCamera.stopPreview();
                        mCamera.startPreview();
                    }
                } catch (Exception e) {
                    if (fatherActivity != null)
                        PgyCrashManager.reportCaughtException(fatherActivity, e);
                    e.printStackTrace();
                } finally {
                    // In its own finally, so the capture gate reopens even if cleanup throws.
                    readyToTakePhoto = true;
                }
            }
        }
    };
    private Activity fatherActivity;


    /**
     * Throws ClassCastException if the context is not an Activity.
     */
    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        fatherActivity = (Activity) mContext;

        //初始化surfaceholder，添加回调，设置类型
        holder = this.getHolder();
        holder.addCallback(this);
        // This type was needed for camera previews on old API levels; newer platforms set it
        // automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Takes effect for the next file written; a path set before surfaceCreated also stops
     * InitPhotoPath from replacing it.
     */
    public void setPhotoSavePath(String path) {
        photoSavePath = path;
    }

    /**
     * Null until the surface has been created and the camera opened.
     */
    public Map<String, Camera.Size> getPicQualitySelectionList() {
        return picQualitySelectionList;
    }

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Width and height follow the current orientation, so their ratio flips between portrait and
     * landscape.
     */
    private void getScreenMetrix(Context c) {
        WindowManager WM = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);   //功能为取得分辨率
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    /**
     * Opens the first back-facing camera, falling back to camera 0; on failure a toast is shown
     * and mCamera stays null, which surfaceCreated checks.
     */
    private void InitCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        mCamera = Camera.open(i);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "摄像头打开失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (mCamera != null)
                    break;
            }
            if (mCamera == null)
                mCamera = Camera.open(0);
        } catch (Exception e) {
            Toast.makeText(mContext, "摄像头打开失败！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires an open camera; rebuilds picList and its label map from the supported picture
     * sizes.
     */
    private void GetPicQualityOption() {
        Camera.Parameters params = mCamera.getParameters();              //初始化照片选项列表
        List<Camera.Size> pictureSizeList = params.getSupportedPictureSizes();
        picList = getProperSizeList(pictureSizeList, (float) mScreenHeight / mScreenWidth);
        picQualitySelectionList = new LinkedHashMap();
        for (Camera.Size s : picList) {
            // A 1600×1200 size gets the label "1600 × 1200".
            picQualitySelectionList.put(s.width + " × " + s.height, s);
        }
    }

    /**
     * With no size given, the last picList entry is used: from the least preferred ratio group,
     * the largest size whose width is outside 1000–2000 if there is one, otherwise the largest in
     * that range.
     */
    private void updateCameraParameters(Camera.Parameters params, Camera.Size picSize, String flashMode, int flipAng) {   // 初始化参数
        if (picSize == null) {
            if (picList.size() > 0)
                picSize = picList.get(picList.size() - 1);
            else
                picSize = params.getPictureSize();
        }
        params.setPictureSize(picSize.width, picSize.height);
        params.setPictureFormat(ImageFormat.JPEG);
        // Smaller images get full quality: 1024×768 = 786,432 pixels gives 100, while 1280×960 =
        // 1,228,800 gives 90.
        picQua = picSize.width * picSize.height < 800000 ? 100 : 90;
        params.setJpegQuality(picQua);
        if (flashMode == null) {
            params.setFlashMode("auto");
        } else {
            params.setFlashMode(flashMode);
        }



        // SetFocus skips manual autofocus when this mode is supported.
        if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }


        List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
        List<Camera.Size> properPreviewSizeList = getProperSizeList(previewSizeList, (float) mScreenHeight / mScreenWidth);
        // Uses the most preferred preview size, the first after sorting, such as the smallest 4:3
        // size with a width between 1000 and 2000.
        if (properPreviewSizeList != null) {
            Camera.Size previewsize = properPreviewSizeList.get(0);
            params.setPreviewSize(previewsize.width, previewsize.height);
        }
        // In portrait the preview is turned 90 degrees and the tilt picks the saved image's
        // rotation: -40 gives 0, 40 gives 180, 0 gives 90. In landscape photoRotation keeps its
        // previous value.
        if (this.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mCamera.setDisplayOrientation(90);
            if (flipAng < -35) {
                photoRotation = 0;
            } else if (flipAng > 35) {
                photoRotation = 180;
            } else {
                photoRotation = 90;
            }
        }
        mCamera.setParameters(params);
    }

    /**
     * Only fills in a default when no path was set; the default is a folder on external storage,
     * and without mounted storage the path stays empty.
     */
    private void InitPhotoPath() {
        if (photoSavePath.equals("")) {
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                String SDCARD_PATH = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();

                final String BASE_PATH = SDCARD_PATH + File.separator
                        + "WorkformCommon" + File.separator;

                photoSavePath = BASE_PATH + "照片" + File.separator;
            } else {
                photoSavePath = "";
                Toast.makeText(mContext, "没有检测到内存卡", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stays 1 until surfaceCreated reads the camera's real maximum.
     */
    int maxZoomSupport = 1;

    public int getMaxZoomSupport() {
        return maxZoomSupport;
    }

    /**
     * Picture sizes must be built before updateCameraParameters, which reads picList. If the
     * preview display cannot be attached, the camera is released and the host Activity finishes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        getScreenMetrix(mContext);
        if (mCamera == null) {
            InitCamera();
            if (mCamera == null)
                return;
            try {
                mCamera.setPreviewDisplay(this.holder);
            } catch (IOException e) {
                mCamera.release();
                mCamera = null;
                Toast.makeText(mContext, "摄像头被占用或发生故障",
                        Toast.LENGTH_SHORT).show();
                fatherActivity.finish();
                return;
            }
        }
        GetPicQualityOption();
        updateCameraParameters(mCamera.getParameters(), null, null, 0);
        InitPhotoPath();
        maxZoomSupport = mCamera.getParameters().getMaxZoom();          //获取最大缩放比
        mCamera.startPreview();
    }

    /**
     * Requires an open camera; zoom values outside 1 to the camera's maximum are ignored.
     */
    public void setCameraZoom(int zoom) {
        Camera.Parameters p = mCamera.getParameters();
        if (p.isZoomSupported() && p.getMaxZoom() > 0 && zoom <= p.getMaxZoom() && zoom >= 1) {
            p.setZoom(zoom);                                                        //根据输入的zoom，设置缩放
            mCamera.setParameters(p);
        }
    }

    /**
     * step is a percentage of the maximum zoom: with a maximum of 60, step 50 gives zoom 30.
     * Nothing happens when the camera is closed or zoom is unsupported.
     */
    public void SetZoombySeekbar(int step) {
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                boolean isZoomSupported = params.isZoomSupported();
                int nowzoom = 0;
                if (isZoomSupported) {
                    if (params.getMaxZoom() == 0) {
                        return;
                    }
                    nowzoom = (int) (params.getMaxZoom() * 1.0 / 100 * step);
                    params.setZoom(nowzoom);
                    mCamera.setParameters(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reapplies default parameters, so a chosen size or flash mode is reset and the portrait
     * rotation returns to 90 until the next takePicture.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (mCamera == null)
            return;
        mCamera.stopPreview();
        getScreenMetrix(mContext);
        GetPicQualityOption();
        updateCameraParameters(mCamera.getParameters(), null, null, 0);
        mCamera.startPreview();
    }

    /**
     * Releasing here frees the camera whenever the surface goes away; the next surfaceCreated
     * opens it again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null)
            return;
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Set while an autoFocus request is pending, so SetFocus does not start another.
     */
    boolean focusing = false;

    private Camera.Size getProperSize(List<Camera.Size> pictureSizeList, float screenRatio) {
        Camera.Size result = null;
        for (Camera.Size size : pictureSizeList) {
            float currentRatio = ((float) size.width) / size.height;
            if (currentRatio - screenRatio == 0) {
                result = size;
                break;
            }
        }
        if (null == result) {
            for (Camera.Size size : pictureSizeList) {
                float curRatio = ((float) size.width) / size.height;
                if (curRatio == 4f / 3) {// 默认4:3
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns a sorted copy: 4:3 first, then 16:9, then others; within a ratio, widths in
     * 1000–2000 come first, each part by ascending pixel count. Example: 4000×3000, 1920×1080,
     * 1600×1200, 640×480 sort to 1600×1200, 640×480, 4000×3000, 1920×1080.
     */
    private List<Camera.Size> getProperSizeList(List<Camera.Size> pictureSizeList, float screenRatio) {
        List<Camera.Size> result = new ArrayList<Camera.Size>();
        for (Camera.Size size : pictureSizeList) {
            result.add(size);
        }
        // 4:3 优先，其次 16:9，同比例时宽度在 1000~2000 之间的优先，再按像素数升序
        if (result.size() > 1) {
            // Ratios are matched by exact float equality; 1920/1080 gives exactly the same float
            // as 16f/9, since both round the same real quotient.
            Collections.sort(result, (t1, t2) -> {
                float radio1 = ((float) t1.width) / (float) t1.height;
                float radio2 = ((float) t2.width) / (float) t2.height;
                int radiotype1;
                int radiotype2;
                if (radio1 == 4f / 3) {
                    radiotype1 = 0;
                } else if (radio1 == 16f / 9) {
                    radiotype1 = 1;
                } else {
                    radiotype1 = 2;
                }
                if (radio2 == 4f / 3) {
                    radiotype2 = 0;
                } else if (radio2 == 16f / 9) {
                    radiotype2 = 1;
                } else {
                    radiotype2 = 2;
                }
                if (radiotype1 != radiotype2) {
                    return radiotype1 <= radiotype2 ? -1 : 1;
                }
                else  {
                    if (t1.width > 1000 && t1.width < 2000 && t2.width > 1000 && t2.width < 2000) {
                        if (t1.width * t1.height == t2.width * t2.height) {
                            return 0;
                        } else {
                            return (t1.width * t1.height <= t2.width * t2.height) ? -1 : 1;
                        }
                    } else if (t1.width > 1000 && t1.width < 2000) {
                       return -1;
                    } else if (t2.width > 1000 && t2.width < 2000) {
                        return  1;
                    } else{
                        if (t1.width * t1.height == t2.width * t2.height) {
                            return 0;
                        } else {
                            return (t1.width * t1.height <= t2.width * t2.height) ? -1 : 1;
                        }
                    }
                }
            });
        }
        return result;
    }

    /**
     * picQualityIndex -1 keeps the default size; other values index picQualitySelectionList. While
     * a capture is pending, only a toast is shown. Returns true in every case.
     */
    public boolean takePicture(int picQualityIndex, String sName, boolean isContinuous, String curPhotoName, String flashMode, boolean needMark, int flipAng) {      //拍摄动作

        //readyToTakePhoto  防止重复点击拍照

        if (readyToTakePhoto) {

            ifSetWaterMark = needMark;
            curPhotoSaveName = curPhotoName;
            if (sourceName == null)
                sourceName = sName;
            batchMode = isContinuous;
            Camera.Size ifSetSize = null;
            if (picQualityIndex > -1)
                ifSetSize = picQualitySelectionList.values().toArray(new Camera.Size[picQualitySelectionList.size()])[picQualityIndex];

            // Size, flash and rotation are applied just before the capture, so they hold for this
            // shot.
            Camera.Parameters params = mCamera.getParameters();
            updateCameraParameters(params, ifSetSize, flashMode, flipAng);

            // No raw callback is passed; only the JPEG data is delivered, to the jpeg callback.
            mCamera.takePicture(shutter, null, jpeg); //拍摄动作，完成后生成HOTO的jpg文件。


            //防止重复点击拍照
            this.readyToTakePhoto = false;
        } else {
            Toast.makeText(mContext, "操作过于频繁，请稍后", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Runs autofocus only on cameras without continuous-picture focus. The callback clears
     * focusing whether or not focus succeeded.
     */
    public void SetFocus() {
        if (mCamera != null&&!mCamera.getParameters().getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            if (!focusing) {
                focusing = true;
                mCamera.autoFocus((success, camera) -> focusing = false);
            }

        }

    }


}
