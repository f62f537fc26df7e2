/*
 * Wraps a DogConnect session for dongle or server checks and turns every failure into an int
 * status code. initDogInstance must succeed first, because each later call goes through the
 * dogConnect field it sets. Every operation catches its exception and sends it to errorHandle,
 * which prints the stack trace and maps the message text to one of the constants below.
 */
package com.ixnelix.panorama2flash.register;

import com.jt.dog.protocol.DogConnect;
import com.jt.dog.protocol.Killer;

public class DogVerify extends RegisterVerify {
	/**
	 * Stays null until initDogInstance succeeds, so verify, login, logout, put and get throw a
	 * NullPointerException before that point, and errorHandle then maps it to a status code.
	 */
	private DogConnect dogConnect;

	public static final int ERROR = 0;
	public static final int SUCCEED = 1;
	
	public static final int ERROR_DOG_OPERATION_ERROR			= 2;
	public static final int ERROR_DOG_CRACKED					= 3;
	public static final int ERROR_TRY_PERIOD_EXCEED				= 4;
	public static final int ERROR_NETWORK_ACCESS_FORBID			= 5;
	public static final int ERROR_PROGRAM_CRACKED				= 6;
	public static final int ERROR_PRODUCT_FORBID				= 7;
	public static final int ERROR_MAX_CLIENT_NUMBER_ACHIEVED	= 8;
	public static final int ERROR_APPLICATION_EXIST				= 9;
	public static final int ERROR_APPLICATION_NOT_REGISTED		= 10;
	public static final int ERROR_OPERATION_FAILED				= 11;
	public static final int ERROR_CONNECT_SERVER_FAILED			= 12;
	public static final int ERROR_PASSWORD_INCORRECT			= 13;
	public static final int ERROR_DOG_DRIVER_NOT_FOUND			= 14;
	public static final int ERROR_VERSION_MISMATCH				= 15;
	public static final int ERROR_CONNECT_EXCEPTION				= 16;

	/**
	 * Returns SUCCEED (1) when the connection object is built, or otherwise the code that
	 * errorHandle derives from the exception message.
	 */
	public int initDogInstance(String serverName, String productID, Killer killer, boolean isNetworkVersion) {
		try {
			dogConnect = new DogConnect(serverName, productID, killer, isNetworkVersion);
			return SUCCEED;
		} catch (Exception ex) {
			return errorHandle(ex);
		}
	}

	public int verify() {
		try {
			dogConnect.verify();
			return SUCCEED;
		} catch (Exception ex) {
			return errorHandle(ex);
		}
	}

	public int login(String account, String password) {
		try {
			dogConnect.login(account, password);
			return SUCCEED;
		} catch (Exception ex) {
			return errorHandle(ex);
		}
	}

	public int logout() {
		try {
			dogConnect.logout();
			return SUCCEED;
		} catch (Exception ex) {
			return errorHandle(ex);
		}
	}

	public int put(Object key, Object data) {
		try {
			dogConnect.put(key, data);
			return SUCCEED;
		} catch (Exception ex) {
			return errorHandle(ex);
		}
	}

	/**
	 * Unlike the other operations, any failure here is swallowed and returns null, so a caller
	 * cannot tell a failed lookup from a stored null value.
	 */
	public Object get(Object key) {
		try {
			return dogConnect.get(key);
		} catch (Exception ex) {}

		return null;
	}

	/**
	 * The checks run in order and the first substring found wins. A message such as "xx
	 * DogDriverNotFound" gives 14, a null message gives ERROR (0), and a message matching none of
	 * the names falls through to ERROR_CONNECT_EXCEPTION (16).
	 */
	public int errorHandle(Exception e) {		
		e.printStackTrace();
		String errMessage = e.getMessage();
		if(errMessage == null)
			return ERROR;
		if(errMessage.indexOf("DogOperationError") >= 0)
			return ERROR_DOG_OPERATION_ERROR;
		if(errMessage.indexOf("DogCracked") >= 0)
			return ERROR_DOG_CRACKED;
		if(errMessage.indexOf("TryPeriodExceed") >= 0)
			return ERROR_TRY_PERIOD_EXCEED;
		if(errMessage.indexOf("NetworkAccessForbid") >= 0)
			return ERROR_NETWORK_ACCESS_FORBID;
		if(errMessage.indexOf("ProgramCracked") >= 0)
			return ERROR_PROGRAM_CRACKED;
		if(errMessage.indexOf("ProductForbid") >= 0)
			return ERROR_PRODUCT_FORBID;
		if(errMessage.indexOf("MaxClientNumberAchieved") >= 0)
			return ERROR_MAX_CLIENT_NUMBER_ACHIEVED;
		if(errMessage.indexOf("ApplicationExist") >= 0)
			return ERROR_APPLICATION_EXIST;
		if(errMessage.indexOf("ApplicationNotRegisted") >= 0)
			return ERROR_APPLICATION_NOT_REGISTED;
		if(errMessage.indexOf("OperationFailed") >= 0)
			return ERROR_OPERATION_FAILED;
		if(errMessage.indexOf("ConnectServerFailed") >= 0)
			return ERROR_CONNECT_SERVER_FAILED;
		if(errMessage.indexOf("PasswordIncorrect") >= 0)
			return ERROR_PASSWORD_INCORRECT;
		if(errMessage.indexOf("DogDriverNotFound") >= 0)
			return ERROR_DOG_DRIVER_NOT_FOUND;
		if(errMessage.indexOf("VersionMismatch") >= 0)
			return ERROR_VERSION_MISMATCH;
		return ERROR_CONNECT_EXCEPTION;
	}
}
