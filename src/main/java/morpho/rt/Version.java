package morpho.rt;

/**
 * Version of a native library, as returned by its getVersion call.
 */
public class Version {
}
