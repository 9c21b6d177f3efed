package morpho.urt.msc.mscengine;

/**
 * Preview run state, checked by the start and stop triggers to reject duplicate calls.
 */
enum MSCEngine$StatePreview {
    STOPPED,
    STARTED
}
