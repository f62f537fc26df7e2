package com.ixnelix.panorama2flash.register.jt.ec;

import java.math.BigInteger;

/**
 * 
 * EC private key: the scalar d of the public point d * G.
 * 
 */
public class ECPrivateKey
{

    BigInteger ecCurve;
    BigInteger priv;

    public ECPrivateKey(BigInteger ecCurve, BigInteger priv)
    {
        this.ecCurve = ecCurve;
        this.priv = priv;
    }
}
