package morpho.urt.msc.models;

/**
 * Handler registered with MSCEngine.RegisterCallback; the engine calls it when its signal fires.
 */
public interface MSCCallback {
    /**
     * Takes nothing and returns nothing; any state it needs must live in the implementation.
     */
    void Callback();
}
