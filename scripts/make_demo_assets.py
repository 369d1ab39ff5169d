#!/usr/bin/env python3
"""Writes the demo list's assets from Activity_demo.java: one plain page per demo (its title and one
line, English, as AssetReader asks for "_en"), and for each free demo its project zip holding the
main.c from scripts/demo_src/<folder>.c. Run from the project's top folder.
"""
import os
import re
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.getcwd()
ASSETS = os.path.join(ROOT, "src/main/assets")
SRC = os.path.join(ROOT, "scripts/demo_src")

CALL = re.compile(
    r'create(Demo|ProDemo|PaidDemo)\(\s*\d+,\s*R\.drawable\.\w+,\s*getString\(R\.string\.(\w+)\),\s*'
    r'(?:"[^"]*"|getString\(R\.string\.\w+\)),\s*"([^"]+)",\s*(?:"([^"]+)"|TextDecoder)')

LINES = {
    "Demo": "A free ATmega16 demo: choose Project files in the menu to open its C source.",
    "ProDemo": "A Pro demo: its project files come with the Pro version of the app.",
    "PaidDemo": "Its C source code can be bought in the app; this page is the preview.",
}


def titles():
    tree = ET.parse(os.path.join(ROOT, "src/main/res/values/strings_demos.xml"))
    return {s.get("name"): s.text for s in tree.getroot().iter("string")}


def page(path, title, line):
    base, ext = os.path.splitext(path)
    out = os.path.join(ASSETS, base + "en" + ext)     # "demo_uart_.html" -> "demo_uart_en.html"
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write('<html><head><meta charset="utf-8"><title>%s</title></head>\n'
                '<body><h2>%s</h2><p>%s</p></body></html>\n' % (title, title, line))


def project_zip(zip_path):
    folder = zip_path.split("/")[2]
    out = os.path.join(ASSETS, zip_path)
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        info = zipfile.ZipInfo("main.c", date_time=(2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        with open(os.path.join(SRC, folder + ".c"), encoding="utf-8") as f:
            z.writestr(info, f.read())


if __name__ == "__main__":
    names = titles()
    with open(os.path.join(ROOT, "src/main/java/com/norritec/demo/Activity_demo.java"), encoding="utf-8") as f:
        code = f.read()
    count = 0
    for kind, title, html, zip_path in CALL.findall(code):
        page(html, names[title], LINES[kind])
        if kind == "Demo":
            project_zip(zip_path)
        count += 1
    print("demos:", count)
