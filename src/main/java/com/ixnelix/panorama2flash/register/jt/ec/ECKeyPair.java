package com.ixnelix.panorama2flash.register.jt.ec;

import java.math.BigInteger;

/**
 * 
 * Generate EC public key and private key pair.
 * 
 */
public class ECKeyPair
{

    private BigInteger ecCurve;
    private BigInteger priv;
    private BigInteger pub;

    /**
     * Class constructor.
     * 
     * initialize parameter.
     */
    public ECKeyPair(BigInteger ecCurve, BigInteger priv, BigInteger pub)
    {
        this.ecCurve = ecCurve;
        this.priv = priv;
        this.pub = pub;
    }

    /**
     * Get EC Public key object.
     * 
     * @return ECPublicKey EC public key object.
     */
    public ECPublicKey getPublic()
    {
        return new ECPublicKey(ecCurve, pub);
    }

    /**
     * Get EC Private key object.
     * 
     * @return ECPrivateKey EC private key object.
     */
    public ECPrivateKey getPrivate()
    {
        return new ECPrivateKey(ecCurve, priv);
    }
}
