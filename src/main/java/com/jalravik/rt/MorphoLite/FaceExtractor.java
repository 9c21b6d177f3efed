package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Handle to a native face extractor. The owning instance is kept referenced for as long as the
 * extractor lives.
 */
public class FaceExtractor {
  MorphoLite m_o_Instance;
  private java.nio.ByteBuffer m_o_Pointer;

  ByteBuffer pointer()
  {
    if(m_o_Pointer == null)
      throw new IllegalStateException();
    return m_o_Pointer;
  }

  static ByteBuffer pointer(FaceExtractor obj)
  {
    return obj == null ? null : obj.pointer();
  }

  FaceExtractor(ByteBuffer _o_Pointer, MorphoLite _o_Instance) {
    m_o_Pointer=_o_Pointer;
    m_o_Instance=_o_Instance;
  }

  public void preinitialize()
  {
    MLJNI.FaceExtractor_preint(pointer());
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Can be called more than once; the native extractor is freed once and later calls do nothing.
   */
  public synchronized void delete() {
    if(m_o_Pointer!=null)
    {
      MLJNI.delete_FaceExtractor(m_o_Pointer);
      m_o_Pointer=null;
    }
  }
  
  /**
     * Extracts face templates from the image, using the given eye positions.
     * 
     * @param position biometric location of the face
     * @param image Image to scan where the face will be searched
     * @param eyes eye positions in the image
     * 
     * @return the extracted templates
     * 
     * @throws MorphoLiteException If extraction fails.
     */
  public List<FaceTemplate> extract(BiometricLocation position, Image image, EyesPosition eyes)
    throws MorphoLiteException
  {
    ByteBuffer transmited = MLJNI.FaceExtractor_extract(
    		pointer(),
    		position.value(),
    	    image.getWidth(), image.getHeight(), image.getResolution(),
      image.getBuffer(),eyes);

    // The result is a view over the native array, and each get call reads it through JNI.
    return new FaceTemplateArray(transmited);
  }

  public List<FaceTemplate> extract(BiometricLocation position, Image image)
    throws MorphoLiteException
  {
    ByteBuffer transmited = MLJNI.FaceExtractor_extract(
    		pointer(),
    		position.value(),
    	    image.getWidth(), image.getHeight(), image.getResolution(),
      image.getBuffer());

    return new FaceTemplateArray(transmited);
  }

  public List<FaceTemplate> extract_multifaces(BiometricLocation position, Image image)
	      throws MorphoLiteException
	  {
	    ByteBuffer transmited = MLJNI.FaceExtractor_extractMultipleFaces(
	    		pointer(),
	    		position.value(),
	    	    image.getWidth(), image.getHeight(), image.getResolution(),
	      image.getBuffer());

	    return new FaceTemplateArray(transmited);
	  }
  
  /**
   * Returns null, not an empty array, when nothing is found. The limit is passed on to the native
   * call.
   */
  public FaceDetection[] detect_multifaces(Image image, int limit)
      throws MorphoLiteException
  {
	  FaceDetection detec[]=null;
	float[] temp = MLJNI.FaceExtractor_detectMultipleFaces(
			  pointer(),
			  image.getWidth(), image.getHeight(), image.getResolution(),
      image.getBuffer(), limit);
    
    if (temp.length != 0)
    {
    	// Ten floats give two detections; any leftover that is not a full group of five would make
    	// the loop read past the end.
    	detec = new FaceDetection[temp.length/5];

      int index = 0;

      // each detection is five floats: left x, left y, right x, right y, quality
      for(int cT=0; cT<temp.length; cT+=5,index++)
      {
    	  EyesPosition eye = new EyesPosition(temp[cT], temp[cT+1], temp[cT+2], temp[cT+3]);
    	  detec[index] = new FaceDetection(eye,temp[cT+4]);
      }
    }
    
    return detec;
  }
}
