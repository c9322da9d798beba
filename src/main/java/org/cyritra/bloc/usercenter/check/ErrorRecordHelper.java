/*
 * Appends timestamped lines to an Error.log file in a config directory on external storage,
 * creating the directory and file on demand. onWriteInfo first calls makeFilePath, which calls
 * makeRootDirectory, so each write makes sure both exist before opening the file to append.
 * Failures are logged or printed and never thrown to the caller.
 */
package org.cyritra.bloc.usercenter.check;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cyritra.bloc.usercenter.general.Constants;

public class ErrorRecordHelper {
    /**
     * Resolved once when the class loads, and shared by every later call to onWriteInfo and
     * makeFilePath from onWriteInfo.
     */
    private static File configDir = new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_CONFIG);
    private static String fileName = "Error.log";
    
    public static void onWriteInfo(String info) {
        makeFilePath(configDir);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String setDate = sdf.format(new Date());
        // The line is the formatted date and time, a colon, the info text, then CR LF.
        String line = setDate + ":" + info + "\r\n";
        try {
            File file = new File(configDir, fileName);
            if(!file.exists()){
                Log.d("UCSDK", "Create the file:" + file.getAbsolutePath());
                // makeRootDirectory creates only one level, so this mkdirs creates any missing
                // parent directories before the file is created.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // In "rwd" mode each write of content goes synchronously to storage, and seeking to
            // the current length turns the write into an append.
            RandomAccessFile randomFile = new RandomAccessFile(file,"rwd");
            try {
                long fileLength = file.length();
                randomFile.seek(fileLength);
                randomFile.write(line.getBytes());
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            Log.e("UCSDK", "Error on write File:" + e);
        }
    }
    
    /**
     * Returns the Error.log File in the given directory, creating it empty if missing; a File
     * object is still returned when creation fails, since the exception is only printed.
     */
    public static File makeFilePath(File file) {
        makeRootDirectory(file);
        File result = null;
        try {
            result = new File(file, fileName);
            if (!result.exists()) {
                result.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * mkdir creates only the last path segment and returns false without throwing when a parent is
     * missing.
     */
    public static void makeRootDirectory(File file) {
        try {
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("UCSDK", "" + e);
        }
    }
}
