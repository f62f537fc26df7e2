/*
 * Receives publishing progress percentages and step text, plus base-progress, cancel and finish
 * signals.
 */
package com.ixnelix.panorama2flash.publisher;

public interface ProgressListener {
	public void progressChanged(int percentProgress, String stepDescription, int actionType);

	public void setBaseProgress(int percent);

	public void setCancelled();

	public void setFinished();
}
