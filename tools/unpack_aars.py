#!/usr/bin/env python3
"""Unpacks the AARs that android-libs copied to <target>/aars: classes.jar (and libs/*.jar) into <target>/classes,
res/, R.txt and the manifest's package into <target>/aar/<name>/. The res are rewritten for Debian's aapt v1,
which rejects some AAPT2-era forms (one rewrite per error seen)."""
import glob, io, os, re, shutil, subprocess, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+):', out))

def fix_res(res):
    # qualifiers above API 29 hold attrs and colours aapt v1 does not know
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    files = glob.glob(os.path.join(res, '*', '*.xml'))
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for f, t in texts.items():
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
            macros[name] = value.strip()
    for f, t in texts.items():
        values = os.path.basename(os.path.dirname(f)).startswith('values')
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        # unknown framework attrs: local placeholder in styleables, dropped from styles and XML attributes
        def attr(m):
            name = re.search(r'name="android:(\w+)"', m.group(0)).group(1)
            if name in FW:
                return re.sub(r'\s+format="[^"]*"', '', m.group(0))
            return '<attr name="android_%s" format="reference|string|float|integer|boolean|color|dimension"%s' % (name, m.group(1))
        t = re.sub(r'<attr\b[^>]*name="android:\w+"[^>]*?(/?>)', attr, t)
        t = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in FW else '', t)
        if values:
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
        else:
            t = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in FW else '', t)
            t = re.sub(r'(?<![:+\w])@id/', '@+id/', t)
        if t != texts[f]:
            open(f, 'w', encoding='utf-8').write(t)

FW = framework_attrs()
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(target, 'aar', name)
    stamp = os.path.join(dest, '.done')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        continue
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                z.extract(entry, dest)
            elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    for c in jar.namelist():
                        if not re.match(r'META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$', c):
                            jar.extract(c, classes)
    manifest = os.path.join(dest, 'AndroidManifest.xml')
    package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    open(os.path.join(dest, 'package.txt'), 'w').write(package)
    if os.path.isdir(os.path.join(dest, 'res')):
        fix_res(os.path.join(dest, 'res'))
    open(stamp, 'w').close()
