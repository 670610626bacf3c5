/*
 * Exposes methods to a WebView's JavaScript for saving text as a file in the public Downloads
 * folder, sharing text, asking for printing and zooming out. Each bridge method casts the stored
 * context to MainActivity and passes permission checks, sharing, printing or zoom to it, so the
 * context given to the constructor must be a MainActivity.
 */
package com.syroto.mendrulandia;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class JavaScriptInterface extends Activity {
    private DownloadManager downloadManager;
    public Context mContext;

    JavaScriptInterface(Context c) {
        this.mContext = c;
    }

    @JavascriptInterface
    public boolean descarga(String text, String nombre) {
        if (Environment.getExternalStorageState() == null) {
            File directory = new File(Environment.getDataDirectory() + "/mendrulandia/");
            if (!directory.exists()) {
                directory.mkdir();
            }
        } else if (Environment.getExternalStorageState() != null) {
            File directory2 = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/");
            if (!directory2.exists()) {
                directory2.mkdir();
            }
        }
        // Stops before any file is written when MainActivity reports that storage permission is
        // not granted.
        if (!((MainActivity) this.mContext).pidePermisos()) {
            return false;
        }
        // Splits at the last dot, so "informe.json" gives "informe" and ".json"; a name with no
        // dot keeps the whole name and an empty extension, and a clash then yields
        // "informe_1.json", "informe_2.json" and so on.
        int punto = nombre.lastIndexOf('.');
        String nomarch = punto < 0 ? nombre : nombre.substring(0, punto);
        String extarch = punto < 0 ? "" : nombre.substring(punto);
        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(filePath.getAbsolutePath() + "/" + nomarch + extarch);
        // Append a counter to the name until it no longer clashes with an existing file
        int cont = 1;
        while (file.exists()) {
            file = new File(filePath.getAbsolutePath() + "/" + nomarch + "_" + cont + extarch);
            cont++;
        }
        Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.Descargando) + file.getName(), Toast.LENGTH_LONG).show();
        try {
            if (file.createNewFile()) {
                System.out.println("File " + file.getName() + " is created!");
            } else {
                System.out.println("File already exists.");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is closed automatically, and any write failure makes the call return false
        // after the empty file may already exist.
        try (FileOutputStream fileOuStr = new FileOutputStream(file)) {
            fileOuStr.write(text.getBytes());
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        this.downloadManager = (DownloadManager) this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Registers the finished file with the system download manager as JSON, scannable by the
        // media scanner and shown in a notification.
        this.downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/json", file.getAbsolutePath(), file.length(), true);
        return true;
    }

    @JavascriptInterface
    public void compartir(String texto) {
        Log.d("comparte", texto);
        ((MainActivity) this.mContext).compartir(texto);
    }

    @JavascriptInterface
    public void imprimir() {
        // Bridge calls arrive on a WebView background thread, so the print request travels as a
        // message with Print=true to MainActivity's handler.
        Message message = ((MainActivity) this.mContext).mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("Print", "true");
        message.setData(bundle);
        ((MainActivity) this.mContext).mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void zoomOut() {
        ((MainActivity) this.mContext).zoomOut();
    }
}
