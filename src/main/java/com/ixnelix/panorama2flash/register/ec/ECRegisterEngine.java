/*
 * Keeps the registration and activation state for the EC scheme by wrapping one ECRegisterLicense
 * and one ECActivationLicense. iniEngine creates both and must run first, because every other
 * method dereferences them. register stores a serial number, verifies it and persists it. The
 * activate methods work only once registered. isActivate also needs the activation license's
 * serial to equal the registered one. Every public method except verify is synchronized on the
 * engine.
 */
package com.ixnelix.panorama2flash.register.ec;

import com.ixnelix.panorama2flash.register.ProductInformation;
import com.ixnelix.panorama2flash.register.RegisterEngine;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * Class ECRegisterEngine is the core operation class of EC-version register
 * machine.
 * 
 * @see RegisterEngine
 */
public class ECRegisterEngine extends RegisterEngine {
	/**
	 * 
	 * encoded public key
	 */
	private String encodedPublicKey;
	/**
	 * 
	 * product information
	 */
	private ProductInformation productInformation;
	/**
	 * 
	 * register file
	 */
	private File regFile;
	/**
	 * 
	 * activation license file
	 */
	private File alFile;
	/**
	 * 
	 * activation license
	 */
	private ECActivationLicense activationLicense;
	/**
	 * 
	 * register license
	 */
	private ECRegisterLicense registerLicense;

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#activate(java.io
	 * .File)
	 */
	public synchronized boolean activate(File alFile) {
		// Copies serial and AVC from a license built on the given file into the engine's license.
		// No verify call is made here; the file is rewritten only when the license already reports
		// itself activated.
		if (isRegister()) {
			ECActivationLicense externActivationLicense = new ECActivationLicense(
					alFile, encodedPublicKey, productInformation.getActivationID());
			activationLicense.setSN(externActivationLicense.getSN());
			activationLicense.setAVC(externActivationLicense.getAVC());
			if (activationLicense.isActivate()) {
				activationLicense.writeData();
			}
			return isActivate();
		} else {
			return false;
		}
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#activate(java.
	 * lang.String)
	 */
	public synchronized boolean activate(String avc) {
		// Activation always uses the registered serial, never one from the caller. A failed check
		// deletes the stored activation file so an old license is not left on disk.
		if (isRegister()) {
			activationLicense.setSN(registerLicense.getSN());
			activationLicense.setAVC(avc);
			if (activationLicense.verify()) {
				activationLicense.writeData();
			} else {
				if (alFile != null)
					alFile.delete();
			}
			return isActivate();
		} else {
			return false;
		}
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#generateARFile(
	 * java.io.File)
	 */
	public synchronized boolean generateARFile(File arFile) {
		if (isRegister()) {
			// The request file has the same header-and-key layout as the license file, ends with
			// "*end" and is encoded with the same byte transform. Any IOException makes the method
			// return false.
			StringBuffer sb = new StringBuffer();
			sb.append("Ixnelix Activation Request File\r\n");
			sb.append("ActivationID=" + productInformation.getActivationID() + "\r\n");
			sb.append("SerialNumber=" + registerLicense.getSN() + "\r\n");
			sb.append("ProductName=" + productInformation.getProductName() + "\r\n");
			sb.append("Version=" + productInformation.getVersion() + "\r\n");
			sb.append("SystemInfo=" + System.getProperty("os.name") + "\r\n");
			sb.append("*end");
			byte[] bytes = sb.toString().getBytes();
			RegisterEngine.encryptoBytes(bytes);
			try {
				DataOutputStream dos = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(arFile)));
				dos.write(bytes);
				dos.flush();
				dos.close();
			} catch (IOException exp) {
				exp.printStackTrace();
				return false;
			}
			return true;
		} else {
			System.out.println("Software is not registered!");
			return false;
		}
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#getALFile()
	 */
	public synchronized File getALFile() {
		return alFile;
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#getActivationID(
	 * )
	 */
	public synchronized String getActivationID() {
		return productInformation.getActivationID();
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#getRegFile()
	 */
	public synchronized File getRegFile() {
		return regFile;
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#getSN()
	 */
	public synchronized String getSN() {
		return registerLicense.getSN();
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#iniEngine(java.
	 * io.File, java.io.File, java.lang.String,
	 * com.ixnelix.panorama2flash.register.ProductInformation)
	 */
	public synchronized void iniEngine(File regFile, File alFile,
			String encodedPublicKey, ProductInformation productInformation) {
		// productInformation must be non-null, since its activation ID is read right away to build
		// the activation license.
		this.regFile = regFile;
		this.alFile = alFile;
		this.encodedPublicKey = encodedPublicKey;
		this.productInformation = productInformation;
		activationLicense = new ECActivationLicense(alFile, encodedPublicKey,
				productInformation.getActivationID());
                System.out.println("AID = " + productInformation.getActivationID());
		registerLicense = new ECRegisterLicense(regFile, encodedPublicKey);
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#isActivate()
	 */
	public synchronized boolean isActivate() {
		// All three must hold: the activation flag is set, the activation serial equals the
		// registered serial, and the registration still verifies as valid.
		if (activationLicense.isActivate()
				&& activationLicense.getSN().equals(registerLicense.getSN()))
			if (isRegister()) {
				return true;
			}
		return false;
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#isRegister()
	 */
	public synchronized boolean isRegister() {
		return registerLicense.isRegister();
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterEngine#register(java.
	 * lang.String)
	 */
	public synchronized boolean register(String sn) {
		// The serial is stored even when it fails verification, but it is written to disk only
		// after it passes.
		registerLicense.setSN(sn);
		if (registerLicense.verify()) {
			registerLicense.writeData();
		}
		return isRegister();
	}

	@Override
	public int verify() {
		// Reduces the activation state to 1 when activated and 0 otherwise; the lock is taken
		// inside isActivate.
		return isActivate()?1:0;
	}
}
