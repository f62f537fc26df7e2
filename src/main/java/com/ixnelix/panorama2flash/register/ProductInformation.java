/*
 * Supplies the product name, version and activation ID that a register engine is initialised with.
 */
package com.ixnelix.panorama2flash.register;

public interface ProductInformation {
	public String getProductName();
	public String getVersion();
	public String getActivationID();
}
