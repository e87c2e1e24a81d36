#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that src/main/res ships gets
the id that the committed R.java gives it, so that aapt's table matches R.java. Run it after adding
a resource; it fails on a resource that R.java does not name."""
import os
import re
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/zenletec/tcms/app/R.java')

r_ids = {}
kind = None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
    if m and kind != 'styleable':
        r_ids[(kind, m.group(1))] = m.group(2)

shipped = set()
ids = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        text = open(os.path.join(RES, folder, name), encoding='utf-8', errors='ignore').read()
        ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for tag, res_name in re.findall(r'<(string|color|dimen|style|attr|string-array)\s+name="([\w.]+)"', text):
                shipped.add(({'string-array': 'array'}.get(tag, tag), res_name.replace('.', '_')))
        else:
            shipped.add((kind, name.split('.')[0]))
shipped.update(('id', i) for i in ids)

missing = sorted(k for k in shipped if k not in r_ids)
if missing:
    sys.exit('not in R.java: %s' % missing)
with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/public_ids.py: the ids of R.java. -->\n<resources>\n')
    for kind, name in sorted(shipped):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, r_ids[(kind, name)]))
    out.write('</resources>\n')
with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
