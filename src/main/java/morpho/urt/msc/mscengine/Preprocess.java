/*
 * Declares an empty package-private class with no fields or methods.
 */
package morpho.urt.msc.mscengine;

class Preprocess {
}
