/*
 * A JUnit rule that gives each test the test server in its seed state and returns Constant's
 * static fields to the values they had when first seen. The first before() snapshots every
 * non-final static of Constant; every test then restores that snapshot, starts the server if
 * needed, resets its data and points BASE_URL at it, and after() restores again. The other methods
 * read or change the server's data for the demo user, and waitFor advances the main looper until a
 * condition holds.
 */
package cn.dordanor.ZLStore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.rules.ExternalResource;
import stubs.server.Backend;

/**
 * The backend stand-in (stubs/server) for a test: {@code @Rule public TestBackend backend = new TestBackend();}.
 * Starts the server once per class loader, gives every test the seed state with Constant.BASE_URL
 * pointed at the server, and puts Constant's statics back to their first values before and after it.
 */
public class TestBackend extends ExternalResource {
    public static final String DEMO_UID = "10001", DEMO_MOBILE = "13800138000", DEMO_PASSWORD = "123456";

    private static Backend server;
    /**
     * Maps each field to the value first seen; filled once per class loader and only read
     * afterwards.
     */
    private static Map<Field, Object> firstValues;

    @Override
    protected void before() throws Throwable {
        // The snapshot is taken only on the first test, so later tests get back the values from
        // before any test ran.
        if (firstValues == null) {
            firstValues = new HashMap<>();
            for (Field f : Constant.class.getDeclaredFields()) {
                // Final fields are left out: they cannot change, and reflection cannot set static
                // finals.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    firstValues.put(f, f.get(null));
                }
            }
        }
        // Restoring before the server setup leaves BASE_URL, set below, as the only change a test
        // starts with.
        restoreConstant();
        // One server serves every test in the class loader; reset() gives each test fresh seed
        // data instead of a new server.
        if (server == null) server = Backend.start();
        server.reset();
        Constant.BASE_URL = server.url();
    }

    @Override
    protected void after() {
        restoreConstant();
    }

    private static void restoreConstant() {
        try {
            for (Map.Entry<Field, Object> e : firstValues.entrySet()) e.getKey().set(null, e.getValue());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server itself: requestKey (a different signing key), and Shop's other in-process calls. */
    public Backend server() {
        return server;
    }

    /** The demo user is logged in, as LoginActivity leaves it (Constant only, no saved login). */
    public void signIn() {
        Constant.LonginState = 1;
        Constant.Uid = DEMO_UID;
        Constant.USERTEL = DEMO_MOBILE;
        // The token comes from the server, so requests carrying it pass the server's login checks.
        Constant.LoginToken = server.shop.signIn(DEMO_UID);
    }

    /** The last SMS code the server sent to the mobile, or null. */
    public String smsCode(String mobile) {
        return server.shop.smsCode(mobile);
    }

    /** Moves an order to a state ("2" to "6" are the technician's steps). */
    public void setOrderState(String orderId, String state) {
        server.shop.setOrderState(orderId, state);
    }

    /** The billing services report an unpaid order paid. */
    public void payOrder(String orderId) {
        server.shop.payOrder(orderId);
    }

    /** The billing services report the demo user's last recharge paid; the money and its coupon arrive. */
    public void payLastRecharge() {
        // Pays the recharge whose ID lastRecharge returns for the demo user, so the test must have
        // started a recharge first.
        server.shop.payRecharge(server.shop.lastRecharge(DEMO_UID).get("ID").getAsString());
    }

    /** A copy of the order as the server keeps it (State, PayMoney, Reason, Complaint ...), or null. */
    public JsonObject order(String orderId) {
        return server.shop.order(orderId);
    }

    /** The demo user's orders, newest first. */
    public List<JsonObject> orders() {
        return server.shop.orders(DEMO_UID);
    }

    /** The demo user's coupons, newest first (UseState "0" unused, "1" used, "2" expired). */
    public List<JsonObject> coupons() {
        return server.shop.coupons(DEMO_UID);
    }

    /** The demo user's balance, e.g. "413.00". */
    public String balance() {
        return server.shop.user(DEMO_UID).get("Balance").getAsString();
    }

    /** Runs the main looper until done holds or 10 s pass: answers from the server arrive this way. */
    public static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of real time; each round runs due main-looper tasks, then sleeps 10
        // ms so server threads can reply.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more, so a condition met in the last round still returns true.
        return done.getAsBoolean();
    }
}
