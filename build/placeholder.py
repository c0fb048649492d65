#!/usr/bin/env python3
"""Writes a plain placeholder image: one solid shape in one colour.
Usage: placeholder.py OUT.png RRGGBB [SIZE] [circle]"""
import struct, sys, zlib

def png(path, size, rgb, circle):
    r = size / 2.0
    rows = []
    for y in range(size):
        row = bytearray(b"\0")
        for x in range(size):
            inside = not circle or (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= r * r
            row += bytes(rgb) + (b"\xff" if inside else b"\0")
        rows.append(bytes(row))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(b"".join(rows))) + chunk(b"IEND", b""))

if __name__ == "__main__":
    color = bytes.fromhex(sys.argv[2])
    png(sys.argv[1], int(sys.argv[3]) if len(sys.argv) > 3 else 48, color, "circle" in sys.argv[4:])
