#!/usr/bin/env python3
"""Writes plain placeholder art: one solid shape per PNG.

usage: placeholder_png.py OUT.png RRGGBB [size] [shape]
shape: square (default), circle, or frame (an outlined square).
"""
import struct
import sys
import zlib


def png(path, rgb, size=48, shape="square"):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    rows = []
    c = (size - 1) / 2.0
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            if shape == "circle":
                on = (x - c) ** 2 + (y - c) ** 2 <= (size / 2.0 - 1) ** 2
            elif shape == "frame":
                edge = max(2, size // 8)
                on = x < edge or y < edge or x >= size - edge or y >= size - edge
            else:
                on = 1 <= x < size - 1 and 1 <= y < size - 1
            row += bytes([r, g, b, 255]) if on else bytes([0, 0, 0, 0])
        rows.append(bytes(row))
    raw = zlib.compress(b"".join(rows), 9)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n")
        f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0)))
        f.write(chunk(b"IDAT", raw))
        f.write(chunk(b"IEND", b""))


if __name__ == "__main__":
    png(sys.argv[1], sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else 48,
        sys.argv[4] if len(sys.argv) > 4 else "square")
