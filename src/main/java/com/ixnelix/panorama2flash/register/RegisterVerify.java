/*
 * Picks the verifier for a registration mode: the internet mode gives a RegisterEngine, the dongle
 * mode a DogVerify, and any other value null.
 */
package com.ixnelix.panorama2flash.register;

public abstract class RegisterVerify {
	/**
	 * A new instance is built on each call; the modes are the REGISTER_MODE_ constants of
	 * RegisterToolkit.
	 */
	public static RegisterVerify getInstance(int verifyMode) {
		switch (verifyMode) {
		case RegisterToolkit.REGISTER_MODE_INTERNET:
			return RegisterEngine.getInstance();
		case RegisterToolkit.REGISTER_MODE_DOG:
			return new DogVerify();
		}

		return null;

	}

	public abstract int verify();
}
