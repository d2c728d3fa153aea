/*
 * Resolves files inside a directory, creating the directory first, and reports the length of a
 * file or of its .temp counterpart. getFileLength goes through getFileInDir and getTempFile, so
 * even a length lookup can delete a plain file at the directory path and create directories.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    public static File getFileInDir(String childDir, String parentDir) {
        File dir = new File(childDir);
        // A plain file sitting at the directory path is deleted so that mkdirs can create the
        // directory there; the results of delete and mkdirs are not checked.
        if (dir.isFile()) dir.delete();
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, parentDir);
    }

    public static File getTempFile(String childDir, String parentDir) {
        File dir = new File(childDir);
        if (dir.isFile()) dir.delete();
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, parentDir + ".temp");
    }

    public static long getFileLength(String childDir, String parentDir) {
        File file = getFileInDir(childDir, parentDir);
        // The finished file wins over the .temp one, and with neither present the length is 0.
        if (file.exists()) return file.length();

        file = getTempFile(childDir, parentDir);
        if (file.exists()) return file.length();

        return 0L;
    }

    public static void writeBytesAt(RandomAccessFile raf, byte[] bytes, int offset, int length, String filePath) throws IOException {
        try {
            raf.seek(offset);
            raf.write(bytes, 0, length);
        } catch (Throwable t) {
            //...写入失败文件访问异常
            throw t;
        }
    }

}
