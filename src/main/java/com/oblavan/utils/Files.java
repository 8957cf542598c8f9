/*
 * File helpers for recursive delete and copy, MD5 digests as bytes or lowercase hex, reading
 * streams, files and assets into strings, and copying an asset to a path. Several of these methods
 * close streams they are given; copyFile closes both its input and its output.
 */
package com.oblavan.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.acra.ErrorReporter;

public class Files {
    /**
     * Children are removed whether or not deepRemove is set, and subdirectories are removed
     * completely. deepRemove decides only whether path itself is deleted and whose result is
     * returned. With deepRemove false the result is always true, even for a missing path.
     */
    public static boolean deleteDirectory(File path, boolean deepRemove) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            // listFiles returns null when path is not a listable directory, so the null check ends
            // the loop at once.
            for(int i=0; files != null && i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i], true);
                }
                else {
                    try {
                        files[i].delete();
                    } catch (Exception e) {

                    }
                }
            }
        }
        if (deepRemove)
            return(path.delete());
        else
            return true;
    }

    /**
     * The file is hashed in 1024-byte chunks, and the digest returned is 16 bytes.
     */
    public static byte[] md5Bytes(File file) throws Exception {
        InputStream fis =  new FileInputStream(file);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead = 0;
        while ((numRead = fis.read(buffer)) > 0) {
            md5.update(buffer, 0, numRead);
        }
        fis.close();
        return md5.digest();
    }

    public static String md5(File file) throws Exception {
        byte[] fileBytes = md5Bytes(file);
        String returnVal = "";
        for (int i = 0; i < fileBytes.length; i++) {
            // Adding 0x100 forces three hex digits, and the first is dropped to keep a leading
            // zero. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
            returnVal += Integer.toString(( fileBytes[i] & 0xff ) + 0x100, 16).substring(1);
        }
        return returnVal;
    }

    public static String convertStreamToString(InputStream stream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Every line gets a "\n", so CRLF endings become "\n" and a last line without a newline
        // gains one. An empty stream gives "". Bytes are decoded with the platform default
        // charset.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile (String filePath) throws Exception {
        return getStringFromFile(new File(filePath));
    }

    public static String getStringFromFile (File file) throws Exception {
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * Any failure, including a missing asset, returns null instead of throwing.
     */
    public static String getStringFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            return Files.convertStreamToString(is);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        boolean ret = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            // createNewFile creates the file if it is absent; FileOutputStream then truncates any
            // existing content.
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            // copyFile has already closed both streams before the explicit closes below run.
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            ret = true;
        } catch(Exception e) {
            // Failures are reported to ACRA without a crash, and the method returns false.
            ErrorReporter.getInstance().handleSilentException(e);
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream, so a zero-length read does not stop the loop.
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    public static void copyDirectory(File sourceLocation , File targetLocation)
            throws IOException {

        // The tree is rebuilt top-down; mkdir creates only one level, which is enough because each
        // parent directory is made before its children. Existing target files are overwritten.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);
            copyFile(in, out);
        }
    }

}
