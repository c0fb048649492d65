package com.qihoo360.common.utils;

/** Tells {@link TLVBuilder} the value type of a tag when it parses stored bytes. */
public interface TLVParseHelper {
    TLVBuilder.DataType getDataTypeFromId(int id);
}
