package com.ixnelix.panorama2flash.register.jt.ec;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 
 * EC signature check. A signature is the number s * 2^64 + r, where
 * r = (x(k * G) + h) mod n and s = (k - r * d) mod n, h being the message
 * digest and n the order of G.
 * 
 */
public class ECSignature implements ECParam63
{
    static final BigInteger ORDER = new BigInteger(EC_R);

    /**
     * Verify the signature of message.
     * 
     * @return true only when the signature was made with the key's private
     *         scalar for this message.
     */
    public static boolean verify(ECPublicKey key, byte[] message, byte[] signature) throws Exception
    {
        BigInteger sig = new BigInteger(signature);
        BigInteger r = sig.mod(BigInteger.ONE.shiftLeft(64));
        BigInteger s = sig.shiftRight(64);
        if (sig.signum() <= 0 || r.signum() == 0 || r.compareTo(ORDER) >= 0 || s.compareTo(ORDER) >= 0)
            return false;
        ECPoint q;
        try
        {
            q = ECPoint.unpack(key.pub);
        }
        catch (IllegalArgumentException exp)
        {
            return false;
        }
        ECPoint rq = new ECPoint(q);
        rq.multiply(r);
        ECPoint point = ECPoint.unpack(new BigInteger(EC_G, 16));
        point.multiply(s);
        point.add(rq);
        if (point.infinity)
            return false;
        return point.pack().shiftRight(1).add(digest(message)).mod(ORDER).equals(r);
    }

    static BigInteger digest(byte[] message) throws Exception
    {
        return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(message));
    }
}
