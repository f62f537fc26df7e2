/*
 * Drives the activation dialog down the online path with a serial that is not genuine and expects
 * it to end on the failed card. The clicks run on the event thread through invokeAndWait, while
 * currentCard is read from the test thread.
 */
package com.ixnelix.panorama2flash.register.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnelix.panorama2flash.TestSupport;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The activation dialog as Help > Activation opens it, unregistered. */
public class ActivationDialogTest {

    @Test
    void onlineActivationWithATypedSerialEndsOnTheFailedCard(@TempDir Path dir) throws Exception {
        TestSupport.initRegister(dir.toFile());
        // pressTry is static helper state; it is switched off so the dialog is left to this test,
        // and switched back on in finally for the other tests.
        TestSupport.pressTry = false;
        ActivationDialog dialog = new ActivationDialog(0);
        try {
            SwingUtilities.invokeAndWait(() -> {
                dialog.setVisible(true);
                dialog.rbtnOnline.setSelected(true);
                dialog.btnContinue.doClick();
            });
            assertEquals(ActivationDialog.CARD_ONLINE_ACTIVATION_ENTERSN, dialog.currentCard);
            SwingUtilities.invokeAndWait(() -> {
                dialog.txtSN.setText("P2F-1234-ABCD");
                dialog.btnContinue.doClick();
            });
            // Polls up to 100 times at 100 ms, about 10 s, in case the failed card comes only
            // after the click has returned.
            for (int t = 0; t < 100 && dialog.currentCard != ActivationDialog.CARD_ONLINE_ACTIVATION_FAILED; t++)
                Thread.sleep(100);
            assertEquals(ActivationDialog.CARD_ONLINE_ACTIVATION_FAILED, dialog.currentCard);
        } finally {
            TestSupport.pressTry = true;
            dialog.dispose();
        }
    }
}
