/*
 * Declares a further set of field and curve constants, shared as interface constants with
 * implementing classes.
 */
package com.ixnelix.panorama2flash.register.jt.ec;

interface ECParam165
{

	/* parameters */
	int GF_M = 165;
	int GF_L = 15;
	char GF_K = 0x000B;
	int GF_T = 2;
	int GF_RP = 0x3;
	char GF_NZT = 0x0800;
	int GF_TM0 = 0x000A;
	int GF_TM1 = 0X0001;
	int GF_TM2 = 0X0001;
	char EC_B = 0X008C;
	int EC_COF = 0X7F08;
	int EC_H = 0X004C;
}
