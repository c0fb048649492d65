package com.qihoo360.common.utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

/**
 * Tag-length-value records: each item is a 4-byte tag, a 4-byte length and the value (int 4
 * bytes, long 8 bytes, string UTF-8), big-endian, in the order added. A null string is left out.
 */
public class TLVBuilder {

    public enum DataType {
        DT_INT,
        DT_LONG,
        DT_STRING
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final LinkedHashMap<Integer, byte[]> items = new LinkedHashMap<>();

    public TLVBuilder() {
    }

    /** Parses {@code data}; a tag the helper gives no type for, or a cut record, throws. */
    public TLVBuilder(byte[] data, TLVParseHelper helper) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.remaining() > 0) {
            int tag = buffer.getInt();
            int length = buffer.getInt();
            if (helper != null && helper.getDataTypeFromId(tag) == null) {
                throw new IllegalArgumentException("unknown tag " + tag);
            }
            byte[] value = new byte[length];
            buffer.get(value);
            items.put(tag, value);
        }
    }

    public void add(int tag, String value) {
        if (value != null) {
            items.put(tag, value.getBytes(UTF8));
        }
    }

    public void add(int tag, int value) {
        items.put(tag, ByteBuffer.allocate(4).putInt(value).array());
    }

    public String getString(int tag) {
        byte[] value = items.get(tag);
        return value == null ? null : new String(value, UTF8);
    }

    public int getInt(int tag) {
        byte[] value = items.get(tag);
        return value == null || value.length != 4 ? 0 : ByteBuffer.wrap(value).getInt();
    }

    public LinkedHashMap<Integer, byte[]> getTLVItemValues() {
        return items;
    }

    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (java.util.Map.Entry<Integer, byte[]> item : items.entrySet()) {
            byte[] value = item.getValue();
            out.write(ByteBuffer.allocate(8).putInt(item.getKey()).putInt(value.length).array(), 0, 8);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }
}
