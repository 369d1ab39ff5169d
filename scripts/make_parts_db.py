#!/usr/bin/env python3
"""Makes the TTL 7400 and CMOS 4000 part lists that ship in src/main/res/raw.

Each is a complete SQLite file with the table the app reads (summary: id, PARTNUM, UNIT, DESC,
URL), copied byte for byte over the app's database when that table is empty. URL is "" where
the app offers a web search instead of a datasheet link.

usage: python3 scripts/make_parts_db.py   (run in the checkout's top folder)
"""
import os
import sqlite3

TTL = [
    ("7400", 4, "Quad 2-input NAND gate", "http://www.ti.com/lit/ds/symlink/sn74ls00.pdf"),
    ("7402", 4, "Quad 2-input NOR gate", "http://www.ti.com/lit/ds/symlink/sn74ls02.pdf"),
    ("7404", 6, "Hex inverter", "http://www.ti.com/lit/ds/symlink/sn74ls04.pdf"),
    ("7408", 4, "Quad 2-input AND gate", "http://www.ti.com/lit/ds/symlink/sn74ls08.pdf"),
    ("7410", 3, "Triple 3-input NAND gate", ""),
    ("7432", 4, "Quad 2-input OR gate", "http://www.ti.com/lit/ds/symlink/sn74ls32.pdf"),
    ("7474", 2, "Dual D-type flip-flop", "http://www.ti.com/lit/ds/symlink/sn74ls74a.pdf"),
    ("7486", 4, "Quad 2-input XOR gate", "http://www.ti.com/lit/ds/symlink/sn74ls86a.pdf"),
    ("74138", 1, "3-to-8 line decoder/demultiplexer", "http://www.ti.com/lit/ds/symlink/sn74ls138.pdf"),
    ("74595", 1, "8-bit shift register with output latches", ""),
]

CMOS = [
    ("4001", 4, "Quad 2-input NOR gate", "http://www.ti.com/lit/ds/symlink/cd4001b.pdf"),
    ("4011", 4, "Quad 2-input NAND gate", "http://www.ti.com/lit/ds/symlink/cd4011b.pdf"),
    ("4013", 2, "Dual D-type flip-flop", "http://www.ti.com/lit/ds/symlink/cd4013b.pdf"),
    ("4017", 1, "Decade counter with 10 decoded outputs", ""),
    ("4049", 6, "Hex inverting buffer", "http://www.ti.com/lit/ds/symlink/cd4049ub.pdf"),
    ("4051", 1, "8-channel analog multiplexer", ""),
    ("4066", 4, "Quad bilateral switch", "http://www.ti.com/lit/ds/symlink/cd4066b.pdf"),
    ("4093", 4, "Quad 2-input NAND Schmitt trigger", ""),
]


def make(path, parts):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("PRAGMA journal_mode=DELETE")
    db.execute("CREATE TABLE summary(id INTEGER PRIMARY KEY AUTOINCREMENT, PARTNUM TEXT, UNIT INTEGER, DESC TEXT, URL TEXT)")
    db.executemany("INSERT INTO summary(PARTNUM, UNIT, DESC, URL) VALUES (?, ?, ?, ?)", parts)
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    raw = os.path.join("src", "main", "res", "raw")
    make(os.path.join(raw, "ttl"), TTL)
    make(os.path.join(raw, "cmos_4000"), CMOS)
