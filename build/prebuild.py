#!/usr/bin/env python3
"""Runs before javac (pom.xml, generate-sources): usage prebuild.py BUILD_DIR FRAMEWORK_RES_APK

1. unpacks classes.jar of each AAR that maven-dependency-plugin copied to BUILD_DIR/aars into BUILD_DIR/classes;
2. writes src/main/res/values/public.xml: every resource that res/ defines and the committed R classes
   (src/main/java/com/torritix/teacherapp/R*.java, com/torritix/callteacherlib/R.java) name keeps its
   committed number; ids that res/ only makes with @+id are declared there as items, as aapt asks;
3. runs aapt: R for com.torritix.teacherapp and com.torritix.callteacherlib, and BUILD_DIR/resources.apk;
4. compiles both R classes into BUILD_DIR/classes and points Robolectric at the apk and the manifest, from which
   alone it takes the target SDK (BUILD_DIR/test-classes/com/android/tools/test_config.properties).
"""
import glob, io, os, re, subprocess, sys, zipfile

build, framework = sys.argv[1], sys.argv[2]
res = 'src/main/res'
classes = os.path.join(build, 'classes')
os.makedirs(classes, exist_ok=True)

for aar in sorted(glob.glob(os.path.join(build, 'aars', '*.aar'))):
    with zipfile.ZipFile(aar) as z:
        if 'classes.jar' in z.namelist():
            zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))).extractall(classes)

committed = {}
for path in glob.glob('src/main/java/com/torritix/teacherapp/R*.java') + ['src/main/java/com/torritix/callteacherlib/R.java']:
    kind = None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]{8}|\d+)\s*;', line)
        if m and kind != 'styleable':
            committed.setdefault((kind, m.group(1)), '0x%08x' % int(m.group(2), 0))

defined, plus_ids = {}, set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'attr': 'attr', 'plurals': 'plurals'}
for path in sorted(glob.glob(os.path.join(res, '*', '*'))):
    folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    kind = folder.split('-')[0]
    text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
    plus_ids.update(re.findall(r'@\+id/(\w+)', text))
    if kind != 'values':
        defined[(kind, name.split('.')[0])] = True
    elif name != 'public.xml':
        for tag, attrs in re.findall(r'<([\w-]+)\s([^>]*?)/?>', text):
            m = re.search(r'\bname="([^"]+)"', attrs)
            if not m:
                continue
            if tag == 'item':
                t = re.search(r'\btype="(\w+)"', attrs)
                if t:
                    defined[(t.group(1), m.group(1))] = True
            elif tag in VALUE_TAGS and not m.group(1).startswith('android:'):
                defined[(VALUE_TAGS[tag], m.group(1))] = True

out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Written by build/prebuild.py on each build; do not edit. -->', '<resources>']
for name in sorted(plus_ids):
    if ('id', name) in committed and ('id', name) not in defined:
        out.append('    <item type="id" name="%s"/>' % name)
        defined[('id', name)] = True
for (kind, name) in sorted(defined):
    number = committed.get((kind, name.replace('.', '_')))
    if number:
        out.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, number))
out.append('</resources>')
text = '\n'.join(out) + '\n'
public = os.path.join(res, 'values', 'public.xml')
os.makedirs(os.path.dirname(public), exist_ok=True)
if not os.path.exists(public) or open(public, encoding='utf-8').read() != text:
    with open(public + '.%d' % os.getpid(), 'w', encoding='utf-8') as f:
        f.write(text)
    os.replace(public + '.%d' % os.getpid(), public)

gen = os.path.join(build, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
apk = os.path.join(build, 'resources.apk')
subprocess.run(['aapt', 'package', '-f', '-m', '-M', 'src/main/AndroidManifest.xml', '-S', res, '-I', framework,
                '-A', 'src/main/assets', '-J', gen, '--extra-packages', 'com.torritix.callteacherlib', '-F', apk], check=True)
subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes] +
               glob.glob(os.path.join(gen, '**', '*.java'), recursive=True), check=True)

config = os.path.join(build, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_custom_package=com.torritix.teacherapp\nandroid_merged_assets=%s\n'
            'android_merged_manifest=%s\n'
            % (os.path.abspath(apk), os.path.abspath('src/main/assets'), os.path.abspath('src/main/AndroidManifest.xml')))
