/*
 * Persists a CredentialInfo as a binary file: the 12-byte MAGIC header followed by a TLV block.
 * The last digit of each tag selects its type, and tag 18003 holds an MD5 checksum over the other
 * values. save writes the app's internal "privacy.config", load reads only that file, and
 * migrateToExternal copies it to external storage. read returns null for a missing or short file,
 * a wrong header, a TLV parse failure or a checksum mismatch.
 */
package com.qihoo.security.library.applock.credential;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.common.utils.ByteConvertor;
import com.qihoo360.common.utils.FileUtil;
import com.qihoo360.common.utils.TLVBuilder;
import com.qihoo360.common.utils.TLVParseHelper;
import com.qihoo360.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Set;

public class CredentialStore {
    /**
     * Each saved file begins with these bytes; checkMagic compares them one by one before any
     * parsing.
     */
    private static final byte[] MAGIC = new byte[] {
            0x3, 0x6, 0x0, 0x2, 0x0, 0x1, 0x2, 0x0, 0x4, 0x0, 0x5, 0x1
    };

    private static final String TAG = "c";

    /**
     * Lives under the directory from getExternalDir; migrateToExternal confirms that directory is
     * non-null before calling this.
     */
    public static File getFile(Context context) {
        String dir = getExternalDir(context);
        return new File(dir + "/private/privacy.config");
    }

    /**
     * Returns null unless external storage is mounted and the directory exists or can be created.
     */
    public static String getExternalDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdDir = Environment.getExternalStorageDirectory();
            String dir = sdDir.getAbsolutePath() + "/360/security";
            if (Utils.makeSurePathExists(dir)) {
                return dir;
            }
        }
        return null;
    }

    public static File getInternalFile(Context context) {
        return context.getFileStreamPath("privacy.config");
    }

    public static CredentialInfo load(Context context) {
        File internalFile = getInternalFile(context);
        return read(internalFile, true);
    }

    /**
     * Does nothing without an internal file or usable external storage; otherwise it overwrites
     * the external copy with the internal file.
     */
    public static void migrateToExternal(Context context) {
        File internalFile = getInternalFile(context);
        if (internalFile == null || !internalFile.exists()) {
            return;
        }
        if (getExternalDir(context) == null) {
            return;
        }
        File file = getFile(context);
        Utils.makeSurePathExists(file.getParent());
        FileUtil.copyFile(internalFile, file);
    }

    /**
     * Hashes only values (not tags), in the map's iteration order, skipping null values and tag
     * 18003. save computes this before adding 18003 and read computes it after, so both produce
     * the same digest for unchanged data.
     */
    private static String computeChecksum(TLVBuilder builder) {
        try {
            LinkedHashMap<Integer, byte[]> dataMap = builder.getTLVItemValues();
            if (dataMap == null) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            Set<Integer> tags = dataMap.keySet();
            for (Integer integer : tags) {
                byte[] value = dataMap.get(integer);
                if (integer == 18003) {
                    continue;
                }
                if (value != null) {
                    md.update(value);
                }
            }
            byte[] digest = md.digest();
            String checksum = ByteConvertor.bytesToHexString(digest);
            return checksum;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean verifyChecksum(TLVBuilder builder) {
        builder.getInt(17001);
        String checksum = computeChecksum(builder);
        String checksumParsed = builder.getString(18003);
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(checksum)) {
            return false;
        }
        // Compared ignoring case, so upper- or lower-case hex both match.
        return checksum.equalsIgnoreCase(checksumParsed);
    }

    public static CredentialInfo read(File file, boolean isDataFile) {
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] buf = null;
        try {
            buf = readHeader(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A buffer no longer than the header has no TLV data, so a 12-byte file is rejected.
        if (buf == null || buf.length <= MAGIC.length) {
            return null;
        }

        byte[] magic = ByteConvertor.subBytes(buf, 0, MAGIC.length);
        if (!checkMagic(magic)) {
            return null;
        }

        byte[] data = ByteConvertor.subBytes(buf, MAGIC.length, buf.length - MAGIC.length);
        if (data == null) {
            return null;
        }
        TLVBuilder builder = null;
        // Parse exceptions are swallowed; the null builder below then rejects the file.
        try {
            builder = new TLVBuilder(data, parseHelper);
        } catch (Exception e) {
        }
        if (builder == null) {
            return null;
        }
        if (!verifyChecksum(builder)) {
            return null;
        }
        CredentialInfo info = new CredentialInfo();
        info.setToken(builder.getString(10003));
        info.setPassword(builder.getString(11003));
        info.setEmail(builder.getString(12003));
        info.setQuestion(builder.getString(13003));
        info.setAnswer(builder.getString(14003));
        info.setPattern(builder.getString(15003));
        info.setLockMode(builder.getInt(16001));
        info.setDataFile(isDataFile);
        return info;
    }

    /**
     * Picks the type from the tag's last decimal digit: 16001 gives DT_INT, 15003 gives DT_STRING,
     * and digits other than 1 to 3 give null.
     */
    private static TLVParseHelper parseHelper = new TLVParseHelper() {
        @Override
        public TLVBuilder.DataType getDataTypeFromId(int id) {
            TLVBuilder.DataType dataType = null;
            switch (id % 10) {
            case 1:
                dataType = TLVBuilder.DataType.DT_INT;
                break;
            case 2:
                dataType = TLVBuilder.DataType.DT_LONG;
                break;
            case 3:
                dataType = TLVBuilder.DataType.DT_STRING;
                break;
            default:
                break;
            }
            return dataType;
        }
    };

    private static boolean checkMagic(byte[] buffer) {
        if (buffer == null || buffer.length != MAGIC.length) {
            return false;
        }

        for (int i = 0, I = MAGIC.length; i < I; ++i) {
            if (buffer[i] != MAGIC[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes the payloads in argument order; FileOutputStream truncates an existing file first.
     */
    private static void writeFile(File file, byte[]... payloads) throws Exception {
        FileOutputStream fos = new FileOutputStream(file);

        for (int i = 0; i < payloads.length; i++) {
            fos.write(payloads[i]);
        }
        fos.flush();
        fos.close();
    }

    /**
     * 读header
     */
    private static byte[] readHeader(File file) throws Exception {
        if (!file.exists()) {
            return null;
        }

        final RandomAccessFile raf = new RandomAccessFile(file, "r");

        // Reads at most the first 4096 bytes, so a 5000-byte file yields a 4096-byte buffer and
        // data past that point is never parsed.
        byte[] buf = new byte[Math.min(4096, (int) file.length())];
        readAt(raf, 0, buf);

        raf.close();
        return buf;
    }

    /**
     * Makes a single read call at pos; returns false only when the file has nothing at that
     * position.
     */
    private static boolean readAt(RandomAccessFile raf, long pos, byte[] buf)
            throws Exception {
        raf.seek(pos);
        int nread = raf.read(buf);
        if (nread < 0) {
            return false;
        }
        return true;
    }

    public static boolean save(Context context, CredentialInfo info) {
        File file = getInternalFile(context);
        return save(info, file);
    }

    /**
     * Tags are written in a fixed order, with 17001 always 1. The checksum is computed after every
     * value tag is added and covers 17001 too. Returns false when serializing or writing throws.
     */
    public static boolean save(CredentialInfo info, File file) {
        if (info == null) {
            return false;
        }
        TLVBuilder builder = new TLVBuilder();
        builder.add(10003, info.getToken());
        builder.add(11003, info.getPassword());
        builder.add(12003, info.getEmail());
        builder.add(13003, info.getQuestion());
        builder.add(14003, info.getAnswer());
        builder.add(15003, info.getPattern());
        builder.add(16001, info.getLockMode());
        builder.add(17001, 1);

        builder.add(18003, computeChecksum(builder));

        byte[] data = null;
        try {
            data = builder.getBytes();
            writeFile(file, MAGIC, data);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
