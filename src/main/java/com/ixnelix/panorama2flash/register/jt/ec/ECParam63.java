package com.ixnelix.panorama2flash.register.jt.ec;

interface ECParam63
{

	/* parameters */
	int GF_M = 63;
	int GF_L = 9;
	char GF_K = 7;
	int GF_T = 1;
	int GF_RP = 0x0211;
	char EC_B = 0x002B;
	int EC_COF = 544;
	/* packed base point and its prime order */
	String EC_G = "4b724441c5d8e5ee";
	String EC_R = "16954728018324839";

}
