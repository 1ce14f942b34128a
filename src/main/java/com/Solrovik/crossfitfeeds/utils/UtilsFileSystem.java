/*
 * Writes text to a file inside a "WODBook" folder on external storage. It returns whether the
 * write completed.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilsFileSystem {

    public static boolean saveToFile(String text, String fileName) {
        boolean success = false;

        String state = Environment.getExternalStorageState();

        // Nothing is written unless external storage is mounted, in which case the method returns
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            // Create folder
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "WODBook");
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }

            File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "WODBook", fileName);
            try {
                myFile.createNewFile();

                // getBytes() uses the platform default charset.
                byte[] data = text.getBytes();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(myFile);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                    // success becomes true only after write, flush and close all succeed. Any
                    // IOException, including one from createNewFile, leaves it false without
                    // rethrowing.
                    success = true;
                } catch (FileNotFoundException e) {
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (IOException e) {
            }

        }

        return success;

    }

}
