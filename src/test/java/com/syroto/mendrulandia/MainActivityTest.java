/*
 * Robolectric tests that build a fully set-up MainActivity, take its bridge from the shadow
 * WebView by the name "Android", and call it the way page script would. Calls that the WebView
 * makes off the main thread are simulated with enOtroHilo, after which the main looper is idled to
 * run whatever was posted to it.
 */
package com.syroto.mendrulandia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new test-class instance for each test, so every test gets a fresh activity
     * and bridge.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final JavaScriptInterface puente =
            (JavaScriptInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    /**
     * Points at the public Downloads folder of Robolectric's simulated external storage, where the
     * tests look for written files.
     */
    private final File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    private static void enOtroHilo(Runnable trabajo) throws InterruptedException {
        Thread hilo = new Thread(trabajo);
        hilo.start();
        // Joining ensures the work has finished posting to the main looper before the test checks
        // it.
        hilo.join();
    }

    @Test
    public void arrancaConLaPaginaYElPuente() {
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertSame(activity, puente.mContext);
    }

    @Test
    public void descargaSinPermisoLoPideYNoEscribe() {
        assertFalse(puente.descarga("{}", "mendrulandia.json"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without permission, no file may appear.
        assertFalse(new File(descargas, "mendrulandia.json").exists());
    }

    @Test
    public void descargaEscribeYNumeraLaSegunda() throws Exception {
        // Permission must be granted before the downloads, otherwise descarga behaves as in the
        // previous test.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(puente.descarga("uno", "mendrulandia.json"));
        assertTrue(puente.descarga("dos", "mendrulandia.json"));
        assertEquals("uno", Files.readString(new File(descargas, "mendrulandia.json").toPath()));
        // A second download with the same name keeps the first file and gets "_1" inserted before
        // the extension.
        assertEquals("dos", Files.readString(new File(descargas, "mendrulandia_1.json").toPath()));
        DownloadManager descargador = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(descargador).getCompletedDownloadsCount());
        // The latest toast names the numbered file, not the requested name.
        assertEquals("Descargando mendrulandia_1.json", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartirAbreElSelectorConElTexto() {
        puente.compartir("hola");
        Intent elegido = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegido.getAction());
        // The chooser intent wraps the real ACTION_SEND intent under EXTRA_INTENT.
        Intent envio = elegido.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("hola", envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imprimirLlegaAPrintManager() throws Exception {
        enOtroHilo(puente::imprimir);
        // Runs the message the bridge posted to mHandler; the test passes if PrintManager logged a
        // warning mentioning the android.software.print feature, which shows the print call was
        // reached.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream()
                .anyMatch(l -> l.type == Log.WARN && l.msg.contains("android.software.print")));
    }

    @Test
    public void zoomOutSeHaceEnElHiloPrincipal() throws Exception {
        enOtroHilo(puente::zoomOut);
        // A pending task on the main looper shows that zoomOut was queued instead of running on
        // the calling thread.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Draining the looper runs the queued zoomOut.
        ShadowLooper.idleMainLooper();
    }
}
