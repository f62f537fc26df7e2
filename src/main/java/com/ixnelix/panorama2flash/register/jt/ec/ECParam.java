/*
 * Holds curve and field constants as package-visible instance fields, the same values as
 * ECParam1264.
 */
package com.ixnelix.panorama2flash.register.jt.ec;

class ECParam
{
	/* parameters */
	int GF_M = 1264;
	int GF_L = 16;
	char GF_K = 79;
	int GF_T = 9;
	int GF_RP = 45;
	char GF_NZT = 0x0800;
	int GF_TM0 = 1;
	int GF_TM1 = 0x2800;
	int GF_TM2 = 0;
	char EC_B = 0x0805;
	int EC_COF = 65428;
	int EC_H = 625;
}
