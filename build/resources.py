#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
to target/aars, puts their classes in target/classes, and links all resources with Debian's aapt v1
into target/resources.ap_ (what Robolectric loads) and the libraries' R.java files.

The committed src/main/java/.../R.java stays the app's R: public.xml, written here from R.java,
gives each app resource that exists exactly the id R.java names."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/galvotor/taxiquickdriver/R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
GEN = os.path.join(TARGET, 'generated-sources/aapt')
GEN_RES = os.path.join(TARGET, 'gen-res')
FILE_TYPES = ('anim', 'drawable', 'font', 'layout', 'menu', 'mipmap', 'raw')


def unpack_aars():
    """Returns (res dirs, packages) of the AARs; their classes go to target/classes."""
    res_dirs, packages = [], []
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        out = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            fix_library_res(res)
            res_dirs.append(res)
            manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def fix_library_res(res):
    """The three rewrites aapt v1 needs in AAR resources written for aapt2."""
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        new = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                     lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def app_resource_names():
    """Names of the app's own resources, by type, as they stand in src/main/res."""
    names = {}
    for folder in glob.glob(os.path.join(RES, '*')):
        rtype = os.path.basename(folder).split('-')[0]
        if rtype in FILE_TYPES:
            for f in os.listdir(folder):
                names.setdefault(rtype, set()).add(f.split('.')[0])
    for path in glob.glob(os.path.join(RES, 'values*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        for rtype, name in re.findall(r'<(color|dimen|string|style|array|string-array)\s+name="([^"]+)"', text):
            names.setdefault('array' if rtype == 'string-array' else rtype, set()).add(name)
    return names


def write_ids_and_publics(res_dirs):
    """public.xml from R.java; ids.xml declares every id, so that aapt v1 takes a forward @id/."""
    r_java = open(R_JAVA, encoding='utf-8').read()
    existing = app_resource_names()
    publics, declared = [], set()
    for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
        rtype = block.group(1)
        by_field = {n.replace('.', '_'): n for n in existing.get(rtype, ())}
        for field, value in re.findall(r'int (\w+) = (\d+);', block.group(2)):
            if rtype == 'id':
                name = field
                declared.add(name)
            elif field in by_field:
                name = by_field[field]
            else:
                continue
            publics.append('    <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, int(value)))
    for res in [RES] + res_dirs:
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            declared.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
    ids = ['    <item type="id" name="%s"/>' % name for name in sorted(declared)]
    os.makedirs(os.path.join(GEN_RES, 'values'), exist_ok=True)
    for name, lines in (('ids.xml', ids), ('public.xml', publics)):
        with open(os.path.join(GEN_RES, 'values', name), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))


def main():
    res_dirs, packages = unpack_aars()
    write_ids_and_publics(res_dirs)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-S', GEN_RES, '-S', RES]
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-J', GEN, '-F', os.path.join(TARGET, 'resources.ap_'), '--extra-packages', ':'.join(packages)]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)
    # The committed R.java is the app's R.
    os.remove(os.path.join(GEN, 'com/galvotor/taxiquickdriver/R.java'))


if __name__ == '__main__':
    main()
