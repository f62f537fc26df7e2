package com.ixnelix.panorama2flash.register;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This machine's network hardware addresses.
 */
public class HardWareID {

	/**
	 * The hardware addresses of this machine's interfaces as hex text, several joined by '#';
	 * "" when there are none.
	 */
	public static String getMacAddress() {
		StringBuffer sb = new StringBuffer();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				if (sb.length() > 0)
					sb.append('#');
				for (int i = 0; i < mac.length; i++)
					sb.append(String.format("%02X", mac[i]));
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return sb.toString();
	}
}
