/*
 * Runs the bundled index.html in a JavaScript-enabled WebView and registers a JavaScriptInterface
 * under the name "Android". The activity's public methods and mHandler are the entry points for
 * work that must reach the activity or its main thread: asking for storage permission, sharing
 * text, zooming out and printing the page.
 */
package com.syroto.mendrulandia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintManager;
import android.webkit.WebView;

public class MainActivity extends Activity {
    WebView webView;

    // imprimir() llega desde el hilo de la WebView: la impresión se hace en el hilo principal
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a message whose data bundle holds the string "true" under "Print" starts a
            // print job; any other message is ignored.
            if ("true".equals(msg.getData().getString("Print"))) {
                String nombre = getString(R.string.app_name);
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                // The app name serves as both the job name and the document name, and null
                // attributes leave the print settings to the print dialog.
                printManager.print(nombre, webView.createPrintDocumentAdapter(nombre), null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge through a global object with this name, and the tests look
        // it up by the same name.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        webView.loadUrl("file:///android_asset/index.html");
        setContentView(webView);
    }

    public boolean pidePermisos() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer arrives later, so this call returns false even if permission is
        // granted afterwards; callers must check again.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public void compartir(String texto) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        // A null title lets the chooser show its default heading.
        startActivity(Intent.createChooser(intent, null));
    }

    public void zoomOut() {
        // WebView calls must run on the main thread, and calls from the bridge can arrive on
        // another thread.
        runOnUiThread(() -> webView.zoomOut());
    }
}
