package com.bralerix.plugin.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralerix.plugin.request.api.RetrofitManager;
import com.bumptech.glide.Glide;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ThemeStoreServer;

/** Test helper: the stand-in theme-store server, and idling the main looper until a condition holds. */
public final class StoreTest {
    private static HttpServer server;

    private StoreTest() {
    }

    /**
     * Starts the stand-in server on the port of store_base_url, once. A port already bound (another
     * Robolectric sandbox of this JVM, or a server started by hand) is left serving.
     */
    public static synchronized void startServer() {
        if (server != null) {
            return;
        }
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.store_base_url)).getPort();
        try {
            server = ThemeStoreServer.start(port);
        } catch (BindException e) {
            // served already
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper until the condition is true; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper until Glide's engine holds no unfinished load (Glide 3 has no public way to ask,
     * so its private job map is read). All tests share one Glide, and Robolectric drops the main looper's
     * messages between tests: a load whose result is still queued when a test ends stays in the engine for
     * good, and a later test that asks for that image at that size joins it and never gets the image. Tests
     * that open screens with images call this when they end.
     */
    public static void idleUntilImageLoadsEnd() {
        idleUntil(() -> ((Map<?, ?>) field(field(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs"))
                .isEmpty());
    }

    /** Hands RetrofitManager this client for the theme store; null goes back to its own, built on next use. */
    public static void setAppApi(RetrofitManager.AppApi api) throws ReflectiveOperationException {
        Field field = RetrofitManager.class.getDeclaredField("appApi");
        field.setAccessible(true);
        field.set(RetrofitManager.getInstance(), api);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
