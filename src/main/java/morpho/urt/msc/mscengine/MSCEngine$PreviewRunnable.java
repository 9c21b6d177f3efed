package morpho.urt.msc.mscengine;

/**
 * Skips the frame if the frame callback holds the lock. Visibility 0 is View.VISIBLE.
 */
class MSCEngine$PreviewRunnable implements Runnable {
    int width;
    int height;
    MorphoSurfaceView$MorphoImageView view;
    boolean flag;
    final MSCEngine engine;

    public MSCEngine$PreviewRunnable(MSCEngine engine, int width_, int height_, MorphoSurfaceView$MorphoImageView view_, boolean flag_) {
        this.engine = engine;
        width = width_;
        height = height_;
        view = view_;
        flag = flag_;
    }

    public void run() {
        if (engine.previewLock.tryLock()) {
            if (view.getVisibility() != 0) {
                view.setVisibility(0);
            }
            view.drawImage(engine.previewPixels, width, height, flag);
            engine.previewLock.unlock();
        }
    }
}
