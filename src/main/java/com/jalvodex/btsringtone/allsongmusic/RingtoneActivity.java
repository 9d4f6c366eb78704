/*
 * Reads the track's URL, file name, folder and two titles from the launching Intent and shows the
 * titles. The button first checks the WRITE_SETTINGS grant. It then runs downloadRingtone on a new
 * thread and passes the returned Uri back through runOnUiThread to setRingtone, which either shows
 * the failure toast or sets the default ringtone. downloadRingtone adds the MediaStore row only
 * after an HTTP 200, streams the body into it and deletes the row again if an IOException occurs.
 * The four fields are set once in onCreate and only read after that, including from the download
 * thread.
 */
package com.jalvodex.btsringtone.allsongmusic;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the track chosen in BtsActivity and, on its one button, downloads it into
 * Ringtones/mediaFolder/mediaName through MediaStore and makes it the phone's default ringtone.
 */
public class RingtoneActivity extends AppCompatActivity
{
    /**
     * Set in onCreate from the extras of the same names. mediaName becomes DISPLAY_NAME,
     * mediaFolder the subfolder under Ringtones, and title the TITLE column.
     */
    String mediaUrl;
    String mediaName;
    String mediaFolder;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        Intent intent = getIntent();
        mediaUrl = intent.getStringExtra("mediaUrl");
        mediaName = intent.getStringExtra("mediaName");
        mediaFolder = intent.getStringExtra("mediaFolder");
        title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.txtMediaTitle)).setText(intent.getStringExtra("mediaTitle"));
        ((TextView) findViewById(R.id.txtTitle)).setText(title);

        Button btnSetRingtone = findViewById(R.id.btnSetRingtone);
        btnSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the ringtone needs WRITE_SETTINGS, which only that system screen grants.
                if (!Settings.System.canWrite(RingtoneActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Returning here means the user must tap again after granting, since nothing
                    // resumes the download on return.
                    return;
                }
                // Android forbids network access on the main thread, so the download runs on its
                // own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Uri uri = downloadRingtone();
                        // The toast and the ringtone setting happen back on the UI thread,
                        // whatever downloadRingtone returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRingtone(uri);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Runs off the UI thread. Returns the new MediaStore entry, or null when the download failed,
     * in which case no entry is left behind.
     */
    private Uri downloadRingtone() {
        // Declared outside the try so the catch can delete a row that was already inserted.
        Uri uri = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
            // Any status but 200, such as a 404, returns before a MediaStore row exists, so there
            // is nothing to clean up.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaName);
            // With mediaFolder "BTS" this asks for Ringtones/BTS on shared storage.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES + "/" + mediaFolder);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // Both streams close when this block ends, before the Uri is returned.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream; each pass writes only the bytes actually read,
                // at most 8192.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written entry so a failed download leaves no empty ringtone
            // behind; uri is still null when the failure came before the insert.
            if (uri != null) {
                getContentResolver().delete(uri, null, null);
            }
            return null;
        }
    }

    private void setRingtone(Uri uri) {
        // null stands for any failure in downloadRingtone, whether a bad status or an IOException.
        if (uri == null) {
            Toast.makeText(this, R.string.ringtone_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Needs WRITE_SETTINGS, which the click handler checked before the download started.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(this, R.string.ringtone_set, Toast.LENGTH_SHORT).show();
    }
}
