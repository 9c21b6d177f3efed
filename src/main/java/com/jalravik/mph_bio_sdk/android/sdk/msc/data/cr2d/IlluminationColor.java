package com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d;

/**Represents a color for Illumination*/
public final class IlluminationColor {

	/** represents the color to display for the taking picture solution.*/
	final int displayColor;

	/** Time during which the color have to be displayed. */
	final long displayTime;

	/**constructor*/
	public IlluminationColor(final int displayColor, final long displayTime){
		this.displayColor = displayColor;
		this.displayTime = displayTime;
	}

	@Override
	public boolean equals(Object that){
		// Equal only if color and time both match; null or another type gives false.
		boolean results = false;
		if(this==that){
			results = true;
		}
		else {
			if(that instanceof IlluminationColor){
				final IlluminationColor thatCs = (IlluminationColor) that;
				if(( this.displayColor == thatCs.displayColor) 
						&& ( this.displayTime == thatCs.displayTime) 
						){
					results = true;
				}
			}
		}
		return results;
	}

	@Override
	public int hashCode(){
		// Combines color and time consistently with equals. The time is folded as in
		// Long.hashCode, for example 5 gives 5, so color 2 and time 5 hash to 67.
		int hash = displayColor * 31;
		hash = hash + (int) (displayTime ^ (displayTime >>> 32));
		return hash;
	}

	@Override
	public String toString() {
		return "IlluminationColor(displayColor=" + displayColor +
				", displayTime=" + displayTime +
				")";
	}
}
