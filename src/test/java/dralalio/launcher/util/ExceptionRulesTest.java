package dralalio.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import org.junit.Test;

/** The rules of the exceptions that the purchase flow relies on. */
public class ExceptionRulesTest {

    @Test
    public void pvExceptionRecoverableCodes() {
        // Codes 2, 3, 4, 7, 9 and 10 are recoverable. Code 0 is success but not recoverable.
        for (int code : new int[]{2, 3, 4, 7, 9, 10}) {
            assertTrue("code " + code, new PVException(code, null, null).isRecoverable);
        }
        for (int code : new int[]{0, 1, 5, 6, 8, 11}) {
            assertFalse("code " + code, new PVException(code, null, null).isRecoverable);
        }
        assertTrue(new PVException(0, null, null).isSuccess);
        // Without a cause the message says no message is attached; with one it carries the cause's
        // message.
        assertEquals("Error code 5: No message attached.", new PVException(5, null, null).getMessage());
        assertEquals("Error code 3: boom", new PVException(3, null, new RuntimeException("boom")).getMessage());
    }

    @Test
    public void httpExceptionIsRecoverableOnlyFor404() {
        HttpException notFound = new HttpException(404);
        assertTrue(notFound.isRecoverable);
        assertEquals("Unhandled HTTP response code: 404", notFound.getMessage());
        assertFalse(new HttpException(500).isRecoverable);
        assertEquals(500, new HttpException(500).responseCode);
    }

    @Test
    public void invalidServerResponseIsNotRecoverableAndTakesTheCauseMessage() {
        InvalidServerResponse plain = new InvalidServerResponse();
        assertFalse(plain.isRecoverable);
        assertEquals("Server connection exception: no cause message", plain.getMessage());
        // The string argument never reaches the message; only the cause's message does.
        InvalidServerResponse withCause = new InvalidServerResponse(new IllegalStateException("bad json"), "ignored");
        assertEquals("Server connection exception: bad json", withCause.getMessage());
        assertTrue(withCause.getCause() instanceof IllegalStateException);
    }

    @Test
    public void brExceptionTransientCodes() {
        // Codes 6 and 2 are transient and 3 is not. In BillingClient these are ERROR,
        // SERVICE_UNAVAILABLE and BILLING_UNAVAILABLE.
        for (int code : new int[]{6, 2}) {
            assertTrue("code " + code, new BRException(BillingResult.newBuilder().setResponseCode(code).build()).isTransient());
        }
        assertFalse(new BRException(BillingResult.newBuilder().setResponseCode(3).build()).isTransient());
        // A null result isn't transient and still gives a message.
        assertFalse(new BRException(null).isTransient());
        assertEquals("result is null", new BRException(null).getMessage());
        assertEquals("Billing code 6: x", new BRException(BillingResult.newBuilder().setResponseCode(6).setDebugMessage("x").build()).getMessage());
    }
}
