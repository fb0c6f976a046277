/*
 * Static helpers for files on the SD card and in app-private storage: checking mounts and paths,
 * writing streams or strings to files, reading a file as UTF-8 text or a Drawable, and copying
 * assets into the files directory. Failures are mostly printed and reported as null or ignored
 * rather than thrown, except in copyToFile, which propagates IOException.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 文件类
 *
 */
public class FileUtil {

    private static String TAG = "FileUtil";

    /**
     * Buffer size for saveFile, 4096 bytes per read.
     */
    private static int FILE_SIZE = 1024 * 4;

    /**
     * 感测SD卡是否存在
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts; a read-only mount reports a different state and gives
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static boolean createPath(String path) {
        File f = new File(path);
        Boolean ret = false;
        // Returns true when the path already exists, even if it is a plain file, or when mkdirs
        // created it.
        if (!f.exists()) {
            ret = f.mkdirs();
        } else {
            ret = true;
        }
        return ret.booleanValue();
    }

    /**
     * 感测文件是否存在
     */

    public static boolean exists(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * 把inputStream写入文件
     *
     * @param file
     * @param inputStream
     * @return
     */
    public static File saveFile(String file, InputStream inputStream) {
        // Creates missing parent directories and the file, then copies the stream in 4 KB chunks
        // until read returns -1. Returns null if the directories cannot be made or any IO fails;
        // the input stream is left open for the caller to close.
        File f = null;
        OutputStream fileStream = null;
        try {
            f = new File(file);
            String path = f.getParent();
            if (!createPath(path))
                return null;
            if (!f.exists()) {
                f.createNewFile();
            }

            fileStream = new FileOutputStream(f);
            byte[] buffer = new byte[FILE_SIZE];
            int nread;
            while ((nread = inputStream.read(buffer)) != -1) {
                fileStream.write(buffer, 0, nread);
            }
            fileStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileStream != null)
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return f;
    }

    public static Drawable getImageDrawable(String file) {
        if (!exists(file)) {
            return null;
        }
        Drawable drawable = null;
        try {
            InputStream inp = new FileInputStream(new File(file));
            // Returns null for a missing file or when decoding throws.
            drawable = BitmapDrawable.createFromStream(inp, "img");
            inp.close();
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    /**
     * 读取文件内容
     *
     * @param filename 名字
     * @return data
     */
    public static String loadFileData(String filename) {
        String str = null;
        if (!exists(filename)) {
            DebugLog.d("---null---");
            return null;
        }
        try {
            FileInputStream fin = new FileInputStream(new File(filename));
            // Reads the file in a single call sized by available() and decodes the bytes as UTF-8;
            // null if the file is missing or reading fails.
            int lenght = fin.available();
            byte[] buffer = new byte[lenght];
            fin.read(buffer);
            str = EncodingUtils.getString(buffer, "utf-8");
            fin.close();

        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

    /**
     * 写入文件
     *
     * @param filename
     * @param message
     */
    public static void writeFileData(String filename, String message) {
        try {
            // Replaces the file's contents, encoding with the platform default charset; errors are
            // only printed.
            FileOutputStream fout = new FileOutputStream(new File(filename));
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把assets下的文件拷贝到手机
     * @throws IOException
     */
    public static void copyToFile(Context context,String name) throws IOException {

        InputStream source = context.getAssets().open(name);

        // Writes into the app's files directory under the same name, replacing any existing file.
        File destinationFile = new File(context.getFilesDir(),name);
        OutputStream destination = new FileOutputStream(destinationFile);

        byte[] buffer = new byte[source.available()];
        int nread;

        while ((nread = source.read(buffer)) != -1) {
            // available() may be 0, giving an empty buffer that reads 0 bytes; the loop then
            // copies one byte at a time with read() until -1.
            if (nread == 0) {
                nread = source.read();
                if (nread < 0)
                    break;
                destination.write(nread);
                continue;
            }
            destination.write(buffer, 0, nread);
        }
        destination.close();
    }

    /**
     * 用新内容覆盖文件
     */
    public static void updateFile(Context context,String content,String fileName){
        String[] fileList = context.getFilesDir().list();
        List<String> fileListArray = Arrays.asList(fileList);
        // Deletes the old file first, then writes the content as UTF-8 in private mode; exceptions
        // are printed, not thrown.
        if(fileListArray.contains(fileName)){
            File fileDelete = new File(context.getFilesDir(),fileName);
            fileDelete.delete();
        }
        try{
            FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = content.getBytes("utf-8");
            fout.write(bytes);
            fout.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
