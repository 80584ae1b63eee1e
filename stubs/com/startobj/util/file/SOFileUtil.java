package com.startobj.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Replacement for the startobj utility library: assets, files under external storage, and the
 * reversible encoding of the saved-accounts file.
 */
public class SOFileUtil {

    private static final byte[] KEY = "sysgem-qq_acc".getBytes(StandardCharsets.UTF_8);

    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static String obtainFilePath(Context context, String folder, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static void writeFileSdcardFile(String path, String text, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readFileSdcardFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(mask(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) {
        return new String(mask(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] mask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }
}
