/*
 * Drives a Camera2 preview for the engine. prepareAndStartPreview starts a background handler
 * thread and opens the camera once the TextureView surface exists; openCamera picks a camera by
 * lensFacing, creates a YUV ImageReader, sets the view transform and holds cameraOpenCloseLock
 * until DeviceStateCallback reports the result. On open, a preview request targeting both the
 * texture and the reader is built, and SessionStateCallback starts it repeating. Each frame goes
 * through ImageListener to processImage and on to the engine, while CaptureResultCallback records
 * exposure metadata that takePictureSync pushes into engine parameters. releaseCamera stops the
 * thread and closes session, device and reader.
 */
package morpho.urt.msc.mscengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class CameraUtils2 extends CameraUtils {
  /**
   * Latest sensor sensitivity, exposure time in nanoseconds and lens aperture, written by
   * CaptureResultCallback on each completed capture and read by takePictureSync.
   */
  int sensitivity = 0;
  long exposureTime = 0;
  float aperture = 0;
  /**
   * Set to 1 when capture metadata can't be read or session configuration fails; takePictureSync
   * then reports camera info as unavailable.
   */
  int cameraInfoFailed = 0;
  // 1 selects the front camera, 2 the back camera
  private int                                     lensFacing            = 0;
  /**
   * Surface.ROTATION_* value from 0 to 3, cached by computeDisplayRotation; 1 and 3 are quarter
   * turns, which swap width and height in the preview sizing and transform.
   */
  private int                                     displayRotation       = 0;

  /**
   * Set by selectCamera just before updateOrientation runs, because computeDisplayRotation reads
   * the sensor orientation of this id.
   */
  private String                                  cameraId2             = null;                                    // to retrieve the camera orientation;
  /**
   * Sensor pixel array width over height, returned by getScaleFactor; for example a 4000x3000
   * array gives 1.333.
   */
  private float                                   aspectRatio           = 1.0f;

  private Size                                    previewSize;
  private ImageReader                             imageReader;
  private HandlerThread                           backgroundThread;

  /**
   * Handler on backgroundThread that receives the open, image and capture callbacks; it exists
   * only between captureStill and initFlashMethod.
   */
  Handler                                         backgroundHandler;

  /**
   * Preview request template built in initMorphoTabletteMethods; setExposureLock edits it and
   * rebuilds captureRequest, so it has to exist before exposure lock is changed.
   */
  CaptureRequest.Builder                          captureRequestBuilder;
  CaptureRequest                                  captureRequest;
  CameraCaptureSession                            captureSession;
  CameraDevice                                    cameraDevice;

  /**
   * Single permit for camera open and close: openCamera takes it before opening and a
   * DeviceStateCallback method returns it when the open succeeds or fails, while closeCamera takes
   * and returns it, so closing waits for a pending open.
   */
  Semaphore                                       cameraOpenCloseLock   = new Semaphore(1);

  public CameraUtils2(MSCEngine engine) {
    super(engine);
  }

  /** See docs of {@link TextureView.SurfaceTextureListener} */
  private final TextureView.SurfaceTextureListener surfaceTextureListener = new SurfaceListener(this);

  /** See doc of {@link CameraDevice.StateCallback} */
  private final CameraDevice.StateCallback        stateCallback         = new DeviceStateCallback(this);

  /**
   * Feeds each frame the ImageReader produces to processImage.
   */
  private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageListener(this);

  /**
   * Returns the first camera id not facing away from the requested side, or null on an access
   * error, a missing characteristic or no match; with lensFacing 0, or for a camera that is
   * neither front nor back, any camera is accepted. For the chosen camera it sets aspectRatio,
   * previewSize, preview dimensions, the ImageReader and the orientation.
   */
  private String selectCamera(int camera, int width, int height) {
    CameraManager manager = (CameraManager) ((Activity) engine.context).getSystemService(Context.CAMERA_SERVICE);
    try {
      for (String cameraId : manager.getCameraIdList()) {

        CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        // Skip cameras that do not face the requested side.
        if ((CameraCharacteristics.LENS_FACING_FRONT == characteristics.get(CameraCharacteristics.LENS_FACING) && lensFacing == 2)
            || (CameraCharacteristics.LENS_FACING_BACK == characteristics.get(CameraCharacteristics.LENS_FACING) && lensFacing == 1)) {
          continue;
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        android.util.Size size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        aspectRatio = ((float) size.getWidth()) / size.getHeight();
        android.util.Size[] choices = null;
        choices = map.getOutputSizes(SurfaceTexture.class);
        // The front camera looks for a 1280x720 output and other facings for 1920x1080, matched by
        // area only; if no size has exactly that area, index stays 0 and the first listed size is
        // used.
        int targetArea = (lensFacing == 1) ? 1280 * 720 : 1920 * 1080;
        int index = 0;
        for (int i = 0; i < choices.length; i++) {
          android.util.Size c = choices[i];
          if (c.getWidth() * c.getHeight() == targetArea) {
            index = i;
            break;
          }
        }

        previewWidth = choices[index].getWidth();
        previewHeight = choices[index].getHeight();
        // The reader holds at most two frames at once and delivers them on backgroundHandler,
        // which prepareAndStartPreview creates before this point.
        imageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 2 /* maxImages */);
        imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
        previewSize = choices[index];
        cameraId2 = cameraId;
        // cameraId2 is set just before because updateOrientation reads it; the call also refreshes
        // displayRotation for the check below.
        updateOrientation();
        // At a quarter turn the view ratio is width:height; otherwise the sides are swapped, so a
        // 1920x1080 preview is set as 1080:1920.
        if (1 == displayRotation || 3 == displayRotation) {
          engine.surfaceView.camera2Preview.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        } else {
          engine.surfaceView.camera2Preview.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        }

        // The first accepted camera is returned, so later ids in the list are not examined.
        return cameraId;
      }

    } catch (CameraAccessException e) {
      e.printStackTrace();
      return null;
    } catch (NullPointerException ex) {
      return null;
    }

    return null;
  }

  /**
   * Called from DeviceStateCallback.onOpened once cameraDevice is set: sizes the texture buffer to
   * previewSize, builds a preview request targeting both the texture and imageReader, and requests
   * a session with those two surfaces, which SessionStateCallback.onConfigured then starts.
   * previewState becomes STARTED as soon as the session is requested, before it is configured.
   */
  final void initMorphoTabletteMethods() {
    try {

      SurfaceTexture texture = engine.surfaceView.camera2Preview.getSurfaceTexture();
      assert texture != null;

      // We configure the size of default buffer to be the size of camera preview we want.
      texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

      // This is the output Surface we need to start preview.
      Surface surface = new Surface(texture);

      // We set up a CaptureRequest.Builder with the output Surface.
      captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
      captureRequestBuilder.addTarget(surface);
      captureRequestBuilder.addTarget(imageReader.getSurface());

      // Here, we create a CameraCaptureSession for camera preview.
      cameraDevice.createCaptureSession(
          Arrays.asList(surface, imageReader.getSurface()),
          new SessionStateCallback(this),
          null
          );
      engine.previewState = MSCEngine.StatePreview.STARTED;
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }

  }

  /**
   * Starts the HandlerThread whose looper backs backgroundHandler; prepareAndStartPreview calls it
   * first so the handler exists before the reader listener and camera callbacks are registered.
   */
  private void captureStill() {
    // Starts the background thread for camera callbacks.
    backgroundThread = new HandlerThread("CameraBackground");
    backgroundThread.start();
    backgroundHandler = new Handler(backgroundThread.getLooper());
  }

  /**
   * Stops backgroundThread, letting messages already due run, and waits for it to end before
   * dropping thread and handler; an interrupt while waiting leaves both fields set.
   */
  private void initFlashMethod() {
    // Stops the background thread.
    if (backgroundThread != null) {
      backgroundThread.quitSafely();
      try {
        backgroundThread.join();
        backgroundThread = null;
        backgroundHandler = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Waits for the open/close permit, then closes session, device and reader in that order, nulling
   * each so a second call finds nothing to close; an interrupt is rethrown unchecked and the
   * permit is returned in finally.
   */
  private void closeCamera() {
    try {
      cameraOpenCloseLock.acquire();
      Log.e("MSC", "Close camera semaphore aquired");
      if (null != captureSession) {
        captureSession.close();
        captureSession = null;
      }
      if (null != cameraDevice) {
        cameraDevice.close();
        cameraDevice = null;
      }
      if (null != imageReader) {
        imageReader.close();
        imageReader = null;
      }
    } catch (InterruptedException e) {
      throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
    } finally {
      cameraOpenCloseLock.release();
    }
  }

  @Override
  int getStrategyCode() {
    return 2;
  }

  @Override
  void openCamera(int id) {

  }

  @Override
  void setMeteringArea(Rect area) {

  }

  /**
   * Handles one YUV_420_888 frame, passing plane 0 and planes 1 and 2 to the engine with the
   * preview size and sensorRotation. Outside IS_START the last flag is false; in IS_START the
   * frame is counted unless focus is busy, camera info is pushed through takePictureSync, the
   * overlay may be blanked, and the flag is true. The image is closed after the engine returns.
   */
  void processImage(Image image) {
    ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
    ByteBuffer vuBuffer = image.getPlanes()[1].getBuffer();
    ByteBuffer buBuffer = image.getPlanes()[2].getBuffer();
    // Count frames while not focusing
    if (!focusBusy && engine.getState() == MSCEngine.State.IS_START) {
      frameCounter++;
    }
    try {
      // A sensorRotation of -1 triggers updateOrientation first; if that throws, the frame is
      // skipped.
      if (-1 == sensorRotation) {
        updateOrientation();
      }
    } catch (Exception e) {
      return;
    }

    if (null != engine && engine.getState() != MSCEngine.State.IS_START) {
      engine.onPreviewFrameYuv(yBuffer, vuBuffer, buBuffer, previewWidth, previewHeight, sensorRotation, false);
      image.close();
      return;
    }
    if (null != engine && engine.getState() == MSCEngine.State.IS_START) {
      // Only a SURFACE preview with cameraMode 4 or 2 has its overlay filled black before the
      // frame is handed on.
      if (engine.previewType == MSCEngine.TypePreview.SURFACE && (4 == engine.cameraMode || 2 == engine.cameraMode)) {

        this.engine.surfaceView.overlayView.fillColor(android.graphics.Color.BLACK);
      }
      // Writes the latest capture metadata into engine parameters before the frame is passed with
      // the true flag.
      takePictureSync();

      engine.onPreviewFrameYuv(yBuffer, vuBuffer, buBuffer, previewWidth, previewHeight, sensorRotation, true);

    }
    image.close();
  }

  @Override
  boolean supportsFocusMode(String mode) {

    return false;
  }

  @Override
  float getScaleFactor() {
    return aspectRatio;
  }

  @Override
  void setFocusArea(Rect area) {

  }

  /**
   * Stores the requested facing, where 1 is front and 2 is back as isFrontCamera and isBackCamera
   * read it; if a preview is running it is released and restarted so the change takes effect,
   * otherwise it applies at the next start. Always returns true.
   */
  @Override
  boolean selectCamera(int cameraId) {
    this.lensFacing = cameraId;
    if (engine.previewState == MSCEngine.StatePreview.STARTED) {
      releaseCamera();
      prepareAndStartPreview();
    }

    return true;
  }

  @Override
  boolean setTorch(boolean on) {

    return false;
  }

  @Override
  void applyFocusStrategy() {}

  /**
   * CaptureResultCallback copies sensor values only while this is 0.
   */
  int metadataMode = 0;
  /**
   * Sets AE lock on the shared builder and replaces the repeating request so later frames use it;
   * captureRequestBuilder and captureSession must already exist, which holds only after the
   * session is configured. Returns true even when the request could not be sent.
   */
  @Override
  boolean setExposureLock(boolean value) {
    Log.i("MSC", "setLockExposure " + String.valueOf(value));
    exposureLocked = value;
    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, value);
    captureRequest = captureRequestBuilder.build();
    try {
      captureSession.setRepeatingRequest(captureRequest, captureCallback, backgroundHandler);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Receives each completed capture of the repeating request and copies its sensor metadata into
   * this object.
   */
  CameraCaptureSession.CaptureCallback captureCallback = new CaptureResultCallback(this);

  /**
   * Chooses the camera and sets the preview transform, then waits up to 2.5 seconds for the
   * open/close permit before asking CameraManager to open the device. The permit stays held until
   * DeviceStateCallback reports open, disconnect or error, and is returned here only when the open
   * call throws CameraAccessException. If no camera is selected nothing is opened.
   */
  void openCamera(int width, int height) {
    final String cameraId = selectCamera(lensFacing, width, height);
    if (null == cameraId) {
      return;
    }
    // Runs after selectCamera because it needs previewSize for the buffer rectangle.
    onFrameEvent(width, height);

    final Activity activity = (Activity) engine.context;
    Log.e("MSC", "getCameraInstance start");

    CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    try {
      if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
        throw new RuntimeException("Time out waiting to lock camera opening.");
      }
      manager.openCamera(cameraId, stateCallback, backgroundHandler);
    } catch (CameraAccessException e) {
      cameraOpenCloseLock.release();
      e.printStackTrace();
    } catch (InterruptedException e) {
      throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
    }
  }

  /**
   * Builds the TextureView transform for a view of width by height. At rotation 1 or 3 it centers
   * the preview buffer on the view, maps the view onto it, scales up so the buffer covers the view
   * and rotates by 90 times (rotation - 2), that is -90 for 1 and +90 for 3. At rotation 2 it
   * turns 180 degrees; at 0 the matrix stays identity.
   */
  @Override
  void onFrameEvent(int width, int height) {
    int rotation = displayRotation;
    Matrix matrix = new Matrix();
    RectF viewRect = new RectF(0, 0, width, height);
    RectF bufferRect;
    if (2 == displayRotation || 0 == displayRotation) {
      bufferRect = new RectF(0, 0, previewSize.getWidth(), previewSize.getHeight());
    } else {
      bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
    }
    // Apply center transform
    float centerX = viewRect.centerX();
    float centerY = viewRect.centerY();
    if (1 == rotation || 3 == rotation) {
      bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
      matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
      // For example a 1920x1080 view with a 1920x1080 preview at rotation 1 gives a 1080x1920
      // buffer rect and scale max(1080/1080, 1920/1920) = 1.
      float scale = Math.max((float) height / bufferRect.width(), (float) width / bufferRect.height());
      matrix.postScale(scale, scale, centerX, centerY);
      matrix.postRotate(90 * (rotation - 2), centerX, centerY);
    } else if (2 == rotation) {
      matrix.postRotate(180, centerX, centerY);
    }

    engine.surfaceView.camera2Preview.setTransform(matrix);
  }

  @Override
  boolean isFrontCamera() {
    return lensFacing == 1;
  }

  @Override
  boolean isBackCamera() {
    return lensFacing == 2;
  }

  @Override
  void applyDisplayOrientation() {

  }

  /**
   * Stores the computed rotation as displayOrientation; for the front camera it stays as is with
   * mirrored set, for any other facing it is negated mod 360, so 90 becomes 270, and mirrored is
   * cleared. The result becomes sensorRotation, which processImage sends with each frame.
   */
  @Override
  void updateOrientation() {
    int rotation = computeDisplayRotation();
    displayOrientation = rotation;
    if (lensFacing == 1) {
      mirrored = true;
    } else {
      rotation = (360 - rotation) % 360;
      mirrored = false;
    }
    sensorRotation = rotation;
  }

  /**
   * Combines the sensor orientation of cameraId2 with the display rotation in degrees, caching
   * displayRotation on the way. Front: (sensor + degrees) % 360, then negated mod 360, so sensor
   * 270 at display 0 gives 90. Other facings: (sensor - degrees + 360) % 360, so sensor 90 at
   * display 90 gives 0 and at display 0 gives 90. Returns 0 if the characteristics can't be read.
   */
  @Override
  int computeDisplayRotation() {
    CameraManager manager = (CameraManager) ((Activity) engine.context).getSystemService(Context.CAMERA_SERVICE);
    int result = 0;
    try {
      CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId2);
      int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
      int degrees = 0;
      displayRotation = ((Activity) engine.context).getWindowManager().getDefaultDisplay().getRotation();
      switch (displayRotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;

      case Surface.ROTATION_90:
        degrees = 90;
        break;

      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
      default:
        degrees = 0;
        break;
      }
      if (lensFacing == 1) {
        result = (sensorOrientation + degrees) % 360;
        result = (360 - result) % 360;
      } else {
        result = (sensorOrientation - degrees + 360) % 360;

      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Starts the background thread, then opens the camera at once if the TextureView surface already
   * exists, or registers surfaceTextureListener to open it when the surface appears. Returns 0 in
   * both cases; the open itself finishes later through callbacks.
   */
  @Override
  int prepareAndStartPreview() {
    captureStill();
    if (engine.surfaceView.camera2Preview.isAvailable()) {
      openCamera(engine.surfaceView.camera2Preview.getWidth(), engine.surfaceView.camera2Preview.getHeight());
    } else {
      engine.surfaceView.camera2Preview.setSurfaceTextureListener(surfaceTextureListener);
    }

    return 0;
  }

  @Override
  void releaseCamera() {
    initFlashMethod();
    closeCamera();
  }

  @Override
  boolean isCameraOpen() {
    // True from onOpened until closeCamera, onDisconnected or onError clears the device.
    return cameraDevice != null ? true : false;
  }

  @Override
  void triggerAutoFocus() {

  }

  /**
   * Copies the last captured metadata into engine parameters: availability 0 once cameraInfoFailed
   * is set, otherwise aperture, sensitivity, exposure time and availability 1. Exposure time uses
   * integer division by 1,000,000, turning nanoseconds into whole milliseconds, so 33,333,333 ns
   * becomes 33.
   */
  @Override
  void takePictureSync() {
    if (cameraInfoFailed == 1) {
      engine.SetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_AVAILABLE.getValue(), 0);
    } else {
      engine.SetDoubleParameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_APERTURE.getValue(), aperture);
      engine.SetDoubleParameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_SENSIBILITY.getValue(), sensitivity);
      engine.SetDoubleParameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_EXPOSURE_TIME.getValue(), exposureTime / 1000000);
      engine.SetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_AVAILABLE.getValue(), 1);
    }
  }

  /**
   * Asks the engine to recreate the camera; SessionStateCallback calls this when session
   * configuration fails.
   */
  void initReflectionMethods() {
    engine.recreateCamera();
  }

 /**
  * Bridges TextureView surface events to the owner: a new surface opens the camera with its size,
  * and a size change rebuilds the transform.
  */
 static class SurfaceListener implements TextureView.SurfaceTextureListener {

           final CameraUtils2         owner;

           SurfaceListener(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            owner.openCamera(width, height);
          }

          @Override
          public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            owner.onFrameEvent(width, height);
          }

          @Override
          public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
          }

          @Override
          public void onSurfaceTextureUpdated(SurfaceTexture texture) {}

        }

 /**
  * Each outcome returns the permit openCamera took; on disconnect or error the device is closed
  * and the owner's reference cleared, so isCameraOpen turns false.
  */
 static class DeviceStateCallback extends CameraDevice.StateCallback {

           final CameraUtils2         owner;

           DeviceStateCallback(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onOpened(CameraDevice cameraDevice) {
            owner.cameraDevice = cameraDevice;

            // Without a surface view no session is created and the device just stays open.
            if (owner.engine.surfaceView != null) {
              owner.initMorphoTabletteMethods();
            }
            // Released only after the session has been requested, so closeCamera cannot run
            // between storing the device and creating the session.
            owner.cameraOpenCloseLock.release();
          }

          @Override
          public void onDisconnected(CameraDevice cameraDevice) {
            owner.cameraOpenCloseLock.release();
            cameraDevice.close();
            owner.cameraDevice = null;
          }

          @Override
          public void onError(CameraDevice cameraDevice, int error) {
            owner.cameraOpenCloseLock.release();
            cameraDevice.close();
            owner.cameraDevice = null;
          }

        }

 /**
  * Takes the newest frame, dropping older queued ones, and hands it to processImage; any
  * exception, including a null image when no frame is ready, is swallowed so the callback thread
  * keeps running.
  */
 static class ImageListener implements ImageReader.OnImageAvailableListener {

           final CameraUtils2         owner;

           ImageListener(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onImageAvailable(ImageReader imageReader) {
            try {
              Image image = imageReader.acquireLatestImage();
              owner.processImage(image);
              image.close();
            } catch (Exception e) {
            }
          }
        }

 static class CaptureResultCallback extends CameraCaptureSession.CaptureCallback {

           final CameraUtils2         owner;

           CaptureResultCallback(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          /**
           * Copies sensitivity, exposure time and aperture from a completed capture while
           * metadataMode is 0; a missing key unboxes null and throws, which sets cameraInfoFailed
           * so later frames report camera info as unavailable.
           */
          private void updateCaptureResult(CaptureResult result) {
            if (0 == owner.metadataMode) {
              try {
                owner.sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
                owner.exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                owner.aperture = result.get(CaptureResult.LENS_APERTURE);
              } catch (Exception e) {
                owner.cameraInfoFailed = 1;
                Log.e("MSC", e.toString());
              }
            }
          }

          @Override
          public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {}

          @Override
          public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            updateCaptureResult(result);
          }

        }

 static class SessionStateCallback extends CameraCaptureSession.StateCallback {

           final CameraUtils2         owner;

           SessionStateCallback(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          /**
           * Stores the session and starts the repeating preview request that feeds both the
           * texture and imageReader, with results going to captureCallback on backgroundHandler.
           */
          @Override
          public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            // The camera is already closed
            if (null == owner.cameraDevice) {
              return;
            }

            // When the session is ready, we start displaying the preview.
            owner.captureSession = cameraCaptureSession;
            try {
              // Finally, we start displaying the camera preview.
              owner.captureRequest = owner.captureRequestBuilder.build();
              owner.captureSession.setRepeatingRequest(owner.captureRequest, owner.captureCallback, owner.backgroundHandler);
            } catch (CameraAccessException e) {
              e.printStackTrace();
            }
          }

          @Override

          public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            // Marks camera info unavailable and has the engine recreate the camera.
            owner.cameraInfoFailed = 1;
            owner.initReflectionMethods();
          }
        }

/**
 * Compares two {@code Size}s based on their areas.
 */
 static class CompareSizesByArea implements Comparator<android.util.Size> {

          /**
           * Orders sizes by pixel area and returns only the sign, so 1920x1080 against 1280x720
           * gives 1.
           */
          @Override
          public int compare(android.util.Size lhs, android.util.Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
          }
        }

/**
 * Runs the image processing of {@link CameraUtils2} on one image.
 */
 static class ImageRaw implements Runnable {

           final CameraUtils2                owner;

          /**
           * The image to process
           */
          private final Image image;

          /**
           * Holds one image until run hands it to the owner's processImage on whichever thread
           * runs it.
           */
          public ImageRaw(CameraUtils2 abstractcameraView, Image image) {
            owner = abstractcameraView;
            this.image = image;
          }

          @Override
          public void run() {
            owner.processImage(image);
          }

        }
}
