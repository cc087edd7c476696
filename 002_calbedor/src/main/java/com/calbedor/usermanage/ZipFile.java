/*
 * Packs a file or a whole directory tree into a ZIP stream, naming each entry by its path relative
 * to the given root. Each createZipFile overload records that root in strZipPath, then addFile
 * walks the tree depth-first and asks entryName for each entry name, copying file bytes through
 * the deflater. strZipPath must be set before addFile runs, because entryName reads it to strip
 * the root prefix from every path.
 */
package com.calbedor.usermanage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFile {
    /**
     * Root path with '/' separators, set by createZipFile; entryName strips it from each path, and
     * addFile skips an entry whose name equals it.
     */
    String strZipPath = "";

    private void addFile(ZipOutputStream zos, File file)
            throws Exception {

        // An explicit stack replaces recursion: each popped directory pushes its children, so tree
        // depth does not grow the call stack, and children come off in reverse listing order.
        Stack allFile = new Stack();

        try {
            allFile.push(file);

            while (!allFile.isEmpty()) {
                File f = (File) allFile.pop();
                String filePath = f.getPath();
                long len = 0;
                boolean isFolder = f.isDirectory();

                if (isFolder) {
                    // A trailing separator makes a folder's entry name end in "/", which marks a
                    // directory entry in the ZIP format.
                    filePath = filePath.endsWith(File.separator) ? filePath : filePath + File.separator;
                }

                filePath = entryName(filePath);

                // The root maps to an empty name (root "c:/demo" and path "c:\demo\" give
                // "c:/demo/", then "/", then ""), so it gets no entry, but its children are still
                // pushed below.
                if (!filePath.equals("") && !filePath.equals(".") && !filePath.equals(strZipPath)) {
                    len = isFolder ? 0L : f.length();
                    ZipEntry ze = new ZipEntry(filePath);
                    ze.setMethod(ZipEntry.DEFLATED);
                    ze.setTime(f.lastModified());
                    // Folders are stored with size 0; for files, ZipOutputStream checks the
                    // declared length against the bytes written when the entry is closed.
                    ze.setSize(len);
                    zos.putNextEntry(ze);

                    if (!isFolder) {
                        byte[] buffer = new byte[1024];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
                        int readLen = 0;

                        while ((readLen = bis.read(buffer, 0, buffer.length)) != -1) {
                            zos.write(buffer, 0, readLen);
                        }

                        bis.close();
                    }

                    zos.closeEntry();
                }

                if (isFolder) {
                    File[] allSub = f.listFiles();

                    for (int i = 0; i < allSub.length; i++) {
                        allFile.push(allSub[i]);
                    }
                }
            }
        } catch (IOException ioe) {
            throw new Exception("xxx#将目录压缩打包时出现 I/O 错误#ZipFile.addFile()#" + ioe.getMessage());
        } catch (Exception e) {
            throw new Exception("xxx#将目录压缩打包时出现错误#ZipFile.addFile()#" + e.getMessage());
        }
    }

    public void createZipFile(OutputStream os, String zipFileName)
            throws Exception {
        try {
            // Normalised to '/' so it matches the paths entryName compares it with; this has to
            // happen before addFile is called.
            this.strZipPath = zipFileName.replace(File.separatorChar, '/');

            ZipOutputStream zos = new ZipOutputStream(os);
            zos.setMethod(ZipOutputStream.DEFLATED);
            addFile(zos, new File(zipFileName));
            zos.finish();
            // Closing the ZIP stream also closes the caller's stream os.
            zos.close();
        } catch (IOException ioe) {
            throw new Exception("xxx#将目录压缩打包时出现 I/O 错误#ZipFile.createZipFile()#" + ioe.getMessage());
        }
    }

    public void createZipFile(String outputFileName, String zipFileName)
            throws Exception {
        try {
            OutputStream os = new FileOutputStream(outputFileName);
            createZipFile(os, zipFileName);
        } catch (IOException ioe) {
            throw new Exception("xxx#将目录压缩打包时出现 I/O 错误#ZipFile.createZipFile()#" + ioe.getMessage());
        }
    }

    /**
     * Backslashes become '/', the root prefix is dropped if the path starts with it, then one
     * leading "/" or "./" is removed; e.g. root "c:/demo" and "c:\demo\a\b.txt" give "a/b.txt".
     */
    private String entryName(String path) {
        path = path.replace(File.separatorChar, '/');

        String root = "";
        if (path.startsWith(strZipPath) && strZipPath.length() > 0) {
            root = strZipPath;
        }

        String entry = path.substring(root.length());

        if (entry.startsWith("/")) {
            entry = entry.substring(1);
        } else if (entry.startsWith("./")) {
            entry = entry.substring(2);
        }

        return entry;
    }

    public static void main(String[] args) {
        try {
            ZipFile zf = new ZipFile();
            zf.createZipFile("c:\\demo\\s.zip", "c:\\demo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
