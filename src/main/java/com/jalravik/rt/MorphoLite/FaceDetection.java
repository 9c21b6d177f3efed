/*
 * Pairs one detected face's eye positions with a quality score. Only classes in this package can
 * create one.
 */
package com.jalravik.rt.MorphoLite;

public class FaceDetection {

	private EyesPosition m_eyePosition;
	
	private float m_bioQuality;
	  FaceDetection(EyesPosition eyePosition,float quality)
	  {
		m_eyePosition = eyePosition;
	    m_bioQuality = quality;
	  }
	
	public EyesPosition getEyePosition() {
		return m_eyePosition;
	}
	public float getBioQuality() {
		return m_bioQuality;
	}
}
