#!/usr/bin/env python3
"""Run by the build (pom.xml, generate-sources): puts each AAR's classes.jar on the class path (target/classes),
copies each AAR's res/ in the form Debian's aapt (v1) reads, runs aapt over src/main/res and them to make the
R classes and target/resources.ap_, and writes the test_config.properties that Robolectric reads."""
import glob, os, re, subprocess, sys, zipfile

T = 'target'
staging = sys.argv[1]
packages = ['com.bralefen.baseui', 'com.bralefen.basecomponent', 'com.bralefen.fansgroup', 'com.bralefen.feeds',
            'com.bralefen.im', 'com.bralefen.home', 'com.bralefen.pk', 'com.bralefen.staggeredfeed',
            'com.bralefen.videorender.videorenderlib', 'com.qihoo.qchatkit', 'com.qihoo.qchat', 'com.qihoo.login']


def aapt1(xml):
    """aapt2 accepts forms that aapt v1 refuses: <id> tags, android: attributes given a format in a styleable,
    attributes repeated in one styleable, and ids used before the layout defines them."""
    xml = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', xml)
    xml = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', xml)
    xml = xml.replace('"@id/', '"@+id/')

    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen and line.rstrip().endswith('/>'):
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, xml, flags=re.S)


overlays = []
for aar in sorted(glob.glob(T + '/aars/*.aar')):
    d = aar[:-4]
    if not os.path.isdir(d):
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        if os.path.exists(d + '/classes.jar'):
            with zipfile.ZipFile(d + '/classes.jar') as z:
                z.extractall(T + '/classes', [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        for f in glob.glob(d + '/res/*/*.xml'):
            s = open(f, encoding='utf-8').read()
            open(f, 'w', encoding='utf-8').write(aapt1(s))
    if os.path.isdir(d + '/res'):
        overlays += ['-S', d + '/res']
    m = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml', encoding='utf-8').read())
    packages.append(m.group(1))

subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', '-A', 'src/main/assets'] + overlays +
               ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', staging,
                '--extra-packages', ':'.join(packages), '-F', T + '/resources.ap_'], check=True)
os.makedirs(T + '/test-classes/com/android/tools', exist_ok=True)
with open(T + '/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write('android_merged_manifest=%s/src/main/AndroidManifest.xml\n' % os.getcwd())
    f.write('android_resource_apk=%s/%s/resources.ap_\n' % (os.getcwd(), T))
    f.write('android_custom_package=com.bralefen.lite\n')
