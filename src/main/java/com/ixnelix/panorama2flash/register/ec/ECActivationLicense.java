/*
 * Reads, verifies and writes the activation license, a key=value text file whose bytes pass
 * through RegisterEngine.encryptoBytes both when read and when written. readData fills the
 * inherited hashMap and sets sn and avc from the file. verify checks every AVC entry against every
 * activation ID, using an EC signature over the serial number joined to the ID. writeData stores
 * sn and avc back in the same layout. The engine sets sn and avc through setters and then calls
 * verify or isActivate before it persists anything.
 */
package com.ixnelix.panorama2flash.register.ec;

import com.ixnelix.panorama2flash.register.ActivationLicense;
import com.ixnelix.panorama2flash.register.RegisterEngine;
import com.ixnelix.panorama2flash.register.jt.ec.ECPublicKey;
import com.ixnelix.panorama2flash.register.jt.ec.ECSignature;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;

/**
 * 
 * Class ECActivationLicense is the EC-version Activation License file operation
 * class.
 * 
 * @see ActivationLicense
 */
public class ECActivationLicense extends ActivationLicense {
	/**
	 * 
	 * Constructor
	 * 
	 * @param location
	 *            activation license file
	 * @param encodedPublicKey
	 *            encoded public key
	 * @param activationID
	 *            activation ID
	 */
	public ECActivationLicense(File location, String encodedPublicKey,
			String activationID) {
		super(location, encodedPublicKey, activationID);
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.ActivationLicense#readData()
	 */
	public void readData() {
		// A missing file, or a path that is a directory, leaves sn and avc as empty strings rather
		// than null.
		if (location.isFile()) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataInputStream dis = new DataInputStream(
						new BufferedInputStream(new FileInputStream(location)));
				// Copies the whole file into memory in 1024-byte chunks; read returns -1 at end of
				// stream, which ends the loop.
				byte[] buf = new byte[1024];
				int len;
				while ((len = dis.read(buf)) > 0) {
					bos.write(buf, 0, len);
				}
				dis.close();
				bos.flush();
				bos.close();
				byte[] alfBytes = bos.toByteArray();
				// Decodes the bytes in place, and writeData encodes with the same call. A file
				// written here reads back only if that transform undoes itself.
				RegisterEngine.encryptoBytes(alfBytes);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new ByteArrayInputStream(alfBytes)));
				String line = br.readLine();
				// The first line must match the header exactly. A line is kept only when it has
				// '=' after its first character, so the "*end" line is skipped, and a later
				// duplicate key overwrites an earlier one.
				if (line != null && line.equals("Ixnelix Activation License File")) {
					int index;
					while ((line = br.readLine()) != null) {
						if ((index = line.indexOf('=')) > 0)
							hashMap.put(line.substring(0, index).trim(), line
									.substring(index + 1).trim());
					}
					// A file without these keys leaves sn or avc null, not empty.
					sn = (String) hashMap.get("SerialNumber");
					avc = (String) hashMap.get("AVC");
				} else {
					System.out.println("This file is not Ixnelix Activation License File!");
					sn = "";
					avc = "";
				}
				br.close();
			} catch (IOException exp) {
				sn = "";
				avc = "";
				exp.printStackTrace();
			}
		} else {
			sn = "";
			avc = "";
		}
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.ActivationLicense#verify()
	 */
	public boolean verify() {
		// An empty activation ID counts as activated and no AVC is checked.
		if (activationID.equalsIgnoreCase(""))
			activate = true;
		else if (encodedPublicKey == null || activationID == null || sn == null)
			activate = false;
		else {
			ECPublicKey publicKey = new ECPublicKey(encodedPublicKey);
			try {
				// Both strings may hold several '#'-separated entries. With avc "A#B" and ID
				// "X#Y", the loops try A with X, A with Y, B with X and then B with Y, and stop at
				// the first pair that verifies.
				String[] aidArray = activationID.split("#");
				String[] avcArray = avc.split("#");

				for (int i = 0; i < avcArray.length; i++) {
					for (int j = 0; j < aidArray.length; j++) {
						// The message is the serial number followed by one ID. The signature is
						// the AVC entry read as a base-36 number and converted with toByteArray.
						activate = ECSignature.verify(publicKey, (sn + aidArray[j]).getBytes(),
								new BigInteger(avcArray[i], 36).toByteArray());
						if (activate)
							return isActivate();
					}
				}
			} catch (Exception exp) {
				// A character outside base 36, or a null avc whose split throws, ends here with
				// activate false.
				activate = false;
			}
		}

		// When no pair matched, activate still holds the last failed result, which is false.
		return isActivate();
	}

	/*
	 * (Non Javadoc)
	 * 
	 * @see com.ixnelix.panorama2flash.register.ActivationLicense#writeData()
	 */
	public void writeData() {
		// Writes the layout readData expects: header line, fixed Sign and Digest tags, the serial
		// and the AVC, with CRLF endings and "*end" as the last line.
		StringBuffer sb = new StringBuffer();
		sb.append("Ixnelix Activation License File\r\n");
		sb.append("Sign=ec\r\n");
		sb.append("Digest=ec\r\n");
		sb.append("SerialNumber=" + sn + "\r\n");
		sb.append("AVC=" + avc + "\r\n");
		sb.append("*end");
		byte[] bytes = sb.toString().getBytes();
		RegisterEngine.encryptoBytes(bytes);
		try {
			// Creates missing parent directories. If that fails the failure is only printed, and
			// the write below is still attempted, so its IOException is printed too.
			File dirs = new File(location.getParent());
			if (!dirs.exists()) {
				if (!dirs.mkdirs()) {
					System.out.println("ECActivationLicense : Create dirs error!");
				} else {
					System.out.println("ECActivationLicense : Create dirs : " + dirs.getAbsolutePath());
				}
			}
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(location)));
			dos.write(bytes);
			dos.flush();
			dos.close();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}
}
