/*
 * Reads, verifies and writes the register license, a Java-serialized file holding four Strings: a
 * header, two "ec" tags and the serial number. readData deserializes with String as the only
 * accepted class, and any failure clears sn to an empty string. verify splits the serial at its
 * first '-' into a header and a signature part. It removes the dashes from the signature part,
 * reads it as base 36 and checks it as an EC signature of the header.
 */
package com.ixnelix.panorama2flash.register.ec;

import com.ixnelix.panorama2flash.register.RegisterLicense;
import com.ixnelix.panorama2flash.register.jt.ec.ECPublicKey;
import com.ixnelix.panorama2flash.register.jt.ec.ECSignature;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.math.BigInteger;

/**
 * 
 * Class ECRegisterLicense is the EC-version Register License file operation
 * class.
 * 
 * @see RegisterLicense
 */
public class ECRegisterLicense extends RegisterLicense {
	/**
	 * 
	 * Constructor
	 * 
	 * @param location
	 *            register file
	 * @param encodedPublicKey
	 *            encoded public key
	 */
	public ECRegisterLicense(File location, String encodedPublicKey) {
		super(location, encodedPublicKey);
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterLicense#readData()
	 */
	public void readData() {
		if (location.isFile()) {
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new BufferedInputStream(new FileInputStream(location))) {
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						// Any class other than String, and any proxy below, raises
						// InvalidClassException, which the outer catch turns into an empty serial.
						if (!String.class.getName().equals(desc.getName()))
							throw new InvalidClassException(desc.getName(),
									"Unexpected class in register license file");
						return super.resolveClass(desc);
					}

					protected Class<?> resolveProxyClass(String[] interfaces)
							throws IOException, ClassNotFoundException {
						throw new InvalidClassException("Proxy",
								"Unexpected class in register license file");
					}
				};
				// Objects are read in the order writeData writes them: header, Sign, Digest,
				// serial.
				String line = (String) ois.readObject();
				if (line != null && line.equals("Ixnelix Register License File")) {
					hashMap.put("Sign", ois.readObject());
					hashMap.put("Digest", ois.readObject());
					hashMap.put("Serial Number", ois.readObject());
					sn = (String) hashMap.get("Serial Number");
				} else {
					System.out.println("This file is not Ixnelix Register License File!");
					sn = "";
				}
				ois.close();
			} catch (Exception exp) {
				sn = "";
				exp.printStackTrace();
			}
		} else {
			sn = "";
		}
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterLicense#verify()
	 */
	public boolean verify() {
		if (encodedPublicKey == null || sn == null) {
			register = false;
		} else {
			ECPublicKey publicKey = new ECPublicKey(encodedPublicKey);
			// For "ABC-12X-Y9Z" the header is "ABC" and the tail becomes "12XY9Z". A serial with
			// no dash, or one starting with '-', is rejected.
			int index = sn.indexOf('-');
			if (index > 0) {
				String snHeader = sn.substring(0, index);
				String snTail = decodeECSignature(sn.substring(index + 1));
				try {
					register = ECSignature.verify(publicKey, snHeader.getBytes(),
							new BigInteger(snTail, 36).toByteArray());
				} catch (Exception exp) {
					register = false;
				}
			} else {
				register = false;
			}
		}
		return isRegister();
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.RegisterLicense#writeData()
	 */
	public void writeData() {
		try {
			File dirs = new File(location.getParent());
			if (!dirs.exists()) {
				if (!dirs.mkdirs()) {
					System.out.println("ECRegisterLicense : Create dirs error!");
				} else {
					System.out.println("ECRegisterLicense : Create dirs : " + dirs.getAbsolutePath());
				}
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(location)));
			// The four writes must stay in this order and stay Strings, or readData rejects the
			// file.
			oos.writeObject("Ixnelix Register License File");
			oos.writeObject("ec");
			oos.writeObject("ec");
			oos.writeObject(sn);
			oos.flush();
			oos.close();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}

	private String decodeECSignature(String signature) {
		// 45 is only the starting capacity; the buffer grows for longer input.
		StringBuffer sb = new StringBuffer(45);
		int length = signature.length();
		for (int i = 0; i < length; i++) {
			if (signature.charAt(i) == '-')
				continue;
			sb.append(signature.charAt(i));
		}
		return sb.toString();
	}
}
