/*
 * Immutable eye coordinates, left then right, each as x and y doubles, with a toString for
 * logging.
 */
package com.jalravik.rt.MorphoLite;

public class EyesPosition {
	
	
	private double m_d_LeftX;
	private double m_d_LeftY;
	private double m_d_RightX;
	private double m_d_RightY;
	
	
	/**
	 * Arguments map in order to left x, left y, right x and right y, the same order FaceExtractor
	 * reads from each five-float detection.
	 */
	public EyesPosition(double lFx, double lFy, double lNx, double lNy) {
		m_d_LeftX = lFx;
		m_d_LeftY = lFy;
		m_d_RightX= lNx;
		m_d_RightY = lNy;
	}

	public double getM_d_LeftX() {
		return m_d_LeftX;
	}

	public double getM_d_LeftY() {
		return m_d_LeftY;
	}

	public double getM_d_RightX() {
		return m_d_RightX;
	}

	public double getM_d_RightY() {
		return m_d_RightY;
	}

	@Override
	public String toString() {
		return "EyesPosition [m_d_LeftX=" + m_d_LeftX + ", m_d_LeftY="
				+ m_d_LeftY + ", m_d_RightX=" + m_d_RightX + ", m_d_RightY="
				+ m_d_RightY + "]";
	}

	
}
