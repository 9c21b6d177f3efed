/*
 * Holds the library version as fixed major, minor and patch numbers, here 2.4.1.
 */
package com.jalravik.rt.MorphoLite;

public class CompilationTimeVersion
{
  public static final int VERSION_MAJOR = 2;
  public static final int VERSION_MINOR = 4;
  public static final int VERSION_PATCH = 1;
}
