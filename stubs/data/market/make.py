# Makes the files the market stand-in serves (stubs/data/market/files/) from catalogue.json, and writes the file
# names, sizes and md5s back into it: tiny solid-colour PNGs, two pages, one small apk per app (aapt; a real binary
# manifest with the app's package and version, unsigned) and a bsdiff patch where an app names a patch.
# Run: python3 stubs/data/market/make.py  (needs aapt, android-framework-res and bsdiff).
import hashlib, json, os, re, struct, subprocess, tempfile, zlib

out = os.path.dirname(os.path.abspath(__file__))
files = os.path.join(out, 'files')
cat = json.load(open(os.path.join(out, 'catalogue.json')))
for d in ('img', 'apk', 'page'):
    os.makedirs(os.path.join(files, d), exist_ok=True)

def png(path, rgb, w=16, h=16):
    def chunk(t, data):
        c = t + data
        return struct.pack('>I', len(data)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

colours = {'red': (214, 48, 49), 'blue': (9, 132, 227), 'green': (0, 184, 148), 'yellow': (253, 203, 110),
           'orange': (225, 112, 85), 'purple': (108, 92, 231), 'teal': (0, 206, 201), 'grey': (99, 110, 114)}
for name, rgb in colours.items():
    png(os.path.join(files, 'img', name + '.png'), rgb)

pages = {'forum.html': 'Player forum', 'preregister.html': 'Pre-register'}
for name, title in pages.items():
    open(os.path.join(files, 'page', name), 'w').write(
        '<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>%s</title></head>\n'
        '<body><h1>%s</h1><p>A page served by the market stand-in.</p></body></html>\n' % (title, title))

def info(rel):
    data = open(os.path.join(files, rel), 'rb').read()
    return len(data), hashlib.md5(data).hexdigest()

FW = '/usr/share/android-framework-res/framework-res.apk'
def apk(app, code, vname):
    rel = 'apk/%s-%d.apk' % (app['package'], code)
    with tempfile.TemporaryDirectory() as tmp:
        man = os.path.join(tmp, 'AndroidManifest.xml')
        open(man, 'w').write(
            '<?xml version="1.0" encoding="utf-8"?>\n'
            '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"\n'
            '    android:versionCode="%d" android:versionName="%s">\n'
            '    <uses-sdk android:minSdkVersion="14" android:targetSdkVersion="28"/>\n'
            '    <application android:label="%s" android:hasCode="false"/>\n'
            '</manifest>\n' % (app['package'], code, vname, app['name']))
        target = os.path.join(files, rel)
        if os.path.exists(target):
            os.remove(target)
        subprocess.check_call(['aapt', 'package', '-f', '-M', man, '-I', FW, '-F', target])
    return rel

for app in cat['apps']:
    app['file'] = apk(app, app['versionCode'], app['versionName'])
    app['size'], app['md5'] = info(app['file'])
    p = app.get('patch')
    if p:
        p['base'] = apk(app, p['from'], p['fromName'])
        p['baseSize'], p['baseMd5'] = info(p['base'])
        p['file'] = 'apk/%s-%d-%d.patch' % (app['package'], p['from'], app['versionCode'])
        subprocess.check_call(['bsdiff', os.path.join(files, p['base']), os.path.join(files, app['file']),
                               os.path.join(files, p['file'])])
        p['size'], p['md5'] = info(p['file'])

text = json.dumps(cat, indent=1, ensure_ascii=False)
# lists of plain values on one line
text = re.sub(r'\[\s+([^\[\]{}]*?)\s+\]', lambda m: '[' + ', '.join(x.strip() for x in m.group(1).split(',\n')) + ']', text)
open(os.path.join(out, 'catalogue.json'), 'w').write(text + '\n')
