/*
 * Register-file engine for the internet mode, with a byte XOR helper; getInstance always builds
 * the ECRegisterEngine implementation.
 */
package com.ixnelix.panorama2flash.register;

import com.ixnelix.panorama2flash.register.ec.ECRegisterEngine;

import java.io.File;

public abstract class RegisterEngine extends RegisterVerify {

	public static final byte[] xorkey = {0, 0, 0, 0};

	/**
	 * Works in place on the given array and walks the key cyclically, so byte i uses key byte i %
	 * 4; for example, byte 5 is XORed with xorkey[1]. Applying it twice restores the input.
	 */
	public static final void encryptoBytes(byte[] bytes) {
		int length = bytes.length;
		int keySize = xorkey.length;
		for (int i = 0; i < length; i++) {
			bytes[i] ^= xorkey[i % keySize];
		}
	}

	public static RegisterEngine getInstance() {
		return new ECRegisterEngine();
	}

	/**
	 * Takes the registration file, the activation-license file, the public key and the product
	 * details.
	 */
	public abstract void iniEngine(File regFile, File alFile, String pubKey, ProductInformation productInformation);

	public abstract boolean register(String sn);

	public abstract boolean activate(String activationCode);

	public abstract boolean activate(File alFile);

	public abstract boolean isRegister();

	public abstract boolean isActivate();

	public abstract boolean generateARFile(File arFile);

	public abstract File getRegFile();

	public abstract File getALFile();

	public abstract String getSN();

	public abstract String getActivationID();
}
