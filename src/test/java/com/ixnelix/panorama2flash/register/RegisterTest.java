/*
 * Tests the licence side of registration, using a key pair from ECSignatureTest so that serial
 * numbers and activation codes can be signed here. The first test checks that an activation
 * licence accepts a code only for its own activation ID, and that the code still verifies after
 * being written to a file and read back. The second checks that an engine writes an activation
 * request only after it has accepted a serial. The third checks that dongle mode reports a missing
 * driver. The product helper gives each engine the product name, the version and an activation ID.
 */
package com.ixnelix.panorama2flash.register;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.register.ec.ECActivationLicense;
import com.ixnelix.panorama2flash.register.ec.ECRegisterEngine;
import com.ixnelix.panorama2flash.register.jt.ec.ECSignatureTest;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Activation licence, request file and dongle mode; the test key pair lives in the tests alone. */
public class RegisterTest {

    /**
     * Activation ID used throughout; the activation code below is signed over the serial followed
     * by the part of this ID after '#'.
     */
    static final String AID = "AABBCCDDEEFF#001122334455";

    /**
     * Anonymous product description handed to iniEngine, with name and version from Config and the
     * activation ID as given.
     */
    static ProductInformation product(String activationID) {
        return new ProductInformation() {
            public String getProductName() {
                return Config.PRODUCT_NAME;
            }

            public String getVersion() {
                return Config.PRODUCT_VERSION;
            }

            public String getActivationID() {
                return activationID;
            }
        };
    }

    @Test
    void activationCodeIsBoundToTheActivationIdAndKeptInTheLicenceFile(@TempDir Path dir) throws Exception {
        // pair[0] is the private scalar and pair[1] the packed public point; the public part goes
        // to the licence as base-36 text.
        BigInteger[] pair = ECSignatureTest.keyPair();
        String key = pair[1].toString(36);
        // The serial is "P2F-" followed by a base-36 signature over the text P2F.
        String sn = "P2F-" + ECSignatureTest.sign(pair[0], "P2F".getBytes()).toString(36);
        // The code signs the serial plus 001122334455, the part of AID after '#', which ties it to
        // that activation ID.
        String avc = ECSignatureTest.sign(pair[0], (sn + "001122334455").getBytes()).toString(36);
        File file = dir.resolve("vip.html").toFile();

        ECActivationLicense licence = new ECActivationLicense(file, key, AID);
        licence.setSN(sn);
        licence.setAVC(avc);
        assertTrue(licence.isActivate());
        // Nothing has been written to the file yet, so a licence for another ID starts out
        // inactive.
        assertFalse(new ECActivationLicense(file, key, "665544332211").isActivate());
        // Even with the same serial and code, a different activation ID makes the check fail.
        ECActivationLicense other = new ECActivationLicense(file, key, "665544332211");
        other.setSN(sn);
        other.setAVC(avc);
        assertFalse(other.isActivate());

        // Writing, then reading through a new object, shows that serial and code are kept in the
        // file and still verify.
        licence.writeData();
        ECActivationLicense again = new ECActivationLicense(file, key, AID);
        assertEquals(sn, again.getSN());
        assertEquals(avc, again.getAVC());
        assertTrue(again.isActivate());
    }

    @Test
    void requestFileIsWrittenOnlyWhenRegistered(@TempDir Path dir) throws Exception {
        File request = dir.resolve("epactivationrequest.par").toFile();
        ECRegisterEngine unregistered = new ECRegisterEngine();
        // The engine uses the program's own key, so the made-up serial is refused and no request
        // file may appear.
        unregistered.iniEngine(dir.resolve("a.html").toFile(), dir.resolve("b.html").toFile(), Config.PUBLIC_KEY,
                product(AID));
        assertFalse(unregistered.register("P2F-1234-ABCD"));
        assertFalse(unregistered.generateARFile(request));
        assertFalse(request.exists());

        BigInteger[] pair = ECSignatureTest.keyPair();
        String sn = "P2F-" + ECSignatureTest.sign(pair[0], "P2F".getBytes()).toString(36);
        ECRegisterEngine registered = new ECRegisterEngine();
        registered.iniEngine(dir.resolve("gis.html").toFile(), dir.resolve("vip.html").toFile(), pair[1].toString(36),
                product(AID));
        // The serial signed with the test key is accepted, after which a request file can be
        // produced.
        assertTrue(registered.register(sn));
        assertTrue(registered.generateARFile(request));
        byte[] bytes = Files.readAllBytes(request.toPath());
        // One more in-place pass of encryptoBytes over the stored bytes is expected to give back
        // the plain header and fields.
        RegisterEngine.encryptoBytes(bytes);
        String text = new String(bytes);
        assertTrue(text.startsWith("Ixnelix Activation Request File"));
        assertTrue(text.contains("SerialNumber=" + sn) && text.contains("ActivationID=" + AID));
        assertEquals(0, registered.verify());
    }

    @Test
    void dongleModeFindsNoDriver() {
        // In dongle mode, setting the parameters succeeds, but each call that needs the driver
        // reports it missing and get returns null.
        RegisterToolkit.initRegisterVerifyInstance(RegisterToolkit.REGISTER_MODE_DOG);
        assertEquals(DogVerify.SUCCEED, RegisterToolkit.setRegisterVerifyParameter("localhost", "P2F", null, false));
        assertEquals(DogVerify.ERROR_DOG_DRIVER_NOT_FOUND, RegisterToolkit.verify());
        assertEquals(DogVerify.ERROR_DOG_DRIVER_NOT_FOUND, RegisterToolkit.login("user", "secret"));
        assertEquals(DogVerify.ERROR_DOG_DRIVER_NOT_FOUND, RegisterToolkit.put("k", "v"));
        assertNull(RegisterToolkit.get("k"));
    }
}
