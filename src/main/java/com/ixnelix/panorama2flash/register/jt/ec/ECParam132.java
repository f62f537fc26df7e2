/*
 * Declares another set of field and curve constants, for classes that implement the interface to
 * inherit.
 */
package com.ixnelix.panorama2flash.register.jt.ec;

interface ECParam132
{

	/* parameters */
	int GF_M = 132;
	int GF_L = 12;
	char GF_K = 0x000B;
	int GF_T = 2;
	int GF_RP = 0x53;
	char GF_NZT = 0x0800;
	int GF_TM0 = 0X000A;
	int GF_TM1 = 0X0800;
	int GF_TM2 = 0X0800;
	char EC_B = 0X0823;
	int EC_COF = 0X1004;
	int EC_H = 0X003C;

}
