/*
 * Receives stitching progress as a percentage, step text and action type.
 */
package com.ixnelix.panorama2flash.publisher;

public interface StitchProgressListener {
	public void progressChanged(int percentProgress, String stepDescription, int actionType);
}
