/*
 * Hosts a camera preview surface, a hidden image surface and a transparent overlay surface, and
 * draws biometric feedback (eye markers, face and finger boxes, masks and guide frames) over the
 * preview. Every constructed view registers itself in a static list; an engine claims a free one
 * through acquire, which binds the engine and hands it the view's context, and release unbinds it
 * again. updateLayout chooses which child surfaces are stacked, and the preview and overlay are
 * sized to the camera aspect ratio through computeSize. Detection results are read from engine
 * parameters, mapped from preview pixels to view pixels with Matrix transforms, and queued in
 * pendingBoxes. clearBoxes or resetBoxes then copies that queue into boxes under the overlay lock,
 * and drawBoxes paints boxes.
 */
package morpho.urt.msc.mscengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A view class that can display the camera preview image and biometric overlay
 */
@SuppressWarnings("deprecation")
public class MorphoSurfaceView extends RelativeLayout 
{
	final int reserved = 0;
	
	int status = 0;
	
	/// The camera Id 
	int cameraId = 0;

	/// Flag to overlay the eye positions
	private boolean overlayEyes = true;
	
	/// Flag to show the eye position letter
	private boolean showEyeLabel = true;
	
	/// Eye position letter size
	private int eyeLabelSize = 20;
	
	/// Overlay color
	private int overlayColor = 0xFFFF0000;
	
	/// Width of the eye position rectangle
	private int rectWidth = 200;
	
	/// Line width of the eye position rectangle
	private int rectStrokeWidth = 5;

	/// List of instances of MorphoSurfaceView
	private static ArrayList instances;
	
	/// The engine
	MSCEngine engine = null;

	/// The camera preview surface
	protected MorphoCameraPreview cameraPreview = null;
	
	protected MorphoCamera2Preview camera2Preview = null;
	
	/// The overlay surface
	protected MorphoOverlayView overlayView = null;
	
	/// The image surface
	protected MorphoImageView imageView = null;
	
	private boolean active = false;
	
	byte[] buffer = new byte[256];
	
	/// build and return the size of the view
	private Size computeSize(int w, int h)
	{
		// Returns null when no engine is bound or the camera is closed, so every caller must check
		// for null and keep its current layout in that case.
		if(engine != null && engine.cameraUtils.isCameraOpen())
		{
			// Orientation is refreshed first because sensorRotation is read a few lines below.
			engine.cameraUtils.updateOrientation();
			engine.cameraUtils.applyDisplayOrientation();
			
			// Aspect ratio of the preview frame, corrected by the camera scale factor; for example
			// 1280x720 with factor 1 gives 1.777.
			float scale = (float)engine.cameraUtils.previewWidth/(float)engine.cameraUtils.previewHeight;
			scale = scale/engine.cameraUtils.getScaleFactor();
			// At 90 or 270 degrees the frame is shown rotated, so the ratio is inverted (1.777
			// becomes 0.5625) and becomes width over height of the displayed image.
			if (engine.cameraUtils.sensorRotation == 90 || 
				engine.cameraUtils.sensorRotation == 270)
			{
				scale = 1/scale;
			}
			
			Size size = new Size(this, w, h);
			// Fits the height first and falls back to fitting the width. For example, w=1080,
			// h=1920 and scale 0.5625 give 1080, which fits, so the size is 1080x1920; w=1000
			// gives 1080 > 1000, so the size becomes 1000 by 1000/0.5625 = 1777.
			int scaleWidth = (int)(h*scale);
			if(scaleWidth > w)
			{
				size.width = w;
				scaleWidth = w;
				size.height = (int)(scaleWidth/scale);
			}
			else
			{
				size.width = scaleWidth;
				size.height = h;
			}
			
			return size;
		}
		
		return null;
	}
	
	/** Prepare an instance for taking control
	 * 
	 * @return the instance taken, or null if none is free
	 */
	static MorphoSurfaceView acquire(MSCEngine mEngine, int cameraId)
	{
		// Hands out the first instance that has no engine and whose camera hint matches or is 0
		// (no hint). The list is created by register, so at least one view must have been
		// constructed before this is called.
		for(int scan=0; scan<instances.size(); scan++)
		{
			MorphoSurfaceView instance = (MorphoSurfaceView)instances.get(scan);
			
			if(instance.engine == null && (cameraId == instance.cameraId || instance.cameraId == 0))
			{
				instance.engine = mEngine;
				instance.engine.setContext(instance.getContext());
				return instance;
			}
		}
		
		return null;
	}
	
	/** Register an instance
	 */
	private void register(MorphoSurfaceView surface)
	{
		// The shared list is created lazily by the first constructor to run.
		if(instances == null)
		{
			instances = new ArrayList();
		}
		
		instances.add(surface);
	}
	 
	/** Unregister an instance
	 */
	private void unregister(MorphoSurfaceView surface)
	{
		if(instances != null)
		{
			try
			{
				// Removal is by equality; any exception is ignored, so unregistering twice is
				// harmless.
				instances.remove(surface);
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/** Return the number of instances
	 */
	static int getCount()
	{
		if(instances == null)
		{
			return 0;
		}
		else
		{
			return instances.size();
		}
	}
	
	/** SurfaceView constructor 
	 */	
	public MorphoSurfaceView(Context context)
	{
		super(context);
		createChildViews();
		register(this);
	}
	
	/** SurfaceView constructor for inflating
	 */
	public MorphoSurfaceView (Context context, AttributeSet attrs)
	{
		super(context, attrs);

		try
		{
			setOverlayEyes(true);
			setShowEyeLabel(true);
			setEyeLabelSize(20);
			setOverlayColor(0xFFFF0000);
			setRectWidth(200);
			setRectStrokeWidth(5);
			
			/// get a hint on the desired camera
			final String cameraString = attrs.getAttributeValue(null, "camera");
			if(cameraString != null) 
			{
				if(cameraString.compareToIgnoreCase("front") == 0)
				{
					cameraId = 1;
				}
				else if(cameraString.compareToIgnoreCase("rear") == 0)
				{
					cameraId = 2;
				}
			}
			else
			{
				cameraId = 0;
			}
		}
		catch(Exception e)
		{
		}
	
		register(this);
		createChildViews();
	}
	
	private void createChildViews()
	{
		try
		{
			// If one child fails to construct, the ones after it are not created and stay null,
			// and the exception is only printed.
			cameraPreview = new MorphoCameraPreview(this, getContext());
			overlayView = new MorphoOverlayView(this, getContext());
			imageView = new MorphoImageView(this, getContext());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Requires a bound engine. Clearing the engine's context before detaching lets acquire hand
	 * this view to another engine later.
	 */
	void release()
	{
		engine.setContext(null);
		engine = null;
	}
	
	/// update the view when the cameraPreview is ready
	public void MorphoSurfaceViewInitDone()
	{		
	}
	
	/** Control the surface
	 */
	void updateLayout(int currentApiVersion)
	{
		// Rebuilds the children from scratch. The preview SurfaceView is added only for API
		// version 1, and the image and overlay views are added after it so they stack above it.
		removeAllViews();

		if(currentApiVersion == 1)
		{
			addView(cameraPreview);
		}
		
		addView(imageView);
		addView(overlayView);
	}
	
	/** Clear the overlay surface
	 */
	void clearOverlay()
	{
		overlayView.clear();
	}
	
	/** draw the position of the eye
	 */
	void drawEyePosition()
	{
		// The eye coordinates are in preview pixels; drawEyeMarker scales them to the overlay, and
		// any drawing error is swallowed.
		int eyeX = engine.GetInt32Parameter(MSCEngine.PrivateIrisParam.MSC_EYE_X.getValue());
		int eyeY = engine.GetInt32Parameter(MSCEngine.PrivateIrisParam.MSC_EYE_Y.getValue());
		String eyeName = engine.GetStringParameter(MSCEngine.PrivateIrisParam.MSC_EYE.getValue());
		try
		{
		   overlayView.drawEyeMarker(eyeX, eyeY, eyeName);
		}
		catch(Exception e)
		{
		}
	}
	
	/// Boxes currently drawn on the overlay
	List boxes = null;
	/// Boxes received for the last image
	List pendingBoxes = null;
	
	/** Clear the List of boxes 
	 */
	void clearBoxes()
	{
		// Promotes the boxes of the last image to the drawn list and empties the queue. If
		// copyBoxes finds the overlay lock busy it copies nothing, yet the queue is still cleared,
		// so that image's boxes are dropped.
		if( pendingBoxes != null){
			overlayView.copyBoxes();
			pendingBoxes.clear();
		}	
	}
	
	/** Add the current box parameters into the list for the flat hand (not rotated)
	 */
	void addBoxFromDoubles() 
	{

		// Boxes are only collected while the engine is in the IS_START state; both lists are
		// created lazily on the first box.
		float[] box = new float[8];
		try{
			if (engine.getState() == MSCEngine.State.IS_START) {
				if (boxes == null){
					boxes = new ArrayList();
				}
				if (pendingBoxes == null){
					pendingBoxes = new ArrayList();
				}
				// The engine supplies an axis-aligned rectangle as x, y, width and height. The
				// corners are stored as x,y pairs in the order top-left, top-right, bottom-right,
				// bottom-left, which drawBoxes relies on to close the outline.
				double x = engine.GetDoubleParameter(208898); 
				double y = engine.GetDoubleParameter(208899);	
				double w = engine.GetDoubleParameter(208900);	
				double h = engine.GetDoubleParameter(208901);	
				box[0] = (float)x;
				box[1] = (float)y;
				box[2] = (float)x + (float) w;
				box[3] = (float)y;
				box[4] = (float)x + (float) w;
				box[5] = (float)y + (float) h;
				box[6] = (float)x;
				box[7] = (float)y + (float) h;

				// The target size is the preview surface's frame, so the overlay boxes line up
				// only when the overlay has the same size as the preview.
				Rect surfaceFrame = cameraPreview.getHolder().getSurfaceFrame();
				int viewWidth = surfaceFrame.right - surfaceFrame.left;
				int viewHeight = surfaceFrame.bottom - surfaceFrame.top;
				int previewWidth = engine.cameraUtils.previewWidth;
				int previewHeight = engine.cameraUtils.previewHeight;
				int orientation = engine.cameraUtils.displayOrientation;
				int sensorRotation = engine.cameraUtils.sensorRotation;
				boolean mirrored = engine.cameraUtils.mirrored;

				Matrix matrix = new Matrix();

				// Only mirroring and scaling are applied, with no rotation; at 90 or 270 degrees
				// the preview width is stretched to the view height instead of the view width.
				matrix.setScale(mirrored ? -1 :1, 1);

				if (orientation == 90 || orientation == 270) 
					matrix.postScale(viewWidth/(float)previewHeight, viewHeight/(float)previewWidth);
				else
					matrix.postScale(viewWidth/(float)previewWidth, viewHeight/(float)previewHeight);

				// The translate after the negative x scale brings mirrored points back into
				// 0..viewWidth. For example, viewWidth 1080 with preview 1280x720 at 90 degrees
				// gives sx = 1.5, so x=100 maps to -150 and then to 930.
				if (mirrored) 
					matrix.postTranslate(viewWidth, 0);
				matrix.mapPoints(box, box);

				// 8193 is stored as the position tag; it matches no case of the label switch in
				// drawBoxes, so these boxes are drawn without a label.
				pendingBoxes.add(new BoxPoints(this, box, 8193));
			}
		} catch (Exception e){
			Log.e("ERROR",e.toString());
		}

	}
	
	/**
	 * Same promotion of pending boxes as clearBoxes, with the same drop when the overlay lock is
	 * busy.
	 */
	void resetBoxes(){
		if( pendingBoxes != null){
			overlayView.copyBoxes();
			pendingBoxes.clear();
		}	
	}
	
	void addRotatedBox()
	{
		float[] box = new float[8];
		try{
			if (engine.getState() == MSCEngine.State.IS_START) {
				if (boxes == null){
					boxes = new ArrayList();
				}
				if (pendingBoxes == null){
					pendingBoxes = new ArrayList();
				}
				// The engine supplies a box center, a size and a rotation angle in degrees, all as
				// integers.
				int x = engine.GetInt32Parameter(204802); 
				int y = engine.GetInt32Parameter(204803); 
				int w = engine.GetInt32Parameter(204804); 
				int h = engine.GetInt32Parameter(204805); 
				int angle = engine.GetInt32Parameter(204806); 
				// w/2 and h/2 are integer divisions, so odd sizes lose half a pixel; for example
				// w=5 spans x-2..x+2.
				box[0] = x - w/2;
				box[1] = y - h/2;
				box[2] = x + w/2;
				box[3] = y - h/2;
				box[4] = x + w/2;
				box[5] = y + h/2;
				box[6] = x - w/2;
				box[7] = y + h/2;

				Matrix matrix = new Matrix();			
				// The axis-aligned corners are rotated about the box center, so the quad keeps its
				// size and only turns.
				matrix.setRotate(angle, x, y);
				matrix.mapPoints(box, box);
				
				Rect surfaceFrame = cameraPreview.holder.getSurfaceFrame();
				int viewWidth = surfaceFrame.right - surfaceFrame.left;
				int viewHeight = surfaceFrame.bottom - surfaceFrame.top;
				int previewWidth = engine.cameraUtils.previewWidth;
				int previewHeight = engine.cameraUtils.previewHeight;
				int orientation = engine.cameraUtils.displayOrientation;
				matrix = new Matrix();
				// The second matrix maps preview pixels into the -1000..1000 camera-area space,
				// then mirrors, rotates by the display orientation, scales to the view and moves
				// the origin to the view center. For example, with preview 1280x720, the point
				// (640,360) becomes (1000,1000), then (0,0), and ends at the view center.
				matrix.setScale(2000.0f / previewWidth, 2000.0f / previewHeight);
				matrix.postTranslate(-1000.0f, -1000.0f);
				matrix.postScale(engine.cameraUtils.mirrored ? -1 : 1, 1);
				matrix.postRotate((float)orientation);
				matrix.postScale(viewWidth / 2000.0f, viewHeight / 2000.0f);
				matrix.postTranslate(viewWidth / 2.0f, viewHeight / 2.0f);
				matrix.mapPoints(box, box);
				
				// The engine's type value becomes the position tag, which drawBoxes turns into a
				// finger label.
				int type = engine.GetInt32Parameter(197892);

				pendingBoxes.add(new BoxPoints(this, box, type));

			}
		} catch (Exception e){
			Log.e("ERROR",e.toString());
		}

	}

	protected MorphoCameraPreview getCameraPreview()
	{
		return cameraPreview;
	}

	int getEyeLabelSize() {
		return eyeLabelSize;
	}

	int getOverlayColor() {
		return overlayColor;
	}

	int getRectStrokeWidth() {
		return rectStrokeWidth;
	}

	int getRectWidth() {
		return rectWidth;
	}

	/**
	 * Method called on application destroy
	 */
	public void onDestroy() 
	{
		unregister(this);
		if (this.cameraPreview!=null)
		{
			cameraPreview.releaseCamera();
		}

	}
	
	/**
	 * The view has finished inflating
	 */
	@Override
	protected  void onFinishInflate() 
	{
		super.onFinishInflate();
	}
	
	/**
	 * Size the preview and the overlay to the camera aspect ratio
	 */
	@Override
	protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only strategy code 1 resizes the children here. They get centered layout params of the
		// computed size, and super.onMeasure still runs so the layout measures them with those
		// params.
		if(engine != null && engine.cameraUtils.getStrategyCode() == 1)
		{
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			final int height = MeasureSpec.getSize(heightMeasureSpec);

			if (width > 0 && height > 0) 
			{
				Size size = computeSize(width, height);
				
				if(size != null)
				{
					RelativeLayout.LayoutParams params = 
							new RelativeLayout.LayoutParams(size.width, size.height);
					// -1 is RelativeLayout.TRUE, which turns the centering rule on.
					params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					cameraPreview.setLayoutParams(params);
					overlayView.setLayoutParams(params);

					if(engine.cameraUtils.getStrategyCode() == 2)
					{
						setMeasuredDimension(size.width,size.height);
					}
				}
			}		
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected Parcelable onSaveInstanceState() 
	{
		return super.onSaveInstanceState();
	}

	void setEyeLabelSize(int eyeLabelSize) 
	{
		this.eyeLabelSize = eyeLabelSize;
	}

	void setOverlayColor(int overlayColor) 
	{
		this.overlayColor = overlayColor;
	}

	void setOverlayEyes(boolean overlayEyes) 
	{
		this.overlayEyes = overlayEyes;
	}

	void setRectStrokeWidth(int rectStrokeWidth) 
	{
		this.rectStrokeWidth = rectStrokeWidth;
	}

	void setRectWidth(int rectWidth) 
	{
		this.rectWidth = rectWidth;
	}

	void setShowEyeLabel(boolean showEyeLabel) 
	{
		this.showEyeLabel = showEyeLabel;
	}

	/**
	 * A four-corner quad (eight floats), a position tag and a fade counter; drawBoxes scales a
	 * box's alpha by counter / maxCounter.
	 */
	static class BoxPoints
	{
		final MorphoSurfaceView owner;

		int maxCounter;
		float[] points = null;
		int position;
		int counter;

		/**
		 * Leaves points null and counter 0, so this box cannot be drawn until points are set.
		 */
		public BoxPoints(MorphoSurfaceView owner)
		{
			this.owner = owner;
			this.maxCounter = 4;
		}

		public BoxPoints(MorphoSurfaceView owner, float[] pts, int pos)
		{
			this.owner = owner;		
			maxCounter = 4;
			// Copies the eight values so the caller can reuse its array; pts must hold at least
			// eight floats.
			points = new float[8];	
			position = pos;
			counter = maxCounter;
			for (int i = 0; i<8; i++)
			{
				points[i] = pts[i];
			}			
		}

		public int Cpt()
		{
			return counter;
		}
		public void Decrease()
		{
			counter--;
		}
		public int MAXCpt()
		{
			return maxCounter;
		}
		public int Pos()
		{
			return position;
		}
		public float[] Pts()
		{
			return points;
		}
		
		public void SetCounter(int counter)
		{
			this.counter = counter;
		}
	}

	/**
	 * A TextureView that shrinks its measured size to a given aspect ratio inside the space it is
	 * offered.
	 */
	static class MorphoCamera2Preview extends TextureView 
	{
		final MorphoSurfaceView owner;

		private int aspectWidth = 0;
		private int aspectHeight = 0;

		public MorphoCamera2Preview(MorphoSurfaceView owner, Context context)
		{
			super(context);
			this.owner = owner;
		}
		public MorphoCamera2Preview(MorphoSurfaceView owner, Context context, AttributeSet attrs)
		{
			this(owner, context, attrs, 0);
		}

		public MorphoCamera2Preview(MorphoSurfaceView owner, Context context, AttributeSet attrs, int defStyle) 
		{
			super(context, attrs, defStyle);
			this.owner = owner;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int messureWidth = MeasureSpec.getSize(widthMeasureSpec);
			int messureHeight = MeasureSpec.getSize(heightMeasureSpec);
			// A zero in either ratio term means no ratio is set, and the spec sizes are kept.
			if (0 == aspectWidth || 0 == aspectHeight) 
			{
			} 
			else 
			{
				// Keeps the limiting side and derives the other with integer math. For example,
				// spec 1080x1920 with ratio 3:4 gives 1080 < 1440, so the height becomes 1080*4/3
				// = 1440.
				if(messureWidth<messureHeight*aspectWidth/aspectHeight)
				{
					Log.e("MSC","TEST setMeasuredDimension (" + messureWidth + "," + (messureWidth*aspectHeight/aspectWidth) + ")");
					messureHeight = messureWidth*aspectHeight/aspectWidth;
				}
				else 
				{
					Log.e("MSC","TEST setMeasuredDimension (" + (messureHeight*aspectWidth/aspectHeight) + "," + messureHeight + ")");
					messureWidth = messureHeight*aspectWidth/aspectHeight;
				}

			}
			setMeasuredDimension(messureWidth, messureHeight);
		}		

		/** 
		 * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
		 * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
		 * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
		 * 
		 * @param width  Relative horizontal size
		 * @param height Relative vertical size
		 */
		public void setAspectRatio(int width, int height) 
		{
			// Zero is accepted and turns the ratio constraint off in onMeasure.
			if (width < 0 || height < 0) 
			{
				throw new IllegalArgumentException("Size cannot be negative.");
			}
			aspectWidth = width;
			aspectHeight = height;
			requestLayout();
		}
	}

	/**
	 * A SurfaceView whose holder callbacks start the camera preview when the surface appears and
	 * release the camera when it goes away.
	 */
	static class MorphoCameraPreview extends SurfaceView implements SurfaceHolder.Callback
	{
		final MorphoSurfaceView owner;
		
		private OrientationEventListener orientationListener = null;

		boolean started = false;

		boolean paused = false;

		boolean released = false;
		
		boolean ready = false;
		
		SurfaceHolder holder;
		
		/**
		 * Written from the surface callbacks and marked volatile so other threads see the current
		 * value.
		 */
		volatile int surfaceState = 0; // 0:destroyed 1:created
		
		MorphoCameraPreview(MorphoSurfaceView owner, Context context) 
		{
			super(context);
			
			this.owner = owner;

			started = false;
			paused = false;
			released = false;
			ready = false;

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			holder = getHolder();
			holder.addCallback(this);

		}
		
		/**
		 * The preview callback is cleared before release so no frame is delivered to a released
		 * camera, and nulling the reference makes a second call do nothing. Any exception,
		 * including one from an unbound engine, is swallowed.
		 */
		final void releaseCamera()
		{
			try
			{
				if(owner.engine.cameraUtils.camera != null)
				{
					owner.engine.cameraUtils.camera.setPreviewCallback(null);
					getHolder().removeCallback(MorphoCameraPreview.this);
					owner.engine.cameraUtils.camera.release(); 
					owner.engine.cameraUtils.camera = null;
				}
			}
			catch(Exception e)
			{
			}
		}
		
		void setSurfaceHolder(SurfaceHolder holder)
		{
			this.holder = holder;
		}

		/**
		 * Applies the same centered, aspect-fitted params as onMeasure, but based on this view's
		 * current size.
		 */
		void updateLayout(SurfaceHolder holder) 
		{
			if(owner.engine != null)
			{
				Size size = owner.computeSize(getWidth(), getHeight());
				
				if(size != null)
				{
					RelativeLayout.LayoutParams params = 
							new RelativeLayout.LayoutParams(size.width, size.height);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					owner.cameraPreview.setLayoutParams(params);
					owner.overlayView.setLayoutParams(params);
				}
			}
		}

		/**
		 * Called when surfaceCreated
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			owner.MorphoSurfaceViewInitDone();
			
			surfaceState = 1;
			
			// The Surface has been created, start the preview if it was requested.
			if(owner.engine != null && owner.engine.previewState == MSCEngine.StatePreview.STARTED)
			{
				owner.engine.cameraUtils.prepareAndStartPreview();
			}

		}

		/**
		 * Called when surfaceDestroyed
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			// The state is marked destroyed before the camera is released, because the surface is
			// gone once this callback returns.
			surfaceState = 0;
			
			// Surface will be destroyed when we return, so stop the preview.
			if (owner.engine != null) {
				owner.engine.cameraUtils.releaseCamera();
			}

			// clear the overlay
			owner.clearOverlay();		
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
		{
		}

		
	}

	/**
	 * A SurfaceView, hidden at first, that paints ARGB pixel arrays scaled to fit its surface.
	 */
	static class MorphoImageView extends SurfaceView
	{
		final MorphoSurfaceView owner;

		private SurfaceHolder holder = null;

		private final Lock lock = new ReentrantLock();

		Paint paint = null;
		
		public MorphoImageView(MorphoSurfaceView owner, Context context)
		{
			super(context);
			this.owner = owner;
			initHolder();
		}

		public MorphoImageView(MorphoSurfaceView owner, Context context, AttributeSet attrs) 
		{
			super(context, attrs);
			this.owner = owner;
			initHolder();
		}

		void initHolder()
		{
			setVisibility(SurfaceView.INVISIBLE);
			holder = getHolder();
		}
		
		void drawImage(int[] buffer, int width, int height, boolean isMirror)
		{
			if(paint == null)
			{
				paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				paint.setColor(0xFF40D0FF);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1f);
			}

			Canvas c = null;

			try 
			{
				Rect surfaceFrame = holder.getSurfaceFrame();
				
				c = holder.lockCanvas(surfaceFrame);
				
				if (c == null) return;
				
				// If the image is relatively wider than the canvas it fits the width; otherwise it
				// fits the height and is centered horizontally. deltax is in image pixels because
				// the translate runs after the scale. For example, a 1920x1080 canvas and a
				// 640x480 image give scale 2.25 and deltax (1920-1440)/2/2.25 = 106.7.
				float ratioImage = width*1.0f / height;
				
				float scale,deltax=0;
				// Fit in vertical axis
				if (ratioImage*c.getHeight() > c.getWidth())
				{
					scale = c.getWidth() * 1.0f / width;
					scale = scale * 1.0f;
				}
				// Fit in horizontal axis
				else
				{
					scale = c.getHeight() * 1.0f / height;
					deltax = (c.getWidth() - c.getHeight()*ratioImage)/2.0f / scale;
					scale = scale * 1.0f;
				}
				if (isMirror)
				{
					// The negative x scale flips the image, and translating by -(width+deltax)
					// puts it back over the same on-screen area.
					c.scale(-scale, scale);
					c.translate(-(width+deltax),0);
				}
				else
				{
					c.scale(scale, scale);
					c.translate(deltax,0);
				}			
				
				System.gc();

				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// The pixel array is read row by row with a stride of width, so it must hold at
				// least width*height values.
				c.drawBitmap(buffer, 0, width, 0, 0, width, height, true, paint);
				
			} 
			catch (Exception e)
			{
			}
			finally
			{
				// The canvas is posted whenever the lock succeeded, even if drawing threw.
				if (c != null) 
				{
					holder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/**
	 * A transparent SurfaceView above the preview. Its methods clear it and draw one kind of
	 * feedback each, and surface callbacks turn drawing on and off.
	 */
	static class MorphoOverlayView extends SurfaceView implements SurfaceHolder.Callback
	{
		final MorphoSurfaceView owner;

		private SurfaceHolder holder;

		/**
		 * Follows the surface lifetime; drawBoxes, drawEyeMarker, drawFaceRect and fillColor do
		 * nothing while it is false.
		 */
		private boolean enabled = true;

		private RectF scratchRect = null;

		/**
		 * Shared by drawBoxes and copyBoxes so the box list is not rebuilt mid-draw; both use
		 * tryLock and skip their work when the other holds it.
		 */
		private final Lock lock = new ReentrantLock();

		int index = 0;

		Bitmap bitmap = null;

		/**
		 * Set on the first drawMask; while non-null, drawMask reuses it and ignores the frame it
		 * is given.
		 */
		Rect cachedRect = null;

		public MorphoOverlayView(MorphoSurfaceView owner, Context context)
		{
			super(context);
			this.owner = owner;
			initSurface();
		}

		public MorphoOverlayView(MorphoSurfaceView owner, Context context, AttributeSet attrs)
		{
			super(context, attrs);
			this.owner = owner;
			initSurface();
		}
		
		/**
		 * Maps a rectangle from the -1000..1000 camera-area space to canvas pixels, mirroring for
		 * the front camera. For example, a 1920x1080 canvas at orientation 0 with the rear camera
		 * turns (-500,-500,500,500) into (480,270,1440,810).
		 */
		Rect mapToSurface(Canvas c, Rect frame)
		{
			RectF rect = new RectF();
			RectF rectF = new RectF();
			Rect rectSurface = new Rect();
			rect.set(frame);

			int viewWidth = c.getWidth();
			int viewHeight = c.getHeight();
			int orientation = owner.engine.cameraUtils.displayOrientation;

			Matrix matrix = new Matrix();
			matrix.setScale(owner.engine.cameraUtils.isFrontCamera() ? -1 : 1, 1);
			matrix.postRotate(orientation);
			matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
			matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
			matrix.mapRect(rectF, rect);
			
			rectSurface.set((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);

			return rectSurface;
		}

		void initSurface()
		{
			holder = getHolder();
			// The transparent format and media-overlay z-order let this surface show above the
			// preview surface while cleared pixels let the preview through.
			holder.setFormat(PixelFormat.TRANSPARENT);
			setZOrderMediaOverlay(true);
		}

		void drawBoxes(int color)
		{
			if(!lock.tryLock())
			{
				return;
			}
			Canvas canvas = null;
			try
			{

				if (enabled) 
				{
					Rect surfaceFrame = holder.getSurfaceFrame();
					
					canvas = holder.lockCanvas(surfaceFrame);

					if (canvas == null) 
					{
						return;
					}

					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

					Paint paint = new Paint();

					if ((owner.boxes!= null) && (owner.boxes.size()>0))
					{
						for (int i =0;i<owner.boxes.size(); i++)
						{
							BoxPoints b = (BoxPoints)owner.boxes.get(i);
							paint.setColor(color);
							// Integer math: 0xff/4 = 63, so a full counter of 4 gives alpha 252
							// and a counter of 1 gives 63.
							paint.setAlpha(0xff/b.MAXCpt()*b.Cpt()); 
							paint.setStrokeWidth(5f);
							paint.setTextSize(40);
							// With offsets 0, 2 and 4 and a count of 4, the three calls draw
							// corner 0 to 1, 1 to 2 and 2 to 3; the drawLine below closes corner 3
							// back to 0.
							canvas.drawLines(b.Pts(), 0,4, paint);
							canvas.drawLines(b.Pts(), 2,4, paint);
							canvas.drawLines(b.Pts(), 4,4, paint);
							canvas.drawLine(b.Pts()[6], b.Pts()[7], b.Pts()[0], b.Pts()[1], paint);
							
							// Finger labels are drawn only when the engine's frameIndex is 1.
							if (owner.engine.frameIndex == 1)
							{
								// Label of the finger position
								String str = "";
								// Position tags with no case here get an empty label.
								switch (b.Pos()) 
								{
								case 20482:
									str = "R1";
									break;
								case 20483:
									str = "R2";
									break;
								case 20484:
									str = "R3";
									break;
								case 20485:
									str = "R4";
									break;	            	
								case 20487:
									str = "L1";
									break;
								case 20488:
									str = "L2";
									break;
								case 20489:
									str = "L3";
									break;
								case 20490:
									str = "L4";
									break;
								}
								// The label sits at the middle of the top edge in x and the middle
								// of the left edge in y.
								canvas.drawText(str, (int)((b.Pts()[0]+b.Pts()[2])/2), (int)((b.Pts()[1]+b.Pts()[7])/2), paint);
							}
						}
					}


					// Posting here and nulling canvas keeps the finally block from posting twice;
					// the finally block posts only when an exception came after the lock.
					holder.unlockCanvasAndPost(canvas);
					canvas = null;
				}            
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (canvas != null)
					{
						holder.unlockCanvasAndPost(canvas);
					}
				}
				catch(Exception e)
				{
				}
				lock.unlock();
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// Any surface change re-enables drawing.
			if (holder != null)
			{
				enabled = true;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			enabled = true;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			enabled = false;
		}
		
		/**
		 * Shades everything outside the mapped frame with translucent black. Portrait surfaces (w
		 * < h) are only cleared.
		 */
		synchronized void drawMask(Rect frame)
		{
			Canvas canvas = holder.lockCanvas(null);
			
			if(canvas == null) return;
			
			Paint paint = new Paint();
			
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			if(w < h)
			{
				holder.unlockCanvasAndPost(canvas);
				return;
			}
			
			if(cachedRect == null)
			{
				// Mapped once against this canvas size; later calls reuse it even if the canvas
				// size changes.
				cachedRect = mapToSurface(canvas, frame);
			}
			
			// Draw the top shading
			paint.setColor(0x60000000);
			canvas.drawRect(0, 0, w, cachedRect.top, paint);
			
			// Draw the left and right shading
			canvas.drawRect(0, cachedRect.top, cachedRect.left, cachedRect.bottom+1, paint);
			// The +1 offsets leave the frame's right and bottom edge pixels unshaded.
			canvas.drawRect(cachedRect.right+1, cachedRect.top, w, cachedRect.bottom+1, paint);

			// Draw the bottom shading
			canvas.drawRect(0, cachedRect.bottom+1, w, h, paint);

			holder.unlockCanvasAndPost(canvas);

		}
		
		/** Draw a marker around the eye and set the camera focus and metering on it
		 */
		synchronized void drawEyeMarker(int eyeX, int eyeY, String eyeName)
		{
			Canvas canvas = null;
			
			int x = eyeX;
			int y = eyeY;
			int previewWidth = owner.engine.cameraUtils.previewWidth;
			int previewHeight = owner.engine.cameraUtils.previewHeight;
			
			// Draw the eye marker
			if (owner.engine.cameraUtils.isCameraOpen())
			{
				if(owner.engine.cameraUtils.mirrored)
				{
					// Mirroring is applied in preview pixels, so both the marker and the focus
					// area use the flipped x.
					x = previewWidth - x;
				}
				
				if(enabled)
				{
					try 
					{
						canvas = holder.lockCanvas(null);
						
						if(canvas == null) 
						{
							return;
						}
						
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						int viewWidth = canvas.getWidth();
						int viewHeight = canvas.getHeight();
						int orientation = owner.engine.cameraUtils.displayOrientation;
						
						// At 90 or 270 degrees the displayed image has its preview width and
						// height swapped. For example, 1280x720 becomes 720x1280, and on a
						// 1080x1920 view x=360 maps to 540.
						if((orientation == 90) || (orientation == 270))
						{
							int tmp = previewWidth;
							previewWidth = previewHeight;
							previewHeight = tmp;
						}
						
						int markerX = x;
						if(viewWidth != previewWidth)
						{
							markerX = (viewWidth*x)/previewWidth;							
						}

						int markerY = y;
						if(viewHeight != previewHeight)
						{
							markerY = (viewHeight*y)/previewHeight;							
						}
						
						try
						{
							Paint paint = new Paint();
							paint.setColor(0xFFFF0000);
							paint.setStrokeWidth(5);
							paint.setTextSize(20f);
							canvas.drawLine(markerX-100, markerY-100, markerX+100, markerY-100, paint);
							canvas.drawLine(markerX-100, markerY+100, markerX+100, markerY+100, paint);
							canvas.drawLine(markerX-100, markerY-100, markerX-100, markerY+100, paint);
							canvas.drawLine(markerX+100, markerY-100, markerX+100, markerY+100, paint);
							canvas.drawText(eyeName, (float)markerX, (float)markerY, paint);
						}
						
						catch(Exception e)
						{
						}
						finally
						{
							// The canvas is posted before the focus is set, so the marker shows
							// even if the camera call fails.
							holder.unlockCanvasAndPost(canvas);
						}
						
						// Set the focus
						// rect is defined by the x,y values on a 2000x2000 grid
						// the center of 2000x2000 is the origin
						int focusX, focusY;
						
						 // Converts preview pixels to the -1000..1000 camera-area space; for
						 // example, x=360 in a width of 720 gives 0, the center. The area is a
						 // 100-unit square around that point.
						 focusX = (2000*x)/previewWidth - 1000;
						 focusY = (2000*y)/previewHeight - 1000;
						
						Rect rect = new Rect(focusX-50, focusY-50, focusX+50, focusY+50);
						owner.engine.cameraUtils.setFocusArea(rect);
						owner.engine.cameraUtils.setMeteringArea(rect);
					}
					catch(Exception e)
					{
					}
					
				}
			}

		}

		/** Draw a rectangle in the face
		 * 
		 * @param rect Face rectangle
		 */
		synchronized void drawFaceRect(Rect rect)
		{
			Canvas canvas = null;
			
			// Draw the face rectangle
			if (owner.engine.cameraUtils.isCameraOpen())
			{
				if(enabled)
				{
					try 
					{
						RectF rectF = new RectF();
						RectF rect2 = new RectF();
						rect2.set(rect);
						
						canvas = holder.lockCanvas(null);
						int viewWidth = canvas.getWidth();
						int viewHeight = canvas.getHeight();
						int orientation = owner.engine.cameraUtils.displayOrientation;
						Matrix matrix = new Matrix();

						matrix.setScale(owner.engine.cameraUtils.isFrontCamera() ? -1 : 1, 1);
						matrix.postRotate(orientation);
						matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
						matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
						matrix.mapRect(rectF, rect2);
						
						
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						
						// draw the FACE marker
						try
						{
							Paint paint = new Paint();
							paint.setColor(0xFF00FF00);
							paint.setStrokeWidth(5);
							paint.setStyle(Paint.Style.STROKE);
				            canvas.drawRect(rectF, paint);
						}
						
						catch(Exception e)
						{
						}
						
						
						holder.unlockCanvasAndPost(canvas);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		
		/**
		 * Errors while locking or posting are swallowed, so clearing an absent surface does
		 * nothing.
		 */
		void clear()
		{
			Canvas canvas = null;

			try 
			{
			
				canvas = holder.lockCanvas();

				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			} 
			catch (Exception e) 
			{
			}
			finally 
			{
				try
				{
					holder.unlockCanvasAndPost(canvas);
				}
				catch(Exception e)
				{
				}
			}
		}
		
		/**
		 * Rebuilds boxes from fresh BoxPoints, which copies the points and resets every fade
		 * counter to 4. It needs both owner lists to exist; if one is missing, the exception is
		 * caught and the lock is still released.
		 */
		void copyBoxes()
		{
			if (!lock.tryLock())
				return;
			if (owner.boxes != null)
				owner.boxes.clear();
			try
			{
				for(int i = 0; i<owner.pendingBoxes.size();i++)
				{
					owner.boxes.add(new BoxPoints(owner, ((BoxPoints)owner.pendingBoxes.get(i)).Pts(),((BoxPoints)owner.pendingBoxes.get(i)).Pos()));
				}

				lock.unlock();
			}
			catch (Exception e)
			{
				lock.unlock();
			}
		}

		
		/**
		 * Clears the overlay and draws two blue circles at fixed pixel positions that do not scale
		 * with the canvas size.
		 */
		synchronized void drawEyeCircles()
	    {
	        Canvas canvas = null;


	        canvas = holder.lockCanvas(null);

	        if(canvas == null) return;
	        
	        Paint paint = new Paint();
	        
	        int w = canvas.getWidth();
	        int h = canvas.getHeight();

	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

	        paint.setColor(Color.BLUE);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(15.0f);

	        canvas.drawCircle(358, 351, 100, paint);

	        canvas.drawCircle(891, 351, 100, paint);


	        holder.unlockCanvasAndPost(canvas);
	        
	    }
		
		/**
		 * On landscape canvases only, draws two nested white rectangles inset proportionally. For
		 * example, 1920x1080 gives an outer left/top of about 309.7/84.4 and an inner left/top of
		 * about 426.7/203.8.
		 */
		synchronized void drawGrid()
	    {
	        Canvas canvas = null;


	        canvas = holder.lockCanvas(null);

	        if(canvas == null) return;
	        
	        Paint paint = new Paint();
	        
	        int w = canvas.getWidth();
	        int h = canvas.getHeight();

	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        
	        if (w > h)
	        {
	        	RectF rectHand = new RectF(w/6.2f, h/12.8f, w-(w/6.2f), h-(h/12.8f));
	        	RectF rectHand2 = new RectF(w/4.5f, h/5.3f, w-(w/4.5f), h-(h/5.3f));
		        paint.setColor(Color.WHITE);
		        paint.setStrokeWidth(5);
		        paint.setTextSize(40f);
		        canvas.drawLine(rectHand.left, rectHand.top, rectHand.right, rectHand.top, paint);
		        canvas.drawLine(rectHand.left, rectHand.bottom, rectHand.right, rectHand.bottom, paint);
		        canvas.drawLine(rectHand.left, rectHand.top, rectHand.left, rectHand.bottom, paint);
		        canvas.drawLine(rectHand.right, rectHand.top, rectHand.right, rectHand.bottom, paint);
		        canvas.drawLine(rectHand2.left, rectHand2.top, rectHand2.right, rectHand2.top, paint);
	            canvas.drawLine(rectHand2.left, rectHand2.bottom, rectHand2.right, rectHand2.bottom, paint);
	            canvas.drawLine(rectHand2.left, rectHand2.top, rectHand2.left, rectHand2.bottom, paint);
	            canvas.drawLine(rectHand2.right, rectHand2.top, rectHand2.right, rectHand2.bottom, paint);
	        }
	        
			holder.unlockCanvasAndPost(canvas);
	        
	    }
		
		/** Draw the finger placement frame
		 */
		synchronized void drawFrame()
		{
			Canvas canvas = null;

			canvas = holder.lockCanvas(null);
			
			if(canvas == null) return;
			
			Paint paint = new Paint();
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			if(w <= h)
			{
				holder.unlockCanvasAndPost(canvas);
				return;
			}
			
			Rect rect;
			rect = new Rect(w/20, 2*h/3-h/6, w-w/20, 2*h/3+h/6);

			// Draw the top shading
			paint.setColor(0x60000000);
			canvas.drawRect(0, 0, w, rect.top, paint);
			
			// Draw the bottom-left shading
			canvas.drawRect(0, rect.top, rect.left, rect.bottom+1, paint);

			// Draw the bottom-right shading
			canvas.drawRect(rect.right+1, rect.top, w, rect.bottom+1, paint);

			// Draw the bottom shading
			canvas.drawRect(0, rect.bottom+1, w, h, paint);
			
			// Draw the fingerprint position rectangle
			paint.setColor(0xFF000000);
			// The border is drawn as four 2-pixel filled rectangles rather than a stroke, so its
			// thickness does not depend on paint settings.
			canvas.drawRect(rect.left, rect.top, rect.right+1, rect.top+2, paint);
			canvas.drawRect(rect.left, rect.top+2, rect.left+2, rect.bottom-1, paint);
			canvas.drawRect(rect.right-1, rect.top, rect.right+1, rect.bottom-1, paint);
			canvas.drawRect(rect.left, rect.bottom-1, rect.right+1, rect.bottom+1, paint);

			// Draw the center line
			paint.setColor(0xFFFF0000);
			// The red line is 3 pixels tall and centered vertically in the rectangle; for the
			// example above it spans 719 to 722.
			int centerHeight = rect.height()/2 + rect.top;
			canvas.drawRect(rect.left+2, centerHeight-1, rect.right-1, centerHeight+2, paint);

			holder.unlockCanvasAndPost(canvas);
		}

		/** Fill the whole overlay with one colour (move mode lights the subject with the screen)
		 */
		synchronized void fillColor(int color)
		{
			// Skips drawing when the surface is gone; the color is drawn over the canvas without a
			// clear, so an opaque color covers the whole overlay.
			if(!enabled) return;

			Canvas canvas = holder.lockCanvas(null);

			if(canvas == null) return;

			canvas.drawColor(color);
			holder.unlockCanvasAndPost(canvas);
		}

		/** Clear the overlay so that the preview shows through
		 */
		void clearArea()
		{
			clear();
		}

		/** Draw the focus area, given in the -1000..1000 camera-area space
		 */
		void drawFocusArea(Rect area)
		{
			drawFaceRect(area);
		}

		/** Draw a rectangle given in the -1000..1000 camera-area space
		 */
		void drawRect(Rect area)
		{
			drawFaceRect(area);
		}

		/** Shade the preview outside the document area (the camera focus area)
		 */
		void refreshDocument()
		{
			// The area fields are read as a rectangle in camera-area space; because drawMask
			// caches its first mapping, only the first area passed in is shaded.
			CameraUtils cu = owner.engine.cameraUtils;
			drawMask(new Rect(cu.areaLeft, cu.areaTop, cu.areaLeft + cu.areaWidth, cu.areaTop + cu.areaHeight));
		}

		/** Shade the preview outside the page area (the camera focus area)
		 */
		void refreshPage()
		{
			refreshDocument();
		}
	}

	/**
	 * A mutable width and height pair; computeSize fills it in with the fitted size.
	 */
	static class Size
	{
		final MorphoSurfaceView owner;

		int width;

		int height;

		Size(MorphoSurfaceView owner, int w, int h)
		{
			this.owner = owner;

			width = w;
			height = h;
		}
	}

}
