#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class paths, pins the ids of
# livecontrol/res/R.java in a generated public.xml, runs Debian's aapt for the resources apk and R
# classes, and writes the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/public/values

# unzip each AAR into its own folder (two share a file name), its jars into the output folder
unpack() { # list-file dest-prefix out-classes
  local i=0
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    i=$((i + 1)); d=$T/aars/$2$i
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qqo "$j" -d "$3" -x 'META-INF/*' || [ $? = 11 ]; fi; done
    echo "$d"
  done
}
if ! cmp -s $T/aars.txt $T/aars.done 2>/dev/null || ! cmp -s $T/test-aars.txt $T/test-aars.done 2>/dev/null; then
  rm -rf $T/aars
  unpack $T/aars.txt a $T/classes > $T/aar-dirs.txt
  unpack $T/test-aars.txt t $T/test-classes > /dev/null
  cp $T/aars.txt $T/aars.done; cp $T/test-aars.txt $T/test-aars.done
fi

# -S for each AAR's res/, --extra-packages for each AAR with a non-empty R.txt
res=() pkgs=()
while read -r d; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done < $T/aar-dirs.txt

# every resource of res.R that src/main/res defines keeps res.R's id
python3 - <<'PY' > $T/public/values/public.xml
import re, glob, os
src = open('src/main/java/livecontrol/res/R.java').read()
files = glob.glob('src/main/res/**/*.xml', recursive=True)
text = ''.join(open(f, encoding='utf-8').read() for f in files)
names = {f.split('/')[3].split('-')[0] + '/' + os.path.splitext(os.path.basename(f))[0] for f in glob.glob('src/main/res/*/*')}
def defined(t, n):
    if t + '/' + n in names: return True
    if t == 'id' and re.search(r'@\+id/' + n + r'\b', text): return True
    return re.search(r'<(%s\s|item[^>]*type="%s")[^>]*name="%s"' % (t, t, n), text)
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', src, re.S):
    t = block.group(1)
    if t == 'styleable': continue
    for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', block.group(2)):
        if defined(t, n):
            print('    <public type="%s" name="%s" id="%s"/>' % (t, n, v))
print('</resources>')
PY

aapt package -f -m --auto-add-overlay -I $FW -J $T/generated-sources/r -F $T/resources.apk \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/public "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.apk
android_custom_package=com.alverio.livecontrol
P
