/*
 * Base for an activation license stored at a file location and checked with an encoded public key
 * and an activation ID. The constructor loads the stored data and then verifies it, and each
 * setter verifies again, so the activate flag follows the current AVC and SN.
 */
package com.ixnelix.panorama2flash.register;

import java.io.File;
import java.util.HashMap;

public abstract class ActivationLicense {
	protected HashMap hashMap = new HashMap();
	protected File location;
	protected String encodedPublicKey;
	protected String activationID;
	protected boolean activate = false;
	protected String avc;
	protected String sn = "";

	/**
	 * Subclass overrides of readData and verify run here, before the subclass's own field
	 * initializers have run, so those overrides can use only the fields declared in this class.
	 */
	public ActivationLicense(File location, String encodedPublicKey, String activationID) {
		this.location = location;
		this.encodedPublicKey = encodedPublicKey;
		this.activationID = activationID;
		readData();
		verify();
	}

	public boolean isActivate() {
		return activate;
	}

	public void setAVC(String avc) {
		// The result of verify() is discarded, so callers read the outcome through isActivate()
		// afterwards.
		this.avc = avc;
		verify();
	}

	public String getAVC() {
		return avc;
	}
	
	public void setSN(String sn) {
		this.sn = sn;
		verify();
	}

	public String getSN() {
		return sn;
	}

	public abstract boolean verify();

	public abstract void readData();

	public abstract void writeData();
}
