/*
 * Holds how an image is shown: whether it is rounded, the stroke color for the rounded edge and an
 * optional placeholder image, plus a string key built from all three.
 */
package com.valreren.app.utils.image;

import com.valreren.app.R;

public class ImageConfig {

	boolean rounded;
	int roundedStrokeColor;
	Integer defaultImage;

	public ImageConfig(boolean rounded, Integer roundedStrokeColor, Integer defaultImage) {
		this.rounded = rounded;
		// A null stroke color falls back to the R.color.stroke_color resource id.
		this.roundedStrokeColor = roundedStrokeColor == null ? R.color.stroke_color : roundedStrokeColor;
		this.defaultImage = defaultImage;
	}

	public Integer getDefaultImage() {
		return defaultImage;
	}

	/**
	 * Configs with equal fields get the same key, and a null default image appears as "null", e.g.
	 * config_null_rounded_true_rounded_stroke_color_5.
	 */
	public String getHash() {
		String hash = "config_" + defaultImage + "_rounded_" + rounded + "_rounded_stroke_color_"
				+ roundedStrokeColor;

		return hash;
	}

	public int getRoundedStrokeColor() {
		return roundedStrokeColor;
	}

	public boolean isRounded() {
		return rounded;
	}

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}

	public void setRoundedStrokeColor(int roundedStrokeColor) {
		this.roundedStrokeColor = roundedStrokeColor;
	}

}
