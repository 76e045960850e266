#!/usr/bin/env python3
"""Writes menu.bin and menu.txt (the layouts MenuData reads) from the plain text source layouts.txt beside them.

layouts.txt: `entry TAG` starts the layout that closeContainer(TAG) opens (menu.bin entry -TAG-1); each following line is
one record: `TYPE ID PARENT LEFT TOP WIDTH HEIGHT key=value ...` (the root's PARENT is the entry's TAG). Types: SP
SelectorPanel, P Panel, C Cell, CA Carousel, T ScrollTextBox, L Label, B Button, PB ProgressBar2. Keys: text="...",
act=TAG,RID,INDEX (Label/Button: tag 0 = action RID, 1 = open entry RID), color/bg/framecolor=#AARRGGBB, size, mode,
frame=NAME (four frame images NAME_c, NAME_c, NAME_f, NAME_e), img/down/back=FILE (images under menu/img),
pages/visible/cols/dotx/doty/step (Carousel). Run: python3 make_menu.py
"""
import os, shlex, struct

here = os.path.dirname(os.path.abspath(__file__))
images = []


def img(name):
    if not name:
        return -1
    if name not in images:
        images.append(name)
    return images.index(name)


def color(v, default=0):
    return default if v is None else int(v.lstrip('#'), 16) - (1 << 32 if int(v.lstrip('#'), 16) >= 1 << 31 else 0)


def text(v):
    b = (v or "").encode("utf-8")
    return struct.pack(">b", len(b)) + b


def record(f):
    kind, rid, parent, left, top, width, height = f[:7]
    kv = dict(x.split("=", 1) for x in f[7:])
    types = {"SP": 0, "P": 1, "C": 2, "CA": 3, "T": 4, "L": 5, "B": 6, "PB": 7}
    out = struct.pack(">biiiibb", types[kind], int(left), int(top), int(width), int(height), int(rid), int(parent))
    frame = kv.get("frame")
    four = [img(frame + "_c.png"), img(frame + "_c.png"), img(frame + "_f.png"), img(frame + "_e.png")] if frame else [-1] * 4
    act = [int(x) for x in kv.get("act", "0,0,0").split(",")]
    if kind in ("SP", "P"):
        out += struct.pack(">iiiii", *four, color(kv.get("bg"))) + struct.pack(">b", 0)
    elif kind == "C":
        out += struct.pack(">iiiiiii", *four, color(kv.get("bg")), img(kv.get("img")), img(kv.get("back")))
    elif kind == "CA":
        out += struct.pack(">bbbiii", int(kv.get("pages", 1)), int(kv.get("visible", 1)), int(kv.get("cols", 1)),
                           int(kv.get("dotx", 0)), int(kv.get("doty", 0)), int(kv.get("step", 0)))
    elif kind == "T":
        out += text(kv.get("text")) + struct.pack(">ibbiiiiii", color(kv.get("color"), -1), int(kv.get("size", 18)),
                                                  int(kv.get("mode", 0)), img(kv.get("img")), -1, -1, -1, -1,
                                                  color(kv.get("framecolor")))
    elif kind == "L":
        out += text(kv.get("text")) + struct.pack(">bbbib", *act, color(kv.get("color"), -1), int(kv.get("size", 18)))
        out += struct.pack(">iiiiii", img(kv.get("img")), -1, -1, img(kv.get("down")), -1, -1)
    elif kind == "B":
        out += struct.pack(">bbbii", *act, img(kv.get("img")), img(kv.get("down")))
    elif kind == "PB":
        out += struct.pack(">iiii", img(kv.get("cap")), img(kv.get("track")), img(kv.get("thumb")), img(kv.get("fill")))
    return out


def main():
    entries = {}
    current = None
    for line in open(os.path.join(here, "layouts.txt"), encoding="utf-8"):
        f = [] if line.lstrip().startswith("#") else shlex.split(line)
        if not f:
            continue
        if f[0] == "entry":
            current = entries.setdefault(-int(f[1]) - 1, [])
        else:
            current.append(record(f))
    count = max(entries) + 1
    bodies = [struct.pack(">b", len(entries.get(i, []))) + b"".join(entries.get(i, [])) for i in range(count)]
    offset = 4 + 4 * count
    table = b""
    for body in bodies:
        table += struct.pack(">i", offset)
        offset += len(body)
    with open(os.path.join(here, "menu.bin"), "wb") as out:
        out.write(struct.pack(">i", count) + table + b"".join(bodies))
    with open(os.path.join(here, "menu.txt"), "w", encoding="utf-8") as out:
        out.write("".join(name + "," for name in images))


main()
