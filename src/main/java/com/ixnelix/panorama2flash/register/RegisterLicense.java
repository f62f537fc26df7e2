/*
 * Base for a registration license kept at a file location and checked against an encoded public
 * key. The constructor reads the stored data and then verifies it, and setSN verifies again, so
 * the register flag tracks the current serial number.
 */
package com.ixnelix.panorama2flash.register;

import java.io.File;
import java.util.HashMap;

public abstract class RegisterLicense {
	protected HashMap hashMap = new HashMap();
	protected String encodedPublicKey;
	protected File location;
	protected boolean register = false;
	protected String sn = "";

	/**
	 * readData and verify are subclass overrides called during construction, before the subclass's
	 * field initializers run.
	 */
	public RegisterLicense(File location, String encodedPublicKey) {
		this.location = location;
		this.encodedPublicKey = encodedPublicKey;
		readData();
		verify();
	}

	public boolean isRegister() {
		return register;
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
