#!/usr/bin/env python3
"""Writes the computed reference pages under src/main/assets:

- resource/ASCII_Table.htm, res_piano_freq.html, res_segment_x1.html, res_segment_x4.html and
  res_8x8_led_matrix.html: their tables are worked out here (codes 0 to 127, the 88 key
  frequencies f = 440 * 2^((n - 49) / 12), the 7-segment codes from the lit segments of each
  digit, the scan order of a 4-digit display, the row bytes of an 8x8 picture);
- reg/<NAME>.html, one page per register that Activity_register.java links to: the register's
  description and its bits (number, name, description) as that list holds them.

Each page keeps the plain frame the app ships (title, h1, body; no CSS, no script).

usage: python3 scripts/make_reference_pages.py   (run in the checkout's top folder)
"""
import html
import os
import re

ROOT = os.getcwd()
ASSETS = os.path.join(ROOT, "src/main/assets")
REGISTER_JAVA = os.path.join(ROOT, "src/main/java/com/norritec/tutorial/register/Activity_register.java")


def write_page(rel_path, title, body):
    with open(os.path.join(ASSETS, rel_path), "w", encoding="utf-8") as f:
        f.write('<!DOCTYPE html>\n<html>\n<head><meta charset="utf-8"><title>%s</title></head>\n'
                '<body>\n<h1>%s</h1>\n%s</body>\n</html>\n' % (html.escape(title), html.escape(title), body))


def table(header, rows):
    out = ['<table border="1" cellpadding="3">',
           "<tr>" + "".join("<th>%s</th>" % h for h in header) + "</tr>"]
    for row in rows:
        out.append("<tr>" + "".join("<td>%s</td>" % c for c in row) + "</tr>")
    return "\n".join(out) + "\n</table>\n"


# ---------------------------------------------------------------- ASCII

CONTROL = ["NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS", "HT", "LF", "VT", "FF", "CR",
           "SO", "SI", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM", "SUB", "ESC",
           "FS", "GS", "RS", "US"]


def ascii_page():
    rows = []
    for code in range(128):
        if code < 32:
            ch = CONTROL[code]
        elif code == 32:
            ch = "SP (space)"
        elif code == 127:
            ch = "DEL"
        else:
            ch = html.escape(chr(code))
        rows.append((code, "0x%02X" % code, ch))
    body = ("<p>Codes 0 to 31 and 127 are control codes, shown by their short names; 32 is the space. "
            "In C a character constant such as 'A' is its code, 65 (0x41).</p>\n")
    write_page("resource/ASCII_Table.htm", "ASCII table", body + table(("Dec", "Hex", "Char"), rows))


# ---------------------------------------------------------------- piano

NOTE_NAMES = ["A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#"]


def piano_page():
    rows = []
    for n in range(1, 89):
        name = NOTE_NAMES[(n - 1) % 12]
        octave = (n + 8) // 12          # the octave number goes up at each C: key 4 is C1
        f = 440.0 * 2 ** ((n - 49) / 12.0)
        rows.append((n, "%s%d" % (name, octave), "%.2f" % f))
    assert rows[0][1] == "A0" and rows[-1][1] == "C8" and rows[48] == (49, "A4", "440.00")
    assert rows[39] == (40, "C4", "261.63")
    body = ("<p>Key n of the 88-key piano sounds at f = 440 &middot; 2<sup>(n &minus; 49) / 12</sup> Hz, "
            "key 49 (A4) being 440 Hz. Each key is 2<sup>1/12</sup> times the one below it, and 12 keys make "
            "an octave, twice the frequency. A square wave of frequency f toggles its pin every 1 / (2f) "
            "seconds.</p>\n")
    write_page("resource/res_piano_freq.html", "Piano key frequencies",
               body + table(("Key", "Name", "Frequency (Hz)"), rows))


# ---------------------------------------------------------------- 7-segment

SEGMENTS = "abcdefg"           # bit 0 drives a ... bit 6 drives g, bit 7 drives dp
LIT = {
    "0": "abcdef", "1": "bc", "2": "abdeg", "3": "abcdg", "4": "bcfg", "5": "acdfg", "6": "acdefg",
    "7": "abc", "8": "abcdefg", "9": "abcdfg", "A": "abcefg", "b": "cdefg", "C": "adef", "d": "bcdeg",
    "E": "adefg", "F": "aefg",
}
SEGMENT_PICTURE = """<pre>
  aaaa
 f    b
 f    b
  gggg
 e    c
 e    c
  dddd   dp
</pre>
"""


def segment_code(chars):
    return sum(1 << SEGMENTS.index(s) for s in chars)


def segment_codes():
    return [(digit, segment_code(LIT[digit])) for digit in "0123456789AbCdEF"]


def segment_x1_page():
    codes = segment_codes()
    # the same table the code wizard writes for a common-cathode digit
    assert [c for _, c in codes] == [0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07,
                                     0x7f, 0x6f, 0x77, 0x7c, 0x39, 0x5e, 0x79, 0x71]
    bits = [(i, s, "0x%02X" % (1 << i)) for i, s in enumerate(list(SEGMENTS) + ["dp"])]
    rows = [(d, ", ".join(s for s in SEGMENTS if c >> SEGMENTS.index(s) & 1), "0x%02X" % c, "0x%02X" % (c ^ 0xFF))
            for d, c in codes]
    body = (SEGMENT_PICTURE +
            "<p>One digit has seven bar segments a to g and a decimal point dp. With the eight segment "
            "lines on one port, bit 0 drives a, bit 1 b, and so on up to bit 7 for dp.</p>\n" +
            table(("Bit", "Segment", "Mask"), bits) +
            "<p>A common-cathode digit has its cathodes tied to ground and lights a segment whose line is 1. "
            "The codes below are for such a digit; a common-anode digit lights a segment whose line is 0, "
            "so its code is the common-cathode code with every bit inverted (code XOR 0xFF). "
            "Adding 0x80 lights the decimal point of a common-cathode digit. B and D are drawn as b and d, "
            "so that they differ from 8 and 0.</p>\n" +
            table(("Digit", "Lit segments", "Common cathode", "Common anode"), rows))
    write_page("resource/res_segment_x1.html", "7-segment display", body)


def segment_x4_page():
    codes = dict(segment_codes())
    shown = "1234"
    steps = [(i + 1, "digit %d" % (i + 1), d, "0x%02X" % codes[d]) for i, d in enumerate(shown)]
    refresh = [("%d ms" % t, "%d ms" % (4 * t), "%.1f Hz" % (1000.0 / (4 * t))) for t in (1, 2, 4, 5)]
    body = ("<p>A 4-digit display joins the same segment of all four digits to one line, so the eight "
            "lines a to g and dp (bit 0 to bit 7 of one port, as on the one-digit page) serve every digit. "
            "Each digit keeps its own common pin, and that pin is its select line: four select lines in "
            "all, usually each through a transistor.</p>\n"
            "<p>Only one digit is lit at a time. For each digit in turn: switch all select lines off, put the "
            "digit's segment code on the segment lines, switch that digit's select line on, and wait a short "
            "while. Repeated fast enough, the eye sees all four digits at once. Showing \"%s\" on "
            "common-cathode digits:</p>\n" % shown +
            table(("Step", "Select line on", "Digit", "Segment code"), steps) +
            "<p>With t the time each digit stays on, the whole display is refreshed every 4t, i.e. "
            "1 / (4t) times a second; above about 50 Hz it shows no flicker. Each digit is lit a quarter of "
            "the time, so it looks dimmer than a digit driven alone.</p>\n" +
            table(("Time per digit t", "Full scan 4t", "Refresh rate"), refresh))
    write_page("resource/res_segment_x4.html", "4-digit 7-segment display", body)


# ---------------------------------------------------------------- 8x8 LED matrix

PICTURE = [
    ".##..##.",
    "########",
    "########",
    "########",
    ".######.",
    "..####..",
    "...##...",
    "........",
]


def matrix_page():
    rows = []
    data = []
    for r, line in enumerate(PICTURE):
        value = sum(1 << (7 - c) for c, ch in enumerate(line) if ch == "#")    # bit 7 = left column
        data.append("0x%02X" % value)
        rows.append((r, "<code>%s</code>" % line.replace(".", "&middot;"), "{0:08b}".format(value), data[-1]))
    assert data == ["0x66", "0xFF", "0xFF", "0xFF", "0x7E", "0x3C", "0x18", "0x00"]
    scan = [("%d ms" % t, "%d ms" % (8 * t), "%.1f Hz" % (1000.0 / (8 * t))) for t in (1, 2)]
    body = ("<p>An 8x8 matrix has 64 LEDs on 8 row lines and 8 column lines; each LED sits where a row "
            "crosses a column. Sixteen lines are enough because only one row is driven at a time: the row "
            "line is switched on, the 8 column lines carry that row's dots (one bit each), and after a "
            "short while the next row follows. All 8 rows in turn make one frame.</p>\n"
            "<p>So a picture is 8 bytes, one per row, with bit 7 for the left column and bit 0 for the "
            "right one. The heart below:</p>\n" +
            table(("Row", "Dots", "Bits 7..0", "Byte"), rows) +
            "<p>In C: <code>unsigned char heart[8] = {%s};</code></p>\n" % ", ".join(data) +
            "<p>With t per row, a frame takes 8t and repeats 1 / (8t) times a second:</p>\n" +
            table(("Time per row t", "Frame 8t", "Frame rate"), scan))
    write_page("resource/res_8x8_led_matrix.html", "8x8 LED matrix", body)


# ---------------------------------------------------------------- registers

JAVA_STRING = r'"((?:[^"\\]|\\.)*)"'
REGISTER = re.compile(r'new RegisterItem\(' + JAVA_STRING + r',\s*' + JAVA_STRING + r',\s*"(reg/\w+\.html)"\)')
BIT = re.compile(r'new RegisterItem\(' + JAVA_STRING + r',\s*(\d+),\s*' + JAVA_STRING + r',\s*' + JAVA_STRING + r'\)')
ESCAPES = {"t": "\t", "n": "\n", "r": "\r", '"': '"', "'": "'", "\\": "\\"}


def java_text(s):
    """The text of a Java string literal's body: \\uXXXX and the usual backslash escapes."""
    return re.sub(r'\\(u[0-9a-fA-F]{4}|.)',
                  lambda m: chr(int(m.group(1)[1:], 16)) if len(m.group(1)) == 5 else ESCAPES[m.group(1)], s)


def register_pages():
    with open(REGISTER_JAVA, encoding="utf-8") as f:
        code = f.read()
    registers = [(java_text(n), java_text(d), p) for n, d, p in REGISTER.findall(code)]
    bits = {}
    for name, number, reg, desc in BIT.findall(code):
        bits.setdefault(java_text(reg), []).append((int(number), java_text(name), java_text(desc)))
    existing = sorted(f for f in os.listdir(os.path.join(ASSETS, "reg")) if f.endswith(".html"))
    assert sorted(os.path.basename(p) for _, _, p in registers) == existing, "reg/ pages and the list differ"
    for name, desc, path in registers:
        rows = [(n, html.escape(b), html.escape(d.strip()))
                for n, b, d in sorted(bits.get(name, []), key=lambda x: -x[0])]
        body = "<p>%s</p>\n" % html.escape(desc.strip())
        body += table(("Bit", "Name", "Description"), rows)
        write_page(path, name, body)
    return len(registers)


if __name__ == "__main__":
    ascii_page()
    piano_page()
    segment_x1_page()
    segment_x4_page()
    matrix_page()
    print("resource pages: 5, register pages:", register_pages())
