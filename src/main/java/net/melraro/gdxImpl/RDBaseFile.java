/*
 * Static helpers for file paths: the text after the last dot, joining a directory and a name with
 * the platform separator, the last path segment, existence checks, whole-file reads through
 * MTFileUtils, and listing a directory's entries by extension. getSuffixFiles ties Extension and
 * JoinString together, so its results are full paths under the given directory.
 */
package net.melraro.gdxImpl;

import com.mediatools.utils.MTFileUtils;

import java.io.File;
import java.util.ArrayList;

public class RDBaseFile {
    private static final String TAG = "RDBaseFile";

    /**
     * Takes the text after the last dot anywhere in the string, e.g. "m/a.tar.gz" gives "gz"; no
     * dot or a trailing dot both give an empty string.
     */
    public static String Extension(final String i_filePath) {
        int tmPos = i_filePath.lastIndexOf('.');
        if (-1 == tmPos) {
            return "";
        }
        tmPos++;
        return i_filePath.substring(tmPos);
    }

    public static String GetStrFromFile(String i_path, String i_fileName) {
        String path = JoinString(i_path, i_fileName);
        if (false == IsMeaning(path)) {
            return "";
        }
        return (MTFileUtils.readFile(path));
    }

    public static boolean IsExist(final String i_path) {
        return new File(i_path).exists();
    }

    public static boolean IsMeaning(final String i_str) {
        return ((null != i_str) && (false == i_str.isEmpty()));
    }

    /**
     * No separator check is made: ("/d", "a.glb") gives "/d/a.glb" on Unix-like systems, while
     * "/d/" as the directory gives a doubled separator.
     */
    public static String JoinString(String i_path, String i_fileName) {
        return (i_path + java.io.File.separator + i_fileName);
    }

    /**
     * Falls back to '/' when the platform separator is absent; a bare name such as "a.txt"
     * contains neither, so it returns an empty string.
     */
    public static String getFileName(String i_filePath) {
        int tmPos = i_filePath.lastIndexOf(java.io.File.separator);
        if (-1 == tmPos) {
            // same as '/'
            tmPos = i_filePath.lastIndexOf(47);
            if (-1 == tmPos) {
                return ("");
            }
        }
        tmPos++;
        return (i_filePath.substring(tmPos));
    }

    /**
     * Matches case-insensitively and without the dot, so "GLB" picks "x.glb"; an unlistable path
     * (listFiles returns null) gives an empty list, and the order follows listFiles.
     */
    public static ArrayList<String> getSuffixFiles(String i_path, String i_extension) {
        ArrayList<String> retList = new ArrayList<String>();

        File childFile = new File(i_path);
        File[] childFiles = childFile.listFiles();

        if ((null != childFiles) && (0 < childFiles.length))
        {
            String fileName;
            String tmpStr;

            for (int i=0; i<childFiles.length; i++)
            {
                fileName = childFiles[i].getName();
                tmpStr = Extension(fileName);
                if (tmpStr.equalsIgnoreCase(i_extension))
                {
                    fileName = JoinString(i_path, fileName);
                    retList.add(fileName);
                }
            }
        }
        return retList;
    }


}
