package com.ixnelix.panorama2flash.register.jt.ec;

import java.math.BigInteger;

/**
 * 
 * EC public key: a packed point of the curve.
 * 
 */
public class ECPublicKey implements ECParam63
{

    BigInteger ecCurve;
    BigInteger pub;

    public ECPublicKey(BigInteger ecCurve, BigInteger pub)
    {
        this.ecCurve = ecCurve;
        this.pub = pub;
    }

    /**
     * Class constructor.
     * 
     * @param encoded the packed point in base 36.
     */
    public ECPublicKey(String encoded)
    {
        this(BigInteger.valueOf(EC_B), new BigInteger(encoded, 36));
    }
}
