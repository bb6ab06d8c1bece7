#!/usr/bin/env python3
"""Rewrites an unpacked AAR's res/ into the syntax that Debian's aapt (v1, Android 10) reads.

- <id name="x"/> becomes <item type="id" name="x"/>;
- an attribute named twice in one declare-styleable keeps its first line;
- format= is dropped from <attr name="android:..."> inside a declare-styleable;
- folders with an API qualifier above 29 are deleted;
- a forward @id/x in a layout becomes @+id/x.
Usage: fix_res.py UNPACKED_AAR_DIR
"""
import os
import re
import shutil
import sys

res = os.path.join(sys.argv[1], 'res')
if not os.path.isdir(res):
    sys.exit(0)
for folder in os.listdir(res):
    m = re.search(r'-v(\d+)$', folder)
    if m and int(m.group(1)) > 29:
        shutil.rmtree(os.path.join(res, folder))

ID = re.compile(r'<id name="([^"]+)"\s*/>')
STYLEABLE = re.compile(r'<declare-styleable[^>]*>.*?</declare-styleable>', re.S)
ATTR_TAG = re.compile(r'<attr\b[^>]*>')


def styleable(m):
    seen, out = set(), []
    for line in m.group(0).split('\n'):
        a = re.search(r'<attr name="([^"]+)"\s*/>', line)
        if a:
            if a.group(1) in seen:
                continue
            seen.add(a.group(1))
        out.append(line)
    text = '\n'.join(out)
    return ATTR_TAG.sub(lambda a: re.sub(r'\s*format="[^"]*"', '', a.group(0))
                        if 'name="android:' in a.group(0) else a.group(0), text)


for folder in os.listdir(res):
    if not folder.startswith('values'):
        continue
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        text = open(path, encoding='utf-8').read()
        new = STYLEABLE.sub(styleable, ID.sub(r'<item type="id" name="\1"/>', text))
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)

# aapt v1 rejects a forward @id/x that no earlier @+id/x declared: declare it where it is used.
for folder in os.listdir(res):
    if folder.startswith('values'):
        continue
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        if not name.endswith('.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        new = text.replace('"@id/', '"@+id/')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
