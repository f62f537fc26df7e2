/*
 * Builds and checks signatures for the serial-number scheme with a fresh random key pair on each
 * call. keyPair derives a private scalar and its packed public point from the curve constants in
 * ECParam63, sign produces the combined value that ECSignature.verify accepts, and part splits
 * that value back into r and s. The first test shows that a genuine signature passes whichever way
 * the public key is built, and that changing the message, r, s or the key makes it fail. The
 * second shows that the engine set up through RegisterToolkit with the program key refuses made-up
 * serials and writes no file.
 */
package com.ixnelix.panorama2flash.register.jt.ec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.register.RegisterToolkit;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.SecureRandom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The serial-number check: a throwaway key pair made here, never the program's key. */
public class ECSignatureTest {

    /**
     * Shared source for both private scalars and nonces; RegisterTest also reaches it through
     * keyPair and sign.
     */
    static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Group order n, parsed as decimal text; every scalar and both signature halves are reduced by
     * it.
     */
    static final BigInteger N = new BigInteger(ECParam63.EC_R);

    /** A test key pair {d, packed d*G}. */
    public static BigInteger[] keyPair() {
        // 60 random bits reduced mod n-1, then raised by one, give d in 1..n-1 and never zero: a
        // raw 0 and a raw n-1 both map to 1.
        BigInteger d = new BigInteger(60, RANDOM).mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        // EC_G is parsed as hex; the result of multiply is not used, so q itself becomes d times
        // the generator.
        ECPoint q = ECPoint.unpack(new BigInteger(ECParam63.EC_G, 16));
        q.multiply(d);
        return new BigInteger[] { d, q.pack() };
    }

    /** Signs as ECSignature.verify expects: r = (x(kG) + h) mod n, s = (k - r d) mod n, value s * 2^64 + r. */
    public static BigInteger sign(BigInteger d, byte[] message) throws Exception {
        BigInteger k = new BigInteger(60, RANDOM).mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        ECPoint kg = ECPoint.unpack(new BigInteger(ECParam63.EC_G, 16));
        kg.multiply(k);
        // Shifting the packed point right by one drops its lowest bit to give the x term, and the
        // message digest is added before reducing mod n.
        BigInteger r = kg.pack().shiftRight(1).add(ECSignature.digest(message)).mod(N);
        BigInteger s = k.subtract(r.multiply(d)).mod(N);
        // r takes the low 64 bits and s the bits above, so the value splits correctly only while r
        // stays below 2^64.
        return s.shiftLeft(64).add(r);
    }

    /**
     * which 0 gives r from the low 64 bits; any other value gives s.
     */
    static BigInteger part(BigInteger sig, int which) {
        return which == 0 ? sig.mod(BigInteger.ONE.shiftLeft(64)) : sig.shiftRight(64);
    }

    @Test
    void genuineSignatureVerifiesAndAnyChangeIsRefused() throws Exception {
        BigInteger[] pair = keyPair();
        ECPublicKey key = new ECPublicKey(BigInteger.valueOf(ECParam63.EC_B), pair[1]);
        byte[] message = "P2F".getBytes();
        BigInteger sig = sign(pair[0], message);
        assertTrue(ECSignature.verify(key, message, sig.toByteArray()));
        // The same public key rebuilt from its base-36 text must verify as well.
        assertTrue(ECSignature.verify(new ECPublicKey(pair[1].toString(36)), message, sig.toByteArray()));

        assertFalse(ECSignature.verify(key, "P2G".getBytes(), sig.toByteArray()));
        BigInteger r = part(sig, 0), s = part(sig, 1);
        // r raised by one with s kept must be refused.
        assertFalse(ECSignature.verify(key, message, s.shiftLeft(64).add(r.add(BigInteger.ONE)).toByteArray()));
        // s raised by one with r kept must be refused.
        assertFalse(ECSignature.verify(key, message, s.add(BigInteger.ONE).shiftLeft(64).add(r).toByteArray()));
        ECPublicKey other = new ECPublicKey(BigInteger.valueOf(ECParam63.EC_B), keyPair()[1]);
        assertFalse(ECSignature.verify(other, message, sig.toByteArray()));
        // not a point of the curve, and not a number in range
        assertFalse(ECSignature.verify(new ECPublicKey(Config.PUBLIC_KEY), message, sig.toByteArray()));
        // -1 serialises to the single byte 0xFF, a negative number.
        assertFalse(ECSignature.verify(key, message, BigInteger.ONE.negate().toByteArray()));
    }

    @Test
    void registerRefusesMadeUpSerialWithProgramKey(@TempDir Path dir) {
        File regFile = new File(dir.toFile(), "gis.html");
        // Internet mode with the program's own public key and all three files inside the temporary
        // folder.
        RegisterToolkit.initRegisterVerifyInstance(RegisterToolkit.REGISTER_MODE_INTERNET);
        RegisterToolkit.setRegisterVerifyParameter(regFile.getPath(), new File(dir.toFile(), "vip.html").getPath(),
                Config.PUBLIC_KEY, "Panorama2Flash", "1.00", new File(dir.toFile(), "acf.html").getPath());
        assertFalse(RegisterToolkit.getRegisterEngine().register("P2F-1234-ABCD"));
        assertFalse(RegisterToolkit.getRegisterEngine().register(""));
        // A refused serial leaves no registration file behind.
        assertFalse(regFile.exists());
        assertEquals(0, RegisterToolkit.verify());
    }
}
