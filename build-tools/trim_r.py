#!/usr/bin/env python3
"""Writes each library's R.java with only the names of that library's R.txt.

aapt writes the whole R (app and every library, with long comments) into each extra package;
each library's R is written anew here from the app's R values, with only the names the library
declares, which makes the generated sources a few MB instead of tens.
Usage: trim_r.py R_SOURCE_DIR APP_PACKAGE UNPACKED_AAR_DIR AAR_NAME...
"""
import os
import re
import sys

r_dir, app_package, unpacked, names = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
COMMENT = re.compile(r'/\*.*?\*/', re.S)
CLASS = re.compile(r'public static final class (\w+) \{(.*?)\n    \}', re.S)
FIELD = re.compile(r'public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);', re.S)


def java_path(package):
    return os.path.join(r_dir, *package.split('.'), 'R.java')


app_java = java_path(app_package)
app_text = COMMENT.sub('', open(app_java, encoding='utf-8').read())
open(app_java, 'w', encoding='utf-8').write(app_text)
values = {}
for kind, body in CLASS.findall(app_text):
    for jtype, name, value in FIELD.findall(body):
        values[(kind, name)] = (jtype, ' '.join(value.split()))

for name in names:
    aar = os.path.join(unpacked, name)
    manifest, r_txt = os.path.join(aar, 'AndroidManifest.xml'), os.path.join(aar, 'R.txt')
    if not os.path.exists(r_txt) or not os.path.exists(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    if not package or not os.path.exists(java_path(package.group(1))):
        continue
    kinds = {}
    for line in open(r_txt, encoding='utf-8'):
        parts = line.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in values:
            kinds.setdefault(parts[1], []).append(parts[2])
    out = ['package %s;\n\npublic final class R {\n' % package.group(1)]
    for kind in sorted(kinds):
        out.append('    public static final class %s {\n' % kind)
        for field in kinds[kind]:
            jtype, value = values[(kind, field)]
            out.append('        public static final %s %s = %s;\n' % (jtype, field, value))
        out.append('    }\n')
    out.append('}\n')
    with open(java_path(package.group(1)), 'w', encoding='utf-8') as w:
        w.writelines(out)
